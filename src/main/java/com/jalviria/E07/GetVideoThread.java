package com.jalviria.E07;

import android.graphics.Bitmap;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.os.Handler;
import android.view.SurfaceView;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import org.bytedeco.javacpp.PointerPointer;
import org.bytedeco.javacpp.avcodec;
import org.bytedeco.javacpp.avutil;
import org.bytedeco.javacpp.swscale;
import org.bytedeco.javacv.FFmpegFrameRecorder;

/**
 * Every constructor sets m_running to true, so an instance is live as soon as it is built. Each
 * constructor fills only the fields for its own mode and leaves the rest at their defaults.
 */
public class GetVideoThread extends TimerTask {
    private boolean bisPlayAudio = false;

    
    private boolean m_running = false;
    
	Bitmap m_Bitmap=null;
	VacronViewerLive m_MainActivity=null;
	VacronViewerPlayBack m_PBActivity=null;
    DeviceList m_DeviceListActivity=null;
    
    private String m_vehicleId = "";
    
    boolean isPBCall = false;
    
    swscale.SwsContext img_convert_ctx;
    
    
    SettingsInfo settingsInfo;
    int mViewIdx;
    int mCH;
    
    protected AudioRecord m_out_red ;
    /**
     * As a public static flag, this value is shared by every instance and can be written from
     * outside the class.
     */
    public static boolean settingNVRTI=false;
    /**
     * With no activity reference, m_MainActivity and m_PBActivity stay null in this mode, and so
     * does handler.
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
	 * This device-list mode sets bGetDeviceList and leaves mViewIdx and mCH at 0.
	 */
	public GetVideoThread(DeviceList deviceList,SettingsInfo pSettingsInfo) 
	{
		m_DeviceListActivity=deviceList;
		m_running=true;
    	bGetDeviceList=true;
    	settingsInfo=pSettingsInfo;
	}
	public  GetVideoThread(VacronViewerLive MainActivity,int ViewIdx,int CH,SettingsInfo pSettingsInfo,Handler updateHandler)
    {
    	m_MainActivity=MainActivity;
    	
    	m_running=true;
    	mViewIdx=ViewIdx;
    	mCH=CH;
    	settingsInfo=pSettingsInfo;
    	handler=updateHandler;
    	// Integer.valueOf throws NumberFormatException if getType() is not a plain integer, so a
    	// malformed type aborts construction here.
    	if(Integer.valueOf(settingsInfo.getType()).intValue()==4){
    		bNVR=true;
    	}
     	  // Hardware decoding is tried only when the activity reports the single-video condition
     	  // and the device type is 4, 9, 3, 5 or 10. Any other type, or a failed check, leaves
     	  // HWDecoder false and skips the layout reset below.
     	  if(m_MainActivity.checkSingleVideoAndAndroid41()==true && (Integer.valueOf(settingsInfo.getType()).intValue()==4||Integer.valueOf(settingsInfo.getType()).intValue()==9||Integer.valueOf(settingsInfo.getType()).intValue()==3||Integer.valueOf(settingsInfo.getType()).intValue()==5||Integer.valueOf(settingsInfo.getType()).intValue()==10))//support H264 && HW Decoder 
          {
    		// The null check must come first so a missing main-stream flag falls through to the
    		// 1x1 layout reset instead of throwing. The "Y" match ignores case.
    		if(settingsInfo.getMainStream()!=null  && settingsInfo.getMainStream().equalsIgnoreCase("Y")){
    		HWDecoder=true;
    		mSurfaceView=m_MainActivity.initSingleHWMediaDecoder(mViewIdx);
    		// The decoder is built with width and height 0, matching HW_w and HW_h, which also
    		// start at 0.
    		mDecoder=new MediaDecoder(mSurfaceView.getHolder(),0,0);
    		}
    		else{
    			m_MainActivity.resetLiveViewLayout_1x1(false);
    		}
    	  }
    	  // initAV() runs on both the hardware and software paths, so the software codec state is
    	  // prepared even when HWDecoder is true.
    	  initAV=initAV();
    }
    
    
    
   
   // Constants for Parsing using Mode
    boolean		mFlag=false;
    boolean bGetDeviceList=false;
    boolean bGetDeviceListEnd=false;
    boolean bSetWH=false;
	

