/*
 * Streams video and audio from several kinds of cameras, video recorders and relay servers and
 * shows the decoded pictures in the live or playback screen. run() picks one run* loop from the
 * device type in settingsInfo. Each loop connects when clientSocket is null and walks a small
 * integer state machine over the vendor's framing; state 100 or any state it does not know closes
 * the sockets and retries after a pause, until m_running is cleared through SetRunning. Frames are
 * decoded by the FFmpeg context c, which most viewing constructors open through initAV.
 * UpdateFrame turns the decoded frames into RGB bitmaps, or a MediaDecoder draws them on a
 * SurfaceView when HWDecoder is set. The static builders produce fixed 500-byte request packets,
 * and recording either writes the raw H.264 and wraps it in MP4 at the stop or hands frames to an
 * FFmpegFrameRecorder.
 */
package com.jalviria.E07;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.SurfaceView;
import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.tracks.H264TrackImpl;
import com.jalviria.E07.util.Util;
import com.jalviria.E07.util.VDVRPrmt;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import org.bytedeco.ffmpeg.avcodec.AVCodec;
import org.bytedeco.ffmpeg.avcodec.AVCodecContext;
import org.bytedeco.ffmpeg.avcodec.AVPacket;
import org.bytedeco.ffmpeg.avcodec.AVPicture;
import org.bytedeco.ffmpeg.avutil.AVFrame;
import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.ffmpeg.global.avutil;
import org.bytedeco.ffmpeg.global.swscale;
import org.bytedeco.ffmpeg.swscale.SwsContext;
import org.bytedeco.ffmpeg.swscale.SwsFilter;
import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.javacpp.PointerPointer;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;
import org.jcodec.codecs.h264.H264Utils;
import org.jcodec.codecs.h264.io.model.NALUnit;
import org.jcodec.codecs.h264.io.model.SeqParameterSet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 동영상 스트리밍 처리용 쓰레드
public class GetVideoThread extends TimerTask {
    /**
     * When true, run() sends DX DVR and NK100 devices to runDVR_XMAudio instead of the video loop;
     * only the first constructor sets it.
     */
    private boolean bisPlayAudio = false;

    
    /**
     * Loop condition of every run* method. Constructors set it to true, SetRunning clears it from
     * outside, and some loops clear it themselves, for example when the user lacks rights to the
     * channel or in single-frame mode.
     */
    private boolean m_running = false;
    
	/**
	 * Last JPEG image decoded by runLEXCard; startRecordingToFile takes its size when no codec
	 * context exists.
	 */
	Bitmap m_Bitmap=null;
	/**
	 * Live screen that receives refreshImage calls; it stays null for the playback and device-list
	 * constructors.
	 */
	VacronViewerLive m_MainActivity=null;
	VacronViewerPlayBack m_PBActivity=null;
    DeviceList m_DeviceListActivity=null;
    
    /**
     * Vehicle ID sent in the relay login packet of runVDVR and as req_mac in the cloud request.
     */
    private String m_vehicleId = "";
    
    /**
     * Set only by the playback constructor; it routes decoded bitmaps to m_PBActivity instead of
     * m_MainActivity.
     */
    boolean isPBCall = false;
    
    /**
     * swscale context that converts the decoder's YUV420P frame to an RGB24 picture of outputWidth
     * x outputHeight; setupScaler frees and rebuilds it.
     */
    SwsContext img_convert_ctx;
    
    
    SettingsInfo settingsInfo;
    int mViewIdx;
    int mCH;
    
    protected AudioRecord m_out_red ;
    public static boolean settingNVRTI=false;
    /**
     * Builds a worker with no screen attached and without calling initAV, so the FFmpeg context
     * stays null; isPlayAudio decides between the audio and the video loop for XM devices.
     */
    public  GetVideoThread(int ViewIdx,int CH,SettingsInfo pSettingsInfo,boolean isPlayAudio)
    {
    	settingsInfo=pSettingsInfo;
    	m_running=true;
    	mViewIdx=ViewIdx;
    	mCH=CH;
    	bisPlayAudio=isPlayAudio;
    	
    }

	/**
	 * Worker that only fetches the vehicle recorder device list: bGetDeviceList makes run() take
	 * runVDVR_GetDeviceList, and the caller polls isGetDeviceListEnd and getDeviceList.
	 */
	public GetVideoThread(DeviceList deviceList,SettingsInfo pSettingsInfo) 
	{
		m_DeviceListActivity=deviceList;
		m_running=true;
    	bGetDeviceList=true;
    	settingsInfo=pSettingsInfo;
	}
	/**
	 * Live-view worker that may switch to hardware decoding. updateHandler later receives a
	 * message with what = 2 once the first hardware-decoded frame has been shown.
	 */
	public  GetVideoThread(VacronViewerLive MainActivity,int ViewIdx,int CH,SettingsInfo pSettingsInfo,Handler updateHandler)
    {
    	m_MainActivity=MainActivity;
    	
    	m_running=true;
    	mViewIdx=ViewIdx;
    	mCH=CH;
    	settingsInfo=pSettingsInfo;
    	handler=updateHandler;
    	// Type 4 marks the device as an NVR through bNVR.
    	if(Integer.valueOf(settingsInfo.getType()).intValue()==4){
    		bNVR=true;
    	}
     	  // Hardware decoding is used only when the screen reports a single view on a suitable
     	  // Android version and the type is 3, 4, 5, 9 or 10. Even then the main stream must be
     	  // set to "Y", otherwise the layout is reset to 1x1 and software decoding stays on.
     	  if(m_MainActivity.checkSingleVideoAndAndroid41()==true && (Integer.valueOf(settingsInfo.getType()).intValue()==4||Integer.valueOf(settingsInfo.getType()).intValue()==9||Integer.valueOf(settingsInfo.getType()).intValue()==3||Integer.valueOf(settingsInfo.getType()).intValue()==5||Integer.valueOf(settingsInfo.getType()).intValue()==10))//support H264 && HW Decoder 
          {
    		if(settingsInfo.getMainStream()!=null  && settingsInfo.getMainStream().equalsIgnoreCase("Y")){
    		HWDecoder=true;
    		mSurfaceView=m_MainActivity.initSingleHWMediaDecoder(mViewIdx);
    		// The decoder is built on the holder of the surface that the screen handed out for
    		// this view index.
    		mDecoder=new MediaDecoder(mSurfaceView.getHolder(),0,0);
    		}
    		else{
    			m_MainActivity.resetLiveViewLayout_1x1(false);
    		}
    	  }
    	  // initAV runs in either case, so the FFmpeg context exists even when the MediaDecoder
    	  // draws the frames.
    	  initAV=initAV();
    }
    
    
    
   
   // Constants for Parsing using Mode
    boolean		mFlag=false;
    /**
     * Requests the device-list path for the vehicle recorder and cloud loops.
     */
    boolean bGetDeviceList=false;
    /**
     * Set when a device-list read has finished or failed, so a poller of isGetDeviceListEnd can
     * stop waiting.
     */
    boolean bGetDeviceListEnd=false;
    /**
     * True once setAvCodecContextWH has run; AvCodecContextWH applies a size when this is false or
     * the size differs, and runNVRTI clears it before a quick reconnect.
     */
    boolean bSetWH=false;
	

	/**
	 * Named parser states. The loops use the matching literal numbers, such as 2 for scanning a
	 * marker and 100 for reconnecting.
	 */
	final int FIND_00dcH264 = 1;
	final int FIND_00dcH264_01dcH264 = 2;
	final int FIND_I_FRAME_LEN = 3;
	final int FIND_P_FRAME_LEN = 4;
	final int FIND_AUDIO_FRAME_LEN = 5;
	final int RECONNECT = 100;
	final int FIND_FRAME_LEN = 101;

	/**
	 * Relay address written by runVDVR_GetRelaySrvAddr and read by runVDVR. Both fields are
	 * static, so every instance shares the last address received.
	 */
	static String relayHost = "";
	static int relayPort = 8900;
	
	/**
	 * Current state of whichever run* loop is active; each loop sets its own start value when it
	 * reconnects.
	 */
	int	state=2;
	
	/**
	 * Streams of clientSocket; CloseConnection sets is to null together with the socket.
	 */
	InputStream is=null;
	OutputStream os=null;
	
    private boolean bNVR=false;
	/**
	 * RGB24 target picture for sws_scale, allocated by setupScaler at outputWidth x outputHeight.
	 */
	AVPicture avPicture=null;
	/**
	 * Result of initAV; false means the H.264 decoder could not be found, allocated or opened.
	 */
	boolean initAV=false;
	/**
	 * Recording flag read by the hardware paths, which write each decoded H.264 frame to fos while
	 * it is set.
	 */
	private boolean isRecording=false;

	/**
	 * Worker for a view and channel that leaves initAV uncalled; socketNo is not stored.
	 */
	public GetVideoThread(VacronViewerLive MainActivity, int ViewIdx,int CH, SettingsInfo pSettingsInfo,int socketNo) {
		m_MainActivity=MainActivity;
    	settingsInfo=pSettingsInfo;
    	m_running=true;
    	mViewIdx=ViewIdx;
    	mCH=CH;
	}

    /**
     * Set by playAudio and cleared by stopAudio.
     */
    protected boolean								m_keep_running; 
	/**
	 * PCM output created by playAudio; it is null before that and after stopAudio, and
	 * runDVR_XMAudio only writes to it while it is non-null.
	 */
	protected AudioTrack m_out_trk;
	protected int m_out_buf_size;
	
	/**
	 * Payload of the latest audio frame, reallocated to the length announced in each frame header.
	 */
	protected byte[] m_out_bytes;
	
	protected int recBufSize;
	
	/**
	 * Size of the scaler output, kept equal to the codec size by setAvCodecContextWH.
	 */
	int outputWidth,outputHeight;
	
	/**
	 * For the TI camera, NVR, PC200 and WIFI types UpdateFrame shows one frame in PFrame_Gap. It
	 * starts at 2 and is recomputed once from the measured frame rate.
	 */
	int	PFrame_Gap=2; 
	
	/**
	 * Command or stream socket of the active loop; null means the next pass of the loop connects
	 * again.
	 */
	Socket clientSocket=null;
	
	/**
	 * Second connection that the XM loops use for media, next to the login connection in
	 * clientSocket.
	 */
	Socket clientSocketXMStreaming=null;
	InputStream isXMStreaming=null;
	OutputStream osXMStreaming=null;
	
    final int FIND_HEADER = 201;
    final int FIND_DATA = 202;
    
    final int FIND_IPCAM_BOUNDARY_STR = 301;
	final int FIND_IPCAM_BOUNDARY = 302;
	final int FIND_IPCAM_FRAME_SIZE = 303;
	final int FIND_IPCAM_FRAME = 304;
	
	final int FIND_NVR_BOUNDARY_STR = 401;
	final int FIND_NVR_BOUNDARY = 402;
	final int FIND_NVR_FRAME_SIZE = 403;
	final int FIND_NVR_FRAME = 404;
	
	final int FIND_CLOUD_BOUNDARY_STR = 501;
	final int FIND_CLOUD_BOUNDARY = 502;
	final int FIND_CLOUD_FRAME_SIZE = 503;
	final int FIND_CLOUD_FRAME = 504;
	
	final int FIND_PC200_BOUNDARY_STR = 601;
	final int FIND_PC200_BOUNDARY = 602;
	final int FIND_PC200_FRAME_SIZE = 603;
	final int FIND_PC200_FRAME = 604;
	
	final int FIND_WIFI_BOUNDARY_STR = 701;
	final int FIND_WIFI_BOUNDARY = 702;
	final int FIND_WIFI_FRAME_SIZE = 703;
	final int FIND_WIFI_FRAME = 704;
   	
	/**
	 * Per-record text fields filled while the vehicle recorder device list is parsed.
	 */
	String DeviceID = "";
	String VehicleID = ""; 
	String Remote = "";
	
	/**
	 * One single-entry map per vehicle, mapping vehicle ID to device ID; it is replaced on each
	 * connection.
	 */
	List<Map<String, String>> vDvrList = null;
	/**
	 * Maps a device ID to [latitude, longitude, direction, N/S, E/W]; vGetGPS holds the map last
	 * handed out by getGpsMap.
	 */
	Map<String, String[]> vGpsMAp = null;
	Map<String, String[]> vGetGPS = null;
	/**
	 * Every line of a cloud device-list reply, in arrival order.
	 */
	List<String> cloudList = null;
	
	String mIP;
	int mPort;
	String mUserName;
	String mPasswd;
    
    private static final int ProtocolVersion = 1;
    private static final int CMD_START_REALSTREAM_REQ = 1;
    private static final int CMD_STOP_REALSTREAM_REQ = 2;
    /**
     * Static counter stamped into every XM and DVR48 request and then incremented, so all
     * instances draw from one sequence.
     */
    private static int TransactionNo = 0;
    private static final int VMS_PREVIEW = 3;
    private static final int TRANS_VIDEO_FRAME = 1;
    
    static final int APP_SMALL_TXTSIZ =32;
    static final int APP_LARGE_TXTSIZ =64;
    static final int APP_Client_QueryOnlineDeviceInfo = 0x0082;
    static final int APP_Client_ControlDevice = 0x0086;
    
    static final int APP_Server_ReplyResult = 0x8001;
    
    static final int APP_Start_VideoStream = 0x0001;
    
    static final String APP_PACKET_TAG = "3GAP";
    static final String APP_PACKET_VERSION = "V104";
    static final int APP_DevInfoInte = 0x011c;
    
    // Device , APP --> Server
    static final int TXService_Type_Unknown =  0x0000;
    static final int TXService_Type_DevLogin = 0x0001;
    static final int TXService_Type_AppLogin = 0x0002;
    
    // Client -> TxService, TxService -> Client, Server -> Client
    static final int TXSERVICE_LARGE_TXTSIZ=64;
    static final int TXSERVICE_SMALL_TXTSIZ=32;
    
    static final String TXSERVICE_TAG = "3GTX";
    static final String TXSERVICE_VERSION= "V100";
    
    static final String TXSTREAM_TAG = "3GTS";
    static final String TXSTREAM_VERSION = "V100";
    static final int TXVideo_H264_PVOP = 3;
    
	/**
	 * While recording, nothing is written to the H.264 file until an IDR frame has arrived;
	 * startRecordingToFile resets it.
	 */
	boolean haveIFrame = false;
	
	// XiongMeng
	boolean XM_login=false;
	/**
	 * Session ID from the login reply, kept with its "0x" prefix; the builders strip the prefix
	 * before turning it into bytes.
	 */
	String	XM_SessionID="";	
	
	 boolean XM_isShowVideo=false;
	
	 /**
	  * Wi-Fi MAC address without colons, sent by runCloud as app_mac.
	  */
	 String sMacAddress="";
	
	final int resolutionLimit=450;
    
    /**
     * Frames passed through UpdateFrame for the frame-gap types; it wraps to 0 after 1000.
     */
    long frameCount=0;
	Date fpsStartTime=null;
	Date fpsEndTime=null;
	long IFrame_DiffTime=0;
	int Device_FPS=0;
	long PFrameCount=0;
    
	/**
	 * Set once the frame rate has been measured, which freezes PFrame_Gap.
	 */
	boolean isCalFPS=false;
    long IFrameCount=0;
    
	/**
	 * Last resolution code seen in a vehicle recorder frame header; a new code resizes the
	 * decoder.
	 */
	int frameResolution = 0;
	 
	 /**
	  * Size used when setAvCodecContextWHForVDVR gets code 0 or an unknown code.
	  */
	 int widthForDxDVR = 352;
	 int heightForDxDVR = 288;
	 
	 
	 /**
	  * True when frames go to mDecoder on a surface instead of through the FFmpeg context.
	  */
	 boolean HWDecoder=false;
	 private MediaDecoder		mDecoder = null;
	 private FileOutputStream	fos = null;
	 private SurfaceView mSurfaceView=null;
	
	 /**
	  * Base name of the H.264 recording, reused by stopRecordingToFile for both the .h264 and the
	  * .mp4 name.
	  */
	 private String h264FileName = "";
	 
	/**
	 * Stream size found from the frame header or SPS for the hardware decoder, exposed by
	 * getSingleHighResolution.
	 */
	int HW_w=0;
	int HW_h=0;
	Handler handler=null;
   
/**
 * Pause in milliseconds after createDecoder before the first frame is fed.
 */
int HWDecoderInitDelayTime=1200;

	/**
	 * FFmpeg decoder state: c is the H.264 context and picture its output frame, while pic and
	 * apic wrap picture and avPicture as pointer arrays for sws_scale.
	 */
	AVCodecContext c=null;
	AVFrame picture=null;
	PointerPointer pic=null;
	PointerPointer apic=null;
	PointerPointer point2=null;
	AVCodec codec=null;
    int frames=0;
    
	/**
	 * Software-path recorder created by startRecordingToFile; the screen gets it through
	 * getRecorder.
	 */
	private FFmpegFrameRecorder recorder; 

    /**
     * Live-view worker for one vehicle; type 4 sets bNVR and the FFmpeg context is opened at once.
     */
    public GetVideoThread(VacronViewerLive m_MainActivity, int mViewIdx, int mCH, SettingsInfo settingsInfo,
            String m_vehicleId) {
        this.m_MainActivity = m_MainActivity;
        m_running = true;
        this.mViewIdx = mViewIdx;
        this.mCH = mCH;
        this.m_vehicleId = m_vehicleId;
        this.settingsInfo = settingsInfo;
        // type 4: NVR
        if (Integer.valueOf(settingsInfo.getType()).intValue() == 4) {
            bNVR = true;
        }
        initAV = initAV();
    }

    /**
     * Live-view worker whose mFlag, for the vehicle recorder type, selects the polling device-list
     * loop with GPS data.
     */
    public GetVideoThread(VacronViewerLive m_MainActivity, int mViewIdx, int mCH, SettingsInfo settingsInfo,
            boolean mFlag) {
        this.m_MainActivity = m_MainActivity;
        m_running = true;
        this.mViewIdx = mViewIdx;
        this.mCH = mCH;
        this.mFlag = mFlag;
        this.settingsInfo = settingsInfo;
        initAV = initAV();
    }

    /**
     * Playback worker: isPBCall routes every decoded bitmap to the playback screen; no view index
     * is set.
     */
    public GetVideoThread(VacronViewerPlayBack m_PBActivity, int mCH, SettingsInfo settingsInfo) {
        this.m_PBActivity = m_PBActivity;
        m_running = true;
        this.mCH = mCH;
        isPBCall = true;
        this.settingsInfo = settingsInfo;
        initAV = initAV();
    }

    /**
     * True when this worker decodes through MediaDecoder.
     */
    public boolean isSingleHighResolution() {
        return HWDecoder;
    }

    public int[] getSingleHighResolution() {
        return new int[]{HW_w, HW_h};
    }

    public byte[] getMediaCodecImageData() {
        // Returns null when no hardware decoder exists.
        return mDecoder != null ? mDecoder.captureImage() : null;
    }

    public void setMediaCodecRelease() {
        // Safe to call twice, since the field is set to null after release.
        if (mDecoder != null) {
            mDecoder.release();
            mDecoder = null;
        }
    }

    boolean initAV() {
        // Registers the codecs, finds and opens the H.264 decoder and allocates the output frame.
        // Any failure returns false and leaves the later fields null.
        avcodec.avcodec_register_all();
        // H.264 decoder
        codec = avcodec.avcodec_find_decoder(avcodec.AV_CODEC_ID_H264);
        if (codec == null) {
            return false;
        }
        c = avcodec.avcodec_alloc_context3(codec);
        if (c == null) {
            return false;
        }
        // decoder accepts truncated bitstreams
        if ((codec.capabilities() & 8) != 0) {
            c.flags(c.flags() | 0x10000);
        }
        // point2 is never assigned, so no options dictionary is passed.
        if (avcodec.avcodec_open2(c, codec, point2) < 0) {
            return false;
        }
        // 0: YUV420P
        c.pix_fmt(0);
        // Starting size only; setAvCodecContextWH replaces it once a stream reports its real size.
        c.width(352);
        c.height(288);
        picture = avutil.av_frame_alloc();
        avPicture = new AVPicture();
        if (picture == null) {
            return false;
        }
        // sws_scale takes plane pointers, so both pictures are wrapped once here and reused for
        // every frame.
        pic = new PointerPointer<>(picture);
        apic = new PointerPointer<>(avPicture);
        return true;
    }

    public void SetRunning(boolean m_running) {
        this.m_running = m_running;
    }

    // Returns the offset of pattern in buffer, or -1; direction 0 scans forward, otherwise backward.
    private int findfrombuffer(byte[] buffer, int bufferLen, byte[] pattern, int patternLen, int direction) {
        // The inner loop stops at the first mismatch and returns pos only when the last pattern
        // byte matched too. A pattern longer than bufferLen, or of length 0, returns -1. The
        // backward scan yields the last occurrence, which runLEXCard uses to find the end marker.
        if (direction == 0) {
            for (int pos = 0; pos <= bufferLen - patternLen; pos++) {
                for (int k = 0; k < patternLen && buffer[pos + k] == pattern[k]; k++) {
                    if (k == patternLen - 1) {
                        return pos;
                    }
                }
            }
        } else {
            for (int pos = bufferLen - patternLen; pos >= 0; pos--) {
                for (int k = 0; k < patternLen && buffer[pos + k] == pattern[k]; k++) {
                    if (k == patternLen - 1) {
                        return pos;
                    }
                }
            }
        }
        return -1;
    }

    // int -> 4 bytes, little endian
    private static byte[] toByteArray2(int value) {
        byte[] bytes = new byte[4];
        // The top byte goes to bytes[3] first and value is shifted left each round, so bytes[0]
        // receives the least significant byte: 0x01020304 gives {0x04,0x03,0x02,0x01}.
        for (int idx = 3; idx >= 0; idx--) {
            bytes[idx] = Integer.valueOf(value >>> 24).byteValue();
            value <<= 8;
        }
        return bytes;
    }

    // 4 bytes, little endian -> int
    public static int toInt2(byte[] bytes) {
        // bytes[3] is most significant, so {0x04,0x03,0x02,0x01} gives 0x01020304. Only the first
        // four bytes are read, so longer arrays work too; masking with 0xff keeps negative bytes
        // from spreading sign bits.
        int value = 0;
        for (int idx = 3; idx >= 0; idx--) {
            value = value << 8 | bytes[idx] & 0xff;
        }
        return value;
    }

