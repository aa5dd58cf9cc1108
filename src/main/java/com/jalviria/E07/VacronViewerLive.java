package com.jalviria.E07;

import android.app.Activity;
import android.os.Handler;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.SurfaceView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ZoomControls;
import com.jalviria.E07.util.ManageApplication;
import com.jalviria.E07.util.SaveSetData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Live-view screen: holds up to sixteen video panes with per-pane decode threads and timers, PTZ
 * controls, recording and GPS state. It also receives requested-orientation callbacks through
 * Orientation.IRequestedOrientation.
 */
public class VacronViewerLive extends Activity implements Orientation.IRequestedOrientation
{
	/**
	 * Valid channel range is 1..8 inclusive; m_channelAmt also defaults to 8.
	 */
	static final int IMINCHANNEL			= 1;
	static final int IMAXCHANNEL			= 8;
	static boolean bLongClick = false;
	//client have the GPS info xy is defined format here 
	static String[] XYGPSPosition = {"0000.0000","0000.0000" ,"","000.0","0"};
	/**
	 * Static, so the selected pane index survives activity recreation and is shared by every
	 * instance in the process; it starts at the first pane (1).
	 */
	static int currImageViewIdx =1;
	
	/**
	 * 获取屏幕的宽和高   
	 */
	int mScreenWidth;
	//screen height
	int mScreenHeight;
	
	/** 
	 * 获取Display对象来获取屏宽和屏高 
	 */
	Display display;

	/**
	 * 窗口还原/最小化按钮
	 */
	ImageButton restoreScreenBtn1,restoreScreenBtn2,restoreScreenBtn3,restoreScreenBtn4;
	
	/**
	 *  按在屏幕上的控件
	 */
	ImageView pressedImageView;		//现播放窗格
	/**
	 * System time taken when a pane is pressed; comparing it with a later time tells a short tap
	 * from a long press (see bLongClick).
	 */
	long pressedImageViewTime;		//计算系统时间
	boolean m_bFrameMode = false;	//(抓图的处理)
	String PTZIP,PTZPort,PTZAccount,PTZPassword;
	int PTZChannel;		//PTZ的channel
	/**
	 * Zero means the connected device has no PTZ, so PTZ controls should stay unavailable.
	 */
	int PTZDeviceType = 0;		//PTZ device type   //0 no PTZ
	
	/**
	 * Static reference to a view: it outlives the activity instance that owns the view, so it must
	 * be reset when that activity goes away.
	 */
	static ImageView currImageView = null;
	boolean bIsClickPlayBtn = false;
	
	//PTZ Controls
	//PTZ control group
	RelativeLayout layoutPTZControl;
	Button buttonPtzUp,buttonPtzDown,buttonPtzLeft,buttonPtzRight;
	Button buttonExitPTZ;
	Spinner spinnerPtzGoto;		//Goto Preset 
	ToggleButton tbPtzAutoPan;
	
	boolean isReseumetShowBtn;
			
	/**
	 * These blank finals carry no initializer here, so every constructor must assign each one
	 * exactly once or the class will not compile.
	 */
	private final int CONTROL_MODE_PLAY;
	private final int CONTROL_MODE_PTZ;
	
	private final int PTZCONTROL_UP;
	private final int PTZCONTROL_DOWN;
	private final int PTZCONTROL_LEFT;
	private final int PTZCONTROL_RIGHT;
	private final int PTZCONTROL_IRIS_OPEN;
	private final int PTZCONTROL_IRIS_CLOSE;
	private final int PTZCONTROL_ZOOM_IN;
	private final int PTZCONTROL_ZOOM_OUT;
	private final int PTZCONTROL_FOCUS_NEAR;
	private final int PTZCONTROL_FOCUS_FAR;

	private final int PTZCONTROL_STOP;
	//preset
	private final int PTZCONTROL_PRESET;
	private final int PTZCONTROL_CLEARPRESET;
	//PTZCONTROL_CLEARALLPRESET
	private final int PTZCONTROL_CLEARALLPRESET;
	//tour
	private final int PTZACTION_CRUISE_START;
	private final int PTZACTION_CRUISE_STOP;
	private final int PTZACTION_GOTO_PRESET;
	
	//PTZ DX command define
	public final String PTZCONTROL_UP_DX;
	public final String PTZCONTROL_DOWN_DX;
	public final String PTZCONTROL_LEFT_DX;
	public final String PTZCONTROL_RIGHT_DX;
	public final String PTZCONTROL_LEFTUP_DX;
	public final String PTZCONTROL_IRIS_LEFTDOWN_DX;
	public final String PTZCONTROL_RIGHTUP_DX;
	public final String PTZCONTROL_RIGHTDOWN_DX;
	public final String PTZCONTROL_ZOOM_WIDE_DX;
	public final String PTZCONTROL_ZOOM_TILE_DX;
	public final String PTZCONTROL_FOCUS_NEAR_DX;
	public final String PTZCONTROL_FOCUS_FAR_DX;
	
