package com.jalviria.E07.util;

public class IPCamPrmt {
	/** All Stream **/
	public static final int SINGLE_STREAM 	= 0;
	public static final int DUAL_STREAM 	= 1;
	public static final int TRIPLE_STREAM 	= 2;
	
	/** Single Stream Type **/
	public static final int SINGLE_H264 				= 0;
	public static final int SINGLE_MPEG4 				= 1;
	public static final int SINGLE_MEGAPIXEL 			= 2;
	
	/** SINGLE_H264 stream Resolution **/
	public static final int SINGLE_H264_720				= 0;//1280x720
	public static final int SINGLE_H264_D1				= 1;//720x576
	public static final int SINGLE_H264_SXVGA			  = 2;//1280x960
	public static final int SINGLE_H264_1080			= 3;//1920x1080
	public static final int SINGLE_H264_720MAX60		= 4;//1280x720 up to 60fps
	
	/** SINGLE_MPEG4 stream Resolution **/
	public static final int SINGLE_MPEG4_720			= 0;//1280x720
	public static final int SINGLE_MPEG4_D1				= 1;//720x576
	public static final int SINGLE_MPEG4_SXVGA		= 2;//1280x960
	public static final int SINGLE_MPEG4_1080			= 3;//1920x1080
	public static final int SINGLE_MPEG4_720MAX60		= 4;//1280x720 up to 60fps
	
	/** Single H.264 Mega Pixel Stream Resolution **/
	public static final int SINGLE_MEGAPIXEL_H264_2MP	= 0;
	public static final int SINGLE_MEGAPIXEL_JPG_2MP	= 1;
	public static final int SINGLE_MEGAPIXEL_H264_3MP	= 2;
	public static final int SINGLE_MEGAPIXEL_JPG_3MP	= 3;
	public static final int SINGLE_MEGAPIXEL_H264_5MP	= 4;
	public static final int SINGLE_MEGAPIXEL_JPG_5MP	= 5;
	
	/** Dual Stream Type **/
	public static final int DUAL_H264			= 2;
	public static final int DUAL_MPEG4			= 3;
	public static final int DUAL_H264_MPEG4		= 4;
	
	/** DUAL_H264_720_H264_QVGA stream Resolution **/
	public static final int DUAL_H264_720_H264_QVGA = 0;//1280x720;320x240
	public static final int DUAL_H264_720_H264_CIF  = 1;//1280x720;352x288
	
	/** DUAL_H264_D1_H264_QVGA stream Resolution **/
	public static final int DUAL_H264_D1_H264_QVGA	= 2;//720x576;320x240
	
	/** DUAL_H264_1080_H264_QVGA stream Resolution **/
	public static final int DUAL_H264_1080_H264_QVGA = 3;//1920x1080;320x240
	public static final int DUAL_H264_1080_H264_CIF	 = 4;//1920x1080;352x288
	
	/** DUAL_H264_1080_H264_VGA stream Resolution **/
	public static final int DUAL_H264_1080_H264_VGA	= 5;//1920x1080;640x480
	
	/** DUAL_H264_720_JPEG_720 stream Resolution **/
	public static final int DUAL_H264_720_JPEG_VGA 	= 0;//720P;VGA
	public static final int DUAL_H264_720_JPEG_720 	= 2;//720P;720P
	
	/** DUAL_MPEG4_720_MPEG4_QVGA stream Resolution **/
	public static final int DUAL_MPEG4_720_MPEG4_QVGA = 0;//1280x720;320x240
	
	/** DUAL_MPEG4_D1_MPEG4_D1 stream Resolution **/
	public static final int DUAL_MPEG4_D1_MPEG4_D1 = 1;//720x576;720x576
	public static final int DUAL_MPEG4_D1_MPEG4_QVGA = 2;//720x576;320x240
	
	/** DUAL_MPEG4_1080_MPEG4_QVGA stream Resolution **/
	public static final int DUAL_MPEG4_1080_MPEG4_QVGA = 3;//1920x1080;320x240
	
	/** DUAL_H264_D1_MPEG4_D1 stream Resolution **/
	public static final int DUAL_H264_D1_MPEG4_D1 		= 1;//720x576;720x576
	public static final int DUAL_H264_D1_JPEG_D1 		= 1;//720x576;720x576
	
	/** DUAL_MPEG4_D1_JPEG_D1 stream Resolution **/
	public static final int DUAL_MPEG4_D1_JPEG_D1 		= 1;//720x576;720x576
	
	/** DUAL_MPEG4_720_JPEG_720 stream Resolution **/
	public static final int DUAL_MPEG4_720_JPEG_VGA 	= 0;//720P;VGA;
	public static final int DUAL_MPEG4_720_JPEG_720 	= 2;//720P;720P
	
	/** DUAL_MPEG4_JPG stream Resolution **/
	public static final int DUAL_MPEG4_JPG 		= 1;
	/** DUAL_H264_JPG stream Resolution **/
	public static final int DUAL_H264_JPG 		= 0;
	
	/** TRIPLE_H264_720_JPEG_H264_QVGA stream Resolution **/
	public static final int TRIPLE_H264_720_JPEG_H264_QVGA 	= 0;
	
	/** TRIPLE_MPEG4_720_JPEG_MPEG4_QVGA stream Resolution **/
	public static final int TRIPLE_MPEG4_720_JPEG_MPEG4_QVGA = 0;
	
	/** TRIPLE_DUAL_MPEG4_JPG stream Resolution **/
	public static final int TRIPLE_DUAL_MPEG4_JPG 	= 1;
	
	/** TRIPLE_DUAL_H264_JPG stream Resolution **/
	public static final int TRIPLE_DUAL_H264_JPG		= 0;
	
	
}