    // XiongMeng REQUEST
    public static byte[] InitRequestXM_Login(String user, String password) {
        // Packet layout shared by the XM requests: byte 0 is 0xFF and byte 1 is 0x01, bytes 4..7
        // hold the session (zero here), 8..11 the transaction number and 14..15 the command. The
        // JSON length sits at 16..19 and the JSON starts at 20, in a fixed 500-byte zeroed packet.
        if(user.equals("") || password.equals("")) {
            // An empty user or password replaces both, logging in as admin with an empty password.
            user = "admin";
            password = "";
        }
        int PacketSize = 500;
        byte[] SendPacket = new byte[PacketSize];
        for (int i = 0; i < PacketSize; i++) {
            SendPacket[i] = 0;
        }
        // HEADER(8)
        byte[] byteBuffer = ByteBuffer.allocate(4).put((byte)0xFF).array();
        System.arraycopy(byteBuffer, 0, SendPacket, 0, 1);
        // Version
        byteBuffer = ByteBuffer.allocate(4).put((byte)0x01).array();
        System.arraycopy(byteBuffer, 0, SendPacket, 1, 1);
        // 인덱스
        byte[] byte32 = toByteArray2(TransactionNo);
        System.arraycopy(byte32, 0, SendPacket, 8, byte32.length);
        TransactionNo++;
        // Command
        byte[] byte16 = toByteArray2(1000);
        // toByteArray2 is little-endian, so copying its first two bytes stores the low 16 bits:
        // 1000 = 0x03E8 becomes E8 03.
        System.arraycopy(byte16, 0, SendPacket, 14, 2);
        // JSON 정보 삽입
        String fmt = "%s%s%s%s%s%s%s%s%s%s";
        // User and password are inserted into the JSON text as given.
        String JsonData = String.format(fmt, "{",
                " \"EncryptType\" : \"None\",",
                " \"LoginType\" : \"DVRIP-Mobile\",",
                " \"PassWord\" : \"",
                password,
                "\",",
                " \"UserName\" : \"",
                user,
                "\"",
                "}"
        );
        // JSON LENGTH(4)
        byte32 = toByteArray2(JsonData.getBytes().length);
        System.arraycopy(byte32, 0, SendPacket, 16, byte32.length);
        // JSON DATA
        System.arraycopy(JsonData.getBytes(), 0, SendPacket, 20, JsonData.getBytes().length);

        return SendPacket;
    }
    /**
     * Keep-alive request, command 1006, carrying the session both in bytes 4..7 and in the JSON.
     */
    public static byte[] InitRequestXM_KeepAlive(String sessionId) {
        int PacketSize = 500;
        byte[] SendPacket = new byte[PacketSize];
        for (int i = 0; i < PacketSize; i++) {
            SendPacket[i] = 0;
        }
        // HEADER(8)
        byte[] byteBuffer = ByteBuffer.allocate(4).put((byte)0xFF).array();
        System.arraycopy(byteBuffer, 0, SendPacket, 0, 1);
        // Version
        byteBuffer = ByteBuffer.allocate(4).put((byte)0x01).array();
        System.arraycopy(byteBuffer, 0, SendPacket, 1, 1);
        // Session ID
        sessionId = sessionId.replace("0x", "");
        // hexToBytes2 reverses the order, so "1A2B3C4D" becomes 4D 3C 2B 1A, low byte first like
        // the other integer fields; eight hex digits give the four bytes copied here.
        byteBuffer = hexToBytes2(sessionId);
        System.arraycopy(byteBuffer, 0, SendPacket, 4, 4);
        // 인덱스
        byte[] byte32 = toByteArray2(TransactionNo);
        System.arraycopy(byte32, 0, SendPacket, 8, byte32.length);
        TransactionNo++;
        // Command
        byte[] byte16 = toByteArray2(1006);
        System.arraycopy(byte16, 0, SendPacket, 14, 2);
        // JSON 정보 및 세션아이디 삽입
        String fmt = "%s%s%s%s%s%s";
        String JsonData = String.format(fmt, "{",
                " \"Name\" : \"KeepAlive\",",
                " \"SessionID\" : \"0x",
                sessionId,
                "\"",
                "}"
        );
        // JSON LENGTH(4)
        byte32 = toByteArray2(JsonData.getBytes().length);
        System.arraycopy(byte32, 0, SendPacket, 16, byte32.length);
        // JSON DATA
        System.arraycopy(JsonData.getBytes(), 0, SendPacket, 20, JsonData.getBytes().length);

        return SendPacket;
    }
    /**
     * Asks for the user list, command 1472; the reply is what isShowvideo searches for channel
     * rights.
     */
    public static byte[] InitRequestXM_USERS_GET(String sessionId) {
        int PacketSize = 500;
        String fmt = "";
        byte[] SendPacket = new byte[PacketSize];
        for (int i = 0; i < PacketSize; i++) {
            SendPacket[i] = 0;
        }
        // HEADER(8)
        byte[] byteBuffer = ByteBuffer.allocate(4).put((byte)0xFF).array();
        System.arraycopy(byteBuffer, 0, SendPacket, 0, 1);
        // Version
        byteBuffer = ByteBuffer.allocate(4).put((byte)0x01).array();
        System.arraycopy(byteBuffer, 0, SendPacket, 1, 1);
        // Session ID
        sessionId = sessionId.replace("0x", "");
        byteBuffer = hexToBytes2(sessionId);
        System.arraycopy(byteBuffer, 0, SendPacket, 4, 4);
        // 인덱스
        byte[] byte32 = toByteArray2(TransactionNo);
        System.arraycopy(byte32, 0, SendPacket, 8, byte32.length);
        TransactionNo++;
        // Command
        byte[] byte16 = toByteArray2(1472);
        System.arraycopy(byte16, 0, SendPacket, 14, 2);
        // JSON 정보 및 세션아이디 삽입
        fmt = "%s%s%s%s%s";
        String JsonData = String.format(fmt, "{",
                " \"SessionID\" : \"0x",
                sessionId,
                "\"",
                "}"
        );
        // JSON LENGTH(4)
        byte32 = toByteArray2(JsonData.getBytes().length);
        System.arraycopy(byte32, 0, SendPacket, 16, byte32.length);
        // JSON DATA
        System.arraycopy(JsonData.getBytes(), 0, SendPacket, 20, JsonData.getBytes().length);

        return SendPacket;
    }
    /**
     * Logout request, command 1001, with an empty Name field.
     */
    public static byte[] InitRequestXM_Logout(String sessionId) {
        int PacketSize = 500;
        String fmt = "";
        byte[] SendPacket = new byte[PacketSize];
        for (int i = 0; i < PacketSize; i++) {
            SendPacket[i] = 0;
        }
        // HEADER(8)
        byte[] byteBuffer = ByteBuffer.allocate(4).put((byte)0xFF).array();
        System.arraycopy(byteBuffer, 0, SendPacket, 0, 1);
        // Version
        byteBuffer = ByteBuffer.allocate(4).put((byte)0x01).array();
        System.arraycopy(byteBuffer, 0, SendPacket, 1, 1);
        // Session ID
        sessionId = sessionId.replace("0x", "");
        byteBuffer = hexToBytes2(sessionId);
        System.arraycopy(byteBuffer, 0, SendPacket, 4, 4);
        // 인덱스
        byte[] byte32 = toByteArray2(TransactionNo);
        System.arraycopy(byte32, 0, SendPacket, 8, byte32.length);
        TransactionNo++;
        // Command
        byte[] byte16 = toByteArray2(1001);
        System.arraycopy(byte16, 0, SendPacket, 14, 2);
        // JSON 정보 및 세션아이디 삽입
        fmt = "%s%s%s%s%s%s";
        String JsonData = String.format(fmt, "{",
                "\"Name\" : \"\",",
                "\"SessionID\" : \"0x",
                sessionId,
                "\"",
                "}"
        );
        // JSON LENGTH(4)
        byte32 = toByteArray2(JsonData.getBytes().length);
        System.arraycopy(byte32, 0, SendPacket, 16, byte32.length);
        // JSON DATA
        System.arraycopy(JsonData.getBytes(), 0, SendPacket, 20, JsonData.getBytes().length);

        return SendPacket;
    }

	// Builds request packets and request strings for the camera and recorder protocols,
	// and holds hex and byte helpers.

	public static byte[] InitRequestXM_LiveStreamingClaim(int channel, String sid, boolean MainStream)
	{
		// Claim request for a live channel on the media socket, command 0x0585. The flag chooses
		// StreamType Main or Sub, and channel is written unchanged, so the callers pass the
		// 0-based index.
		byte[] packet = new byte[500];
		String json = "";
		int i = 0;
		for (i = 0; i < 500; i++) {
			packet[i] = (byte)0x00;
		}

		byte[] tag = ByteBuffer.allocate(4).put((byte) 0xff).array();//type 
		System.arraycopy(tag, 0, packet, 0, 1);

		tag = ByteBuffer.allocate(4).put((byte) 1).array();//enc type
		System.arraycopy(tag, 0, packet, 1, 1);
		sid = sid.replace("0x", "");
		System.arraycopy(hexToBytes2(sid), 0, packet, 4, 4);

		System.arraycopy(toByteArray2(TransactionNo), 0, packet, 8, 4);//TransactionNo
		TransactionNo++;

		System.arraycopy(toByteArray2(0x0585), 0, packet, 14, 2);//CmdId

		if (MainStream) {
			json = "{ \"Name\" : \"OPMonitor\", \"OPMonitor\" : { \"Action\" : \"Claim\", \"Parameter\" : { \"Channel\" : " + channel + ", \"StreamType\" : \"Main\", \"TransMode\" : \"TCP\"}}, \"SessionID\" : \"0x" + sid + "\"}";
		} else
			json = "{ \"Name\" : \"OPMonitor\", \"OPMonitor\" : { \"Action\" : \"Claim\", \"Parameter\" : { \"Channel\" : " + channel + ", \"StreamType\" : \"Sub\", \"TransMode\" : \"TCP\"}}, \"SessionID\" : \"0x" + sid + "\"}";

		System.arraycopy(toByteArray2(json.getBytes().length), 0, packet, 16, 4);
		System.arraycopy(json.getBytes(), 0, packet, 20, json.getBytes().length);

		return packet;
	} 

	/**
	 * Start request, command 0x0582, sent after the claim; like the claim it picks the Main or Sub
	 * stream from the flag.
	 */
	public static byte[] InitRequestXM_LiveStreamingStart(int channel, String sid, boolean MainStream)
	{
		byte[] packet = new byte[500];
		String json = "";
		int i = 0;
		for (i = 0; i < 500; i++) {
			packet[i] = (byte)0x00;
		}

		byte[] tag = ByteBuffer.allocate(4).put((byte) 0xff).array();//type 
		System.arraycopy(tag, 0, packet, 0, 1);

		tag = ByteBuffer.allocate(4).put((byte) 1).array();//enc type
		System.arraycopy(tag, 0, packet, 1, 1);
		sid = sid.replace("0x", "");
		System.arraycopy(hexToBytes2(sid), 0, packet, 4, 4);

		System.arraycopy(toByteArray2(TransactionNo), 0, packet, 8, 4);//TransactionNo
		TransactionNo++;

		System.arraycopy(toByteArray2(0x0582), 0, packet, 14, 2);//CmdId

		if (MainStream) {
			json = "{ \"Name\" : \"OPMonitor\", \"OPMonitor\" : { \"Action\" : \"Start\", \"Parameter\" : { \"Channel\" : " + channel + ", \"CombinMode\" : \"NONE\", \"StreamType\" : \"Main\", \"TransMode\" : \"TCP\"}}, \"SessionID\" : \"0x" + sid + "\"}";
		} else
			json = "{ \"Name\" : \"OPMonitor\", \"OPMonitor\" : { \"Action\" : \"Start\", \"Parameter\" : { \"Channel\" : " + channel + ", \"CombinMode\" : \"NONE\", \"StreamType\" : \"Sub\", \"TransMode\" : \"TCP\"}}, \"SessionID\" : \"0x" + sid + "\"}";

		System.arraycopy(toByteArray2(json.getBytes().length), 0, packet, 16, 4);
		System.arraycopy(json.getBytes(), 0, packet, 20, json.getBytes().length);

		return packet;
	}

	/**
	 * Stop request with the same command code as the start request; only the Action field tells
	 * them apart, and StreamType is Sub whatever stream was started.
	 */
	public static byte[] InitRequestXM_LiveStreamingStop(int channel, String sid)
	{
		byte[] packet = new byte[500];
		String json = "";
		int i = 0;
		for (i = 0; i < 500; i++) {
			packet[i] = (byte)0x00;
		}

		byte[] tag = ByteBuffer.allocate(4).put((byte) 0xff).array();//type 
		System.arraycopy(tag, 0, packet, 0, 1);

		tag = ByteBuffer.allocate(4).put((byte) 1).array();//enc type
		System.arraycopy(tag, 0, packet, 1, 1);
		sid = sid.replace("0x", "");
		System.arraycopy(hexToBytes2(sid), 0, packet, 4, 4);

		System.arraycopy(toByteArray2(TransactionNo), 0, packet, 8, 4);//TransactionNo
		TransactionNo++;

		System.arraycopy(toByteArray2(0x0582), 0, packet, 14, 2);//CmdId

		// The format has seventeen specifiers for seventeen arguments; the single %d takes
		// channel.
		json = String.format("%s%s%s%s%s%s%d%s%s%s%s%s%s%s%s%s%s", "{", " \"Name\" : \"OPMonitor\",", " \"OPMonitor\" : {", " \"Action\" : \"Stop\",", " \"Parameter\" : {", " \"Channel\" : ", channel, ",", " \"CombinMode\" : \"NONE\",", " \"StreamType\" : \"Sub\",", " \"TransMode\" : \"TCP\"", "}", "},", " \"SessionID\" : \"0x", sid, "\"", "}");

		System.arraycopy(toByteArray2(json.getBytes().length), 0, packet, 16, 4);
		System.arraycopy(json.getBytes(), 0, packet, 20, json.getBytes().length);

		return packet;
	}

	//hex string to byte array
	public static byte[] hexToBytes(String hex) {
		// Two characters per byte; with an odd length the last character is ignored. Values above
		// 0x7F are shifted down by 256, which gives the same byte as a plain cast: "ff" is 255 and
		// becomes -1.
		char[] hexChars = hex.toCharArray();
		byte[] bytes = new byte[hexChars.length / 2];
		for (int i = 0; i < bytes.length; i++) {
			int firstIndex = i * 2;
			int secondIndex = firstIndex + 1;

			int byteVal = ((Character.digit(hexChars[firstIndex], 16) << 4) | Character.digit(hexChars[secondIndex], 16));
			if (byteVal > 0x7F)
				byteVal = byteVal - 256;
			bytes[i] = (byte) byteVal;
		}
		return bytes;
	}

	//hex string to byte array, in reversed byte order
	public static byte[] hexToBytes2(String hex) {

		// Same parsing as hexToBytes, but the first pair goes to the last byte: "0A0B" gives
		// {0x0B, 0x0A}.
		char[] hexChars = hex.toCharArray();
		byte[] bytes = new byte[hexChars.length / 2];
		for (int i = 0; i < bytes.length; i++) {
			int firstIndex = i * 2;
			int secondIndex = firstIndex + 1;

			int byteVal = ((Character.digit(hexChars[firstIndex], 16) << 4) | Character.digit(hexChars[secondIndex], 16));
			if (byteVal > 0x7F)
				byteVal = byteVal - 256;
			bytes[bytes.length - 1 - i] = (byte) byteVal;
		}

		return bytes;
	}

	//byte array to hex string
	public static String getHexString(byte[] b) {
		// Lowercase, two characters per byte, so {0x0A, (byte)0xFF} gives "0aff". A null array
		// throws inside the try and an empty string is returned.
		String result = "";
		try {
			char[] hexChars = new char[b.length * 2];

			int v = 0;
			int cnt = 0;
			for (byte tmpByte : b) {
				v = tmpByte & 0xFF;
				hexChars[cnt++] = Character.forDigit(v >>> 4, 16);
				hexChars[cnt++] = Character.forDigit(v & 0xF, 16);
			}

			result = new String(hexChars);
		} catch(Exception e) { e.getMessage(); }

		return result;
	}