	public final String PTZCONTROL_IRIS_LARGE_DX;
	public final String PTZCONTROL_IRIS_SMALL_DX;
	
	public final String PTZACTION_CRUISE_GOTO_PRESET_DX;
	public final String PTZACTION_CRUISE_SET_PRESET_DX;
	public final String PTZACTION_CRUISE_CLEAR_PRESET_DX;
	public final String PTZACTION_CRUISE_START_DX;
	public final String PTZACTION_CRUISE_STOP_DX;
	public final String PTZACTION_CRUISE_CLEAR_DX;
	
	public final String PTZCONTROL_ADD_TOUR_DX;
	public final String PTZCONTROL_DELETE_TOUR_DX;
	//enable the auto pan 
	public final String PTZCONTROL_AUTOPAN_ON_DX;
	public final String PTZCONTROL_AUTOPAN_ON_DX_OFF_DX;
	public final String PTZCONTROL_SET_LIMITLEFT_DX;
	public final String PTZCONTROL_SET_LIMITRIGHT_DX;
	public final String PTZCONTROL_AUTOSCAN_ON_DX;
	public final String PTZCONTROL_AUTOSCAN_OFF_DX;
	
	public final String PTZCONTROL_POSITION_DX;
	public final String PTZCONTROL_MENU_DX;
	public final String PTZCONTROL_DEFAULT_DX;
	
	boolean isAutoPanOpened = false;
	
	//fullscreen view1
	RelativeLayout layoutRowViews1;
	//fullscreen view2 2x2
	RelativeLayout layoutRowViews2,layoutRowViews3;
	//fullscreen view4 4x4
	RelativeLayout layoutRowViews4;
	ImageButton btnViewFullScreen;
	// View button
	//view1, view4, view9, view16
	ImageButton btnView1,btnView4,btnView9,btnView16,btnMAP,btnPanorama;
	ImageView imageView1,imageView2,imageView3,imageView4,imageView5,imageView6,imageView7,imageView8,
			imageView9,imageView10,imageView11,imageView12,imageView13,imageView14,imageView15,imageView16,
			addImage1;
	RelativeLayout layoutImageView1,layoutImageView2,layoutImageView3,layoutImageView4,layoutImageView5,layoutImageView6,
			layoutImageView7,layoutImageView8,layoutImageView9,layoutImageView10,layoutImageView11,layoutImageView12,
			layoutImageView13,layoutImageView14,layoutImageView15,layoutImageView16;
	TextView tvRec1,tvRec2,tvRec3,tvRec4,tvRec5,tvRec6,tvRec7,tvRec8,
	tvRec9,tvRec10,tvRec11,tvRec12,tvRec13,tvRec14,tvRec15,tvRec16;
	ImageButton tbRec;
	//change videoview 2X2 to 1X1
	ImageButton channelBtn1,channelBtn2,channelBtn3,channelBtn4,channelBtn5,channelBtn6,channelBtn7,channelBtn8,
				channelBtn9,channelBtn10,channelBtn11,channelBtn12,channelBtn13,channelBtn14,channelBtn15,channelBtn16;
	
	//set channel numbers from the spinner
	private final List<String> mChannelList;
	private final List<String> mPtzGotoList;
	private ArrayAdapter<String> mAdapterChannel;
	private ArrayAdapter<String> mAdapterPtzGoto;
	Spinner spinnerChannel;//下拉列表的控件     
	
	//restore
	ImageButton playbackBtn1,playbackBtn2,playbackBtn3,playbackBtn4,playbackBtn5,playbackBtn6,playbackBtn7,playbackBtn8,
						playbackBtn9,playbackBtn10,playbackBtn11,playbackBtn12,playbackBtn13,playbackBtn14,playbackBtn15,playbackBtn16;
	Button buttonStopConnecting;
	ImageButton GPSBtn1;
	boolean isShowVideoView1 = true;
	boolean isShowVideoView2 = true;
	boolean isShowVideoView3 = true;
	boolean isShowVideoView4 = true;
	boolean isShowVideoView5 = true;
	boolean isShowVideoView6 = true;
	boolean isShowVideoView7 = true;
	boolean isShowVideoView8 = true;
	boolean isShowVideoView9 = true;
	boolean isShowVideoView10 = true;
	boolean isShowVideoView11 = true;
	boolean isShowVideoView12 = true;
	boolean isShowVideoView13 = true;
	boolean isShowVideoView14 = true;
	boolean isShowVideoView15 = true;
	boolean isShowVideoView16 = true;
	/**
	 * Cleared once a frame has been drawn, so per-pane setup runs only for the first bitmap.
	 */
	boolean isSetBitmap = true;
	String isVehicleGPS = "0";
	boolean bGoToGPS = false;
	/**
	 * Set while the activity is being torn down, so running threads and timer tasks can stop
	 * posting to views that are going away.
	 */
	boolean bDestroy = false;
	
