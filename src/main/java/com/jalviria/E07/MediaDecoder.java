/*
 * Decodes H.264 (AVC) data with Android's MediaCodec and renders the frames straight onto the
 * surface of the given SurfaceHolder. The constructors only capture the surface and the screen
 * size. createDecoder must then build, configure and start the codec for the video size, after
 * which doDecode is called once per chunk of stream data, and release stops and frees the codec.
 * mCodec is null before createDecoder, after a failed start and after release, and doDecode
 * returns false in each of those states.
 */
package com.jalviria.E07;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.nio.ByteBuffer;

/**
 * 视频解码器
 *
 */
public class MediaDecoder {
    private MediaCodec           mCodec       = null;
    private MediaFormat          mFormat      = null;
    private Surface            mSurface       = null;
    private SurfaceHolder      holder = null;
    private ByteBuffer[]       mCodecInputBuffers  = null;
    private ByteBuffer[]       mCodecOutputBuffers  = null;
    private MediaCodec.BufferInfo mInfo        = null;
    private byte[] outData = null;
    /**
     * Screen size given by the caller; it is only logged in createDecoder.
     */
    private int sWidth = 0;
    private int sHeight = 0;
    private int vWidth = 0;
    private int vHeight = 0;

    public MediaDecoder(SurfaceHolder VideoHolder,int SwinWidth,int SwinHeight) {
        holder = VideoHolder;
        mSurface = VideoHolder.getSurface();
        holder.setSizeFromLayout();
        sWidth = SwinWidth;
        sHeight = SwinHeight;
    }

    public MediaDecoder(SurfaceHolder VideoHolder, VacronViewerPlayBack ac,int SwinWidth,int SwinHeight) {
        holder = VideoHolder;
        mSurface = VideoHolder.getSurface();
        holder.setSizeFromLayout();
        sWidth = SwinWidth;
        sHeight = SwinHeight;
    }
    public void createDecoder(int videoWidth, int videoHeight) {

        vWidth = videoWidth;
        vHeight = videoHeight;
        Log.i("TAG", "createDecoder-- sWidth:" + sWidth + ",sHeight:" +  sHeight);
        Log.i("TAG", "createDecoder-- vWidth:" + vWidth + ",vHeight:" + vHeight);

        try {
            //创建解码器
            mCodec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            // This width and height fix the configured format; decoded frames are then scaled to
            // fit the surface by the scaling mode set below.
            mFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, videoWidth, videoHeight);
            mInfo =  new MediaCodec.BufferInfo();
            mCodec.configure(mFormat, mSurface, null, 0);
            mCodec.setVideoScalingMode(MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT);
            mCodec.start();
        }catch (Exception e) {
            e.printStackTrace();
            // A codec that did not start is released, so doDecode reports it as missing.
            if (mCodec != null) {
                mCodec.release();
                mCodec = null;
            }
        }
    }

    public boolean doDecode(byte[] datain,int length){
        boolean ret = true;
        if(mCodec == null){
            Log.i("TAG", "mCodec is null");
            return false;
        }

        // Fetched on every call; inputBufferIndex indexes into this array.
        mCodecInputBuffers = mCodec.getInputBuffers();
        int inputBufferIndex = -1;
        // Waits up to 10 ms (10000 microseconds) for a free input buffer; a negative result means
        // none was free, and this chunk is not queued.
        inputBufferIndex = mCodec.dequeueInputBuffer(10000);
        if (inputBufferIndex >= 0) {
            ByteBuffer inputBuffer = mCodecInputBuffers[inputBufferIndex];
            inputBuffer.clear();
            // length must fit the buffer's capacity, or put throws BufferOverflowException out of
            // doDecode.
            inputBuffer.put(datain, 0, length);
            // The dequeued buffer always goes back, an empty one included.
            mCodec.queueInputBuffer(inputBufferIndex, 0, length, System.currentTimeMillis(), 0);
            // The same variable now holds an output buffer index; negative values are MediaCodec
            // status codes such as try-again-later or output-format-changed.
            inputBufferIndex = mCodec.dequeueOutputBuffer(mInfo, 10000);
        }

        // When no input buffer was free, or nothing came out after queuing, output gets one more
        // 10 ms chance.
        if (inputBufferIndex < 0) {
            inputBufferIndex = mCodec.dequeueOutputBuffer(mInfo, 10000);
        }
        if (inputBufferIndex >= 0) {
            // true renders the frame to the surface as the buffer is released; only one output
            // buffer is drained per call, and false just means no frame came out this time.
            mCodec.releaseOutputBuffer(inputBufferIndex, true);
        }else{
            ret = false;
        }
        return ret;
    }

    public byte[] captureImage() {
        outData = null;
        return null;
    }


    public void release(){
        try {
            if(mCodec != null){
                // stop comes before release; if either throws, the reference is still dropped, so
                // doDecode then reports the codec as missing.
                mCodec.stop();
                mCodec.release();
                mCodec = null;
            }
        }catch (Exception e){
            if(mCodec != null)
                mCodec = null;
        }
    }

}