	//Convert hex string to byte[]  
	public static byte[] hexStringToByteArray(String s) {  
		// Expects an even length; with an odd length charAt reads past the end and throws. Invalid
		// characters give -1 from Character.digit and a wrong byte rather than an error.
		int len = s.length();  
		byte[] data = new byte[len / 2];  
		for (int i = 0; i < len; i += 2) {  
			data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i+1), 16));  
		}  
		return data;  
	}  


	//get JSON object
	JSONObject getJosnFormat(String instring)
	{
		// Returns null instead of throwing, which lets the XM loops tell an incomplete reply from
		// a complete one.
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(instring);
		} catch(Exception e) { }
		return jsonObject;
	} 

	private static byte charToByte(char c) {
		return (byte) "0123456789ABCDEF".indexOf(c);
	}

	/**
	 * Concatenates the arrays in list order into one new array.
	 */
	public static byte[] sysCopy(List<byte[]> srcArrays) {
		int len = 0;
		for (byte[] srcArray:srcArrays) {
			len += srcArray.length;
		}
		byte[] destArray = new byte[len];
		int destLen = 0;
		for (byte[] srcArray:srcArrays) {
			System.arraycopy(srcArray, 0, destArray, destLen, srcArray.length);
			destLen += srcArray.length;
		}
		return destArray;
	}

	/**
	 * Request for DVR48 devices. putInt writes big-endian, unlike the toByteArray2 fields of the
	 * other protocols. The header holds 1, 3, the transaction number, an error code of 0 and a
	 * body length of 0x68; the body holds the fields named below, then the account at 40 and the
	 * password at 72.
	 */
	public static byte[] InitRequest(int ch, String account, String password)
	{
		byte[] packet = new byte[500];
		int i = 0;
		for (i = 0; i < 500; i++) {
			packet[i] = 0x00;
		}

		byte[] tag = ByteBuffer.allocate(4).putInt(0x00000001).array();
		System.arraycopy(tag, 0, packet, 0, 4);

		tag = ByteBuffer.allocate(4).putInt(0x00000003).array();
		System.arraycopy(tag, 0, packet, 4, 4);

		tag = ByteBuffer.allocate(4).putInt(TransactionNo).array();//TransID
		System.arraycopy(tag, 0, packet, 8, 4);

		tag = ByteBuffer.allocate(4).putInt(0x00000000).array();//error code 
		System.arraycopy(tag, 0, packet, 12, 4);

		tag = ByteBuffer.allocate(4).putInt(0x00000068).array();//body length 
		System.arraycopy(tag, 0, packet, 16, 4);

		// Incremented after the number has been written at offset 8.
		TransactionNo++;

		tag = ByteBuffer.allocate(4).putInt(0x00000001).array();//logic list 
		System.arraycopy(tag, 0, packet, 20, 4);

		tag = ByteBuffer.allocate(4).putInt(0x00000054).array();//offset 
		System.arraycopy(tag, 0, packet, 24, 4);

		// Java shifts by ch mod 32, e.g. ch 3 gives 0x8, while 32 gives 1 again.
		tag = ByteBuffer.allocate(4).putInt(0x00000001<<ch).array();//bit flag 
		System.arraycopy(tag, 0, packet, 28, 4);

		tag = ByteBuffer.allocate(4).putInt(0x00000001).array();//system time 
		System.arraycopy(tag, 0, packet, 32, 4);

		tag = ByteBuffer.allocate(4).putInt(0x00000000).array();//net profile 
		System.arraycopy(tag, 0, packet, 36, 4);

		// The account has 32 bytes before the password at 72. Longer text overwrites the
		// password area, and it is written in the default charset.
		System.arraycopy(account.getBytes(), 0, packet, 40, account.getBytes().length);
		System.arraycopy(password.getBytes(), 0, packet, 72, password.getBytes().length);

		return packet;
	}


	/**
	 * The auth argument is used as the Basic authorization value. ch and
	 * nIPCamCodecType are not read.
	 */
	public static byte[] InitRequest_IPCamSetPrmt(int ch, String host, String auth, int nIPCamCodecType, String videocodecres)
	{
		// The request text is copied into a fixed 500-byte zeroed packet, so the bytes after it
		// stay 0.
		String requestStr = String.format("%s%s%s%s%s%s%s%s%s%s%s%s%s%s",
				"GET /vb.htm?videocodec=1&videocodeccombo=2&videocodecres=", videocodecres, "&framerate2=2&bitrate2=512&framerate1=0&t=1341462333 HTTP/1.1\r\n",
				"User-Agent: DemoViewer for Android\r\n", 
				"Accept: */*\r\n", 
				"Authorization: Basic ", auth, "\r\n",
				"Range: bytes=0-\r\n", 
				"Host: ", host, "\r\n",
				"Connection: close\r\n", 
				"\r\n");
		byte[] packet = new byte[500];
		int i = 0;
		for (i = 0; i < 500; i++) {
			packet[i] = 0x00;
		}
		System.arraycopy(requestStr.getBytes(), 0, packet, 0, requestStr.getBytes().length);

		return packet;
	}

	/**
	 * Type 0 asks for the stream settings, type 1 and type 2 ask for the two stream paths. Any
	 * other type leaves the request empty, and 500 zero bytes are sent.
	 */
	public static byte[] InitRequest_IPCamTI(int ch, String host, String auth, int nIPCamCodecType)
	{
		String requestStr = "";

		// As in the other HTTP builders, the auth argument fills the Basic authorization header.
		if (nIPCamCodecType == 2) {
			requestStr = "GET /video0.m4v?t=1341462333 HTTP/1.1\r\n" +
			"User-Agent: DemoViewer for Android\r\n" +
			"Accept: */*\r\n" +
			"Authorization: Basic " + auth + "\r\n" +
			"Range: bytes=0-\r\n" +
			"Host: " + host + "\r\n" +
			"Connection: close\r\n" +
			"\r\n";
		}


		if (nIPCamCodecType == 1) {
			requestStr = String.format("%s%s%s%s%s%s%s%s%s%s%s%s",
					"GET /ipcam/avccif.m4v?t=1341462333 HTTP/1.1\r\n",
					"User-Agent: DemoViewer for Android\r\n", 
					"Accept: */*\r\n", 
					"Authorization: Basic ", auth, "\r\n",
					"Range: bytes=0-\r\n", 
					"Host: ", host, "\r\n",
					"Connection: close\r\n", 
					"\r\n");
		}


		if (nIPCamCodecType == 0) {
			requestStr = String.format("%s%s%s%s%s%s%s%s%s%s%s%s",
					"GET /vb.htm?videocodec&videocodeccombo&videocodecres HTTP/1.1\r\n",
					"User-Agent: DemoViewer for Android\r\n", 
					"Accept: */*\r\n", 
					"Authorization: Basic ", auth, "\r\n",
					"Range: bytes=0-\r\n", 
					"Host: ", host, "\r\n",
					"Connection: close\r\n", 
					"\r\n");
		}


		byte[] packet = new byte[500];
		int i = 0;
		for (i = 0; i < 500; i++) {
			packet[i] = 0x00;
		}
		System.arraycopy(requestStr.getBytes(), 0, packet, 0, requestStr.getBytes().length);

		return packet;
	}

	/**
	 * Only type 1 builds a request, with ch in the path; any other type returns 500 zero bytes.
	 */
	public static byte[] InitRequest_Pc200(int ch, String host, String auth, int nIPCamCodecType)
	{

		String requestStr = "";

		if (nIPCamCodecType == 1) {
			// ch goes into the path through %d, e.g. 2 gives "/videocif2.m4v".
			requestStr = String.format("%s%d%s%s%s%s%s%s%s%s%s%s%s%s",
					"GET /videocif", ch, ".m4v?t=1341462333 HTTP/1.1\r\n",
					"Authorization: Basic ", auth, "\r\n",
					"User-Agent: DemoViewer for Android\r\n",
					"Accept: */*\r\n",
					"Range: bytes=0-\r\n",
					"Host: ", host, "\r\n",
					"Connection: close\r\n",
					"\r\n");
		}

		byte[] packet = new byte[500];
		int i = 0;
		for (i = 0; i < 500; i++) {
			packet[i] = 0x00;
		}
		System.arraycopy(requestStr.getBytes(), 0, packet, 0, requestStr.getBytes().length);

		return packet;

	}

	/**
	 * Type 1 asks for /videocif<ch>.m4v and type 0 for /video<ch>.m4v, e.g. ch 3 gives
	 * /video3.m4v; other types return zero bytes.
	 */
	public static byte[] InitRequest_NVRTI(int ch, String host, String auth, int nIPCamCodecType)
	{

		String requestStr = "";

		if (nIPCamCodecType == 1) {
			requestStr = String.format("%s%d%s%s%s%s%s%s%s%s%s%s%s%s",
					"GET /videocif", ch, ".m4v?t=1341462333 HTTP/1.1\r\n",
					"Authorization: Basic ", auth, "\r\n",
					"User-Agent: DemoViewer for Android\r\n",
					"Accept: */*\r\n",
					"Range: bytes=0-\r\n",
					"Host: ", host, "\r\n",
					"Connection: close\r\n",
					"\r\n");
		}


		if (nIPCamCodecType == 0) {
			requestStr = String.format("%s%d%s%s%s%s%s%s%s%s%s%s%s%s",
					"GET /video", ch, ".m4v?t=1341462333 HTTP/1.1\r\n",
					"Authorization: Basic ", auth, "\r\n",
					"User-Agent: DemoViewer for Android\r\n",
					"Accept: */*\r\n",
					"Range: bytes=0-\r\n",
					"Host: ", host, "\r\n",
					"Connection: close\r\n",
					"\r\n");
		}


		byte[] packet = new byte[500];
		int i = 0;
		for (i = 0; i < 500; i++) {
			packet[i] = 0x00;
		}
		System.arraycopy(requestStr.getBytes(), 0, packet, 0, requestStr.getBytes().length);

		return packet;

	}

	/**
	 * Type 1 asks for the stream of req_mac and type 0 for the device list (command=getlist); both
	 * send the app's MAC as app_mac.
	 */
	public static byte[] InitRequest_Cloud(String req_mac, String host, String auth, int nIPCamCodecType, String app_mac)
	{

		String requestStr = "";

		if (nIPCamCodecType == 1) {
			requestStr = String.format("%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s",
					"GET /ipcam/avccif.m4v?app_mac=", app_mac, "&req_mac=", req_mac, "   HTTP/1.1\r\n",
					"Authorization: Basic ", auth, "\r\n",
					"User-Agent: DemoViewer for Android\r\n",
					"Accept: */*\r\n",
					"Range: bytes=0-\r\n",
					"Host: ", host, "\r\n",
					"Connection: close\r\n",
					"\r\n");
		}


		if (nIPCamCodecType == 0) {
			requestStr = String.format("%s%s%s%s%s%s%s%s%s%s%s%s%s%s",
					"GET /ipcam/avccif.m4v?app_mac=", app_mac, "&command=getlist   HTTP/1.1\r\n",
					"Authorization: Basic ", auth, "\r\n",
					"User-Agent: DemoViewer for Android\r\n",
					"Accept: */*\r\n",
					"Range: bytes=0-\r\n",
					"Host: ", host, "\r\n",
					"Connection: close\r\n",
					"\r\n");
		}


		byte[] packet = new byte[500];
		int i = 0;
		for (i = 0; i < 500; i++) {
			packet[i] = 0x00;
		}
		System.arraycopy(requestStr.getBytes(), 0, packet, 0, requestStr.getBytes().length);

		return packet;

	}

	/**
	 * Login to the relay stream server. It starts with the "3GTX" tag, version "V100", command 2
	 * and length 164, all integers little-endian through toByteArray2.
	 */
	public static byte[] InitRequest_VDVR(int ch, String account, String password, String vehicleId, String userId)
	{
		byte[] packet = new byte[500];
		int i = 0;
		for (i = 0; i < 500; i++) {
			packet[i] = 0x00;
		}

		System.arraycopy("3GTX".getBytes(), 0, packet, 0, "3GTX".getBytes().length);

		System.arraycopy("V100".getBytes(), 0, packet, 4, "V100".getBytes().length);

		System.arraycopy(toByteArray2(2), 0, packet, 8, 4);//Command

		System.arraycopy(toByteArray2(164), 0, packet, 12, 4);//Length

		// Text fields take 32-byte slots at 16, 48 and 80. The vehicle ID takes 64 bytes at 112, up
		// to the flag bytes at 176. Longer values overwrite the next field.
		System.arraycopy(account.getBytes(), 0, packet, 16, account.getBytes().length);
		System.arraycopy(password.getBytes(), 0, packet, 48, password.getBytes().length);
		System.arraycopy(userId.getBytes(), 0, packet, 80, userId.getBytes().length);
		System.arraycopy(vehicleId.getBytes(), 0, packet, 112, vehicleId.getBytes().length);

		// The four flag bytes at 176..179 are 2, 1, the 1-based channel and 0.
		byte[] tag = ByteBuffer.allocate(1).put((byte) 2).array();
		System.arraycopy(tag, 0, packet, 176, 1);

		tag = ByteBuffer.allocate(1).put((byte) 1).array();
		System.arraycopy(tag, 0, packet, 177, 1);

		// This is cast to one byte, so ch above 126 wraps.
		tag = ByteBuffer.allocate(1).put((byte) (ch+1)).array();
		System.arraycopy(tag, 0, packet, 178, 1);

		tag = ByteBuffer.allocate(1).put((byte) 0).array();
		System.arraycopy(tag, 0, packet, 179, 1);

		return packet;
	}

	/**
	 * Text slots are at 20, 52 and 84, each 32 bytes, and the vehicle ID is at 128. The integers
	 * follow from 116 and from 192.
	 */
	public static byte[] InitRequest_VDVR_GetRelaySrvAddr(int ch, String account, String password, String vehicleId, String userId)
	{
		// Same "3GAP"/"V104" header as the device-list request, but a different length and integer
		// fields; the reply is parsed by runVDVR_GetRelaySrvAddr.
		byte[] packet = new byte[500];
		int i = 0;
		for (i = 0; i < 500; i++) {
			packet[i] = 0x00;
		}

		System.arraycopy("3GAP".getBytes(), 0, packet, 0, "3GAP".getBytes().length);

		System.arraycopy("V104".getBytes(), 0, packet, 4, "V104".getBytes().length);

		System.arraycopy(toByteArray2(1), 0, packet, 8, 4);

		System.arraycopy(toByteArray2(134), 0, packet, 12, 4);//Length

		System.arraycopy(toByteArray2(84), 0, packet, 16, 4);

		System.arraycopy(account.getBytes(), 0, packet, 20, account.getBytes().length);
		System.arraycopy(password.getBytes(), 0, packet, 52, password.getBytes().length);
		System.arraycopy(userId.getBytes(), 0, packet, 84, userId.getBytes().length);

		System.arraycopy(toByteArray2(1), 0, packet, 116, 4);
		System.arraycopy(toByteArray2(84), 0, packet, 120, 4);
		System.arraycopy(toByteArray2(1), 0, packet, 124, 4);

		System.arraycopy(vehicleId.getBytes(), 0, packet, 128, vehicleId.getBytes().length);
		// Channel is sent 1-based, e.g. mCH 0 is sent as 1.
		System.arraycopy(toByteArray2(ch+1), 0, packet, 192, 4);
		System.arraycopy(toByteArray2(0), 0, packet, 196, 4);

		System.arraycopy(toByteArray2(0), 0, packet, 200, 4);

		return packet;
	}

	public static byte[] InitRequest_VDVR_GetDeviceList(String account, String password, String userId)
	{
		byte[] packet = new byte[500];
		int i = 0;
		for (i = 0; i < 500; i++) {
			packet[i] = 0x00;
		}

		System.arraycopy("3GAP".getBytes(), 0, packet, 0, "3GAP".getBytes().length);

		System.arraycopy("V104".getBytes(), 0, packet, 4, "V104".getBytes().length);

		System.arraycopy(toByteArray2(1), 0, packet, 8, 4);

		System.arraycopy(toByteArray2(130), 0, packet, 12, 4);//Length

		System.arraycopy(toByteArray2(284), 0, packet, 16, 4);

		System.arraycopy(account.getBytes(), 0, packet, 20, account.getBytes().length);
		System.arraycopy(password.getBytes(), 0, packet, 52, password.getBytes().length);
		System.arraycopy(userId.getBytes(), 0, packet, 84, userId.getBytes().length);

		System.arraycopy(toByteArray2(0), 0, packet, 116, 4);

		return packet;
	}

    @Override
    public void run() {
    	Log.i("GetVideoThread-run", "3run~~~~~~~~~~" + mViewIdx);
    	if (settingsInfo.getType() != null) {
	    	switch (Integer.valueOf(settingsInfo.getType())) {
			case SettingsInfo.DeviceType.TYPE_DVR48:
				runDVR48();
				break;
			case SettingsInfo.DeviceType.TYPE_DVR_VEHICLE:
				// The device-list path is taken for the list-only worker and for the polling mode;
				// otherwise the relay address is fetched first, and runVDVR starts only if that
				// succeeded.
				if (bGetDeviceList || mFlag) {
					runVDVR_GetDeviceList();
				} else if (runVDVR_GetRelaySrvAddr()) {
					runVDVR();
				}
				break;
			case SettingsInfo.DeviceType.TYPE_IPCAM_TI:
				// Only the view of channel 0 opens an IP camera stream; workers for other channels
				// return at once.
				if (mCH == 0)
					runIPCamTI();
				break;
			case SettingsInfo.DeviceType.TYPE_NVR_TI:
				runNVRTI();
				break;
			case SettingsInfo.DeviceType.TYPE_PC200_TI:
				runPC200();
				break;
			case SettingsInfo.DeviceType.TYPE_DX_DVR:
			case SettingsInfo.DeviceType.TYPE_NK100:
				if (bisPlayAudio)
					runDVR_XMAudio();
				else
					runDVR_XM();
				break;
			case SettingsInfo.DeviceType.TYPE_LEXCARD:
				runLEXCard();
				break;
			case SettingsInfo.DeviceType.TYPE_WIFI:
				Log.i("TYPE_WIFI", "TYPE_WIFI run");
				runWIFI2();
				break;
	        default:
	    		break;
	    	}
    	}
        
        if (null != mDecoder) {
        	mDecoder.release();
        	mDecoder = null;
		}
    }
    void runLEXCard() {
	    // Sends one text login line and shows the JPEG images that follow. Each image sits between
	    // a 4-byte header and the "$$boundary" marker. The outer loop ends after the first stream
	    // end or the first exception, so this loop does not reconnect.
	    if(m_running)
	    {
	    	final String P_HEAD			="101";
			final int npH_Head			=3; 

			final String P_END="$$boundary\r\n";
			final int npH_End=12;

			final int n_MaxBufferSize=1024*8;

			Socket socket;
			InputStream is;
			OutputStream os;
			
			int nRecvTotal,nReByteCount,nStartPos,nRead;
			String strSave;
			byte[] m_bVideoBuffer=new byte[n_MaxBufferSize];

			
			while(true){
				try {

					socket = new Socket();
					socket.connect(new InetSocketAddress(settingsInfo.getIP(), Integer.valueOf(settingsInfo.getPort())), 3000);
					
					is = socket.getInputStream();
					os = socket.getOutputStream();
					
					// Login line: P_HEAD, then account, password and 1-based channel separated by
					// '^', ended by P_END.
					strSave=P_HEAD+"^"+settingsInfo.getUserAccount()+"^"+settingsInfo.getUserPassword()+"^"+(mCH+1)+P_END;
					os.write(strSave.getBytes());

					// each image follows a 4-byte header and ends with P_END
					nReByteCount=0;
					// Reads at most 1024 bytes per call into the 8 KB buffer, appending behind the
					// bytes already held.
					nRead=is.read(m_bVideoBuffer,0,1024);
					while(nRead!=-1){
						nReByteCount=nReByteCount+nRead;
						// 7168 + 1024 = 8192, the buffer size; when more than 7168 bytes are held
						// without a marker they are dropped, so the next read still fits.
						if(nReByteCount>7168){		
							nReByteCount=0;
						}
						
						// The backward search finds the last marker in the data; a marker at
						// offset 0 is not taken as a frame end.
						if((nStartPos=findfrombuffer(m_bVideoBuffer,nReByteCount,P_END.getBytes(),npH_End,1))>0)
						{
							// The image starts after the 4-byte header (npH_Head + 1) and ends at
							// the marker; a marker at 5004 gives 5000 image bytes from offset 4.
							nRecvTotal=nStartPos-(npH_Head+1);

							m_Bitmap = BitmapFactory.decodeByteArray(m_bVideoBuffer, npH_Head+1, nRecvTotal);
							if(m_Bitmap != null) m_MainActivity.refreshImage(mViewIdx, m_Bitmap);
							// In single-frame mode one image is shown and the worker stops.
							if (m_MainActivity.m_bFrameMode) {
								m_running = false;
								break;
							}
							// bytes after the marker start the next image
							nReByteCount-=nStartPos+npH_End;
							System.arraycopy(m_bVideoBuffer,nStartPos+npH_End,m_bVideoBuffer,0,nReByteCount);
						}

						nRead=is.read(m_bVideoBuffer,nReByteCount,1024);
					}
					is.close();
					socket.close();
					// The end of the stream leaves the loop without reconnecting.
					break;
				}
				catch(Exception e)
				{
					Log.d("MobileView","Exception_GetVideo : " + e.getMessage());
					e.printStackTrace();
				
				try {
					Thread.sleep(1000);
				} catch (Exception e2) {
				}
				// After an exception the loop also ends, one second later.
				break;
				}
		    }
	    }
	    
    }
    

    void runDVR_XMAudio() {
    	// Logs in on a command connection, checks the channel right, opens a second connection and
    	// starts the Sub stream there. It then plays only the audio frames, each marked by 00 00
    	// 01 FA, through playAudio's AudioTrack. States: 2 scans for the marker, 5 reads one
    	// frame, anything else reconnects.
    	byte[] multi_stream = new byte[4];
    	byte[] audio_stream = new byte[1];
    	byte[] audioBuffer = new byte[4];
	    byte[] buffer_s = new byte[1024];
    	byte[] audioFrameMark = new byte[]{0x00, 0x00, 0x01, (byte)0xFA};
    	int nTotalData, len;
    	DataInputStream input_stream = null;
    	String msg;
    	int i;
	    boolean bShowvideo = false;
	    
		// The AudioTrack is opened once before the loop; stopAudio in the catch releases it, and
		// from then on frames are read but not played.
		playAudio();
	    
        while(m_running) {
        	try {
        		if (clientSocket == null) {
        			state = 2;
        			clientSocket = new Socket();
        			clientSocket.connect(new InetSocketAddress(settingsInfo.getIP(), Integer.valueOf(settingsInfo.getPort())), 5000);
        			is = clientSocket.getInputStream();
        			os = clientSocket.getOutputStream();

        			// Login happens only when no session is held; every reconnect path clears
        			// XM_login, so each new connection logs in again.
        			if(!XM_login) {
        		        byte[] bLogin = InitRequestXM_Login(settingsInfo.getUserAccount(), settingsInfo.getUserPassword());
        		        os.write(bLogin);
        	        	       
        	        	len = is.read(buffer_s, 0, 1024);
        			    if(len > 0)	{	    	
        				   // Replies use the request layout, so their JSON starts after a 20-byte
        				   // header.
        				   msg = new String(buffer_s, 20, len-20);
        			       JSONObject josnFormat = new JSONObject(msg);
        			       // Only Ret "100" counts as a successful login; any other value sets the
        			       // reconnect state.
        			       if ( josnFormat.getString("Ret").compareTo("100")== 0 ) {
        	        			XM_login = true;
        	        			
        	        			XM_SessionID = josnFormat.getString("SessionID");
        	        			byte[] bDevList = InitRequestXM_USERS_GET(XM_SessionID);
        	        			os.write(bDevList);
        	        			
						        byte[] devices_bufer = new byte[20480];
        	        			int nRet = 1;
        	        			// The user list can be large, so it is read into a 20 KB buffer.
        	        			len = is.read(devices_bufer, 0, 20*1024);
        	        			if ( len <= 0 )
        	        				nRet = -1;
        	        			else { 
                		    	    msg = new String(devices_bufer, 20, len-20);
                		    	    
                		    	    // keep reading until the user list parses as JSON
                		    	    i = 0;
                		    	    // Waits up to 20 rounds of 50 ms for the rest of a split
                		    	    // reply; Math.min keeps each extra read inside the 20480-byte
                		    	    // buffer.
                		    	    while (true) {
                		    	    	josnFormat = getJosnFormat(msg);
                		    			if ( josnFormat != null)
                		    			    break;
                		    			i++;
                		    			Thread.sleep(50);
                		    			int available = is.available();
                		    			if(available < 0 || i >= 20) {
                		    				nRet = -1;
                		    				Log.i("runDVR_XM4-1-1", "~~~~~~~~~Audio Josn err~~~~~~~~~~~~~~" + mViewIdx);
                		    				break;
                		    			}
                		    			int nRead = is.read(devices_bufer, len, Math.min(available, devices_bufer.length - len));
                		    			if (nRead > 0)
                		    				len += nRead;
                		    			msg = new String(devices_bufer, 20, len-20);
                		    		}
        	        			}
    		        			if (nRet > 0) {
    						        // Without the right for this channel the worker stops for good
    						        // instead of retrying.
    						        bShowvideo = isShowvideo(josnFormat, settingsInfo.getUserAccount());
    		        				if ( !bShowvideo ) {
    		        					m_running = false;
    		        					state = 100;
    		        				}
    		        			}
    		        			else state = 100;
    	        			}
    	        			else state = 100;
    	        		}
    	        	}
        			
                	if (XM_login && bShowvideo) {
	        	    	byte[] bKeepalive = InitRequestXM_KeepAlive(XM_SessionID);
	        	    	// A keep-alive is sent and its reply read before the media connection is
	        	    	// opened.
	        	    	os.write(bKeepalive);
	        	    	
		             	len = is.read(buffer_s, 0, 1024);
		             	msg = new String(buffer_s, 20, len-20);
		                   
		             	// The media connection goes to the same host and port, without a connect
		             	// timeout.
		             	clientSocketXMStreaming =  new Socket(settingsInfo.getIP(), Integer.valueOf(settingsInfo.getPort()));				
		             	isXMStreaming = clientSocketXMStreaming.getInputStream();		
		             	osXMStreaming = clientSocketXMStreaming.getOutputStream();

		             	input_stream = new DataInputStream(isXMStreaming);
		                   
		             	byte[] bRecord = InitRequestXM_LiveStreamingClaim(mCH, XM_SessionID, false);
		             	osXMStreaming.write(bRecord);
		                   
		             	len = isXMStreaming.read(buffer_s, 0, 1024);
		             	if(len > 0)	{	    	
		             		msg = new String(buffer_s, 20, len-20);
		                	   
		             		byte[] bMedias = InitRequestXM_LiveStreamingStart(mCH, XM_SessionID, false);
		             		osXMStreaming.write(bMedias);
		                	   
		             		// Only the 20-byte header of the start reply is read; a shorter read
		             		// sets the reconnect state.
		             		len = isXMStreaming.read(buffer_s, 0, 20);
		             		if(len == 20)	{	    	
		             			msg = new String(buffer_s, 20, len-20);
		             		} else state = 100;
		             	} else state = 100;
        	    	}
        		}

        		// 2: look for the audio frame marker, 5: read one audio frame, otherwise reconnect
        		switch (state) {
        		case 2:
        			// Reads one byte at a time and keeps the last four in audioBuffer; the frame
        			// begins once they equal the marker.
        			len = isXMStreaming.read(audio_stream, 0, 1);
        			if (len == 1) {
        				for (i = 0; i < 3; i++)
        					audioBuffer[i] = audioBuffer[i + 1];
        				audioBuffer[3] = audio_stream[0];
        				if (Arrays.equals(audioBuffer, audioFrameMark))
        					state = 5;
        			} else if (len < 0) 
        				state = 100;
        			break;

        		case 5:
        			// Two bytes after the marker are skipped. The next two hold the length, low
        			// byte first; the upper half of multi_stream stays zero, so bytes 0x40 0x01
        			// give 320.
        			len = isXMStreaming.read(buffer_s, 0, 2);
        			if(len != 2) {
        				state = 100;
        				break;
        			}
        			len = isXMStreaming.read(multi_stream, 0, 2);
        			if (len < 0) {
        				state = 100;
        				break;
        			}
        			nTotalData = toInt2(multi_stream);
        			m_out_bytes = new byte[nTotalData];
        			// i counts the bytes still missing and nTotalData - i is where the next read
        			// lands, so short reads add up to the whole frame.
        			for (i = nTotalData; i > 0; i -= len) {
        				if ((len = input_stream.read(m_out_bytes, nTotalData - i, i)) < 0) {
        					state = 100;
        					break;
        				}
        			}
        			if (len < 0) {
        				state = 100;
        			}
        			else if (null != m_out_trk) {
        				processAudioBuffer(m_out_bytes);
        			}
        			state = 2;
        			break;

        		default:
        			// Reconnect: the session is dropped, both connections closed, and the next
        			// pass logs in again after one second.
        			XM_login = false;
        			CloseConnection();
        			try {
        				Thread.sleep(1000);
        			} catch (Exception e2) {
        				e2.printStackTrace();
        			}
        			break;
        		}
        	} catch(Exception e) {
       			// An exception also stops audio output before reconnecting two seconds later.
       			Log.i("audio", "Exception");
        		stopAudio();
        		e.printStackTrace();
        		XM_login = false;
        		CloseConnection();
        		try {
        			Thread.sleep(2000);
        		} catch (Exception e2) {
        			e2.printStackTrace();
        		}
        	}
       }
       CloseConnection();
    }

    void runDVR_XM() {
        // Logs in like runDVR_XMAudio and decodes video. The software path scans the media stream
        // for frame markers and strips embedded packet headers by hex search. The hardware path
        // reads whole packets with an 8-byte header and reassembles frames that can span packets.
        // Markers end in fc (I-frame, 16-byte header), fd (P-frame, 8-byte header), or fa, fe and
        // f9, which are collected but not decoded.
        byte[] byteHeader = new byte[4];
        byte[] byteHeader1 = new byte[1];
        byte[] byteLen = new byte[4];
        byte[] respone_data = new byte[1024];
        byte[] HeaderI = {0x0, 0x0, 0x1, (byte) 0xfc};
        byte[] HeaderI2 = {0x0, 0x0, 0x1, (byte) 0xfd};
        byte[] HeaderI3 = {0x0, 0x0, 0x1, (byte) 0xfa};
        byte[] HeaderP = {0x0, 0x0, 0x1, (byte) 0xfe};
        byte[] HeaderP2 = {0x0, 0x0, 0x1, (byte) 0xf9};
        // Hex text of 20 zero bytes; only its length of 40 characters is used, to cut one 20-byte
        // header out of the hex text.
        String startcode = getHexString(new byte[20]);
        // Hex of the fa marker; finding it inside the frame data makes the software path drop the
        // frame.
        String iframe = getHexString(HeaderI3);
        // Hex of the first 8 bytes of the start reply; each place it appears inside frame data
        // marks a 20-byte packet header to cut.
        String strsessionsourcecode = "";

        // Expected 8-byte packet headers for the hardware path; the two differ only in byte 2 (0
        // or 1), and bytes 4..7 hold the session.
        byte[] hearderCh0 = new byte[8];
        byte[] hearderCh1 = new byte[8];

        byte[] widthBytes = new byte[4];
        byte[] heightBytes = new byte[4];

        byte[] havediff = new byte[8];
        byte[] totlen = new byte[4];
        byte[] subheader = new byte[8];

        int framelen = 0;
        byte[] buffer = new byte[1024 * 32];
        byte[] rawData = new byte[1024 * 32];
        // Time of the last keep-alive; one is sent on the command connection every 30 seconds.
        long beforetickM = new Date().getTime();
        boolean showvideo = false ;
        boolean haveData = false;
        // True until the first I-frame header gives the size; no frame is decoded before that.
        boolean bFrist = true;
        // Current capacity of buffer on the hardware path; buffer only grows, to the largest frame
        // seen.
        int sourcelen = 1024 * 32;
        boolean bIFrame = false;
        boolean bPFrame = false;
        // a recognised header whose payload is not a video frame
        boolean bOtherFrame = false;
        int extradata_size = 0;
        int incount = 0;
        // Set to 0 after the first "shown" message, so the handler gets it once per run.
        int send_count = 1 ;
        // The first frame after the decoder is created is retried until accepted.
        boolean decodeFirst = true ;
        String tempsession = "" ;
        DataInputStream dis = null;
        while (m_running) {
            try {

                long tickM = new Date().getTime();

                if (clientSocket == null ) {
                    bFrist = true;
                    state = 2;
                    clientSocket = new Socket();
                    try {

                        clientSocket.connect(new InetSocketAddress(settingsInfo.getIP(), Integer.valueOf(settingsInfo.getPort())), 5000);
                        is = clientSocket.getInputStream();
                        os = clientSocket.getOutputStream();

                        if(XM_login==false) {
                            byte[] out_buf = InitRequestXM_Login(settingsInfo.getUserAccount(),settingsInfo.getUserPassword());
                            os.write(out_buf);
                            int nLen = is.read(respone_data, 0, 1024);
                            if (nLen > 0) {
                                // The 20-byte reply header is skipped before parsing the JSON.
                                nLen -= 20;

                                String strResponse = new String(respone_data, 20, nLen);
                                JSONObject jsonObjRe = new JSONObject(strResponse);
                                if (jsonObjRe.getString("Ret").compareTo("100") == 0) {
                                    XM_login = true;
                                    XM_SessionID = jsonObjRe.getString("SessionID");
                                    out_buf = InitRequestXM_USERS_GET(XM_SessionID);
                                    os.write(out_buf);
                                    byte[] bytes = new byte[1024 * 20];
                                    boolean bConnect = true ;
                                    int availablelen = 0 ;
                                    int noLogin = 0 ;
                                    nLen = is.read(bytes, 0, 1024 * 20);
                                    if (nLen > 0) {
                                        strResponse = new String(bytes, 20, nLen - 20);
                                        JSONObject ujsonObjRe = null ;
                                        // the reply may arrive in several pieces; wait for a complete JSON body
                                        while((ujsonObjRe = getJosnFormat(strResponse))==null) {
                                            noLogin++ ;
                                            Thread.sleep(50);

                                            availablelen = is.available();
                                            if(availablelen<0 || noLogin>=20)
                                            {
                                                Log.i("runDVR_XM4-1-1", "~~~~~~~~~Josn err~~~~~~~~~~~~~~" + mViewIdx);
                                                bConnect = false ;
                                                break ;
                                            }

                                            // Each round appends the newly available bytes and
                                            // parses again, up to 20 rounds of 50 ms.
                                            nLen += is.read(bytes, nLen, availablelen);
                                            strResponse = new String(bytes, 20, nLen - 20);
                                        }
                                        if(bConnect)
                                        {
                                            showvideo = isShowvideo(ujsonObjRe,settingsInfo.getUserAccount());
                                            if (!showvideo) {
                                                m_running = false;
                                                state = 100;
                                            }
                                        }
                                        else
                                        {
                                            state = 100;
                                        }
                                    } else {
                                        state = 100;
                                    }

                                } else {
                                    state = 100;
                                }

                            }
                        }

                        if (XM_login && showvideo ) {

                            byte[] buf = InitRequestXM_KeepAlive(XM_SessionID);

                            os.write(buf);
                            int nLen = is.read(respone_data, 0, 1024);
                            nLen -= 20;
                            String strResponse = new String(respone_data, 20, nLen);

                            clientSocketXMStreaming = new Socket(settingsInfo.getIP(), Integer.valueOf(settingsInfo.getPort()));
                            // A 10 s read timeout turns a stalled stream into an exception, which
                            // the catch below turns into a reconnect.
                            clientSocketXMStreaming.setReceiveBufferSize(102400);
                            clientSocketXMStreaming.setSoTimeout(10000);

                            isXMStreaming = clientSocketXMStreaming.getInputStream();
                            osXMStreaming = clientSocketXMStreaming.getOutputStream();
                            dis = new DataInputStream(isXMStreaming);
                            // The hardware decoder asks for the Main stream, the software path for
                            // Sub.
                            if(HWDecoder) {
                                buf = InitRequestXM_LiveStreamingClaim(mCH, XM_SessionID,true);
                            }
                            else
                            {
                                buf = InitRequestXM_LiveStreamingClaim(mCH, XM_SessionID,false);
                            }
                            osXMStreaming.write(buf);
                            nLen = isXMStreaming.read(respone_data, 0, 1024);
                            if (nLen > 0) {
                                nLen -= 20;
                                strResponse = new String(respone_data, 20, nLen);
                                if(HWDecoder) {
                                    buf = InitRequestXM_LiveStreamingStart(mCH,XM_SessionID,true);
                                }
                                else
                                {
                                    buf = InitRequestXM_LiveStreamingStart(mCH,XM_SessionID,false);
                                }
                                // The "0x" prefix is cut off, and the four session bytes go into
                                // bytes 4..7 of both expected headers.
                                tempsession = XM_SessionID.substring(2,XM_SessionID.length());
                                byte[] sessionbyte = Util.hexToBytes2(tempsession);
                                hearderCh0[0] = (byte) 0xFF;
                                hearderCh0[1] = (byte) 0x01;
                                hearderCh0[2] = (byte) 0x00;
                                hearderCh0[3] = (byte) 0x00;
                                hearderCh0[4] = sessionbyte[0];
                                hearderCh0[5] = sessionbyte[1];
                                hearderCh0[6] = sessionbyte[2];
                                hearderCh0[7] = sessionbyte[3];

                                hearderCh1[0] = (byte) 0xFF;
                                hearderCh1[1] = (byte) 0x01;
                                hearderCh1[2] = (byte) 0x01;
                                hearderCh1[3] = (byte) 0x00;
                                hearderCh1[4] = sessionbyte[0];
                                hearderCh1[5] = sessionbyte[1];
                                hearderCh1[6] = sessionbyte[2];
                                hearderCh1[7] = sessionbyte[3];
                                int flen = 0 ;
                                // With the hardware decoder the start request goes over the
                                // command connection and its reply is read there; otherwise both
                                // use the media connection.
                                if(HWDecoder) {

                                    os.write(buf);

                                    flen = is.read(respone_data, 0, 20);
                                }
                                else
                                {

                                    osXMStreaming.write(buf);

                                    flen = isXMStreaming.read(respone_data, 0, 20);
                                }


                                if (flen == 20) {
                                    byte[] respone_data2 = new byte[8];
                                    // The first 8 bytes of the start reply are kept as hex for the
                                    // header stripping of the software path.
                                    System.arraycopy(respone_data, 0, respone_data2, 0, 8);
                                    strsessionsourcecode = getHexString(respone_data2);

                                }
                                else {
                                    state = 100;
                                }
                            } else
                            {
                                state = 100;
                            }

                        }
                        bFrist = true;

                    } catch (Exception e) {
                        e.printStackTrace();
                        XM_login = false ;
                        CloseConnection();
                        try {
                            Thread.sleep(2000);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // A failed connect or handshake retries after two seconds without entering
                        // the parser.
                        continue;

                    }
                }

                if(!HWDecoder)
                {
                    switch (state) {
                        case 2:
                        {
                            // the frame buffer is reallocated for every frame in this mode
                            buffer = null;
                            int nLen = isXMStreaming.read(byteHeader1, 0, 1);
                            if (nLen == 1) {
                                // slide the last four received bytes to look for a frame header
                                for (int i = 0; i < 3; i++) {
                                    byteHeader[i] = byteHeader[i + 1];
                                }
                                byteHeader[3] = byteHeader1[0];
                                // Only fc and fd start a frame here; every other byte, including
                                // the other markers, is passed over by the scan.
                                if (Arrays.equals(byteHeader, HeaderI)) {
                                    state = 3;
                                    haveData = true;
                                } else if (Arrays.equals(byteHeader, HeaderI2)) {
                                    state = 4;
                                    haveData = true;
                                }
                            } else if (nLen < 0) {
                                state = 100;
                            }
                            break;
                        }
                        case 5:
                        {
                            int nLen = isXMStreaming.read(respone_data, 0, 2);
                            if (nLen == 2) {
                                nLen = isXMStreaming.read(byteLen, 0, 2);
                                if(nLen<0)
                                {
                                    state = 100;
                                    break;
                                }
                                framelen = toInt2(byteLen);
                                m_out_bytes = new byte[framelen];
                                int templen = framelen;

                                while (templen > 0 && nLen >= 0) {
                                    nLen = dis.read(m_out_bytes, 0, framelen);
                                    templen -= nLen;
                                }
                                if(nLen<0)
                                {
                                    state = 100;
                                }
                                else {
                                    processAudioBuffer(m_out_bytes);
                                }
                                state = 2;
                            } else {
                                state = 100;
                            }
                            break;
                        }
                        // P-frame: the 4-byte length follows the marker at once, and the buffer
                        // gets 1024 spare bytes.
                        case 4:
                        {
                            int nLen = isXMStreaming.read(byteLen, 0, 4);
                            if (nLen < 0) {
                                state = 100;
                                break ;
                            }
                            framelen = toInt2(byteLen);
                            buffer = new byte[framelen+1024];
                            int templen = framelen;
                            int alen = 0;
                            int readlen = 0;

                            // After every read the whole buffer is turned into hex and searched. A
                            // hit on the session header (at a position above 0) removes 40
                            // characters, i.e. 20 bytes, and lowers nLen and readlen by 20, so
                            // templen asks for 20 more bytes. A hit on the fa marker abandons the
                            // frame: haveData turns false and the loop reconnects.
                            while (templen > 0 && nLen >= 0) {
                                nLen = isXMStreaming.read(buffer, alen, templen);
                                readlen += nLen;
                                String strHex = getHexString(buffer);
                                int pos = strHex.indexOf(strsessionsourcecode);
                                boolean skipFrame = false;
                                if (pos <= 0) {

                                    pos = strHex.indexOf(iframe);
                                    if (pos > 0) {
                                        skipFrame = true;
                                    }
                                }
                                // strip the 20-byte packet headers embedded in the frame data
                                while (!skipFrame && pos > 0 && strHex.length() >= (startcode.length() + pos)) {
                                    strHex = strHex.substring(0, pos) + strHex.substring(pos + startcode.length(), strHex.length());
                                    nLen -= 20 ;
                                    readlen -= 20;
                                    pos = strHex.indexOf(strsessionsourcecode);
                                    if (pos <= 0) {
                                        pos = strHex.indexOf(iframe);
                                        if (pos > 0) {
                                            skipFrame = true;
                                        }
                                    }
                                }
                                if (skipFrame) {
                                    haveData = false;
                                    break;
                                }
                                // The buffer is rebuilt from the cut hex text, so its content has
                                // the headers removed before the next read appends to it.
                                buffer = hexStringToByteArray(strHex);
                                templen = framelen - readlen;
                                alen += nLen;
                            }
                            if (nLen >= 0 && haveData) {
                                // A frame is decoded only when exactly framelen payload bytes were
                                // gathered and the size is known.
                                if (alen > 0 && alen == framelen && bFrist == false) {
                                    UpdateFrame(buffer, alen);
                                }
                                state = 2;
                            } else {
                                state = 100;
                            }
                            break;

                        }
                        // I-frame: 8 more header bytes follow the marker, and bytes 2 and 3 of
                        // them give width and height in units of 8, e.g. 0x2C gives 352 and 0x24
                        // gives 288. The size is applied on the first I-frame only.
                        case 3:
                        {
                            int nLen = isXMStreaming.read(respone_data, 0, 8);
                            if(nLen!=8)
                            {
                                state = 100 ;
                                break;
                            }
                            widthBytes[0] = respone_data[2];
                            widthBytes[1] = 0;
                            widthBytes[2] = 0;
                            widthBytes[3] = 0;

                            int width = Math.abs(Util.toInt2(widthBytes) * 8);

                            heightBytes[0] = respone_data[3];
                            heightBytes[1] = 0;
                            heightBytes[2] = 0;
                            heightBytes[3] = 0;
                            int height = Math.abs(Util.toInt2(heightBytes) * 8);

                            if(bFrist==true && width>0 && height >0 )
                            {
                                setAvCodecContextWH( width,  height);
                                Log.i("TAG", "width:" + width + ", height:" + height);
                                bFrist =false ;
                            }
                            nLen = isXMStreaming.read(byteLen, 0, 4);

                            Thread.sleep(20);
                            if (nLen < 0) {
                                state = 100;
                                break ;
                            }
                            // The payload length follows the 8 header bytes.
                            framelen = toInt2(byteLen);

                            buffer = new byte[framelen+1024];
                            int templen = framelen;
                            int alen = 0;
                            int readlen = 0;

                            while (templen > 0 && nLen >= 0) {
                                nLen = isXMStreaming.read(buffer, alen, templen);
                                readlen += nLen;
                                String strHex = getHexString(buffer);
                                int pos = strHex.indexOf(strsessionsourcecode);
                                boolean skipFrame = false;
                                if (pos <= 0) {

                                    pos = strHex.indexOf(iframe);
                                    if (pos > 0) {
                                        skipFrame = true;
                                    }
                                }
                                // strip the 20-byte packet headers embedded in the frame data
                                while (!skipFrame && pos > 0 && strHex.length() >= (startcode.length() + pos)) {
                                    strHex = strHex.substring(0, pos) + strHex.substring(pos + startcode.length(), strHex.length());
                                    nLen -= 20 ;
                                    readlen -= 20;
                                    pos = strHex.indexOf(strsessionsourcecode);
                                    if (pos <= 0) {
                                        pos = strHex.indexOf(iframe);
                                        if (pos > 0) {
                                            skipFrame = true;
                                        }
                                    }
                                }
                                if (skipFrame) {
                                    haveData = false;
                                    break;
                                }
                                buffer = hexStringToByteArray(strHex);
                                templen = framelen - readlen;
                                alen += nLen;
                            }
                            if (nLen >= 0 && haveData) {
                                if (alen > 0 && alen == framelen && bFrist == false) {
                                    UpdateFrame(buffer, alen);
                                }
                                state = 2;
                            } else {
                                state = 100;
                            }
                            break;
                        }
                        default:
                        {
                            XM_login = false;
                            CloseConnection();
                            try {
                                Thread.sleep(1000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                    }
                }
                else
                {
                    // Hardware path: each packet starts with an 8-byte header that must equal one
                    // of the two expected ones. An 8-byte subheader and a 4-byte total length
                    // follow, and the whole body is read into rawData.
                    if (state == 100) {
                        Log.i("TAG", "state == RECONNECT");
                        XM_login = false;
                        CloseConnection();
                        try {
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (isXMStreaming.read(havediff, 0, 8) != 8) {
                        XM_login = false;
                        CloseConnection();
                        try {
                            Thread.sleep(300);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (Arrays.equals(havediff, hearderCh0) || Arrays.equals(havediff, hearderCh1)) {

                        isXMStreaming.read(subheader, 0, 8);
                        isXMStreaming.read(totlen, 0, 4);
                        int tempLen = Util.toInt2(totlen);
                        // rawData grows to the largest packet and is not shrunk.
                        if (tempLen > rawData.length) rawData = new byte[tempLen];
                        int nLen2 = tempLen;
                        int alen = 0;
                        int nLen3 = 0;
                        while (nLen2 > 0 && nLen3 >= 0) {
                            nLen3 = isXMStreaming.read(rawData, alen, nLen2);
                            nLen2 -= nLen3;
                            alen += nLen3;
                        }
                        if (nLen3 < 0) {
                            XM_login = false;
                            CloseConnection();
                            try {
                                Thread.sleep(300);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // split the packet into frames and collect each frame in buffer
                        alen = 0;
                        // Each round reads a 4-byte marker at alen. If none matches, the bytes
                        // continue the frame begun in an earlier packet, with the flags from then
                        // and incount 0.
                        while (true) {
                            byteHeader[0] = rawData[alen];
                            byteHeader[1] = rawData[alen + 1];
                            byteHeader[2] = rawData[alen + 2];
                            byteHeader[3] = rawData[alen + 3];

                            if (Arrays.equals(byteHeader, HeaderI)) {
                                // The first I-frame gives the size, from bytes 6 and 7 in units of
                                // 8, and creates the decoder; frames before it are not decoded.
                                if (bFrist == true) {

                                    widthBytes[0] = rawData[alen + 6];
                                    widthBytes[1] = 0;
                                    widthBytes[2] = 0;
                                    widthBytes[3] = 0;

                                    int width = Math.abs(Util.toInt2(widthBytes) * 8);

                                    heightBytes[0] = rawData[alen + 7];
                                    heightBytes[1] = 0;
                                    heightBytes[2] = 0;
                                    heightBytes[3] = 0;
                                    int height = Math.abs(Util.toInt2(heightBytes) * 8);

                                    if (width > 0 && height > 0) {
                                        HW_w = width ;
                                        HW_h = height ;
                                        if(HWDecoder) {
                                            mDecoder.createDecoder(width, height);
                                            Thread.sleep(HWDecoderInitDelayTime);
                                        }
                                        else {
                                            setAvCodecContextWH(width, height);
                                        }
                                        bFrist = false;
                                        decodeFirst = true ;
                                    }
                                }

                                // I-frame length sits at bytes 12..15 of its 16-byte header.
                                byteLen[0] = rawData[alen + 12];
                                byteLen[1] = rawData[alen + 13];
                                byteLen[2] = rawData[alen + 14];
                                byteLen[3] = rawData[alen + 15];
                                framelen = toInt2(byteLen);

                                if (framelen > sourcelen) {
                                    buffer = new byte[framelen];
                                    sourcelen = framelen;
                                }
                                bIFrame = true;
                                bPFrame = false;
                                bOtherFrame = false;
                                extradata_size = 0;
                                incount = 16;
                            } else if (Arrays.equals(byteHeader, HeaderI2)) {
                                // P-frame length sits at bytes 4..7 of its 8-byte header.
                                byteLen[0] = rawData[alen + 4];
                                byteLen[1] = rawData[alen + 5];
                                byteLen[2] = rawData[alen + 6];
                                byteLen[3] = rawData[alen + 7];
                                framelen = toInt2(byteLen);

                                if (framelen > sourcelen) {
                                    buffer = new byte[framelen];
                                    sourcelen = framelen;
                                }
                                bIFrame = false;
                                bPFrame = true;
                                bOtherFrame = false;
                                extradata_size = 0;
                                incount = 8;
                            } else if (Arrays.equals(byteHeader, HeaderI3)) {
                                // The fa and f9 headers give a 2-byte length at bytes 6..7; the fe
                                // header a 4-byte length at 12..15. All three are collected but
                                // not decoded.
                                byteLen[0] = rawData[alen + 6];
                                byteLen[1] = rawData[alen + 7];
                                byteLen[2] = 0;
                                byteLen[3] = 0;
                                framelen = toInt2(byteLen);

                                if (framelen > sourcelen) {
                                    buffer = new byte[framelen];
                                    sourcelen = framelen;
                                }
                                bIFrame = false;
                                bPFrame = false;
                                bOtherFrame = true;
                                extradata_size = 0;
                                incount = 8;
                            } else if (Arrays.equals(byteHeader, HeaderP)) {
                                byteLen[0] = rawData[alen + 12];
                                byteLen[1] = rawData[alen + 13];
                                byteLen[2] = rawData[alen + 14];
                                byteLen[3] = rawData[alen + 15];
                                framelen = toInt2(byteLen);

                                if (framelen > sourcelen) {
                                    buffer = new byte[framelen];
                                    sourcelen = framelen;
                                }
                                bIFrame = false;
                                bPFrame = false;
                                bOtherFrame = true;
                                extradata_size = 0;
                                incount = 16;
                            } else if (Arrays.equals(byteHeader, HeaderP2)) {
                                byteLen[0] = rawData[alen + 6];
                                byteLen[1] = rawData[alen + 7];
                                byteLen[2] = 0;
                                byteLen[3] = 0;
                                framelen = toInt2(byteLen);

                                if (framelen > sourcelen) {
                                    buffer = new byte[framelen];
                                    sourcelen = framelen;
                                }
                                bIFrame = false;
                                bPFrame = false;
                                bOtherFrame = true;
                                extradata_size = 0;
                                incount = 8;
                            }

                            // Data with no marker and no frame in progress is dropped for the rest
                            // of the packet.
                            if ((!bIFrame && !bPFrame && !bOtherFrame) || tempLen <= 0) {
                                Log.i("TAG", "isFrist:" + bFrist + ",isIFrame:" + bIFrame + ",isPFrame:" + bPFrame + ",left:" + tempLen);
                                break;
                            }

                            // nLen is what this packet still holds after the header and need what
                            // the frame still lacks. With tempLen 1000, alen 0, incount 16 and
                            // framelen 600, nLen 984 exceeds need, so 600 bytes are copied from 16
                            // and the next header is expected at 616.
                            int nLen = tempLen - alen - incount;
                            int need = framelen - extradata_size;
                            boolean moreInPacket;
                            if (nLen > need) {
                                System.arraycopy(rawData, incount + alen, buffer, extradata_size, need);
                                alen = alen + need + incount;
                                nLen = need;
                                moreInPacket = true;
                            } else {
                                if (alen > 0) {
                                    System.arraycopy(rawData, incount + alen, buffer, extradata_size, nLen);
                                } else {
                                    System.arraycopy(rawData, incount, buffer, extradata_size, nLen);
                                }
                                moreInPacket = false;
                            }

                            extradata_size += nLen;
                            // Only complete I- and P-frames are decoded, and only after the size
                            // is known; the flags are reset so the next packet must start with a
                            // marker.
                            if (!bFrist && extradata_size == framelen && (bIFrame || bPFrame)) {
                                if(HWDecoder) {
                                    if(decodeFirst)
                                    {
                                        int tries = 0 ;
                                        // The first frame after decoder creation is offered up to
                                        // 10000 times until doDecode accepts it.
                                        while (tries < 10000 && mDecoder.doDecode(buffer,extradata_size)==false) {
                                            tries++;
                                        }

                                        decodeFirst = false ;
                                    }
                                    else
                                        mDecoder.doDecode(buffer,extradata_size);
                                    // what = 2 tells the screen that the first picture is on the
                                    // surface.
                                    if(send_count==1)
                                    {
                                        Message message = new Message();
                                        message.what = 2;
                                        handler.sendMessage(message);
                                        send_count = 0 ;
                                    }
                                    // Recording starts at the first complete I-frame so that the
                                    // file opens with a decodable frame.
                                    if(isRecording) {
                                        if (haveIFrame) {
                                            wirteToH264File(buffer, extradata_size);
                                        } else {
                                            if (bIFrame) {
                                                wirteToH264File(buffer, extradata_size);
                                                haveIFrame = true;
                                            }
                                        }
                                    }
                                }
                                else
                                    UpdateFrame(buffer, extradata_size);
                                bIFrame = false;
                                bPFrame = false;
                                bOtherFrame = false;
                            }
                            // Any further frame in this packet starts at the new alen with its own
                            // header length.
                            incount = 0;
                            if (!moreInPacket) {
                                break;
                            }
                        }
                    }
                }

                // Every 30 seconds a keep-alive goes over the command connection and its reply is
                // read and ignored.
                if (tickM - beforetickM > 30000) {
                    byte[] keeplivebuf = Util.InitRequestXM_KeepAlive(XM_SessionID);
                    os.write(keeplivebuf);
                    is.read(respone_data, 0, 1024);
                    beforetickM = new Date().getTime();
                }

        } catch (Exception ex) {
            // Any exception drops the session and reconnects after two seconds.
            ex.printStackTrace();
            XM_login = false;
            CloseConnection();
            try {
                Thread.sleep(2000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        }
        if(mDecoder!=null) {
            mDecoder.release();
            mDecoder = null ;
        }
        CloseConnection();
        FreeAV();
    }

	void runDVR48()
	{
		Log.i("runDVR48", "~~~~~~~~~~~~~");
		
		byte[] picbuf = new byte[131072];
		byte[] data28 = new byte[28];
		byte[] tmpdata=new byte[7];
		byte[] tmpByte=new byte[1];
		byte[] tmp1=new byte[4];
		
		while(m_running)
		{
			try
			{
				// 重連
				if (clientSocket == null)
				{
					// The scaler and RGB picture are rebuilt from the current sizes before each
					// connection.
					setupScaler();
					state = 2;
					Log.i("dvr", "重連");

					clientSocket = new Socket();
					clientSocket.connect(new InetSocketAddress(settingsInfo.getIP(), Integer.valueOf(settingsInfo.getPort())), 3000);
					
					is = clientSocket.getInputStream();
					os = clientSocket.getOutputStream();
					
					byte[] Data = InitRequest(mCH,
						settingsInfo.getUserAccount(),settingsInfo.getUserPassword());
					
					os.write(Data);
				}
				
				// Counters are declared inside the loop, so each frame read starts at offset 0.
				int size=0;
				int remain=0;
				int eID=0;
				int count=0;
				
				switch(state)
				{
				case 3:
					if (is.read(tmp1, 0, 4) < 0)
					{
						state = 100;
						// continue skips the rest of the pass; state 100 closes the connection on
						// the next pass.
						continue;
					}
					
					size = toInt2(tmp1);
					
					count = is.read(data28, 0, 28);
					if (count < 0)
					{
						state = 100;
						continue;
					}
					
					remain = size;
					// Short reads are added up until the announced size is read; each chunk is
					// followed by a 20 ms pause.
					while (remain > 0 && count >= 0)
					{
						count = is.read(picbuf, eID, remain);
						Thread.sleep(20);
						remain -= count;
						eID += count;
					}
					
					if (count < 0)
					{
						state = 100;
						continue;
					}
					
					// Only a frame read to exactly its announced size is decoded.
					if (eID > 0 && eID==size)
					{
						UpdateFrame(picbuf, eID);
					}
					
					state = 2;
					break;
				case 2:
					count = is.read(tmpByte, 0, 1);
					
					if (count == 1)
					{
						for(int i=0;i<6;i++)
						{
							tmpdata[i]=tmpdata[i+1];
						}
						
						tmpdata[6]=tmpByte[0];
						
						// getBytes() uses the default charset, which gives one byte per character
						// for this ASCII text.
						if(Arrays.equals(tmpdata, "0dcH264".getBytes()))
						{
							state = 3;
						}
						else if (Arrays.equals(tmpdata, "1dcH264".getBytes()))
						{
							state = 4;
						}
					}
					else if(count < 0)
					{
						state = 100;
					}
					
					break;
				case 4:
					// starting reading data....
					if (is.read(tmp1, 0, 4) < 0)
					{
						state = 100;
						continue;
					}
					
					size = toInt2(tmp1);
					
					count = is.read(picbuf, 0, 12);
					if (count < 0)
					{
						state = 100;
						continue;
					}
					
					remain = size;
					while (remain > 0 && count >= 0)
					{
						count = is.read(picbuf, eID, remain);
						remain -= count;
						eID += count;
					}
					
					if (count < 0)
					{
						state = 100;
						continue;
					}
					
					if (eID > 0 && eID==size)
					{
						UpdateFrame(picbuf, eID);
					}
					
					state = 2;
					break;
				default:
					CloseConnection();
					try
					{
						Thread.sleep(2000);
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					break;
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				CloseConnection();
				
				try
				{
					Thread.sleep(2000);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				
			}
		}
		
		CloseConnection();
		FreeAV();
		
	}
	
	boolean runVDVR_GetRelaySrvAddr()
	{
		byte[] data8 = new byte[8];
		byte[] tmpByte=new byte[1];
		byte[] tmp1=new byte[4];
		
		byte[] tmp100=new byte[200];
		int mCount=0;
		
		while(m_running)
		{
			try
			{
				if (clientSocket == null)
				{
					state=201;
					
					clientSocket = new Socket();
					clientSocket.connect(new InetSocketAddress(settingsInfo.getIP(), Integer.valueOf(settingsInfo.getPort())), 3000);
					is = clientSocket.getInputStream();
					os = clientSocket.getOutputStream();
					
					// User ID is the account, "-" and the last 8 digits of the epoch seconds, e.g.
					// 1234567890 seconds give "34567890".
					String ut =String.valueOf((System.currentTimeMillis()/1000));
					if(ut.length()>8)
					{
						ut=ut.substring(ut.length()-8);
					}
					String uno=settingsInfo.getUserAccount()+"-"+ut;
					
					byte[] Data = InitRequest_VDVR_GetRelaySrvAddr(mCH,
					settingsInfo.getUserAccount(),settingsInfo.getUserPassword(),settingsInfo.getVehicleID(),uno);
					
					os.write(Data);
				}
				
				switch(state)
				{
				case 201:
				{
					int count = is.read(tmpByte, 0, 1);
					if (count == 1)
					{
						byte[] relayAddrTag = "3GAPV104".getBytes();
						byte[] deviceListTag = "3GAPV105".getBytes();
						byte[] gpsInfoTag = "3GAPV103".getBytes();
						
						boolean IsVDVR_GetRelaySrvAddr=false;
						boolean IsVDVR_GetDeviceList=false;
						boolean IsVDVR_GetGPSInfo=false;
						
						// A sliding window over the last 8 bytes is compared with the three tags.
						for(int i=0;i<7;i++)
						{
							data8[i]=data8[i+1];
						}
						
						data8[7]=tmpByte[0];
						
						if(Arrays.equals(data8, relayAddrTag))
						{
							IsVDVR_GetRelaySrvAddr=true;
						}
						else if(Arrays.equals(data8, deviceListTag))
						{
							IsVDVR_GetDeviceList=true;
						}
						else if(Arrays.equals(data8, gpsInfoTag))
						{
							IsVDVR_GetGPSInfo=true;
						}
						
						if(IsVDVR_GetRelaySrvAddr || IsVDVR_GetDeviceList || IsVDVR_GetGPSInfo)
						{
							// After the tag come 4 skipped bytes, a 4-byte command that must be
							// 0x8001 (APP_Server_ReplyResult), and a 4-byte count mCount.
							if(is.read(tmp100, 0, 4)<4)
							{
								state=100;
								continue;
							}
							
							if(is.read(tmp1, 0, 4)<4)
							{
								state=100;
								continue;
							}
							
							// session init reply
							if(toInt2(tmp1)!=0x8001)
							{
								state=100;
								continue;
							}
							
							if(is.read(tmp1, 0, 4)<4)
							{
								state=100;
								continue;
							}
							mCount=toInt2(tmp1);
							
							// mCount below 8 is rejected, since state 202 first skips mCount - 8
							// bytes.
							if(mCount<8)
							{
								state=100;
								continue;
							}
							
							// A further 104 bytes are skipped before the address block.
							if(is.read(tmp100, 0, 104)<104)
							{
								state=100;
								continue;
							}
							
							state=202;
						}
						else
						{
							continue;
						}
					}
					else if (count < 0)
					{
						state = 100;
					}
					
					break;
				}
				case 202:
				{
					// Return Relay Server
					relayHost = "";
					// Defaults are set before parsing, so a failed read leaves the default port.
					relayPort = 8900;
					
					int mplCounts=mCount-8;
					if(is.read(tmp100, 0, mplCounts)<mplCounts)
					{
						state=100;
						continue;
					}
					
					int[] relayAddress=new int[4];
					boolean addressRead=true;
					
					for(int j=0;j<4;j++)
					{
						if (is.read(tmpByte, 0, 1) < 1)
						{
							state=100;
							addressRead= false;
							break;
						}
						// Masking turns the signed byte into 0..255, so (byte)0xC0 gives 192 in
						// the dotted address.
						relayAddress[j]=(tmpByte[0]&0xFF);
					}
					
					if(addressRead==false)
					{
						state=100;
						continue;
					}
					
					relayHost= String.format("%d.%d.%d.%d", relayAddress[0], relayAddress[1], relayAddress[2], relayAddress[3]);
					
					if (is.read(tmp1, 0, 4) < 0)
					{
						state = 100;
						continue;
					}
					
					// The port follows the address, low byte first: C4 22 00 00 gives 8900.
					relayPort = toInt2(tmp1);
					
					// Only the login connection is closed; runVDVR then connects to the relay.
					CloseClientConnection();
					return true;
				}
				default:
					CloseConnection();
					try
					{
						Thread.sleep(2000);
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					break;
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				CloseConnection();
				
				try
				{
					Thread.sleep(2000);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				
			}
		}
		
		CloseConnection();
		FreeAV();
		return false;
		
	}
	
	/**
	 * Reads the vehicle list. Without mFlag it builds vDvrList once and returns true, or false on
	 * the first error. With mFlag it reads GPS data into vGpsMAp, then closes and polls again
	 * about every 3 seconds until m_running is cleared.
	 */
	@SuppressWarnings("static-access")
	boolean runVDVR_GetDeviceList()
	{
		// Deadline set once for the whole method, so the waits below stop 15 seconds after the
		// call even across reconnects.
		long mCurrentTime = System.currentTimeMillis() + 15 * 1000;// 15 seconds
		
		byte[] data8 = new byte[8];
		byte[] tmpByte=new byte[1];
		byte[] tmp1=new byte[16];
		
		byte[] tmp100=new byte[200];
		int mCount=0;
		
		vGpsMAp= new HashMap<String, String[]>();
		vGetGPS= new HashMap<String, String[]>();
		
		while(m_running)
		{
			try
			{
				if (clientSocket == null)
				{
					// A new list object is made on each connection.
					vDvrList = new ArrayList<Map<String, String>>();
					state=201;
					
					clientSocket = new Socket();
					
					if(mFlag)
					{
						clientSocket.connect(new InetSocketAddress(settingsInfo.getIP(), Integer.valueOf(settingsInfo.getPort())), 5000);
					}
					else
					{
						clientSocket.connect(new InetSocketAddress(settingsInfo.getIP(), Integer.valueOf(settingsInfo.getPort())), 3000);
					}
					
					is = clientSocket.getInputStream();
					os = clientSocket.getOutputStream();
					
					String ut =String.valueOf((System.currentTimeMillis()/1000));
					if(ut.length()>8)
					{
						ut=ut.substring(ut.length()-8);
					}
					String uno=settingsInfo.getUserAccount()+"-"+ut;
					
					Thread.sleep(200);
					
					byte[] Data = InitRequest_VDVR_GetDeviceList(
							settingsInfo.getUserAccount(),settingsInfo.getUserPassword(),uno);
					
					os.write(Data);
					os.flush();
				}
				
				switch(state)
				{
				case 201:
				{
					int count = is.read(tmpByte, 0, 1);
					if (count == 1)
					{
						byte[] relayAddrTag = "3GAPV104".getBytes();
						byte[] deviceListTag = "3GAPV105".getBytes();
						byte[] gpsInfoTag = "3GAPV103".getBytes();
						
						boolean IsVDVR_GetRelaySrvAddr=false;
						boolean IsVDVR_GetDeviceList=false;
						boolean IsVDVR_GetGPSInfo=false;
						
						for(int i=0;i<7;i++)
						{
							data8[i]=data8[i+1];
						}
						
						data8[7]=tmpByte[0];
						
						if(Arrays.equals(data8, relayAddrTag))
						{
							IsVDVR_GetRelaySrvAddr=true;
						}
						else if(Arrays.equals(data8, deviceListTag))
						{
							IsVDVR_GetDeviceList=true;
						}
						else if(Arrays.equals(data8, gpsInfoTag))
						{
							IsVDVR_GetGPSInfo=true;
						}
						
						if(IsVDVR_GetRelaySrvAddr || IsVDVR_GetDeviceList || IsVDVR_GetGPSInfo)
						{
							// Reply header: 4 skipped bytes, the 0x8001 command, a length of at
							// least 8, 100 skipped bytes and then the number of devices.
							if(is.read(tmp100, 0, 4)<4)
							{
								state=100;
								continue;
							}
							
							if(is.read(tmp1, 0, 4)<4)
							{
								state=100;
								continue;
							}
							
							// session init reply
							if(toInt2(tmp1)!=0x8001)
							{
								state=100;
								continue;
							}
							
							if(is.read(tmp1, 0, 4)<4)
							{
								state=100;
								continue;
							}
							
							if(toInt2(tmp1)<8)
							{
								state=100;
								continue;
							}
							
							if(is.read(tmp100, 0, 100)<100)
							{
								state=100;
								continue;
							}
							
							// number of devices
							if(is.read(tmp1, 0, 4)<4)
							{
								state=100;
								continue;
							}
							mCount=toInt2(tmp1);
							
							state=202;
						}
						else
						{
							continue;
						}
					}
					else if (count < 0)
					{
						state = 100;
					}
					
					break;
				}
				case 202:
				{
					// Return Device List
					Log.i("車子數量", "count : " + mCount);
					vDvrList.clear();
					vGpsMAp.clear();
					
					// Waits until a non-zero byte count that is a multiple of mCount is available,
					// for at most 20 rounds of 100 ms or until the deadline. If mCount is 0 the
					// modulo throws ArithmeticException, handled by the catch below.
					int counts=is.available();
					long now = 0;
					int timesCount2=0;
					while(!(counts%(mCount)==0) || counts==0)
					{
						now = System.currentTimeMillis();
						Thread.sleep(100);
						counts=is.available();
						if(timesCount2 >= 20 || !m_running || mCurrentTime<=now)
						{
							break;
						}
						timesCount2++;
					}
					
					int lastIndex=0;
					for(int i=0;i<mCount;i++)
					{
						DeviceID="";
						VehicleID="";
						Remote="";
						
						// Each record starts with a 4-byte length index; fewer than 4 available
						// bytes end the parse with the reconnect state.
						if(is.available()<4)
						{
							state=100;
							break;
						}
						
						is.read(tmp1, 0, 4);
						int index=toInt2(tmp1);
						
						// wait for the record to arrive
						long now1 = 0;
						int timesCount1=0;
						// Waits up to 50 rounds of 100 ms for more than index bytes; the last
						// record does not wait.
						while(is.available()<=index)
						{
							now1 = System.currentTimeMillis();
							Thread.sleep(100);
							
							if((i+1)==mCount)
							{
								break;
							}
							
							if(timesCount1 >= 50 || !m_running || mCurrentTime<=now1)
							{
								break;
							}
							timesCount1++;
						}
						
						// The buffer is cleared first, so the text stops at the first zero byte of
						// the 64-byte field.
						for(int k=0;k<200;k++)
						{
							tmp100[k]=0;
						}
						if(is.read(tmp100, 0, 64)<64)
						{
							state=100;
							break;
						}
						int len=0;
						while(len<200 && tmp100[len]!=0)
						{
							len++;
						}
						DeviceID = new String(tmp100, 0, len, "UTF-8");
						
						for(int k=0;k<200;k++)
						{
							tmp100[k]=0;
						}
						if(is.read(tmp100, 0, 32)<32)
						{
							state=100;
							break;
						}
						len=0;
						while(len<200 && tmp100[len]!=0)
						{
							len++;
						}
						VehicleID = new String(tmp100, 0, len, "UTF-8");
						
						if (!mFlag)
						{
							// Without mFlag the rest of the record, index - 100 bytes, is skipped.
							int TmpPlSize = (index - 100);
							if ((is.read(tmp100, 0, TmpPlSize)) < TmpPlSize)
							{
								state = 100;
								break;
							}
						}
						
						if(mFlag)
						{
							// With mFlag, 40 and 12 bytes are skipped before a 128-byte GPS text.
							if(is.read(tmp100, 0, 40)<40)
							{
								state=100;
								break;
							}
							
							if(is.read(tmp100, 0, 12)<12)
							{
								state=100;
								break;
							}
							
							for(int k=0;k<200;k++)
							{
								tmp100[k]=0;
							}
							int gpsCount=is.read(tmp100, 0, 128);
							if(gpsCount<128)
							{
								state=100;
								break;
							}
							len=0;
							while(len<200 && tmp100[len]!=0)
							{
								len++;
							}
							String GPSData = new String(tmp100, 0, len, "UTF-8");
							
							// The GPS text is comma-separated and needs at least 9 fields: 3
							// latitude, 4 N/S, 5 longitude, 6 E/W, 8 direction.
							String[] gArr=GPSData.split(",");
							Log.i("全部GPS Data", GPSData);
							if(gArr.length>=9)
							{
								String[] gpsInfo = new String[5];
								gpsInfo[0] = gArr[3];//LAT
								gpsInfo[1] = gArr[5];//LNG
								gpsInfo[2] = gArr[8];//DIR
								gpsInfo[3] = gArr[4];//LAT
								gpsInfo[4] = gArr[6];//LNG
								
								// ddmm.mmmm -> decimal degrees
								if(gpsInfo[0].indexOf(".")==4)
								{
									double degrees=0.0;
									if(gpsInfo[3].equals("S"))
									{
										// "2503.5000" with "N" gives 25 + 3.5/60 = 25.0583; "S"
										// makes it negative.
										degrees=(Double.parseDouble(gpsInfo[0].substring(0,2)) + (Double.parseDouble(gpsInfo[0].substring(2)) / 60)) * -1;
									}
									else
									{
										degrees=(Double.parseDouble(gpsInfo[0].substring(0,2)) + (Double.parseDouble(gpsInfo[0].substring(2)) / 60));
									}
									gpsInfo[0]=String.valueOf(degrees);
								}
								
								// dddmm.mmmm -> decimal degrees
								if(gpsInfo[1].indexOf(".")==5)
								{
									double degrees=0.0;
									if(gpsInfo[4].equals("W"))
									{
										// "12130.0000" with "W" gives -(121 + 30/60) = -121.5;
										// other hemispheres stay positive.
										degrees=(Double.parseDouble(gpsInfo[1].substring(0,3)) + (Double.parseDouble(gpsInfo[1].substring(3)) / 60)) * -1;
									}
									else
									{
										degrees=(Double.parseDouble(gpsInfo[1].substring(0,3)) + (Double.parseDouble(gpsInfo[1].substring(3)) / 60));
									}
									gpsInfo[1]=String.valueOf(degrees);
								}
								
								vGpsMAp.put(DeviceID, gpsInfo);//save GPS icon
							}
							
							if (gpsCount < 12)
							{
								state = 100;
								break;
							}
							
							// Records of 284 bytes or more carry index - 280 extra bytes, which
							// are skipped.
							if (index >= 284)
							{
								index -= 280;
								if ((is.read(tmp1, 0, index)) < index)
								{
									state = 100;
									break;
								}
							}
						}
						else
						{
							// The list keeps one map per vehicle, in reply order.
							Map<String, String> map = new HashMap<String, String>();
							
							map.put(VehicleID, DeviceID);
							
							vDvrList.add(map);
						}
						lastIndex=i;
					}
					Log.i("countTest : ", "" + lastIndex);
					// In polling mode the read ends with a reconnect, so the GPS map is refreshed
					// on the next pass.
					if (mFlag)
					{
						state = 100;
						continue;
					}
					
					bGetDeviceListEnd=true;
					CloseClientConnection();
					return true;
				}
				default:
				{
					try
					{
						// Without mFlag any error ends the method with false; in polling mode the
						// client connection is closed and the loop retries after 2940 ms.
						if(!mFlag)
						{
							CloseConnection();
							bGetDeviceListEnd=true;
							return false;
						}
						
						CloseClientConnection();
						Thread.sleep(2940);
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					
					break;
				}
				}
			}
			catch(Exception ex)
			{
				// An exception marks the list as finished; only polling mode keeps trying.
				bGetDeviceListEnd=true;
				ex.printStackTrace();
				CloseConnection();
				
				if(!mFlag)
				{
					return false;
				}
				
				try
				{
					Thread.sleep(2000);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				
			}
		}
		
		bGetDeviceListEnd=true;
		CloseConnection();
		FreeAV();
		return false;
		
	}
	
	public boolean getNetWorkTypeIsGSM(Context context){
		
		boolean bGSM=false;
		
		try {
			TelephonyManager mTelephonyManager = (TelephonyManager)context.getSystemService( Context.TELEPHONY_SERVICE );
			
			int type=mTelephonyManager.getNetworkType();
			
			if (type==TelephonyManager.NETWORK_TYPE_EDGE ){  
				Log.i("GSM模式", "~~~~~~~~~~~~~~~~~~~~~!!");
				bGSM=true;
			}
			else
			{
				Log.i("3G模式", "~~~~~~~~~~~~~~~~~~~~~!!");
				bGSM = false;
			}
		}
		catch (Exception e) {
			return false;
		}
		
		return bGSM;
	}

	public boolean getNetTypeIsMoblie(Context context) {
		
		try {
			NetworkInfo activeNetworkInfo = ((ConnectivityManager)context.getSystemService( Context.CONNECTIVITY_SERVICE )).getActiveNetworkInfo();
			
			if (activeNetworkInfo.getType()==ConnectivityManager.TYPE_WIFI)
			{
				Log.i("WIFI模式", "~~~~~~~~~~~~~~~~~~~~~!!");
				return false;
			}
			
			if (activeNetworkInfo.getType()==ConnectivityManager.TYPE_MOBILE)
			{
				Log.i("3G模式", "~~~~~~~~~~~~~~~~~~~~~!!");
				return true;
			}
		}
		catch (Exception e) {
		}
		
		return false;
	}

	public boolean isGetDeviceListEnd() {
		return bGetDeviceListEnd;
	}
	
	public List<Map<String, String>> getDeviceList() {
		return vDvrList;
	}
	
	/**
	 * Returns the map object that the device-list thread clears and refills, not a copy; once
	 * vGpsMAp exists, vGetGPS points to it as well.
	 */
	public synchronized Map<String, String[]> getGpsMap() {
		if(vGpsMAp != null) {
			vGetGPS = vGpsMAp;
		}
		return vGetGPS;
	}

	public List<String> getCloudList() {
		return cloudList;
	}

	boolean isShowvideo( JSONObject jsonUser ,String user) {
		// Returns true when the JSON user list grants the user a "Monitor_NN" right for this
		// channel, NN being the 1-based channel with two digits, e.g. mCH 2 needs "Monitor_03". A
		// missing "Users" key, an unknown user, a channel above 16 or a JSON error give false.
		boolean bShow = false;
		
		try { 
			// An empty stored account is matched as "admin", as in the login request.
			if (settingsInfo.getUserAccount().equals("")) {
				user = "admin";
			}
			if ( jsonUser.has("Users")) { //此设备带有权限属性
				
				 JSONArray vUser = jsonUser.getJSONArray("Users");
				 for (int ii=0; ii < vUser.length(); ii++) {
					 JSONObject jsonVdvr = vUser.getJSONObject(ii);
					 if (jsonVdvr.getString("Name").equals(user)) {
						 JSONArray jsonChs = jsonVdvr.getJSONArray("AuthorityList");
					
						 String ids = jsonChs.toString();
						 switch(mCH+1) {
							 case 1:
								 // indexOf must be above 0; the array text starts with '[', so a
								 // present right is never at position 0.
								 if( ids.indexOf("Monitor_01") > 0) {
									 bShow = true;
								 }
								 break;
							 case 2:
								 if( ids.indexOf("Monitor_02") > 0) {
									 bShow = true;
								 }
								 break;
							 case 3:
								 if( ids.indexOf("Monitor_03") > 0) {
									 bShow = true;
								 }
								 break;
							 case 4:
								 if( ids.indexOf("Monitor_04") > 0) {
									 bShow = true;
								 }
								 break;
							 case 5:
								 if( ids.indexOf("Monitor_05") > 0) {
									 bShow = true;
								 }
								 break;
							 case 6:
								 if( ids.indexOf("Monitor_06") > 0) {
									 bShow = true;
								 }
								 break;
							 case 7:
								 if( ids.indexOf("Monitor_07") > 0) {
									 bShow = true;
								 }
								 break;
							 case 8:
								 if( ids.indexOf("Monitor_08") > 0) {
									 bShow = true;
								 }
								 break;
							 case 9:
								 if( ids.indexOf("Monitor_09") > 0) {
									 bShow = true;
								 }
								 break;
							 case 10:
								 if( ids.indexOf("Monitor_10") > 0) {
									 bShow = true;
								 }
								 break;
							 case 11:
								 if( ids.indexOf("Monitor_11") > 0) {
									 bShow = true;
								 }
								 break;
							 case 12:
								 if( ids.indexOf("Monitor_12") > 0) {
									 bShow = true;
								 }
								 break;
							 case 13:
								 if( ids.indexOf("Monitor_13") > 0) {
									 bShow = true;
								 }
								 break;
							 case 14:
								 if( ids.indexOf("Monitor_14") > 0) {
									 bShow = true;
								 }
								 break;
							 case 15:
								 if( ids.indexOf("Monitor_15") > 0) {
									 bShow = true;
								 }
								 break;
							 case 16:
								 if( ids.indexOf("Monitor_16") > 0) {
									 bShow = true;
								 }
								 break;
						 }
						 break;
					 }					 
				 }
			}
					
		} catch (JSONException e) {
			e.getLocalizedMessage();
		}
		
		return bShow;
	}
	
	/**
	 * Streams from the relay server found by runVDVR_GetRelaySrvAddr. State 2 scans for the 8-byte
	 * tag "3GTSV100". State 101 reads a frame number, 4 skipped bytes, the payload size, a 16-byte
	 * header and the payload. Any other state reconnects.
	 */
	void runVDVR() {
		byte[] data = new byte[128*1024];
		
		byte[] vMagic = new byte[8];
		byte[] vcMagic = new byte[1];
		byte[] vcLen = new byte[4];
		byte[] vFix = new byte[50];
		
		int dwOldNo = 0;
		int dwNo = 0;
		int dwSize = 0;
		
		while( m_running ) {
		  try {
			
    		if( clientSocket == null ) {
    		  
    		  setupScaler();
    		  
    		  this.state = 2; //magic
    		  
    		  // The relay connection is opened without a connect timeout.
    		  clientSocket = new Socket( relayHost, relayPort );
    		  
    		  is = clientSocket.getInputStream();
    		  os = clientSocket.getOutputStream();
    		  
			  long tm = System.currentTimeMillis()/1000;
			  String sUserId = String.valueOf(tm);
			  if( sUserId.length() > 8) {
				 sUserId = sUserId.substring(sUserId.length()-8); 
			  }
			  sUserId = settingsInfo.getUserAccount() + "-" + sUserId;
			  // The login packet carries the vehicle ID given to the constructor, not the one in
			  // settingsInfo.
			  byte[] b = InitRequest_VDVR( mCH, settingsInfo.getUserAccount(), settingsInfo.getUserPassword(), m_vehicleId, sUserId ); 

    		  os.write( b );
    		}

    	
    		if( this.state == 2 ) {
    			
  		      int dwRecvSize = is.read( vcMagic, 0, 1 );
  		      if( dwRecvSize == 1 ) {
  		   	     for( int jj = 0; jj < 7; jj++ )  {
			    	vMagic[jj] = vMagic[jj + 1];
				 }
				 vMagic[7] = vcMagic[0]; 
				
				 if( Arrays.equals( vMagic, "3GTSV100".getBytes() ) ) {
					this.state = 101; //帧标识
				 }
  		      }
  		      else if( dwRecvSize < 0 ) {
  		 	     this.state = 100;
  		   	  }
  		      
    		}
    		else if( this.state == 101 ) {
  			  int dwRecvSize = 0;
  			  int dwPayloadSize = 0;
  			  
  			  dwRecvSize = is.read( vcLen, 0, 4 );
  		      if( dwRecvSize < 0 ) {
  		 	     this.state = 100;
  		 	     continue;
  		   	  }
  			  dwNo = toInt2( vcLen );
    		  
  			  dwRecvSize = is.read( vFix, 0, 4 );
  		      if( dwRecvSize < 0 ) {
  		 	     this.state = 100;
  		 	     continue;
  		   	  }
     		      
  			  dwRecvSize = is.read( vcLen, 0, 4 );
  		      if( dwRecvSize < 0 ) {
  		 	     this.state = 100;
  		 	     continue;
  		   	  }

  			  dwPayloadSize = toInt2( vcLen );
  			  // Payloads larger than the 128 KB buffer force a reconnect instead of a read.
  			  if( dwPayloadSize > data.length ) {
  			     this.state = 100;
  			     continue;
  			  }
  			  dwSize = dwPayloadSize;
  			  
  		      dwRecvSize = is.read( vFix, 0, 16 );
  		      if( dwRecvSize < 0 ) {
  		 	     this.state = 100;
  		 	     continue;
  		   	  }
  		      
  		    // Byte 5 of the header is the resolution code; a change resizes the decoder, e.g. the
  		    // VGA code gives 640x480.
  		    int codec = vFix[5];
  			if (frameResolution != codec) {
  				this.frameResolution = codec;
				setAvCodecContextWHForVDVR(codec);
  			}
  		      
  		      int waterStart = vFix[13];
  		      // When byte 13 is 3 the frame number must follow the previous one; otherwise the
  		      // payload is left unread and scanning for the tag restarts. dwOldNo is not updated
  		      // on a drop, so later frames of this kind are dropped too until a frame with another
  		      // value resets it.
  		      if (waterStart == 3) {
  		    	  /** 判断是否丢失数据 */
  		    	  if (dwNo != dwOldNo + 1) {
  		    		  this.state = 2;
					  continue;
  		    	  }
  		      }
     		      
  			  int dwReadNum = dwPayloadSize;
  			  int dwNum = 0;
  			  dwOldNo = dwNo;
  			  // Short reads add up until dwPayloadSize bytes are in data.
  			  while( dwReadNum > 0 && dwRecvSize >= 0 ) {
				dwRecvSize = is.read( data, dwNum, dwReadNum );
				dwReadNum = dwReadNum - dwRecvSize;
				dwNum = dwNum + dwRecvSize;
  			  }
  			
			  if( dwRecvSize < 0 ) {
				 this.state = 100;
			  }
			  else {
		        if( dwNum > 0 ) {
		       	  if( dwSize > 0 && dwNum == dwSize ) {
		       	    // 画帧
		       	    UpdateFrame( data, dwSize );
		       	  }
		        }
			    this.state = 2;
			  }
  		  
  		    }
    		else {
      			CloseConnection();
  		 	 	try { Thread.sleep(2000); } catch (Exception e) { e.printStackTrace(); }
    		}
    		
    	  }
    	  catch( Exception e ) {
    		e.printStackTrace();
    		CloseConnection();
    		try { Thread.sleep(2000); } catch (Exception ex) { ex.printStackTrace(); }
    	  }
		}
		CloseConnection();
		FreeAV();
	}
	
	void runIPCamTI() {
		// Reads the camera's video settings, asks it to switch to a chosen stream mode, then reads
		// an HTTP multipart stream and decodes its H.264 parts. States: 301 header lines, 302
		// boundary, 303 part headers, 304 part body; others reconnect.
		String codecmode = String.valueOf(1); 
		String sBase64 = "";
		int     Content_Length = 0;
		boolean isH264 = false;
		
		byte[] MJPGdata = new byte[128*1024];
		int MJPGdataMaxSize = 128*1024;
		
		boolean first = true;   
		boolean firstdata = true;   
		boolean decoderInit = false;
		boolean firsthwdecoder = true;
		boolean firsth264iframe = true;
		int spsWidth = 0;
		int spsHeight = 0;
		
		byte[] line = new byte[1024];
		String[] sp = new String[3];
		String boundary = "" ;
		int rdbyte = -1 ;
		while( m_running ) {
		  
    	  try {
    		if( clientSocket == null ) {
    		  this.state = 301;
    		  
    		  try {
	    		  clientSocket = new Socket();
	    		  
	    		  InetSocketAddress sockaddr = new InetSocketAddress(settingsInfo.getIP(),Integer.valueOf(settingsInfo.getPort())); 
				  clientSocket.connect(sockaddr, 3*1000);
	    		  
	    		  is = clientSocket.getInputStream();
	    		  os = clientSocket.getOutputStream();
				  
				  String userInfo = settingsInfo.getUserAccount() + ":" + settingsInfo.getUserPassword();
				  byte[] userInfoBytes = userInfo.getBytes();
				  // Basic authorization value: Base64 of "account:password" without line breaks.
				  sBase64 = new String(Base64.encode(userInfoBytes,Base64.NO_WRAP));
	
				  // The first connection sends the settings query; a later one sends the SetPrmt
				  // request once. The stream request is then written on every connection.
				  if(first) {
					  byte[] b = InitRequest_IPCamTI( mCH, settingsInfo.getIP(), sBase64, 0 ); 							  
				      os.write( b );
				  }
				  else if( firstdata ) {
			    	  if(HWDecoder)
			    		  codecmode = String.valueOf(0); 
				      byte[] b = InitRequest_IPCamSetPrmt( mCH, settingsInfo.getIP(), sBase64, 0, codecmode ); 							  
				      os.write( b );
		    		  firstdata = false;
	    		  }
			      byte[] b;
			      if(HWDecoder) {
			    	  b = InitRequest_IPCamTI( mCH, settingsInfo.getIP(), sBase64, 2 ); 							  
			      } 
			      else {
					  b = InitRequest_IPCamTI( mCH, settingsInfo.getIP(), sBase64, 1 ); 							  
			      }
				  os.write( b );
    		  }
    		  finally {
				  // Runs even when the connect throws, so a new connection never reuses an old
				  // boundary or decoder state.
				  boundary = "";
				  decoderInit = false;
    		  }
    		}
    		
			switch (state) {
			  case 301:   //读块字符串
				rdbyte = SocketRecvLine( is, line, line.length);
				if(rdbyte > 0) {
					String str = new String( line );
					if(first) {
						// 先读取视频参数: videocodec, videocodeccombo, videocodecres
						if (str.indexOf("videocodec=") > 0) {
							sp[0] = str.substring(14, rdbyte);
						}
						else if (str.indexOf("videocodeccombo=") > 0) {
							sp[1] = str.substring(19, rdbyte);
						}
						else if (str.indexOf("videocodecres=") > 0) {
							sp[2] = str.substring(17, rdbyte);
						}
						// Parsing waits until all three values are known.
						if(sp[0] == null || sp[1] == null || sp[2] == null) {
							break;
						}
						// Picks the mode from codec, combo and res: codec 1, combo 2, res 4 gives
						// 5; codec 0, combo 0, res 3 gives 5; codec 2 gives 1. The result becomes
						// videocodecres in the SetPrmt request.
						int res = Integer.parseInt(sp[2]);
						int codec = Integer.parseInt(sp[0]);
						int mode;
						if (codec == 0) {
							int combo = Integer.parseInt(sp[1]);
							if (combo == 0 || combo == 1) {
								if (res == 0 || res == 1 || res == 2 || res == 4)
									mode = 1;
								else if (res == 3)
									mode = 5;
								else
									mode = res;
							}
							else if (combo == 2)
								mode = 1;
							else
								mode = res;
						}
						else if (codec == 1) {
							int combo = Integer.parseInt(sp[1]);
							if (combo == 0 || combo == 1 || combo == 4) {
								mode = 1;
							}
							else if (combo == 2) {
								if (res == 0 || res == 1 || res == 2)
									mode = 1;
								else if (res == 3 || res == 4 || res == 5)
									mode = 5;
								else
									mode = res;
							}
							else if (combo == 3) {
								if (res == 0 || res == 1 || res == 2)
									mode = 1;
								else if (res == 3)
									mode = 5;
								else
									mode = res;
							}
							else
								mode = res;
						}
						else if (codec == 2) {
							mode = 1;
						}
						else {
							mode = Integer.parseInt(codecmode);
						}
						codecmode = String.valueOf(mode);
						first = false;
					}
					else {
						// Once the settings are known, the rest of the header is searched for the
						// boundary of the stream reply.
						int p = str.indexOf("boundary="); //查找 boundary 属性串
						if (p >= 0) {
							p = p + 9;
							boundary = str.substring(p, rdbyte);
							if (boundary.length() > 0) {
								state = 302;
							}
							else {
								state = 100;
							}
						}
					}
				}
				else if(rdbyte < 0 ) {
					this.state = 100;
				}
				break;
			  case 302:   //查找 身份表示字符串
		        rdbyte = SocketRecvLine( is, line, line.length);
		        if(rdbyte > 0) {
			        String str = new String( line );
			        int p = str.indexOf(boundary);
			        if (p >= 0) {
			        	state = 303;
			        }
		        }
		        else if(rdbyte < 0 ) {
		        	this.state = 100;
		        }
		    	break;
			  // Reads header lines until an empty one. X-Resolution resizes the software decoder,
			  // an h264 Content-Type marks the part as video, and Content-Length gives the body
			  // size.
			  case 303:    //获取数据帧头,数据块长度
		    	   Content_Length = 0;
		    	   isH264 = false;
		           while (true) {
			    	  rdbyte = SocketRecvLine( is, line, line.length);
			    	  if(rdbyte <= 0) {
			    		  break;
			    	  }
			    	  String strContent = new String( line );
			         
			    	  if(!HWDecoder)
			    		  AvCodecContextWH(strContent);
			    		
			    	  if( strContent.indexOf("Content-Type: ") >= 0 && strContent.indexOf("h264") >= 0) {
			    		  isH264 = true; 
			    	  }
						    
			    	  int p = strContent.indexOf("Content-Length: ");
			    	  if( p >= 0 ) {
			    		  p = p + 16;
			    		  String s = strContent.substring(p);
			    		  s = s.trim();
			    		  Content_Length = Integer.parseInt(s);
			    	  }
		    	   } 
			       // A part without a length is skipped by waiting for the next boundary.
			       if(Content_Length <= 0)  {
				     state = 302;
			       }
			       else {
			    	 state = 304;
			       }
		    	   break;

			  case 304:   //获取数据
		    	  // The body buffer grows to fit the largest part and is not shrunk.
		    	  if(Content_Length > MJPGdataMaxSize) {
		    		MJPGdata = null;
		    	    MJPGdataMaxSize	= Content_Length;
		    	    MJPGdata = new byte[MJPGdataMaxSize ];
		    	  }
		    	  
    			  int dwReadNum = Content_Length;
    			  int dwNum = 0;
		    	    
		    	  while (dwReadNum > 0 && rdbyte >= 0) {
			    	  rdbyte  = is.read( MJPGdata, dwNum,  dwReadNum);
					  dwNum += rdbyte;
					  dwReadNum = dwReadNum - rdbyte;
		    	  }
	
				  if( rdbyte < 0 ) {
				 	 this.state = 100;
				 	 break;
				  }
				  
				  if(dwNum > 0 && dwNum == Content_Length) {
					  // 画帧
					  if(HWDecoder && !decoderInit) {

						//硬解码 
						 ByteBuffer buffer = ByteBuffer.wrap(MJPGdata);
						 buffer = H264Utils.nextNALUnit(buffer);
						 if (buffer != null) {
							  NALUnit nu = NALUnit.read(buffer);
							  if (nu.type.getValue() == 7) {
								  SeqParameterSet sps = SeqParameterSet.read(buffer);
								  spsWidth  = (sps.pic_width_in_mbs_minus1 + 1) << 4;
								  spsHeight = (sps.pic_height_in_map_units_minus1 + 1) << 4;
								  if(spsWidth == 0 || spsHeight == 0) {
									  this.state = 100;
								 	  break;
								  }
							  }
						 }

						if (spsWidth > 0 || spsHeight > 0) {
							HW_w = spsWidth;
							HW_h = spsHeight;
							mDecoder.createDecoder(spsWidth, spsHeight);
							decoderInit = true;
							firsth264iframe = true;
							Thread.sleep(HWDecoderInitDelayTime);
						}

					  }
					  
					  // Parts that are not H.264 are read and dropped.
					  if(isH264)
						{
						  if(HWDecoder) {
							  if(firsth264iframe) {
								  // The first frame after creation is offered up to 10000 times
								  // until accepted.
								  for (int i = 0; i < 10000; i++) {

									  if( mDecoder.doDecode(MJPGdata, dwNum))
									       break;
								  }
								  firsth264iframe = false;
							  }
							  else
							      mDecoder.doDecode(MJPGdata, dwNum);
							  
							  if(firsthwdecoder) {
								  Message msg = new Message();
							      msg.what = 2;
							      handler.sendMessage( msg );
							      firsthwdecoder = false;
							  }
					          
					          // The recording starts at the first IDR slice.
					          if(isRecording) {
					        	if(haveIFrame) {
									wirteToH264File( MJPGdata, dwNum );
					        	}
					        	else {
					                ByteBuffer input = ByteBuffer.wrap(MJPGdata);
									boolean b = H264Utils.idrSlice(input);
									if(b) { 
										wirteToH264File( MJPGdata, dwNum );
										haveIFrame = true;
									}
					        	}
			        		  }
					      }
					      else
					    	  UpdateFrame( MJPGdata, dwNum );
						
						}
				  }
				
				  state = 302;
				  break;
			  default:
				 CloseConnection();
				 // 未取得视频参数时等待较长时间再重连
				 try {
					 if(!first && (sp[0] == null || sp[1] == null || sp[2] == null)) {
						 Thread.sleep(2000);
					 }
					 else {
						 Thread.sleep(20);
					 }
				 } catch (Exception e) {
					 e.printStackTrace();
				 }
				 break;
			  } //switch
    		
		  }
    	  catch( Exception e ) {
	    	e.printStackTrace();
	    	CloseConnection();
	   	  	try { Thread.sleep(2000); } catch (Exception ex) { ex.printStackTrace(); }
	  	  }
    		
		} //while( m_running ) {

		//clear hwdecorder
		if(mDecoder != null) {
			mDecoder.release();
			mDecoder = null;
		}
		CloseConnection();
		FreeAV();
	}	

	// Multipart stream reader: 601 waits for the boundary header, 602 for a boundary line,
	// 603 reads the part headers, 604 reads the part body; any other state reconnects.
	void runPC200()
	{
		// Connects with the Pc200 request for channel mCH and shows the image parts of the
		// multipart reply.
		String theBoundStr = "";

		int READBUF_SIZE = (128*1024);
		byte[] frameData = new byte[READBUF_SIZE];

		int MAX_LINE_LEN = (1024);
		byte[] lineBuf = new byte[MAX_LINE_LEN];
		int n = -1;
		int frameLength = 0;

		boolean isImage = false;

		while(m_running==true)
		{
			try
			{
				if(clientSocket==null)
				{
					state = 601;
					theBoundStr = "";

					clientSocket = new Socket();
					clientSocket.connect(new InetSocketAddress(settingsInfo.getIP(), Integer.valueOf(settingsInfo.getPort())), 3000);

					is = clientSocket.getInputStream();
					os = clientSocket.getOutputStream();

					String userInfo = settingsInfo.getUserAccount() + ":" + settingsInfo.getUserPassword();

					String encodedUserInfo = new String(Base64.encode(userInfo.getBytes(), Base64.NO_WRAP));

					// Type 1 asks for /videocif<ch>.m4v; the request carries the Base64
					// "account:password".
					byte[] sendCmdBuf = InitRequest_Pc200(mCH, settingsInfo.getIP(), encodedUserInfo, 1);
					os.write(sendCmdBuf);

					isImage = false;
				}

				switch(state)
				{
					case 601:
						n = SocketRecvLine(is, lineBuf, MAX_LINE_LEN);
						String test = new String(lineBuf);
						if(n>0)
						{
							String sentence = new String(lineBuf);
							int pos = sentence.indexOf("boundary=");
							if(pos>=0)
							{
								// The boundary is all text after "boundary=" on that line.
								theBoundStr = sentence.substring(pos+9);
								if(theBoundStr.length()>0)
								{
									state = 602;
								}else state = 100;
							}
						}else
						if(n<0)
						{
							state = 100;
						}
						break;

					case 602:
						n = SocketRecvLine(is, lineBuf, MAX_LINE_LEN);
						if(n>0)
						{
							String sentence = new String(lineBuf);
							if(sentence.indexOf(theBoundStr)>=0) state = 603;
						}else
						if(n<0)
						{
							state = 100;
						}
						break;

					case 603:
						frameLength = 0;
						isImage = false;

						do{
							n = SocketRecvLine(is, lineBuf, MAX_LINE_LEN);
							if(n>0)
							{
								String sentence = new String(lineBuf);
								if(sentence.indexOf("Content-Type: ")>=0)
								{
									if(sentence.indexOf("image")>=0)
									{
										isImage = true;
									}
								}

								// X-Resolution lines resize the decoder before the body is read.
								AvCodecContextWH(sentence);

								int pos = sentence.indexOf("Content-Length: ");
								if(pos>=0)
								{
									pos += 16;
									String tmpStr = sentence.substring(pos);
									frameLength = Integer.parseInt(tmpStr.trim());
								}
							}else
							{
								break;
							}
						}while(true);

						if(frameLength>0)
						{
							state = 604;
						}else
						{
							state = 602;
						}
						break;

					case 604:
					{
						int readIn = frameLength;
						int readPos = 0;
						// The body buffer grows when a part is larger than it.
						if (frameLength > frameData.length) frameData = new byte[frameLength];

						while(readIn>0 && n>=0)
						{
							n = is.read(frameData, readPos, readIn);
							readIn -= n;
							readPos += n;
						}
						if(n<0)
						{
							state = 100;
						}else
						{
							if(readPos>0 && readPos==frameLength)
							{
								// Only parts whose Content-Type contains "image" are decoded.
								if(isImage)
								{
									UpdateFrame(frameData, readPos);
								}
							}
							state = 602;
						}
					}
					break;

					default:
						//Reconnect
						this.CloseConnection();
						try	{ Thread.sleep(2000); }
						catch( Exception ex )
						{
							ex.printStackTrace();
						}
						break;
				}
			}catch(Exception ex)
			{
				ex.printStackTrace();
				this.CloseConnection();
				try	{ Thread.sleep(2000); }
				catch( Exception ex2 )
				{
					ex2.printStackTrace();
				}
			}
		}//while end...

		this.CloseConnection();
		this.FreeAV();
	}

	void runNVRTI()
	{

		String theBoundStr = "";

		int READBUF_SIZE = (128*1024);
		int videoLen = READBUF_SIZE;
		byte[] frameData = new byte[videoLen];

		int MAX_LINE_LEN = (1024);
		byte[] lineBuf = new byte[MAX_LINE_LEN];
		int n = -1;
		int frameLength = 0;

		boolean isImage = false;

		// A frame that starts with a 4-byte start code and NAL header 0x67 (type 7, SPS) sets
		// haveIDR; until then frames are read but not shown.
		byte[] idrBytes = {0, 0, 0, 1, 0x67};
		byte[] headerBytes = new byte[5];

		int w=0, h=0;

		int doRetry = 0;

		// reconnect after a short pause instead of the usual delay
		boolean quickRetry = false;

		boolean firstDecode = true;

		boolean bCreate = false;
		boolean haveIDR = false;

		boolean firstShowPic = true;

		while(m_running==true)
		{
			try
			{
				if(clientSocket==null)
				{
					state = 401;
					theBoundStr = "";

					clientSocket = new Socket();
					clientSocket.connect(new InetSocketAddress(settingsInfo.getIP(), Integer.valueOf(settingsInfo.getPort())), 5000);

					is = clientSocket.getInputStream();
					os = clientSocket.getOutputStream();

					bCreate = false;
					haveIDR = false;
					String userInfo = settingsInfo.getUserAccount() + ":" + settingsInfo.getUserPassword();

					String encodedUserInfo = new String(Base64.encode(userInfo.getBytes(), Base64.NO_WRAP));

					byte[] sendCmdBuf;
					if(HWDecoder)
					{
						sendCmdBuf = InitRequest_NVRTI(mCH, settingsInfo.getIP(), encodedUserInfo, 0);
					}else
					{
						// doRetry is 1 after a failed header read, which switches the software
						// path to the /video request.
						if(doRetry>0)
						{
							Log.i("fw", "video");
							sendCmdBuf = InitRequest_NVRTI(mCH, settingsInfo.getIP(), encodedUserInfo, 0);
						}else
						{
							Log.i("fw", "videocif");
							sendCmdBuf = InitRequest_NVRTI(mCH, settingsInfo.getIP(), encodedUserInfo, 1);
						}
					}
					os.write(sendCmdBuf);

					isImage = false;
				}

				ByteBuffer buff;

				switch(state)
				{
					case 401:
						n = SocketRecvLine(is, lineBuf, MAX_LINE_LEN);
						if(n>0)
						{
							String sentence = new String(lineBuf);
							int pos = sentence.indexOf("boundary=");
							if(pos>=0)
							{
								theBoundStr = sentence.substring(pos+9);
								if(theBoundStr.length()>0)
								{
									state = 402;
								}else state = 100;
							}
						}else
						if(n<0)
						{
							// Only the first failure gets the quick retry; a later one waits the
							// normal two seconds.
							if(doRetry==0)//retry once with the full video request...
							{
								doRetry = 1;
								quickRetry = true;
							}
							state = 100;
						}
						break;

					case 402:
						n = SocketRecvLine(is, lineBuf, MAX_LINE_LEN);
						if(n>0)
						{
							String sentence = new String(lineBuf);
							if(sentence.indexOf(theBoundStr)>=0) state = 403;
						}else
						if(n<0)
						{
							state = 100;
						}
						break;

					case 403:
						frameLength = 0;
						isImage = false;

						do{
							n = SocketRecvLine(is, lineBuf, MAX_LINE_LEN);
							if(n>0)
							{
								String sentence = new String(lineBuf);
								if(sentence.indexOf("Content-Type: ")>=0)
								{
									// Parts typed "image" or "video" are decoded.
									if(sentence.indexOf("image")>=0 || sentence.indexOf("video")>=0)
									{
										isImage = true;
									}
								}
								int[] WH;
								if(HWDecoder)
								{
									int pos = sentence.indexOf("Content-Length: ");
									if(pos>=0)
									{
										pos += 16;
										String tmpStr = sentence.substring(pos);
										frameLength = Integer.parseInt(tmpStr.trim());
									}
								}else
								{
									WH = AvCodecContextWH(sentence);
									if(WH!=null)
									{
										// A width above VGA ends the header read, goes back to the
										// /videocif request and reconnects at once.
										if(WH[0]>Util.VGA_W)//wider than vga resolution...
										{
											doRetry = 0;
											quickRetry = true;
											break;
										}
									}

									int pos = sentence.indexOf("Content-Length: ");
									if(pos>=0)
									{
										pos += 16;
										String tmpStr = sentence.substring(pos);
										frameLength = Integer.parseInt(tmpStr.trim());
									}
								}
							}else
							{
								break;
							}
						}while(true);

						// bSetWH is cleared so the size from the new stream is applied even if it
						// matches the old one.
						if(quickRetry)
						{
							bSetWH = false;
							state = 100;
						}else
						{
							if(frameLength>0)
							{
								state = 404;
							}else
							{
								state = 402;
							}
						}
						break;

					case 404:
					{
						int readIn = frameLength;
						int readPos = 0;
						while(readIn>0 && n>=0)
						{
							// When the buffer is full it doubles, capped at frameLength: a 128 KB
							// buffer and a 300 KB frame give 256 KB, then 300 KB.
							if(readPos == frameData.length)
							{
								videoLen = (int)Math.min((long)frameData.length * 2, (long)frameLength);
								frameData = Arrays.copyOf(frameData, videoLen);
								READBUF_SIZE = videoLen;
							}
							// Each read is limited to the room left, so a frame larger than the
							// buffer is read in pieces.
							n = is.read(frameData, readPos, Math.min(readIn, frameData.length - readPos));
							readIn -= n;
							readPos += n;
						}
						if(n<0)
						{
							state = 100;
						}else
						{
							if(readPos>0 && readPos==frameLength)
							{
								for (int i = 0; i < 5; i++) {
									headerBytes[i] = frameData[i];
								}

								if(Arrays.equals(idrBytes, headerBytes))
									haveIDR = true;

								if(HWDecoder)
								{
									// The decoder is created once per connection, from the first
									// frame that starts with an SPS.
									if(bCreate==false) {
										buff = ByteBuffer.wrap(frameData);
										buff = H264Utils.nextNALUnit(buff);
										if (buff!=null) {
											NALUnit nu = NALUnit.read(buff);
											if(nu.type.getValue() == 7)
											{
												SeqParameterSet sps = SeqParameterSet.read(buff);
												w = (sps.pic_width_in_mbs_minus1 + 1) << 4;
												h = (sps.pic_height_in_map_units_minus1 + 1) << 4;
												if(w==0||h==0)
												{
													state = 100;
													break;
												}
											}
										}
										if(w>0 && h>0)
										{
											HW_w = w;
											HW_h = h;
											this.mDecoder.createDecoder(w, h);
											Thread.sleep(HWDecoderInitDelayTime);
											bCreate = true;
											firstDecode = true;
										}
									}
									//Start Decode...
									if(isImage && haveIDR)
									{
										if(bCreate)
										{
											if(firstDecode)
											{
												firstDecode = false;
												int cout = 0;
												// The first frame is offered up to 10000 times until
												// the decoder accepts it.
												while((cout<10000) && (!this.mDecoder.doDecode(frameData, readPos)))
												{
													cout++;
												}
											}else
											{
												this.mDecoder.doDecode(frameData, readPos);
											}

											//Shown on screen
											if(firstShowPic) {
												firstShowPic = false;
												Message message = new Message();
												message.what = 2;
												this.handler.sendMessage(message);
											}

											//Start Recording to h264 movie..
											if(isRecording) {
												// The recording starts at the first IDR slice and
												// then takes every frame.
												if (haveIFrame) {
													wirteToH264File(frameData, readPos);
												} else {
													buff = ByteBuffer.wrap(frameData);
													if (H264Utils.idrSlice(
															buff)) {
														wirteToH264File(frameData, readPos);
														haveIFrame = true;
													}
												}
											}
										}
									}
								}else
								{
									if(isImage && haveIDR)
									{
										UpdateFrame(frameData, readPos);
									}
								}
							}
							state = 402;
						}
					}
					break;

					default:
						//Reconnect
						this.CloseConnection();
						try	{
							// A quick retry waits 100 ms, anything else two seconds.
							if(quickRetry) {
								Thread.sleep(100);
								quickRetry = false;
							}else {
								Thread.sleep(2000);
							}
						}
						catch( Exception ex )
						{
							ex.printStackTrace();
						}
						break;
				}
			}catch(Exception ex)
			{
				ex.printStackTrace();
				this.CloseConnection();
				try	{ Thread.sleep(2000); }
				catch( Exception ex2 )
				{
					ex2.printStackTrace();
				}
			}
		}//while end...

		if(mDecoder != null) {
			mDecoder.release();
			mDecoder = null;
		}
		this.CloseConnection();
		this.FreeAV();
	}

	void runWIFI2()
	{

		String theBoundStr = "";

		int READBUF_SIZE = (128*1024);
		int videoLen = READBUF_SIZE;
		byte[] frameData = new byte[videoLen];

		int MAX_LINE_LEN = (1024);
		byte[] lineBuf = new byte[MAX_LINE_LEN];
		int n = -1;
		int frameLength = 0;

		boolean isImage = false;

		byte[] idrBytes = {0, 0, 0, 1, 0x67};
		byte[] headerBytes = new byte[5];

		int w=0, h=0;

		boolean firstDecode = true;

		boolean bCreate = false;
		boolean haveIDR = false;

		boolean firstShowPic = true;

		while(m_running==true)
		{
			try
			{
				if(clientSocket==null)
				{
					state = 401;
					theBoundStr = "";

					clientSocket = new Socket();
					clientSocket.connect(new InetSocketAddress(settingsInfo.getIP(), Integer.valueOf(settingsInfo.getPort())), 5000);

					is = clientSocket.getInputStream();
					os = clientSocket.getOutputStream();

					bCreate = false;
					haveIDR = false;
					String userInfo = settingsInfo.getUserAccount() + ":" + settingsInfo.getUserPassword();

					String encodedUserInfo = new String(Base64.encode(userInfo.getBytes(), Base64.NO_WRAP));

					byte[] sendCmdBuf;
					if(HWDecoder)
					{
						// Type 0 asks for /video<ch> and type 1 for /videocif<ch>.
						sendCmdBuf = InitRequest_NVRTI(mCH, settingsInfo.getIP(), encodedUserInfo, 0);
					}else
					{
						Log.i("fw", "videocif");
						sendCmdBuf = InitRequest_NVRTI(mCH, settingsInfo.getIP(), encodedUserInfo, 1);
					}

					os.write(sendCmdBuf);

					isImage = false;
				}

				ByteBuffer buff;

				switch(state)
				{
					case 401:
						n = SocketRecvLine(is, lineBuf, MAX_LINE_LEN);
						if(n>0)
						{
							String sentence = new String(lineBuf);
							int pos = sentence.indexOf("boundary=");
							if(pos>=0)
							{
								theBoundStr = sentence.substring(pos+9);
								if(theBoundStr.length()>0)
								{
									state = 402;
								}else state = 100;
							}
						}else
						if(n<0)
						{
							state = 100;
						}
						break;

					case 402:
						n = SocketRecvLine(is, lineBuf, MAX_LINE_LEN);
						if(n>0)
						{
							String sentence = new String(lineBuf);
							if(sentence.indexOf(theBoundStr)>=0) state = 403;
						}else
						if(n<0)
						{
							state = 100;
						}
						break;

					case 403:
						frameLength = 0;
						isImage = false;

						do{
							n = SocketRecvLine(is, lineBuf, MAX_LINE_LEN);
							if(n>0)
							{
								String sentence = new String(lineBuf);
								if(sentence.indexOf("Content-Type: ")>=0)
								{
									if(sentence.indexOf("image")>=0 || sentence.indexOf("video")>=0)
									{
										isImage = true;
									}
								}
								if(HWDecoder)
								{
									int pos = sentence.indexOf("Content-Length: ");
									if(pos>=0)
									{
										pos += 16;
										String tmpStr = sentence.substring(pos);
										frameLength = Integer.parseInt(tmpStr.trim());
									}
								}else
								{
									AvCodecContextWH(sentence);

									int pos = sentence.indexOf("Content-Length: ");
									if(pos>=0)
									{
										pos += 16;
										String tmpStr = sentence.substring(pos);
										frameLength = Integer.parseInt(tmpStr.trim());
									}
								}
							}else
							{
								break;
							}
						}while(true);

						if(frameLength>0)
						{
							state = 404;
						}else
						{
							state = 402;
						}
						break;

					case 404:
					{
						int readIn = frameLength;
						int readPos = 0;
						while(readIn>0 && n>=0)
						{
							if(readPos == frameData.length)
							{
								videoLen = (int)Math.min((long)frameData.length * 2, (long)frameLength);
								frameData = Arrays.copyOf(frameData, videoLen);
								READBUF_SIZE = videoLen;
							}
							n = is.read(frameData, readPos, Math.min(readIn, frameData.length - readPos));
							readIn -= n;
							readPos += n;
						}
						if(n<0)
						{
							state = 100;
						}else
						{
							if(readPos>0 && readPos==frameLength)
							{
								for (int i = 0; i < 5; i++) {
									headerBytes[i] = frameData[i];
								}

								// Frames are shown only after one has started with the SPS start
								// sequence.
								if(Arrays.equals(idrBytes, headerBytes))
									haveIDR = true;

								if(HWDecoder)
								{
									if(bCreate==false) {
										buff = ByteBuffer.wrap(frameData);
										buff = H264Utils.nextNALUnit(buff);
										if (buff!=null) {
											NALUnit nu = NALUnit.read(buff);
											if(nu.type.getValue() == 7)
											{
												SeqParameterSet sps = SeqParameterSet.read(buff);
												w = (sps.pic_width_in_mbs_minus1 + 1) << 4;
												h = (sps.pic_height_in_map_units_minus1 + 1) << 4;
												if(w==0||h==0)
												{
													state = 100;
													break;
												}
											}
										}
										if(w>0 && h>0)
										{
											HW_w = w;
											HW_h = h;
											this.mDecoder.createDecoder(w, h);
											// A pause after creating the decoder before the first
											// frame is fed.
											Thread.sleep(HWDecoderInitDelayTime);
											bCreate = true;
											firstDecode = true;
										}
									}
									//Start Decode...
									if(isImage && haveIDR)
									{
										if(bCreate)
										{
											if(firstDecode)
											{
												firstDecode = false;
												int cout = 0;
												// The first frame is offered up to 10000 times until
												// accepted.
												while((cout<10000) && (!this.mDecoder.doDecode(frameData, readPos)))
												{
													cout++;
												}
											}else
											{
												this.mDecoder.doDecode(frameData, readPos);
											}

											//Shown on screen
											if(firstShowPic) {
												firstShowPic = false;
												Message message = new Message();
												message.what = 2;
												this.handler.sendMessage(message);
											}

											//Start Recording to h264 movie..
											if(isRecording) {
												if (haveIFrame) {
													wirteToH264File(frameData, readPos);
												} else {
													buff = ByteBuffer.wrap(frameData);
													if (H264Utils.idrSlice(
															buff)) {
														wirteToH264File(frameData, readPos);
														haveIFrame = true;
													}
												}
											}
										}
									}
								}else
								{
									if(isImage && haveIDR)
									{
										UpdateFrame(frameData, readPos);
									}
								}
							}
							state = 402;
						}
					}
					break;

					default:
						//Reconnect
						this.CloseConnection();
						try	{
							Thread.sleep(2000);
						}
						catch( Exception ex )
						{
							ex.printStackTrace();
						}
						break;
				}
			}catch(Exception ex)
			{
				ex.printStackTrace();
				this.CloseConnection();
				try	{ Thread.sleep(2000); }
				catch( Exception ex2 )
				{
					ex2.printStackTrace();
				}
			}
		}//while end...

		// The decoder release sits in its own try so that the sockets and FFmpeg state are still
		// freed if it throws.
		try {
			if (mDecoder != null) {
				mDecoder.release();
				mDecoder = null;
			}
		}catch(Exception e){}

		this.CloseConnection();
		this.FreeAV();
	}

	/*
	 * Receives a video stream over a socket, decodes the frames and hands them to
	 * the viewer; also writes recorded H.264 data and converts it to MP4.
	 */

	void runWIFI() {
		// Multipart reader over the /videocif request with a fixed 128 KB buffer. States: 701
		// boundary, 702 boundary line, 703 part headers, 704 body; others reconnect.
		int nBufferSize = 128 * 1024;
		byte[] byBufferRecv = new byte[nBufferSize];
		byte[] initBuffer = new byte[5];
		String str_BoundaryString = "";
		int i, frame_len;
		int file_len = 0;
		// Integer flags: bisVideo_boolean marks a video part, bisIFrame a key frame seen on this
		// connection, bTryAgain and bRetryNow the one quick retry.
		int bisVideo_boolean = 0, bisIFrame = 0, bTryAgain = 0, bRetryNow = 0;
		byte[] byBufferTemp = new byte[1024];
		int test = -1;
		// start code followed by an SPS NAL header, i.e. the start of a key frame
		byte[] iFrameToByte = { 0x00, 0x00, 0x00, 0x01, 0x67 };
		while (m_running) {
			try {
				if (clientSocket == null) {
					state = 701;
					clientSocket = new Socket();
					clientSocket.connect(

							new InetSocketAddress(settingsInfo.getIP(), Integer.valueOf(settingsInfo.getPort())), 5000);
					is = clientSocket.getInputStream();
					os = clientSocket.getOutputStream();
					String userName_password = settingsInfo.getUserAccount() + ":" + settingsInfo.getUserPassword();
					String mAuthString = new String(Base64.encode(userName_password.getBytes(), Base64.NO_WRAP));
					Log.i("fw", "videocif");
					byte[] initData = InitRequest_NVRTI(mCH, settingsInfo.getIP(), mAuthString, 1);

					os.write(initData);
					bisIFrame = 0;
					str_BoundaryString = "";
				}

				switch (state) {
					// response header: look for the multipart boundary
					case 701:
						test = SocketRecvLine(is, byBufferTemp, byBufferTemp.length);
						if (test > 0) {
							String s = new String(byBufferTemp);
							int boundary_offset = s.indexOf("boundary=");
							if (boundary_offset >= 0) {
								str_BoundaryString = s.substring(boundary_offset + 9);

								if (str_BoundaryString.length() > 0) {
									state = 702;
								} else {
									state = 100;
								}
							}
						} else if (test < 0) {
							// the first failure is retried after a short pause
							if (bTryAgain == 0) {
								bTryAgain = 1;
								bRetryNow = 1;
							}
							state = 100;
						}

						break;

					// wait for the next boundary line
					case 702:
						test = SocketRecvLine(is, byBufferTemp, byBufferTemp.length);
						if (test > 0) {
							String s = new String(byBufferTemp);
							int str_boundary_offset = s.indexOf(str_BoundaryString);
							if (str_boundary_offset >= 0) {
								state = 703;
							}
						} else if (test < 0) {
							state = 100;
						}

						break;

					// part headers: content type and length
					case 703:
						file_len = 0;
						bisVideo_boolean = 0;

						while (true) {
							test = SocketRecvLine(is, byBufferTemp, byBufferTemp.length);
							if (test <= 0) {

								break;
							} else {
								String str = new String(byBufferTemp);
								Log.i("data ~~~~", str);
								int contentType_offset = str.indexOf("Content-Type: ");
								if (contentType_offset >= 0) {
									int video_offset = str.indexOf("video");
									if (video_offset >= 0) {
										bisVideo_boolean = 1;
									}
								}

								AvCodecContextWH(str);


								int contentLength_offset = str.indexOf("Content-Length: ");
								if (contentLength_offset >= 0) {
									String s1 = str.substring(contentLength_offset + 16);
									file_len = Integer.parseInt(s1.trim());
								}
							}

						}

						if (file_len <= 0) {
							state = 702;
						} else if (file_len > byBufferRecv.length) {
							state = 100;
						} else {
							state = 704;
						}

						break;

					// part body: one frame
					case 704:

						frame_len = file_len;
						int pos = 0;

						// Short reads add up until file_len bytes are held.
						while (frame_len > 0 && test >= 0) {
							test = is.read(byBufferRecv, pos, frame_len);
							frame_len -= test;
							pos += test;
						}


						for (i = 0; i < 5; i++) {
							initBuffer[i] = byBufferRecv[i];
						}

						if (test < 0) {
							state = 100;
						} else {

							if (pos > 0 && pos == file_len) {
								if (Arrays.equals(iFrameToByte, initBuffer)) {
									bisIFrame = 1;
								}
								// frames are shown only once a key frame has arrived
								if (bisVideo_boolean != 0 && bisIFrame != 0) {
									UpdateFrame(byBufferRecv, pos);
									new String(byBufferRecv);
								}
							}
							state = 702;
						}

						break;

					default:
						CloseConnection();
						try {
							// The quick retry waits 100 ms and is used once; later reconnects wait
							// two seconds.
							if (bRetryNow != 0) {
								Thread.sleep(100);
								bRetryNow = 0;
							} else {
								Thread.sleep(2000);
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						break;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				CloseConnection();

				try {

					Thread.sleep(2000);

				} catch (Exception ex0) {
					ex0.printStackTrace();
				}
			}
		}
		CloseConnection();
		FreeAV();

	}

	void runCloud() {
		// Cloud relay client. In device-list mode it stores every reply line in cloudList and
		// stops when the stream ends. Otherwise it reads the multipart stream for m_vehicleId and
		// decodes each part. States 501..504 match the other multipart readers.
		int recvSize = -1;
		int contentLength = 0;
		String socketResponse_boundaryStr = "";
		int nBufferSize = 128 * 1024;
		byte[] byBufferRecv = new byte[nBufferSize];
		byte[] lineBuffer = new byte[1024];
		int nRecvDataLen = 0;
		while (m_running) {
			try {
				if (clientSocket == null) {
					state = 501;
					socketResponse_boundaryStr = "";
					Log.i("CLOUD", "重連");
					clientSocket = new Socket();
					clientSocket.connect(

							new InetSocketAddress(settingsInfo.getIP(), Integer.valueOf(settingsInfo.getPort())), 2000);
					is = clientSocket.getInputStream();
					os = clientSocket.getOutputStream();
					String userName_password = settingsInfo.getUserAccount() + ":" + settingsInfo.getUserPassword();
					String mAuthString = new String(Base64.encode(userName_password.getBytes(), Base64.NO_WRAP));
					// getMacAddress uses m_MainActivity as the context, so this needs a worker
					// made by a live-view constructor.
					sMacAddress = this.getMacAddress(m_MainActivity);
					byte[] initData = null;
					// A new list is made on each connection in device-list mode.
					if (bGetDeviceList) {
						cloudList = new ArrayList<String>();
						initData = InitRequest_Cloud(m_vehicleId, settingsInfo.getIP(), mAuthString, 0, sMacAddress);
					} else {
						initData = InitRequest_Cloud(m_vehicleId, settingsInfo.getIP(), mAuthString, 1, sMacAddress);
					}
					os.write(initData);
					socketResponse_boundaryStr = "";
				}
				switch (state) {
					// response: device list lines, or the multipart boundary
					case 501:
						recvSize = SocketRecvLine(is, lineBuffer, lineBuffer.length);
						new String(lineBuffer);
						if (recvSize > 0) {
							if (bGetDeviceList) {
								// Every line is stored, HTTP status and header lines included,
								// decoded as UTF-8 up to the line length.
								String s = new String(lineBuffer, 0, recvSize, "UTF-8");
								cloudList.add(s);
							} else {
								String s = new String(lineBuffer);
								int boundary_offset = s.indexOf("boundary=");
								if (boundary_offset >= 0) {
									socketResponse_boundaryStr = s.substring(boundary_offset + 9);
									if (socketResponse_boundaryStr.length() > 0) {
										state = 502;
									} else {
										state = 100;
									}
								}
							}
						} else if (recvSize < 0) {
							// The end of the reply marks the list as complete.
							if (bGetDeviceList) {
								bGetDeviceListEnd = true;
							}
							state = 100;
						}
						break;
					// wait for the next boundary line
					case 502:
						recvSize = SocketRecvLine(is, lineBuffer, lineBuffer.length);
						if (recvSize > 0) {
							String s = new String(lineBuffer);
							int str_boundary_offset = s.indexOf(socketResponse_boundaryStr);
							if (str_boundary_offset >= 0) {
								state = 503;
							}
						} else if (recvSize < 0) {
							state = 100;
						}
						break;
					// part headers
					case 503:
						contentLength = 0;
						while (true) {
							recvSize = SocketRecvLine(is, lineBuffer, lineBuffer.length);

							if (recvSize <= 0) {
								break;
							}

							String s = new String(lineBuffer);
							AvCodecContextWH(s);
							int contentLength_offset = s.indexOf("Content-Length: ");
							if (contentLength_offset >= 0) {
								String s1 = s.substring(contentLength_offset + 16);
								contentLength = Integer.parseInt(s1.trim());
							}
						}

						if (contentLength <= 0) {
							state = 502;
						} else if (contentLength > byBufferRecv.length) {
							// Parts larger than the 128 KB buffer force a reconnect.
							state = 100;
						} else {
							state = 504;
						}
						break;
					// part body: one frame
					case 504:
						int size = contentLength;
						nRecvDataLen = 0;
						while (size > 0 && recvSize >= 0) {
							recvSize = is.read(byBufferRecv, nRecvDataLen, size);
							size -= recvSize;
							nRecvDataLen += recvSize;
						}
						if (recvSize < 0) {
							state = 100;
						} else {
							if (nRecvDataLen > 0 && nRecvDataLen == contentLength) {
								UpdateFrame(byBufferRecv, nRecvDataLen);
							}
							state = 502;
						}
						break;

					default:
						CloseConnection();
						if (bGetDeviceList) {
							// Device-list mode returns after the first close instead of retrying.
							return;
						} else {
							try {
								Thread.sleep(2000);
							} catch (Exception ex) {
								bGetDeviceListEnd = true;
								ex.printStackTrace();
							}
						}
						break;

				}
			} catch (Exception ex) {
				ex.printStackTrace();
				bGetDeviceListEnd = true;
				CloseConnection();
				if (bGetDeviceList) {
					return;
				} else {
					try {
						Thread.sleep(2000);
					} catch (Exception ex0) {
						bGetDeviceListEnd = true;
						ex0.printStackTrace();
					}
				}
			}

		}

		bGetDeviceListEnd = true;
		CloseConnection();
		FreeAV();
	}

	int SocketRecvLine(InputStream is, byte[] line, int maxsize) {
		// Reads one line a byte at a time and returns its length without CR or LF.
		// "Content-Length: 512\r\n" returns 19 and leaves the text followed by zeros. An empty
		// line returns 0, which the callers take as the end of the part headers. End of stream or
		// an exception gives -1, and a line that fills maxsize without LF returns maxsize.
		int i, j;
		for (i = 0; i < maxsize; i++)
			line[i] = 0;
		i = 0;
		while (i < maxsize) {
			try {
				j = is.read(line, i, 1);
				if (j > 0) {
					if (line[i] == 0x0A) {
						line[i] = 0;
						return i;
					} else if (line[i] != 0x0D) {
						// a carriage return is overwritten by the next byte
						i++;
					}
				} else {
					i = -1;
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				i = -1;
				break;
			}
		}

		return (i);
	}

	void CloseConnection() {

		try {

			if (clientSocket != null) {
				// Input is shut down only while both directions are still open.
				if (clientSocket.isOutputShutdown() == false && clientSocket.isInputShutdown() == false) {
					clientSocket.shutdownInput();
				}
				if (clientSocket.isClosed() == false)
					clientSocket.close();
				is = null;
				clientSocket = null;
			}

			if (clientSocketXMStreaming != null) {
				if (clientSocketXMStreaming.isOutputShutdown() == false)
					clientSocketXMStreaming.shutdownOutput();
				if (clientSocketXMStreaming.isInputShutdown() == false)
					clientSocketXMStreaming.shutdownInput();
				if (clientSocketXMStreaming.isClosed() == false)
					clientSocketXMStreaming.close();
				isXMStreaming = null;
				clientSocketXMStreaming = null;
			}
		} catch (Exception ex) {
			// If a step throws, the simpler closers still close and clear both sockets.
			CloseClientConnection();
			CloseXMStreamingConnection();
			ex.printStackTrace();
		}

	}

	void CloseClientConnection() {
		// Closes only clientSocket and leaves the XM media connection open.
		try {
			if (clientSocket != null) {

				if (clientSocket.isClosed() == false)
					clientSocket.close();
				is = null;
				clientSocket = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	void CloseXMStreamingConnection() {
		// Closes only the XM media connection.
		try {
			if (clientSocketXMStreaming != null) {
				if (clientSocketXMStreaming.isClosed() == false)
					clientSocketXMStreaming.close();
				isXMStreaming = null;
				clientSocketXMStreaming = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public String getMacAddress(Context context) {
		String macAddress = "";
		WifiManager wifiMan = (WifiManager) context.getSystemService(
				Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiMan.getConnectionInfo();
		// Colons are removed, so "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF".
		String[] mac = wifiInfo.getMacAddress().split(":");
		for (String x : mac) {
			macAddress += x;
		}
		return macAddress;
	}

	private void FreeAV() {
		// Closes the codec and frees the output frame and the RGB picture; each field is set to
		// null so a second call does nothing.
		if (c != null) {
			avcodec.avcodec_close(c);
			avutil.av_free(c);
			c = null;
		}
		if (picture != null) {
			avutil.av_free(picture);
			picture = null;
		}
		if (avPicture != null) {
			avcodec.avpicture_free(avPicture);
			avPicture = null;
		}
		if (pic != null) {
			pic = null;
		}
		if (apic != null) {
			apic = null;
		}
	}

	private boolean checkIsIPCAM_NK700_PC200() {
		// The types for which UpdateFrame thins out frames by PFrame_Gap.
		return ((Integer.valueOf(settingsInfo.getType()) == SettingsInfo.DeviceType.TYPE_IPCAM_TI) || (Integer.valueOf(settingsInfo.getType()) == SettingsInfo.DeviceType.TYPE_NVR_TI)
			|| Integer.valueOf(settingsInfo.getType()) == SettingsInfo.DeviceType.TYPE_PC200_TI || Integer.valueOf(settingsInfo.getType()) == SettingsInfo.DeviceType.TYPE_WIFI);
	}

	void setupScaler() {
		// Frees the previous RGB picture and scaler and builds new ones from the codec size to
		// outputWidth x outputHeight; c must already exist.
		avcodec.avpicture_free(avPicture);

		// Setup scaler
		if (img_convert_ctx != null) {
			swscale.sws_freeContext(img_convert_ctx);
		}

		avcodec.avpicture_alloc(avPicture, avutil.AV_PIX_FMT_RGB24, outputWidth, outputHeight);
		img_convert_ctx = swscale.sws_getContext(c.width(), c.height(), avutil.AV_PIX_FMT_YUV420P, outputWidth,
				outputHeight, avutil.AV_PIX_FMT_RGB24, swscale.SWS_FAST_BILINEAR, (SwsFilter) null,
				(SwsFilter) null, (double[]) null);
	}

	// Removes the emulation prevention byte from each 00 00 03 sequence.
	private ByteArrayInputStream cleanBuffer(byte[] in) {
		byte[] cut_bytes = new byte[in.length];
		int currIndex = 0;
		int nextIndex = 0;
		while ((currIndex + 2) < in.length) {
			if ((in[currIndex] == 0x00) && (in[currIndex + 1] == 0x00) && (in[currIndex + 2] == 0x03)) {
				cut_bytes[nextIndex] = 0;
				cut_bytes[nextIndex + 1] = 0;
				currIndex += 3;
				nextIndex += 2;
			} else {
				cut_bytes[nextIndex] = in[currIndex];
				currIndex++;
				nextIndex++;
			}
		}
		return new ByteArrayInputStream(cut_bytes, 0, nextIndex);
	}

	private void UpdateFrame(byte[] h264buffer, int frameLen) {
		// Decodes one compressed frame with the FFmpeg context and shows the result. For the
		// frame-gap types only one frame in PFrame_Gap is shown; all other types show every frame.
		if (!isCalFPS) {
			// Until the rate is measured, every call resets the start time.
			fpsStartTime = new Date();
		}

		BytePointer buffer = new BytePointer(h264buffer);
		AVPacket packet = new AVPacket();
		avcodec.av_init_packet(packet);
		packet.data(buffer);
		packet.size(frameLen);
		int[] got_frame = new int[1];
		got_frame[0] = 0;

		int res = 0;
		int pos = 0;
		// The packet is fed until the decoder has used it all: 5000 bytes of which it uses 5000
		// leave size 0 and end the loop. A return of 0 or below also ends it.
		while (res >= 0 && packet.size() > 0) {


			res = avcodec.avcodec_decode_video2(c, picture, got_frame, packet);
			if (res <= 0)
				break; // something went very wrong
			pos += res;
			packet.size(packet.size() - res);
			packet.data(buffer.position(pos));
		}
		if (checkIsIPCAM_NK700_PC200()) {
			// these devices show only every PFrame_Gap-th frame
			if ((frameCount % PFrame_Gap) == 0) {
				Bitmap bitmap;
				bitmap = convertFrameToRGBBitmap();
				if (bitmap != null)
					if (isPBCall) {
						m_PBActivity.refreshImage(bitmap);
					} else {
						m_MainActivity.refreshImage(mViewIdx, bitmap);
					}
			}
			if (!isCalFPS) {
				// The rate is measured once, at the first IDR slice after at least one frame. fpsStartTime
				// is set on every call until then, so the interval covers only the latest call.
				if (H264Utils.idrSlice(ByteBuffer.wrap(h264buffer))) {
					if (frameCount > 0) {
						fpsEndTime = new Date();
						IFrame_DiffTime = fpsEndTime.getTime() - fpsStartTime.getTime();
						if (IFrame_DiffTime > 1000) {
							IFrame_DiffTime = 1000;
						}
						// A gap of 200 ms gives 5 fps; with 12 frames counted, PFrame_Gap = 12 / 5
						// = 2 by integer division. The gap is capped at 1000 ms, so the rate is at
						// least 1, and a 0 ms gap counts as 1 ms.
						Device_FPS = Math.round(1000 / Math.max(IFrame_DiffTime, 1));
						if (frameCount > Device_FPS) {
							PFrame_Gap = Math.round(frameCount / Device_FPS);
						} else {
							PFrame_Gap = 1;
						}
						isCalFPS = true;
					}
				}
			}
			frameCount++;
			// The count wraps so the modulo test keeps working on long runs.
			if (frameCount > 1000) {
				frameCount = 0;
			}
		} else {
			Bitmap bitmap;
			// The bitmap is passed on even when the conversion gave null.
			bitmap = convertFrameToRGBBitmap();
			if (isPBCall) {
				m_PBActivity.refreshImage(bitmap);
			} else {
				m_MainActivity.refreshImage(mViewIdx, bitmap);
			}
		}

	}


	Bitmap convertFrameToRGBBitmap() {
		// Converts the decoder's last frame to RGB and builds a Bitmap; any exception gives null.
		Bitmap bitmap = null;
		try {
			int width = c.width();
			int height = c.height();
			// The decoder may report another size than the one set; the scaler follows it.
			if (width != outputWidth || height != outputHeight)
				setAvCodecContextWH(width, height);
			// Scales the whole frame height from the planes of picture into avPicture.
			swscale.sws_scale(img_convert_ctx, pic, picture.linesize(), 0, height, apic, avPicture.linesize());

			// Copies whole rows as laid out by linesize, which is at least width * 3 bytes per
			// row, e.g. 1056 for a width of 352.
			int size = avPicture.linesize(0) * height;
			byte[] buffer = new byte[size];
			avPicture.data(0).get(buffer, 0, size);
			MyBitmap bmp = new MyBitmap();
			bitmap = bmp.createMyBitmap(buffer, width, height);

		} catch (Exception e) {
			e.getStackTrace();
		}
		return bitmap;
	}

	private void createH264File(String h264FileName, File h264File) {
		// Opens the file only when none is open, so a second start keeps writing to the first
		// file.
		if (fos == null) {
			this.h264FileName = h264FileName;
			Log.i("TAG", "Create H264 File:" + this.h264FileName + ".h264");
			try {
				if (fos != null) {
					fos.close();
					fos = null;
				}
				fos = new FileOutputStream(h264File);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void wirteToH264File(byte[] H264Array, int H264Length) {
		// Each write is flushed at once, and a write failure is logged without ending the stream.
		try {
			if (fos != null) {
				fos.write(H264Array, 0, H264Length);
				fos.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("TAG", "wirteToH264File:" + e.getMessage());
		}
	}

	private void saveToMP4(String h264Name, String mp4Name) {
		// Closes the raw H.264 file, wraps it in an MP4 container with mp4parser and deletes the
		// raw file after a successful write. A missing file is only logged.
		try {

			if (fos != null) {
				fos.flush();
				fos.close();
				fos = null;
			}
			String directory = "";
			// Above Android Q the videos folder sits under Downloads, otherwise under the external
			// storage root; startRecordingToFile uses the same rule.
			if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.Q) {
				directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/VacronPlayer/videos";
			} else {
				directory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/VacronPlayer/videos";
			}

			java.io.File videoFolder = new java.io.File(directory);
			java.io.File h264File = new java.io.File(videoFolder, h264Name);
			java.io.File mp4File = new java.io.File(videoFolder, mp4Name);

			if (h264File.exists()) {

				FileDataSourceImpl FileDataSource = new FileDataSourceImpl(h264File);
				H264TrackImpl h264Track = new H264TrackImpl(FileDataSource);
				Movie mp4Movie = new Movie();
				mp4Movie.addTrack(h264Track);
				Container mp4file = new DefaultMp4Builder().build(mp4Movie);
				FileOutputStream fos = new FileOutputStream(mp4File);

				mp4file.writeContainer(fos.getChannel());
				fos.close();
				FileDataSource.close();

				h264File.delete();


				Log.i("TAG", "saveToMP4 Success!!");

			} else {
				Log.i("TAG", "saveToMP4 filename:" + h264Name + " Not Found!!");
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("TAG", "saveToMP4:" + e.getMessage());
		}
	}

	// The part headers name the frame size as "X-Resolution: 352x288"; any other line gives null.
	int[] AvCodecContextWH(String line) {
		int pos = line.indexOf("X-Resolution: ");
		if (pos < 0) {
			return null;
		}
		// "352x288" splits into 352 and 288; a line without 'x' after the key throws, and the
		// loop's catch reconnects.
		String[] size = line.substring(pos + 14).trim().split("x");
		int[] WH = new int[]{Integer.parseInt(size[0].trim()), Integer.parseInt(size[1].trim())};
		// The decoder is resized only when no size was set yet or the size changed.
		if (!bSetWH || WH[0] != outputWidth || WH[1] != outputHeight) {
			setAvCodecContextWH(WH[0], WH[1]);
		}
		return WH;
	}

	void setAvCodecContextWH(int w, int h) {
		// Also rebuilds the scaler at the new size and sets bSetWH.
		c.width(w);
		c.height(h);
		outputWidth = w;
		outputHeight = h;
		setupScaler();
		bSetWH = true;
	}

	// Maps a VDVRPrmt resolution code to its size; 0 and unknown codes keep the DX DVR default.
	void setAvCodecContextWHForVDVR(int code) {
		// Unknown codes, 0 included, keep 352x288; HalfD1, for example, gives 704x288.
		int w = widthForDxDVR;
		int h = heightForDxDVR;
		switch (code) {
		case VDVRPrmt.TXVideo_Resolution_QCIF:
			w = 176; h = 144;
			break;
		case VDVRPrmt.TXVideo_Resolution_CIF:
			w = 352; h = 288;
			break;
		case VDVRPrmt.TXVideo_Resolution_HalfD1:
			w = 704; h = 288;
			break;
		case VDVRPrmt.TXVideo_Resolution_D1:
			w = 704; h = 576;
			break;
		case VDVRPrmt.TXVideo_Resolution_320x180:
			w = 320; h = 180;
			break;
		case VDVRPrmt.TXVideo_Resolution_QVGA:
			w = 320; h = 240;
			break;
		case VDVRPrmt.TXVideo_Resolution_VGA:
			w = 640; h = 480;
			break;
		case VDVRPrmt.TXVideo_Resolution_XGA:
			w = 1024; h = 768;
			break;
		case VDVRPrmt.TXVideo_Resolution_SXGA:
			w = 1280; h = 1024;
			break;
		}
		setAvCodecContextWH(w, h);
	}

	// The audio payload is raw PCM, 16-bit little-endian, mono, 8000 Hz.
	void playAudio() {
		// The output buffer is the smallest size Android allows for 8000 Hz mono 16-bit streaming.
		m_out_buf_size = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
		m_out_trk = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, m_out_buf_size, AudioTrack.MODE_STREAM);
		m_out_trk.play();
		m_keep_running = true;
	}

	void processAudioBuffer(byte[] buffer) {
		// In stream mode this write blocks until the whole buffer is queued, which paces the read
		// loop to the playback rate.
		m_out_trk.write(buffer, 0, buffer.length);
	}

	// Called from the audio thread's error path and from the activity; a second call does nothing.
	public synchronized void stopAudio() {
		m_keep_running = false;
		if (m_out_trk != null) {
			m_out_trk.stop();
			m_out_trk.release();
			m_out_trk = null;
		}
	}

	public boolean isRecording() {
		return isRecording;
	}

	public FFmpegFrameRecorder getRecorder() {
		return recorder;
	}

	// With the hardware decoder the received H.264 is written from the next I-frame on and wrapped
	// in MP4 at the stop; otherwise the activity feeds the shown bitmaps to the recorder.
	public void startRecordingToFile() {
		// The file name is the device name, a local time stamp and the 1-based channel, e.g.
		// settings name "Gate" and mCH 0 give "Gate_<time>_ch1".
		String directory = "";
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.Q) {
			directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/VacronPlayer/videos";
		} else {
			directory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/VacronPlayer/videos";
		}
		File videoFolder = new File(directory);
		videoFolder.mkdirs();
		String name = String.format("%s_%s_ch%d", settingsInfo.getName(), new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date()), mCH + 1);
		try {
			if (HWDecoder) {
				createH264File(name, new File(videoFolder, name + ".h264"));
				haveIFrame = false;
			} else {
				// Each shown bitmap is stamped with the time it arrives, so the file plays at the speed it was seen.
				final long recordStart = System.currentTimeMillis();
				// The recorder takes the codec size, or the last JPEG's size when there is no
				// codec context.
				recorder = new FFmpegFrameRecorder(new File(videoFolder, name + ".mp4"),
						c != null ? c.width() : m_Bitmap.getWidth(), c != null ? c.height() : m_Bitmap.getHeight()) {
					@Override
					public void record(Frame frame) throws Exception {
						// Timestamps are in microseconds and only move forward, so a frame that
						// arrives early never rewinds the clock.
						long timestamp = (System.currentTimeMillis() - recordStart) * 1000;
						if (timestamp > getTimestamp()) {
							setTimestamp(timestamp);
						}
						super.record(frame);
					}
				};
				recorder.setFormat("mp4");
				recorder.setVideoCodec(avcodec.AV_CODEC_ID_H264);
				recorder.setFrameRate(25);
				recorder.start();
			}
			// Set only when the file or recorder was opened without an exception.
			isRecording = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stopRecordingToFile() {
		// Does nothing when no recording is running.
		if (!isRecording) {
			return;
		}
		isRecording = false;
		if (HWDecoder) {
			// The hardware path wraps the raw H.264 file written since the start.
			saveToMP4(h264FileName + ".h264", h264FileName + ".mp4");
		} else {
			try {
				recorder.stop();
				recorder.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			recorder = null;
		}
	}
}