	/**
	 * -1 means no channel has been chosen yet; valid channels start at 1.
	 */
	private int chennelId = -1;
	
	/**
	 * 菜单列表
	 */
	LinearLayout layoutPlayControl;
	
	ImageButton buttonReconnect;
	ImageButton buttonSnapshot;	//抓图按钮
	ImageButton buttonplaystop;
    ZoomControls zcZoom;			//控制视频放大缩小按钮
    ZoomControls zcIris;
    ZoomControls zcFocus;
	
	//common button 
	ImageButton buttonGotoPTZ,buttonchangchannel;
	TextView textVersionMsg;			//版本显示文本
	// show Host ip
	TextView textViewHost;				//显示ip地址
	TextView textViewStatus;			//显示视频状态
	
	/**
	 * Add other channel
	 * */
	boolean channel41 = false;
	boolean channel42 = false;
	boolean channel43 = false;
	boolean channel44 = false;
	boolean channelSpinner = false;
	
	int reSingleVireID = 0;
	
	/**
	 * Layout code as a string; "1" is the single-pane layout and must be one of the SIMAGE values
	 * or "1".
	 */
	String m_strChannelType = "1"; 
	int m_channelAmt = 8;
	/**
	 * Previous layout code, restored when leaving full-screen single view.
	 */
	int prevMultiChannelType = 1;
	
	//Quick save set data , refresh data
	SaveSetData saveSetData; 
	
	/*point to recordingview*/
	int mChOfView1,mChOfView2,mChOfView3,mChOfView4,mChOfView5,mChOfView6,mChOfView7,mChOfView8,
				mChOfView9,mChOfView10,mChOfView11,mChOfView12,mChOfView13,mChOfView14,mChOfView15,mChOfView16;
	
	//the real current play channel when user changed the view
	int currChannel = 0;

	//current PTZ point
	int currPtzPoint = 0;
	/**
	 * PTZ speed and DX speed both default to 5, with a DX step multiple of 1.
	 */
	int currPtzSpeed = 5;
	int currPtzSpees_DX = 5;
	int currPtzMultiple_DX = 1;
	
	int currPtzPreset_DX = 0;
	int currPtzTour_DX = 0;

	/**
	 * Points at whichever of the sixteen pane threads is active; it is null until a pane is
	 * picked.
	 */
	private GetVideoThread currVideoThread = null;
	private TextView currRecTextView = null;

	boolean isFullScreen;
	// video real time display Thread
	private  GetVideoThread m_videoThread1,m_videoThread2,m_videoThread3,m_videoThread4,m_videoThread5,m_videoThread6,m_videoThread7,
		m_videoThread8,m_videoThread9,m_videoThread10,m_videoThread11,m_videoThread12,m_videoThread13,m_videoThread14,m_videoThread15,
		m_videoThread16;
	// video display Timer
	private Timer m_videoTimer1,m_videoTimer2,m_videoTimer3,m_videoTimer4,m_videoTimer5,m_videoTimer6,m_videoTimer7,m_videoTimer8,
		m_videoTimer9,m_videoTimer10,m_videoTimer11,m_videoTimer12,m_videoTimer13,m_videoTimer14,m_videoTimer15,m_videoTimer16;
	// Get the GPS information Thread and Timer
	private GetVideoThread m_GetGPSThread;
	private Timer m_GetGPSTimer;

	/**
	 * auto reconnecter
	 * 自动连接 Thread和Timer
	 */
	private Timer mAutoReconnectTimer;
	/**
	 * Only one audio stream is kept, so opening audio on another pane must stop this thread first.
	 */
	private GetVideoThread currAudioThread = null;
	private TimerTask mAutoReconnectTask;
	private Timer mAudioTimer = null;
	private Timer mGetGPSReconnectTimer;
	private TimerTask mGetGPSReconnectTask;
	
	/**
	 * record text and timer of the record
	 * 录像文本计时器和文本显示
	 */
	private int time;
	private TextView tip;
	private Timer mShowRecTextTimer;
	private TimerTask mShowRecTextTask;
	
	/**
	 * PTZ Timer task 
	 */
	private Timer mPtzTimer;
	private TimerTask mPtzTask;
	
	public boolean m_bIsOpenAudio = false;
	
	Handler mhandler01;
	ArrayList<HashMap<String, String>> alarmDatas;
	boolean isOnCreate;
	int currDisplayPos;
	boolean pushMsgIsRunning;
	/**
	 * Marks that a reconnect was requested by a worker thread rather than by the user.
	 */
	boolean iReconnectForThread;
	