	final int FIND_00dcH264 = 1;
	final int FIND_00dcH264_01dcH264 = 2;
	final int FIND_I_FRAME_LEN = 3;
	final int FIND_P_FRAME_LEN = 4;
	final int FIND_AUDIO_FRAME_LEN = 5;
	final int RECONNECT = 100;
	final int FIND_FRAME_LEN = 101;

	/**
	 * relayHost and relayPort are static, so a change made through one instance is seen by all of
	 * them.
	 */
	static String relayHost = "";
	static int relayPort = 8900;
	
	/**
	 * The parser starts in state 2, the same value as FIND_00dcH264_01dcH264.
	 */
	int	state=2;
	
	InputStream is=null;
	OutputStream os=null;
	
    private boolean bNVR=false;
	avcodec.AVPicture avPicture=null;
	boolean initAV=false;
	private boolean isRecording=false;

	/**
	 * This overload sets no handler and does not call initAV(), so initAV stays false and bNVR is
	 * not derived from the type.
	 */
	public GetVideoThread(VacronViewerLive MainActivity, int ViewIdx,int CH, SettingsInfo pSettingsInfo,int socketNo) {
		m_MainActivity=MainActivity;
    	settingsInfo=pSettingsInfo;
    	m_running=true;
    	mViewIdx=ViewIdx;
    	mCH=CH;
	}

    protected boolean								m_keep_running; 
	protected AudioTrack m_out_trk;
	protected int m_out_buf_size;
	
	protected byte[] m_out_bytes;
	
	protected int recBufSize;
	
	int outputWidth,outputHeight;
	
	int	PFrame_Gap=2; 
	
	Socket clientSocket=null;
	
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
   	
	String DeviceID = "";
	String VehicleID = ""; 
	String Remote = "";
	
	List<Map<String, String>> vDvrList = null;
	Map<String, String[]> vGpsMAp = null;
	Map<String, String[]> vGetGPS = null;
	List<String> cloudList = null;
	
	String mIP;
	int mPort;
	String mUserName;
	String mPasswd;
    
    private static final int ProtocolVersion = 1;
    private static final int CMD_START_REALSTREAM_REQ = 1;
    private static final int CMD_STOP_REALSTREAM_REQ = 2;
    /**
     * Because this counter is static, every instance shares one transaction sequence.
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
    
	boolean haveIFrame = false;
	
	boolean XM_login=false;
	String	XM_SessionID="";	
	
	 boolean XM_isShowVideo=false;
	
	 String sMacAddress="";
	
	final int resolutionLimit=450;
    
    long frameCount=0;
	Date d1=null;
	Date d2=null;
	long IFrame_DiffTime=0;
	int Device_FPS=0;
	long PFrameCount=0;
    
	boolean isCalFPS=false;
    long IFrameCount=0;
    
	int frameResolution = 0;
	 
	 int widthForDxDVR = 352;
	 int heightForDxDVR = 288;
	 
	 
	 boolean HWDecoder=false;
	 private MediaDecoder		mDecoder = null;
	 private FileOutputStream	fos = null;
	 private SurfaceView mSurfaceView=null;
	
	 private String h264FileName = "";
	 
	int HW_w=0;
	int HW_h=0;
	Handler handler=null;
   
/**
 * The unit of this delay is not set by the code shown here.
 */
int HWDecoderInitDelayTime=1200;

	avcodec.AVCodecContext c=null;
	avutil.AVFrame picture=null;
	PointerPointer pic=null;
	PointerPointer apic=null;
	PointerPointer point2=null;
	avcodec.AVCodec codec=null;
    int frames=0;
    
	private FFmpegFrameRecorder recorder; 

}