	/**
	 * 横竖屏切换旋转
	 */
	private static boolean oriChanged = false;
	
	SettingsInfo settingsInfo;
	SettingsInfo settingsInfoGPS;		//GPS保存路径
	SettingsInfo settingsInfoSpinner;	//下拉索引值
	/**
	 * One saved channel index per pane, 1..16, read back to restore which channel each pane shows.
	 */
	SettingsInfo settingsInfo1,settingsInfo2,settingsInfo3,settingsInfo4,settingsInfo5,settingsInfo6,settingsInfo7,settingsInfo8,
					settingsInfo9,settingsInfo10,settingsInfo11,settingsInfo12,settingsInfo13,settingsInfo14,settingsInfo15,settingsInfo16; //保存每个格子通道索引值
	
	/**
	 * Layout codes: the value appears to combine pane count and a variant digit (41..44, 91, 92),
	 * except the sixteen-pane layout, which uses 160. Keep each value equal to its string twin
	 * below, because both forms are compared.
	 */
	static final int IIMAGE16				= 160;
	static final int IIMAGE41				= 41;
	static final int IIMAGE42				= 42;
	static final int IIMAGE43				= 43;
	static final int IIMAGE44				= 44;
	static final int IIMAGE61				= 61;
	static final int IIMAGE91				= 91;
	static final int IIMAGE92				= 92;
	static final int IIMAGE99				= 99;
	
	/**
	 * Pane indexes run 1..16, not 0..15, matching the numbered view, thread, timer and settings
	 * fields.
	 */
	static final int IMAGEVIEW1				= 1;
	static final int IMAGEVIEW2				= 2;
	static final int IMAGEVIEW3				= 3;
	static final int IMAGEVIEW4				= 4;
	static final int IMAGEVIEW5				= 5;
	static final int IMAGEVIEW6				= 6;
	static final int IMAGEVIEW7				= 7;
	static final int IMAGEVIEW8				= 8;
	static final int IMAGEVIEW9				= 9;
	static final int IMAGEVIEW10			= 10;
	static final int IMAGEVIEW11			= 11;
	static final int IMAGEVIEW12			= 12;
	static final int IMAGEVIEW13			= 13;
	static final int IMAGEVIEW14			= 14;
	static final int IMAGEVIEW15			= 15;
	static final int IMAGEVIEW16			= 16;
	
	/**
	 * String forms of the layout codes above; each must match its int counterpart, e.g. SIMAGE16
	 * "160" with IIMAGE16 160.
	 */
	static final String SIMAGE16			= "160";
	static final String SIMAGE41			= "41";
	static final String SIMAGE42			= "42";
	static final String SIMAGE43			= "43";
	static final String SIMAGE44			= "44";
	static final String SIMAGE61			= "61";
	static final String SIMAGE91			= "91";
	static final String SIMAGE92			= "92";
	static final String SIMAGE99			= "99";
	
	/*点击过的窗格 保存图片*/
	private Map<Integer, ImageView> mapImageView;
	
	private int currStatus;
	
	private boolean isPort=false;
	boolean firstResume;

	String m_strName = ""; // camera name
	String m_strDeviceId = ""; // camera ID
	
	/*test orientation*/
	OrientationEventListener mOrientationEventListener;
	private SurfaceView mSurfaceView1;
	private SurfaceView mSurfaceView2;
	private SurfaceView mSurfaceView3;
	private SurfaceView mSurfaceView4;
	private SurfaceView mSurfaceView5;
	private SurfaceView mSurfaceView6;
	private SurfaceView mSurfaceView7;
	private SurfaceView mSurfaceView8;
	private SurfaceView mSurfaceView9;
	private SurfaceView mSurfaceView10;
	private SurfaceView mSurfaceView11;
	private SurfaceView mSurfaceView12;
	private SurfaceView mSurfaceView13;
	private SurfaceView mSurfaceView14;
	private SurfaceView mSurfaceView15;
	private SurfaceView mSurfaceView16;
	private SurfaceView currmSurfaceView;
	/**
	 * Chooses hardware decoding, drawn on the SurfaceViews, over bitmap drawing into the
	 * ImageViews.
	 */
	private boolean HWDecoder;
	
	boolean isLandscapeMode = false;
    
    private boolean isDVR_NVR_Device = false;
    
    /*远程登陆成功的时候 全屏显示 flag 只会显示一次*/
    private int currFilpScreenNum = 0;
    
    private ManageApplication application;
    boolean isGoToWindows = false;
	private Handler Msg01Handler;
	private Handler DOFindAttributehandler ;
	/**
	 * 连接服务器之后，确认通道信息
	 */
	private Runnable connServGetMenuCategroyData;
}
