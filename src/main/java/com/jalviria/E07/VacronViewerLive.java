package com.jalviria.E07;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.ZoomControls;
import com.jalviria.E07.util.ButtonDownUpUtil;
import com.jalviria.E07.util.ManageApplication;
import com.jalviria.E07.util.SaveSetData;
import com.jalviria.E07.util.Util;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import org.bytedeco.javacv.AndroidFrameConverter;
import org.bytedeco.javacv.Frame;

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
			
	//PTZ command codes; the ptz* methods send the same values as literals
	private final int CONTROL_MODE_PLAY = 0;
	private final int CONTROL_MODE_PTZ = 1;
	
	private final int PTZCONTROL_UP = 1;
	private final int PTZCONTROL_DOWN = 2;
	private final int PTZCONTROL_LEFT = 3;
	private final int PTZCONTROL_RIGHT = 4;
	private final int PTZCONTROL_IRIS_OPEN = 5;
	private final int PTZCONTROL_IRIS_CLOSE = 6;
	private final int PTZCONTROL_ZOOM_IN = 7;
	private final int PTZCONTROL_ZOOM_OUT = 8;
	private final int PTZCONTROL_FOCUS_NEAR = 9;
	private final int PTZCONTROL_FOCUS_FAR = 10;

	private final int PTZCONTROL_STOP = 11;
	//preset
	private final int PTZCONTROL_PRESET = 12;
	private final int PTZCONTROL_CLEARPRESET = 13;
	//PTZCONTROL_CLEARALLPRESET
	private final int PTZCONTROL_CLEARALLPRESET = 14;
	//tour
	private final int PTZACTION_CRUISE_START = 15;
	private final int PTZACTION_CRUISE_STOP = 16;
	private final int PTZACTION_GOTO_PRESET= 17;
	
	//PTZ DX command define
	public final String PTZCONTROL_UP_DX = "DirectionUp";
	public final String PTZCONTROL_DOWN_DX = "DirectionDown";
	public final String PTZCONTROL_LEFT_DX = "DirectionLeft";
	public final String PTZCONTROL_RIGHT_DX = "DirectionRight";
	public final String PTZCONTROL_LEFTUP_DX = "DirectionLeftUp";
	public final String PTZCONTROL_LEFTDOWN_DX = "DirectionLeftDown";
	public final String PTZCONTROL_RIGHTUP_DX = "DirectionRightUp";
	public final String PTZCONTROL_RIGHTDOWN_DX = "DirectionRightDown";
	public final String PTZCONTROL_ZOOM_WIDE_DX = "ZoomWide";
	public final String PTZCONTROL_ZOOM_TILE_DX = "ZoomTile";
	public final String PTZCONTROL_FOCUS_NEAR_DX = "FocusNear";
	public final String PTZCONTROL_FOCUS_FAR_DX = "FocusFar";
	
	public final String PTZCONTROL_IRIS_LARGE_DX = "IRISLarge";
	public final String PTZCONTROL_IRIS_SMALL_DX = "IRISSmall";
	
	public final String PTZACTION_CRUISE_GOTO_PRESET_DX = "GotoPreset";
	public final String PTZACTION_CRUISE_SET_PRESET_DX = "SetPreset";
	public final String PTZACTION_CRUISE_CLEAR_PRESET_DX = "ClearPreset";
	public final String PTZACTION_CRUISE_START_DX = "StartTour";
	public final String PTZACTION_CRUISE_STOP_DX = "StopTour";
	public final String PTZACTION_CRUISE_CLEAR_DX = "ClearTour";
	
	public final String PTZCONTROL_ADD_TOUR_DX = "AddTour";
	public final String PTZCONTROL_DELETE_TOUR_DX = "DeleteTour";
	//enable the auto pan 
	public final String PTZCONTROL_AUTOPAN_ON_DX = "AutoPanOn";
	public final String PTZCONTROL_AUTOPAN_OFF_DX = "AutoPanOff";
	public final String PTZCONTROL_SET_LIMITLEFT_DX = "SetLimitLeft";
	public final String PTZCONTROL_SET_LIMITRIGHT_DX = "SetLimitRight";
	public final String PTZCONTROL_AUTOSCAN_ON_DX = "AutoScanOn";
	public final String PTZCONTROL_AUTOSCAN_OFF_DX = "AutoScanOff";
	
	public final String PTZCONTROL_POSITION_DX = "Position";
	public final String PTZCONTROL_MENU_DX = "Menu";
	public final String PTZCONTROL_DEFAULT_DX = "Default";
	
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
	/**
	 * Each mChOfView slot holds the channel shown in that view; -1 marks a view with no channel
	 * assigned.
	 */
	int mChOfView1 = -1;
	int mChOfView2 = -1;
	int mChOfView3 = -1;
	int mChOfView4 = -1;
	int mChOfView5 = -1;
	int mChOfView6 = -1;
	int mChOfView7 = -1;
	int mChOfView8 = -1;
	int mChOfView9 = -1;
	int mChOfView10 = -1;
	int mChOfView11 = -1;
	int mChOfView12 = -1;
	int mChOfView13 = -1;
	int mChOfView14 = -1;
	int mChOfView15 = -1;
	int mChOfView16 = -1;
	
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
	private Handler hideChannelButtonHandler ;
	/**
	 * 连接服务器之后，确认通道信息
	 */
	private Runnable showAlarmTip;

    public VacronViewerLive() {
        isFullScreen = false;
        
        m_videoTimer1 = null;
        m_videoTimer2 = null;
        m_videoTimer3 = null;
        m_videoTimer4 = null;
        m_videoTimer5 = null;
        m_videoTimer6 = null;
        m_videoTimer7 = null;
        m_videoTimer8 = null;
        m_videoTimer9 = null;
        m_videoTimer10 = null;
        m_videoTimer11 = null;
        m_videoTimer12 = null;
        m_videoTimer13 = null;
        m_videoTimer14 = null;
        m_videoTimer15 = null;
        m_videoTimer16 = null;
        
        mAutoReconnectTask = null;
        mAutoReconnectTimer = null;
        
        mGetGPSReconnectTask = null;
        mGetGPSReconnectTimer = null;
        
        mShowRecTextTask = null;
        mShowRecTextTimer = null;
        
        mPtzTask = null;
        mPtzTimer = null;
        
        mChannelList = new ArrayList<String>();
        mPtzGotoList = new ArrayList<String>();
        
        isLandscapeMode = false;
        mOrientationEventListener = null;
        isPort = true;
        
        firstResume = true;
        
        mhandler01 = new Handler();
        
        alarmDatas = new ArrayList<HashMap<String, String>>();
        currDisplayPos = -1;
        
        pushMsgIsRunning = false;
        
        iReconnectForThread = false;
        
        mSurfaceView1 = null;
        mSurfaceView2 = null;
        mSurfaceView3 = null;
        mSurfaceView4 = null;
        mSurfaceView5 = null;
        mSurfaceView6 = null;
        mSurfaceView7 = null;
        mSurfaceView8 = null;
        mSurfaceView9 = null;
        mSurfaceView10 = null;
        mSurfaceView11 = null;
        mSurfaceView12 = null;
        mSurfaceView13 = null;
        mSurfaceView14 = null;
        mSurfaceView15 = null;
        mSurfaceView16 = null;
        
        currmSurfaceView = null;
        
        HWDecoder = false;
        
        isDVR_NVR_Device = false;
        
        currFilpScreenNum = 1;
        
        application = null;
        
        isGoToWindows = false;
        
        // Hides the channel button selected by msg.obj (1-16) after a delay
        hideChannelButtonHandler = new Handler() {
            
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                 
                ImageButton currChannelBtn = null;
                
                // msg.obj must be a non-null Integer, or the unboxing throws; values outside 1-16
                // leave currChannelBtn null and nothing happens.
                switch ( (Integer)msg.obj ) {
                    case 1:{
                        currChannelBtn = channelBtn1;
                        
                    }
                    break;
                    case 2:{
                        currChannelBtn = channelBtn2;
                    }
                    break;
                    case 3:{
                        currChannelBtn = channelBtn3;
                    }
                    break;
                    case 4:{
                        currChannelBtn = channelBtn4;
                    }
                    break;
                    case 5:{
                        currChannelBtn = channelBtn5;
                    }
                    break;
                    case 6:{
                        currChannelBtn = channelBtn6;
                    }
                    break;
                    case 7:{
                        currChannelBtn = channelBtn7;
                    }
                    break;
                    case 8:{
                        currChannelBtn = channelBtn8;
                    }
                    break;
                    case 9:{
                        currChannelBtn = channelBtn9;
                    }
                    break;
                    case 10:{
                        currChannelBtn = channelBtn10;
                    }
                    break;
                    case 11:{
                        currChannelBtn = channelBtn11;
                    }
                    break;
                    case 12:{
                        currChannelBtn = channelBtn12;
                    }
                    break;
                    case 13:{
                        currChannelBtn = channelBtn13;
                    }
                    break;
                    case 14:{
                        currChannelBtn = channelBtn14;
                    }
                    break;
                    case 15:{
                        currChannelBtn = channelBtn15;
                    }
                    break;
                    case 16:{
                        currChannelBtn = channelBtn16;
                    }
                    break;
                    
                }
                
                // handleMessage runs on the thread that built the activity, so the button is
                // hidden by a post 3 seconds later rather than a sleep that would hold that
                // thread and its message queue for the whole delay.
                if (currChannelBtn!=null){
                    final ImageButton channelBtn = currChannelBtn;
                    postDelayed(new Runnable() {
                        public void run() {
                            // Hiding the button with GONE also drops it from the layout, so
                            // nearby views can shift once it disappears.
                            channelBtn.setVisibility(View.GONE);
                            channelBtn.setFocusable(true);
                        }
                    }, 3000);
                }
            }
        };
        
        // Switches the background of the current surface view (1: black, 2: highlight)
        Msg01Handler = new Handler() {
            
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                
                // what 1 switches the current surface view to the black highlight; what 2 waits
                // 300 ms and then applies the plain highlight, so sending 1 then 2 makes a short
                // flash.
                switch (msg.what) {
                    case 1:
                        // currmSurfaceView starts as null, so it must be set before a message with
                        // what 1 or 2 arrives while HWDecoder is true.
                        if (HWDecoder) {
                            currmSurfaceView.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background_highlight_surface_black));
                        }
                        break;
                    case 2:
                        try{
                            // Any exception from the sleep is ignored, and the background change
                            // still follows.
                            Thread.sleep(300);
                        }catch(Exception e){}
                        
                        if (HWDecoder)
                            currmSurfaceView.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background_highlight_surface));
                        break;
                }
            }
        };
        
        // Shows the next stored alarm in the tip and reschedules itself every 2 seconds
        showAlarmTip = new Runnable() {
            public void run() {
                // pushMsgIsRunning is set to true when an alarm is shown, and nothing here sets it
                // back, so the list is reloaded and advanced only while it is false.
                if (pushMsgIsRunning == false) {
                    Util.initAlarmListData(VacronViewerLive.this, alarmDatas);
                    
                    if (alarmDatas.size() > 0) {
                        pushMsgIsRunning = true;
                        // currDisplayPos -1 means nothing has been shown yet; the first pass
                        // starts at index 0.
                        if (currDisplayPos == -1) {
                            currDisplayPos = 0;
                        } else {

                            // Wraps to the start at the last item and also when the list has
                            // shrunk below the stored position. For example, with 3 alarms the
                            // positions run 0, 1, 2, 0.
                            if (currDisplayPos >= alarmDatas.size() - 1) {
                                currDisplayPos = 0;

                            } else {
                                currDisplayPos += 1;
                            }
                        }
                        
                        HashMap<String, String> currMsgInfo = alarmDatas.get(currDisplayPos);
                        tip.setText(getResources().getString(R.string.host) + ": " + currMsgInfo.get("NAME") + ", "
                                + getResources().getString(R.string.PlayBackAlarmEventTimeTitle) + " " + currMsgInfo.get("TIME") + ",CH "
                                + (Integer.valueOf(currMsgInfo.get("CHANNEL").equals("") ? "0" : currMsgInfo.get("CHANNEL")).intValue()
                                + 1) + " " + "\n" + getResources().getString(R.string.PlayBackAlarmReasonTitle) + " "
                                + currMsgInfo.get("REASON"));

                    
                        // Resets the tip animation state to its start, with a 1000 ms step, before
                        // moving the tip into place.
                        currStatus = 0;
                        time = 1000;
                        moveTip(0, 72, 0, 0);
                    }
                }
                // Reschedules on every run, whether or not an alarm was shown, so the loop keeps
                // running every 2 seconds until the callbacks are removed from mhandler01.
                mhandler01.postDelayed(showAlarmTip, 2000);
                System.gc();
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (ManageApplication) getApplication();

        Bundle extra = getIntent().getExtras();
        // Portrait is requested before the layout is inflated. setIsPort, which runs later,
        // therefore sees the orientation this activity asked for.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // isOnCreate marks that the activity is on its first pass through the lifecycle. It is set
        // before any listener that might read it is attached.
        isOnCreate = true;
        Util.getDefaultGateway(this);
        if (extra != null) {
            // The flag defaults to false when the extra is missing. When the intent has no extras
            // at all, isLandscapeMode keeps its field default, which is also false.
            isLandscapeMode = extra.getBoolean("isLandscapeMode", false);
            Log.i("!!bundle", "bundle != null");
        }

        saveSetData = new SaveSetData(getApplicationContext());
        // Convert the stored device data once
        if (SettingsInfo.getIsInitChangData() == null) {
            try {
                initDvrToDXDvrDeviceData();
                SettingsInfo.IsInitData("OK");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            String tempData = SettingsInfo.getUserChannel();
            if (tempData != null) {
                // The saved channel is mapped onto a layout code. Values up to 8 are used
                // unchanged. 61 stays 61. 41, 42, 43 and 44 become 1, 5, 9 and 13, so a saved 43
                // reopens as "9". Any other value above 8 leaves the default "1". A value that is
                // not numeric throws, and the catch below skips the view-focus and device-name
                // restore as well.
                int channel = Integer.valueOf(tempData);
                // The switch only covers values above 8. 41 to 44 are therefore never stored in
                // m_strChannelType directly from saved settings; they are turned into start
                // positions first.
                if (channel > 8) {
                    switch (channel) {
                        case 61:
                            m_strChannelType = "61";
                            break;
                        case 41:
                            m_strChannelType = String.valueOf(1);
                            break;
                        case 42:
                            m_strChannelType = String.valueOf(5);
                            break;
                        case 43:
                            m_strChannelType = String.valueOf(9);
                            break;
                        case 44:
                            m_strChannelType = String.valueOf(13);
                            break;
                    }
                } else {
                    m_strChannelType = tempData;
                }
            }
            String cameraNum = SettingsInfo.getViewFocus();
            if (cameraNum != null) {
                // currImageViewIdx is static, so the focused tile index carries over to later
                // instances of this activity in the same process, not only to this one.
                currImageViewIdx = Integer.parseInt(cameraNum);
            }
            String currDeviceName = SettingsInfo.getCurrDeviceName();
            if (currDeviceName != null) {
                m_strName = currDeviceName;
            }

        } catch (Exception e) {
            e.getStackTrace();
        }
        // setIsPort must run before the view lookups below, because textViewHost is hidden from
        // isPort.
        setIsPort();

        // Every findViewById call below depends on R.layout.main being set first. Called earlier,
        // they would return null.
        setContentView(R.layout.main);

        Log.i("TAG", "SDK:" + Build.VERSION.SDK_INT);
        // Build.VERSION.SDK_INT 16 is the API level at which the platform's MediaCodec gained
        // general decoding support. Hardware decoding is only switched on from that level up and
        // otherwise keeps its previous value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            HWDecoder = true;
        }

        textVersionMsg = (TextView) findViewById(R.id.tvVersionMsg);
        try {
            // versionName comes from the installed package. The lookup can only fail with
            // NameNotFoundException, and if it does the label keeps its layout text.
            String verName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
            textVersionMsg.setText("V" + verName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        mSurfaceView1 = (SurfaceView) findViewById(R.id.surfaceView1);
        mSurfaceView2 = (SurfaceView) findViewById(R.id.surfaceView2);
        mSurfaceView3 = (SurfaceView) findViewById(R.id.surfaceView3);
        mSurfaceView4 = (SurfaceView) findViewById(R.id.surfaceView4);
        mSurfaceView5 = (SurfaceView) findViewById(R.id.surfaceView5);
        mSurfaceView6 = (SurfaceView) findViewById(R.id.surfaceView6);
        mSurfaceView7 = (SurfaceView) findViewById(R.id.surfaceView7);
        mSurfaceView8 = (SurfaceView) findViewById(R.id.surfaceView8);
        mSurfaceView9 = (SurfaceView) findViewById(R.id.surfaceView9);
        mSurfaceView10 = (SurfaceView) findViewById(R.id.surfaceView10);
        mSurfaceView11 = (SurfaceView) findViewById(R.id.surfaceView11);
        mSurfaceView12 = (SurfaceView) findViewById(R.id.surfaceView12);
        mSurfaceView13 = (SurfaceView) findViewById(R.id.surfaceView13);
        mSurfaceView14 = (SurfaceView) findViewById(R.id.surfaceView14);
        mSurfaceView15 = (SurfaceView) findViewById(R.id.surfaceView15);
        mSurfaceView16 = (SurfaceView) findViewById(R.id.surfaceView16);


        // display is not assigned anywhere in onCreate, so getWidth receives whatever the field
        // holds at this point.
        mScreenWidth = getWidth(display);
        // The map must exist before the tile setup below, because each tile is registered under
        // its 1-based index, for example tile 1 under key 1 and tile 16 under key 16.
        mapImageView = new HashMap<Integer, ImageView>();

        textViewHost = (TextView) findViewById(R.id.textViewHost);
        // In landscape the host label is removed from layout with GONE, not just hidden, so it
        // takes up no space.
        if (!isPort) {
            textViewHost.setVisibility(View.GONE);
        }
        textViewStatus = (TextView) findViewById(R.id.textViewStatus);

        layoutRowViews1 = (RelativeLayout) findViewById(R.id.layoutRowViews1) ;
        layoutRowViews2 = (RelativeLayout) findViewById(R.id.layoutRowViews2) ;
        layoutRowViews3 = (RelativeLayout) findViewById(R.id.layoutRowViews3) ;
        layoutRowViews4 = (RelativeLayout) findViewById(R.id.layoutRowViews4) ;

        layoutPlayControl = (LinearLayout) findViewById(R.id.layoutPlayControl) ;
        layoutPTZControl = (RelativeLayout) findViewById(R.id.layoutPTZControl) ;

        buttonchangchannel = (ImageButton) findViewById(R.id.buttonchangchannel);
        // The change-channel listener is attached before setControlMode(0), so the button is live
        // as soon as the initial control mode is applied.
        buttonchangchannel.setOnClickListener(new ChangChannelBtnOnClick());
        // Mode 0 is applied before the PTZ buttons are looked up further down.
        setControlMode(CONTROL_MODE_PLAY);

        channelBtn1 = (ImageButton) findViewById(R.id.channelBtn1);
        // Each button gets its own MyChannelOnClick instance bound to this activity. The handler
        // tells channels apart by the clicked view, not by listener state.
        channelBtn1.setOnClickListener(new MyChannelOnClick(this));
        channelBtn2 = (ImageButton) findViewById(R.id.channelBtn2);
        channelBtn2.setOnClickListener(new MyChannelOnClick(this));
        channelBtn3 = (ImageButton) findViewById(R.id.channelBtn3);
        channelBtn3.setOnClickListener(new MyChannelOnClick(this));
        channelBtn4 = (ImageButton) findViewById(R.id.channelBtn4);
        channelBtn4.setOnClickListener(new MyChannelOnClick(this));
        channelBtn5 = (ImageButton) findViewById(R.id.channelBtn5);
        channelBtn5.setOnClickListener(new MyChannelOnClick(this));
        channelBtn6 = (ImageButton) findViewById(R.id.channelBtn6);
        channelBtn6.setOnClickListener(new MyChannelOnClick(this));
        channelBtn7 = (ImageButton) findViewById(R.id.channelBtn7);
        channelBtn7.setOnClickListener(new MyChannelOnClick(this));
        channelBtn8 = (ImageButton) findViewById(R.id.channelBtn8);
        channelBtn8.setOnClickListener(new MyChannelOnClick(this));
        channelBtn9 = (ImageButton) findViewById(R.id.channelBtn9);
        channelBtn9.setOnClickListener(new MyChannelOnClick(this));
        channelBtn10 = (ImageButton) findViewById(R.id.channelBtn10);
        channelBtn10.setOnClickListener(new MyChannelOnClick(this));
        channelBtn11 = (ImageButton) findViewById(R.id.channelBtn11);
        channelBtn11.setOnClickListener(new MyChannelOnClick(this));
        channelBtn12 = (ImageButton) findViewById(R.id.channelBtn12);
        channelBtn12.setOnClickListener(new MyChannelOnClick(this));
        channelBtn13 = (ImageButton) findViewById(R.id.channelBtn13);
        channelBtn13.setOnClickListener(new MyChannelOnClick(this));
        channelBtn14 = (ImageButton) findViewById(R.id.channelBtn14);
        channelBtn14.setOnClickListener(new MyChannelOnClick(this));
        channelBtn15 = (ImageButton) findViewById(R.id.channelBtn15);
        channelBtn15.setOnClickListener(new MyChannelOnClick(this));
        channelBtn16 = (ImageButton) findViewById(R.id.channelBtn16);
        channelBtn16.setOnClickListener(new MyChannelOnClick(this));


        btnMAP = (ImageButton) findViewById(R.id.buttonMAP);
        ButtonDownUpUtil.setButtonStateChangeListener(btnMAP);
        btnMAP.setOnClickListener(new GetGPSPosOnClick());

        btnViewFullScreen = (ImageButton) findViewById(R.id.btnViewFullScreen);
        ButtonDownUpUtil.setButtonStateChangeListener(btnViewFullScreen);
        btnViewFullScreen.setOnClickListener(new FullScreenOnClick());

        GPSBtn1 = (ImageButton) findViewById(R.id.gpsBtn1);
        GPSBtn1.setOnClickListener(new GetGPSPosOnClick());
        // Returning false lets the click listener still fire after the pressed image is swapped.
        // Returning true would consume the event and stop GetGPSPosOnClick from running. The same
        // holds for every touch listener below that swaps images or alpha.
        GPSBtn1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only ACTION_DOWN and ACTION_UP are handled. A touch that ends with
                // ACTION_CANCEL, for example after dragging off the button, leaves the pressed
                // image showing.
                switch(motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        GPSBtn1.setImageResource(R.drawable.addlbsdow);
                        break;
                    case MotionEvent.ACTION_UP:
                        GPSBtn1.setImageResource(R.drawable.addlbs);
                        break;
                }

                return false;
            }
        });

        restoreScreenBtn1 = (ImageButton) findViewById(R.id.restoreScreenBtn1);
        // All four restore buttons share the same behaviour, each with its own listener instance.
        restoreScreenBtn1.setOnClickListener(new RestoreScreenOnClick());
        restoreScreenBtn2 = (ImageButton) findViewById(R.id.restoreScreenBtn2);
        restoreScreenBtn2.setOnClickListener(new RestoreScreenOnClick());
        restoreScreenBtn3 = (ImageButton) findViewById(R.id.restoreScreenBtn3);
        restoreScreenBtn3.setOnClickListener(new RestoreScreenOnClick());
        restoreScreenBtn4 = (ImageButton) findViewById(R.id.restoreScreenBtn4);
        restoreScreenBtn4.setOnClickListener(new RestoreScreenOnClick());


        btnPanorama = (ImageButton) findViewById(R.id.btnPanorama);
        ButtonDownUpUtil.setButtonStateChangeListener(btnPanorama);
        btnPanorama.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Panorama sets layout code 61 and always focuses tile 1. It does not update
                // prevMultiChannelType.
                m_strChannelType = "61";
                setAllPlay();
                initSpinnerSelectionPanorama();
                setCurrImageView(1);
                channelSpinner = false;
            }
        });
        // Alpha is dimmed to 0.6 on press and set to 0.9 on release. It is never restored to 1.0,
        // so after the first tap the button stays at 0.9.
        btnPanorama.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch(motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnPanorama.setAlpha((float) .6);
                        break;
                    case MotionEvent.ACTION_UP:
                        btnPanorama.setAlpha((float) .9);
                        break;
                }

                return false;
            }
        });
        
        btnView1 = (ImageButton) findViewById(R.id.btnView1);
        ButtonDownUpUtil.setButtonStateChangeListener(btnView1);
        btnView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Single view is the only layout button that records prevMultiChannelType, here
                // set to 1. It keeps the currently focused tile instead of jumping to tile 1.
                m_strChannelType = String.valueOf(1);
                setAllPlay();
                prevMultiChannelType = 1;
                initSpinnerSelection1();
                // currImageViewIdx may have been restored from settings, so the single view opens
                // on the last focused camera.
                setCurrImageView(currImageViewIdx);
                channelSpinner = false;
            }
        });
        btnView1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnView1.setImageResource(R.drawable.image1dow);
                        break;
                    case MotionEvent.ACTION_UP:
                        btnView1.setImageResource(R.drawable.image1);
                        break;
                }

                return false;
            }
        });

        btnView4 = (ImageButton) findViewById(R.id.btnView4);
        ButtonDownUpUtil.setButtonStateChangeListener(btnView4);
        btnView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The four-view button uses layout code "41", which is at least 41. Double taps in
                // this layout therefore go to imageIntoSingle.
                m_strChannelType = "41";
                setAllPlay();
                initSpinnerSelection4();
                setCurrImageView(1);
                channelSpinner = false;
            }
        });
        btnView4.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnView4.setImageResource(R.drawable.image4dow);
                        break;
                    case MotionEvent.ACTION_UP:
                        btnView4.setImageResource(R.drawable.image4);
                        break;
                }

                return false;
            }
        });

        btnView9 = (ImageButton) findViewById(R.id.btnView9);
        ButtonDownUpUtil.setButtonStateChangeListener(btnView9);
        btnView9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The nine-view button uses layout code "99", which also falls into the "41 and
                // above" double-tap branch.
                m_strChannelType = "99";
                setAllPlay();
                initSpinnerSelection9();
                setCurrImageView(1);
                channelSpinner = false;
            }
        });
        btnView9.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnView9.setImageResource(R.drawable.image9dow);
                        break;
                    case MotionEvent.ACTION_UP:
                        btnView9.setImageResource(R.drawable.image9);
                        break;
                }

                return false;
            }
        });

        btnView16 = (ImageButton) findViewById(R.id.btnView16);
        ButtonDownUpUtil.setButtonStateChangeListener(btnView16);
        btnView16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_strChannelType = "160";
                setAllPlay();
                initSpinnerSelection16();
                setCurrImageView(1);
                channelSpinner = false;
            }
        });

        buttonGotoPTZ = (ImageButton) findViewById(R.id.buttonPTZ);
        buttonGotoPTZ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoPTZ();
            }
        });
        buttonGotoPTZ.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch(motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        buttonGotoPTZ.setImageResource(R.drawable.btnptzdow);
                        break;
                    case MotionEvent.ACTION_UP:
                        buttonGotoPTZ.setImageResource(R.drawable.btnptz);
                        break;
                }

                return false;
            }
        });

        buttonplaystop = (ImageButton) findViewById(R.id.buttonplaystop);
        buttonplaystop.setOnClickListener(new PlayStopOnclick());

        imageView1 = (ImageView) findViewById(R.id.ivRight);
        // FIT_XY stretches each frame to fill the tile exactly, so the aspect ratio is not kept
        // when the tile's shape differs from the stream's.
        imageView1.setScaleType(ImageView.ScaleType.FIT_XY);
        // imageView1 is bound to R.id.ivRight, not to an "imageView1" id, but it is still
        // registered as tile 1.
        mapImageView.put(1, imageView1);
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = System.currentTimeMillis();
                // A second tap on the same tile within 500 ms counts as a double tap; any other
                // tap only selects the tile. Comparing by reference with pressedImageView keeps
                // taps on two different tiles from being read as one double tap, even if they come
                // quickly.
                if (pressedImageViewTime >= currentTime - 500 &&
                        pressedImageView == (ImageView)v) {
                    // Layout codes below 41 are treated as the single-view family, so a double tap
                    // leaves single view. Codes of 41 and above enter single view for this tile.
                    // Integer.valueOf throws NumberFormatException if m_strChannelType is not
                    // numeric, so every value stored there must parse as an int.
                    if (Integer.valueOf(m_strChannelType) < 41)
                        imageOutSingle();
                    else
                        imageIntoSingle();
                }
                else
                    setCurrImageView(1);

                // The tap time and tile are recorded after the branch, whichever branch ran. A
                // third quick tap is therefore compared with the second tap, not the first.
                pressedImageView = (ImageView) v;
                pressedImageViewTime = currentTime;
            }
        });

        imageView2 = (ImageView) findViewById(R.id.imageView2);
        imageView2.setScaleType(ImageView.ScaleType.FIT_XY);
        mapImageView.put(2, imageView2);
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = System.currentTimeMillis();
                if (pressedImageViewTime >= currentTime - 500 &&
                        pressedImageView == (ImageView)v) {
                        if (Integer.valueOf(m_strChannelType) < 41)
                            imageOutSingle();
                        else
                            imageIntoSingle();

                }
                else
                    setCurrImageView(2);

                pressedImageView = (ImageView) v;
                pressedImageViewTime = currentTime;
            }
        });

        imageView3 = (ImageView) findViewById(R.id.imageView3);
        imageView3.setScaleType(ImageView.ScaleType.FIT_XY);
        mapImageView.put(3, imageView3);
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = System.currentTimeMillis();
                if (pressedImageViewTime >= currentTime - 500 &&
                        pressedImageView == (ImageView)v) {
                        if (Integer.valueOf(m_strChannelType) < 41)
                            imageOutSingle();
                        else
                            imageIntoSingle();
                    }
                else
                    setCurrImageView(3);

                pressedImageView = (ImageView) v;
                pressedImageViewTime = currentTime;
            }
        });

        imageView4 = (ImageView) findViewById(R.id.imageView4);
        imageView4.setScaleType(ImageView.ScaleType.FIT_XY);
        mapImageView.put(4, imageView4);
        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = System.currentTimeMillis();
                if (pressedImageViewTime >= currentTime - 500 &&
                        pressedImageView == (ImageView)v) {
                        if (Integer.valueOf(m_strChannelType) < 41)
                            imageOutSingle();
                        else
                            imageIntoSingle();

                    }
                else
                    setCurrImageView(4);

                pressedImageView = (ImageView) v;
                pressedImageViewTime = currentTime;
            }
        });

        imageView5 = (ImageView) findViewById(R.id.imageView5);
        imageView5.setScaleType(ImageView.ScaleType.FIT_XY);
        mapImageView.put(5, imageView5);
        imageView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on tile 5 are ignored completely while the layout code is 61: nothing is
                // selected and the double-tap state is not updated. The same rule applies to tile
                // 7.
                if ((Integer.valueOf(m_strChannelType)) != 61) {
                    long currentTime = System.currentTimeMillis();
                    if (pressedImageViewTime >= currentTime - 500 &&
                            pressedImageView == (ImageView) v) {
                        if (Integer.valueOf(m_strChannelType) < 41)
                            imageOutSingle();
                        else
                            imageIntoSingle();
                    } else
                        setCurrImageView(5);

                    pressedImageView = (ImageView) v;
                    pressedImageViewTime = currentTime;
                }
            }
        });

        imageView6 = (ImageView) findViewById(R.id.imageView6);
        imageView6.setScaleType(ImageView.ScaleType.FIT_XY);
        mapImageView.put(6, imageView6);
        imageView6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = System.currentTimeMillis();
                if (pressedImageViewTime >= currentTime - 500 &&
                        pressedImageView == (ImageView)v) {
                       if (Integer.valueOf(m_strChannelType) < 41)
                            imageOutSingle();
                        else
                            imageIntoSingle();
                    }
                else
                    setCurrImageView(6);

                pressedImageView = (ImageView) v;
                pressedImageViewTime = currentTime;
            }
        });

        imageView7 = (ImageView) findViewById(R.id.imageView7);
        imageView7.setScaleType(ImageView.ScaleType.FIT_XY);
        mapImageView.put(7, imageView7);
        imageView7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This has the same guard as tile 5. With layout code 61, tile 7 does not react,
                // and a tap here does not reset the double-tap timing for other tiles.
                if ((Integer.valueOf(m_strChannelType)) != 61) {
                    long currentTime = System.currentTimeMillis();
                    if (pressedImageViewTime >= currentTime - 500 &&
                            pressedImageView == (ImageView) v) {
                        if (Integer.valueOf(m_strChannelType) < 41)
                            imageOutSingle();
                        else
                            imageIntoSingle();
                    } else
                        setCurrImageView(7);

                    pressedImageView = (ImageView) v;
                    pressedImageViewTime = currentTime;
                }
            }
        });

        imageView8 = (ImageView) findViewById(R.id.imageView8);
        imageView8.setScaleType(ImageView.ScaleType.FIT_XY);
        mapImageView.put(8, imageView8);
        imageView8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = System.currentTimeMillis();
                if (pressedImageViewTime >= currentTime - 500 &&
                        pressedImageView == (ImageView)v) {
                       if (Integer.valueOf(m_strChannelType) < 41)
                            imageOutSingle();
                        else
                            imageIntoSingle();
                    }
                else
                    setCurrImageView(8);

                pressedImageView = (ImageView) v;
                pressedImageViewTime = currentTime;
            }
        });

        imageView9 = (ImageView) findViewById(R.id.imageView9);
        imageView9.setScaleType(ImageView.ScaleType.FIT_XY);
        mapImageView.put(9, imageView9);
        imageView9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = System.currentTimeMillis();
                if (pressedImageViewTime >= currentTime - 500 &&
                        pressedImageView == (ImageView)v) {
                       if (Integer.valueOf(m_strChannelType) < 41)
                            imageOutSingle();
                        else
                            imageIntoSingle();
                    }
                else
                    setCurrImageView(9);

                pressedImageView = (ImageView) v;
                pressedImageViewTime = currentTime;
            }
        });

        imageView10 = (ImageView) findViewById(R.id.imageView10);
        imageView10.setScaleType(ImageView.ScaleType.FIT_XY);
        mapImageView.put(10, imageView10);
        imageView10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tiles 10 and 11 ignore taps when the layout code is 92, where tiles 5 and 7
                // check for 61 instead. The pressed tile and time are left unchanged in that case.
                if ((Integer.valueOf(m_strChannelType)) != 92) {
                    long currentTime = System.currentTimeMillis();
                    if (pressedImageViewTime >= currentTime - 500 &&
                            pressedImageView == (ImageView) v) {
                        if (Integer.valueOf(m_strChannelType) < 41)
                            imageOutSingle();
                        else
                            imageIntoSingle();
                    } else
                        setCurrImageView(10);

                    pressedImageView = (ImageView) v;
                    pressedImageViewTime = currentTime;
                }
            }
        });

        imageView11 = (ImageView) findViewById(R.id.imageView11);
        imageView11.setScaleType(ImageView.ScaleType.FIT_XY);
        mapImageView.put(11, imageView11);
        imageView11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This has the same guard as tile 10. Layout code 92 turns this tile's tap
                // handling off.
                if ((Integer.valueOf(m_strChannelType)) != 92) {
                    long currentTime = System.currentTimeMillis();
                    if (pressedImageViewTime >= currentTime - 500 &&
                            pressedImageView == (ImageView) v) {
                        if (Integer.valueOf(m_strChannelType) < 41)
                            imageOutSingle();
                        else
                            imageIntoSingle();
                    } else
                        setCurrImageView(11);

                    pressedImageView = (ImageView) v;
                    pressedImageViewTime = currentTime;
                }
            }
        });

        imageView12 = (ImageView) findViewById(R.id.imageView12);
        imageView12.setScaleType(ImageView.ScaleType.FIT_XY);
        mapImageView.put(12, imageView12);
        imageView12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = System.currentTimeMillis();
                if (pressedImageViewTime >= currentTime - 500 &&
                        pressedImageView == (ImageView)v) {
                        if (Integer.valueOf(m_strChannelType) < 41)
                            imageOutSingle();
                        else
                            imageIntoSingle();
                    }
                else
                    setCurrImageView(12);

                pressedImageView = (ImageView) v;
                pressedImageViewTime = currentTime;
            }
        });

        imageView13 = (ImageView) findViewById(R.id.imageView13);
        imageView13.setScaleType(ImageView.ScaleType.FIT_XY);
        mapImageView.put(13, imageView13);
        imageView13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = System.currentTimeMillis();
                if (pressedImageViewTime >= currentTime - 500 &&
                        pressedImageView == (ImageView)v) {
                        if (Integer.valueOf(m_strChannelType) < 41)
                            imageOutSingle();
                        else
                            imageIntoSingle();
                    }
                else
                    setCurrImageView(13);

                pressedImageView = (ImageView) v;
                pressedImageViewTime = currentTime;
            }
        });

        imageView14 = (ImageView) findViewById(R.id.imageView14);
        imageView14.setScaleType(ImageView.ScaleType.FIT_XY);
        mapImageView.put(14, imageView14);
        imageView14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = System.currentTimeMillis();
                if (pressedImageViewTime >= currentTime - 500 &&
                        pressedImageView == (ImageView)v) {
                        if (Integer.valueOf(m_strChannelType) < 41)
                            imageOutSingle();
                        else
                            imageIntoSingle();
                    }
                else
                    setCurrImageView(14);

                pressedImageView = (ImageView) v;
                pressedImageViewTime = currentTime;
            }
        });

        imageView15 = (ImageView) findViewById(R.id.imageView15);
        imageView15.setScaleType(ImageView.ScaleType.FIT_XY);
        mapImageView.put(15, imageView15);
        imageView15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = System.currentTimeMillis();
                if (pressedImageViewTime >= currentTime - 500 &&
                        pressedImageView == (ImageView)v) {
                        if (Integer.valueOf(m_strChannelType) < 41)
                            imageOutSingle();
                        else
                            imageIntoSingle();
                    }
                else
                    setCurrImageView(15);

                pressedImageView = (ImageView) v;
                pressedImageViewTime = currentTime;
            }
        });

        imageView16 = (ImageView) findViewById(R.id.imageView16);
        imageView16.setScaleType(ImageView.ScaleType.FIT_XY);
        mapImageView.put(16, imageView16);
        imageView16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = System.currentTimeMillis();
                if (pressedImageViewTime >= currentTime - 500 &&
                        pressedImageView == (ImageView)v) {
                        if (Integer.valueOf(m_strChannelType) < 41)
                            imageOutSingle();
                        else
                            imageIntoSingle();
                    }
                else
                    setCurrImageView(16);

                pressedImageView = (ImageView) v;
                pressedImageViewTime = currentTime;
            }
        });

        new MyImageOnLongClickListener(mapImageView, this).longClickListent();
        // The slide listeners are attached after the click listeners. Both sit on the same views,
        // so the slide handler must return false for ordinary taps, or the double-tap logic above
        // would never see them.
        imageView1.setOnTouchListener(new MySlideOnTouchListener(this));
        imageView2.setOnTouchListener(new MySlideOnTouchListener(this));
        imageView3.setOnTouchListener(new MySlideOnTouchListener(this));
        imageView4.setOnTouchListener(new MySlideOnTouchListener(this));
        imageView5.setOnTouchListener(new MySlideOnTouchListener(this));
        imageView6.setOnTouchListener(new MySlideOnTouchListener(this));
        imageView7.setOnTouchListener(new MySlideOnTouchListener(this));
        imageView8.setOnTouchListener(new MySlideOnTouchListener(this));
        imageView9.setOnTouchListener(new MySlideOnTouchListener(this));
        imageView10.setOnTouchListener(new MySlideOnTouchListener(this));
        imageView11.setOnTouchListener(new MySlideOnTouchListener(this));
        imageView12.setOnTouchListener(new MySlideOnTouchListener(this));
        imageView13.setOnTouchListener(new MySlideOnTouchListener(this));
        imageView14.setOnTouchListener(new MySlideOnTouchListener(this));
        imageView15.setOnTouchListener(new MySlideOnTouchListener(this));
        imageView16.setOnTouchListener(new MySlideOnTouchListener(this));

        // The surface views get the same slide handling as the image tiles, so swipes work
        // whichever view is on top at that moment.
        mSurfaceView1.setOnTouchListener(new MySlideOnTouchListener(this));
        mSurfaceView2.setOnTouchListener(new MySlideOnTouchListener(this));
        mSurfaceView3.setOnTouchListener(new MySlideOnTouchListener(this));
        mSurfaceView4.setOnTouchListener(new MySlideOnTouchListener(this));
        mSurfaceView5.setOnTouchListener(new MySlideOnTouchListener(this));
        mSurfaceView6.setOnTouchListener(new MySlideOnTouchListener(this));
        mSurfaceView7.setOnTouchListener(new MySlideOnTouchListener(this));
        mSurfaceView8.setOnTouchListener(new MySlideOnTouchListener(this));
        mSurfaceView9.setOnTouchListener(new MySlideOnTouchListener(this));
        mSurfaceView10.setOnTouchListener(new MySlideOnTouchListener(this));
        mSurfaceView11.setOnTouchListener(new MySlideOnTouchListener(this));
        mSurfaceView12.setOnTouchListener(new MySlideOnTouchListener(this));
        mSurfaceView13.setOnTouchListener(new MySlideOnTouchListener(this));
        mSurfaceView14.setOnTouchListener(new MySlideOnTouchListener(this));
        mSurfaceView15.setOnTouchListener(new MySlideOnTouchListener(this));
        mSurfaceView16.setOnTouchListener(new MySlideOnTouchListener(this));

        tvRec1 = (TextView) findViewById(R.id.textRec1);
        tvRec2 = (TextView) findViewById(R.id.textRec2);
        tvRec3 = (TextView) findViewById(R.id.textRec3);
        tvRec4 = (TextView) findViewById(R.id.textRec4);
        tvRec5 = (TextView) findViewById(R.id.textRec5);
        tvRec6 = (TextView) findViewById(R.id.textRec6);
        tvRec7 = (TextView) findViewById(R.id.textRec7);
        tvRec8 = (TextView) findViewById(R.id.textRec8);
        tvRec9 = (TextView) findViewById(R.id.textRec9);
        tvRec10 = (TextView) findViewById(R.id.textRec10);
        tvRec11 = (TextView) findViewById(R.id.textRec11);
        tvRec12 = (TextView) findViewById(R.id.textRec12);
        tvRec13 = (TextView) findViewById(R.id.textRec13);
        tvRec14 = (TextView) findViewById(R.id.textRec14);
        tvRec15 = (TextView) findViewById(R.id.textRec15);
        tvRec16 = (TextView) findViewById(R.id.textRec16);

        layoutImageView1 = (RelativeLayout) findViewById(R.id.layoutImageView1);
        layoutImageView2 = (RelativeLayout) findViewById(R.id.layoutImageView2);
        layoutImageView3 = (RelativeLayout) findViewById(R.id.layoutImageView3);
        layoutImageView4 = (RelativeLayout) findViewById(R.id.layoutImageView4);
        layoutImageView5 = (RelativeLayout) findViewById(R.id.layoutImageView5);
        layoutImageView6 = (RelativeLayout) findViewById(R.id.layoutImageView6);
        layoutImageView7 = (RelativeLayout) findViewById(R.id.layoutImageView7);
        layoutImageView8 = (RelativeLayout) findViewById(R.id.layoutImageView8);
        layoutImageView9 = (RelativeLayout) findViewById(R.id.layoutImageView9);
        layoutImageView10 = (RelativeLayout) findViewById(R.id.layoutImageView10);
        layoutImageView11 = (RelativeLayout) findViewById(R.id.layoutImageView11);
        layoutImageView12 = (RelativeLayout) findViewById(R.id.layoutImageView12);
        layoutImageView13 = (RelativeLayout) findViewById(R.id.layoutImageView13);
        layoutImageView14 = (RelativeLayout) findViewById(R.id.layoutImageView14);
        layoutImageView15 = (RelativeLayout) findViewById(R.id.layoutImageView15);
        layoutImageView16 = (RelativeLayout) findViewById(R.id.layoutImageView16);

        spinnerChannel = (Spinner) findViewById(R.id.spinnerChannel);
        // The adapter starts empty. Entries are added later, and the selection listener is
        // attached before any items exist.
        mAdapterChannel = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
        mAdapterChannel.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerChannel.setAdapter(mAdapterChannel);
        // Selecting a channel here goes through MyChannelOnItemSelectedListener. Code that changes
        // the selection itself also triggers this listener, which is why the layout buttons clear
        // channelSpinner afterwards.
        spinnerChannel.setOnItemSelectedListener(new MyChannelOnItemSelectedListener(this));

        tbRec = (ImageButton) findViewById(R.id.buttonRecord);
        tbRec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state of the button is the only record of whether a recording is
                // running. startRecord or stopRecord is called first, and the state is flipped
                // afterwards.
                if (!v.isSelected()) {
                    startRecord();
                    tbRec.setSelected(true);
                } else {
                    stopRecord();
                    tbRec.setSelected(false);
                }
            }
        });

        buttonReconnect = (ImageButton) findViewById(R.id.buttonReconnect);
        buttonReconnect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The reconnect button's selected state decides the direction. When selected,
                // playback is resumed and the focused tile restored. When not selected, everything
                // stops and the play and change-channel buttons are cleared to match. This handler
                // itself never changes the selected state.
                if (v.isSelected()) {
                    setAllPlay();
                    reconnect(true);
                    setCurrImageView(currImageViewIdx);
                } else {
                    setAllStop();
                    // Audio is stopped before video, and both stops happen after setAllStop.
                    stopAudio();
                    stopVideo(true);
                    buttonplaystop.setSelected(false);
                    buttonchangchannel.setSelected(false);
                }
            }
        });

        buttonSnapshot = (ImageButton) findViewById(R.id.buttonSnapshot);
        ButtonDownUpUtil.setButtonStateChangeListener(buttonSnapshot);
        buttonSnapshot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                snapshot();
            }
        });
        buttonSnapshot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch(motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        buttonSnapshot.setImageResource(R.drawable.snapshotdow1);
                        break;
                    case MotionEvent.ACTION_UP:
                        buttonSnapshot.setImageResource(R.drawable.snapshot1);
                        break;
                }

                return false;
            }
        });

        buttonExitPTZ = (Button) findViewById(R.id.buttonPtzBack);
        buttonExitPTZ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPTZ();
            }
        });

        buttonPtzUp = (Button) findViewById(R.id.buttonPtzUp);
        buttonPtzUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PTZ commands are sent only for device types 1 and 5. Type 1 uses the plain
                // commands and type 5 the ForDX variants. With any other type, including the
                // initial 0, the button does nothing.
                switch (PTZDeviceType) {
                    case 1:
                        ptzUp();
                        break;
                    case 5:
                        ptzUpForDX();
                        break;
                }
            }
        });

        buttonPtzDown = (Button) findViewById(R.id.buttonPtzDown);
        buttonPtzDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (PTZDeviceType) {
                    case 1:
                        ptzDown();
                        break;
                    case 5:
                        ptzDownForDX();
                        break;
                }
            }
        });

        buttonPtzLeft = (Button) findViewById(R.id.buttonPtzLeft);
        buttonPtzLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (PTZDeviceType) {
                    case 1:
                        ptzLeft();
                        break;
                    case 5:
                        ptzLeftForDX();
                        break;
                }
            }
        });

        buttonPtzRight = (Button) findViewById(R.id.buttonPtzRight);
        buttonPtzRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (PTZDeviceType) {
                    case 1:
                        ptzRight();
                        break;
                    case 5:
                        ptzRightForDX();
                        break;
                }
            }
        });

        tbPtzAutoPan = (ToggleButton) findViewById(R.id.toggleButtonPtzAutoPan);
        tbPtzAutoPan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (PTZDeviceType) {
                    case 1:
                        ptzAutoPan();
                        break;
                    case 5:
                        ptzAutoPanForDX();
                        break;
                }

                // The toggle's checked state is read after the command is sent, so isAutoPanOpened
                // follows the UI even when PTZDeviceType matched neither case and no command went
                // out.
                isAutoPanOpened = tbPtzAutoPan.isChecked();
            }
        });

        spinnerPtzGoto = (Spinner) findViewById(R.id.spinnerPtzGotoPreset);
        mAdapterPtzGoto = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
        mAdapterPtzGoto.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerPtzGoto.setAdapter(mAdapterPtzGoto);
        // The listener is attached before initSpinnerPtzGotoSelection fills or selects entries, so
        // that initial selection can already reach MyPtzGotoOnItemSelectedListener.
        spinnerPtzGoto.setOnItemSelectedListener(new MyPtzGotoOnItemSelectedListener(this));
        initSpinnerPtzGotoSelection();

        zcZoom = (ZoomControls) findViewById(R.id.zoomControlsZoom);
        zcZoom.setOnZoomInClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Zoom in sends true and zoom out sends false. Focus and iris below use the same
                // convention and the same dispatch on device types 1 and 5.
                switch (PTZDeviceType) {
                    case 1:
                        ptzZoom(true);
                        break;
                    case 5:
                        ptzZoomForDX(true);
                        break;
                }
            }

        });
        zcZoom.setOnZoomOutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (PTZDeviceType) {
                    case 1:
                        ptzZoom(false);
                        break;
                    case 5:
                        ptzZoomForDX(false);
                        break;
                }
            }
        });

        zcFocus = (ZoomControls) findViewById(R.id.zoomControlsFocus);
        zcFocus.setOnZoomInClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (PTZDeviceType) {
                    case 1:
                        ptzFocus(true);
                        break;
                    case 5:
                        ptzFocusForDX(true);
                        break;
                }
            }
        });
        zcFocus.setOnZoomOutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (PTZDeviceType) {
                    case 1:
                        ptzFocus(false);
                        break;
                    case 5:
                        ptzFocusForDX(false);
                        break;
                }
            }
        });

        zcIris = (ZoomControls) findViewById(R.id.zoomControlsIris);
        zcIris.setOnZoomInClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (PTZDeviceType) {
                    case 1:
                        ptzIris(true);
                        break;
                    case 5:
                        ptzIrisForDX(true);
                        break;
                }
            }
        });
        zcIris.setOnZoomOutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (PTZDeviceType) {
                    case 1:
                        ptzIris(false);
                        break;
                    case 5:
                        ptzIrisForDX(false);
                        break;
                }
            }
        });
        // This runs after every view and listener is in place, because setting the selection can
        // trigger the channel spinner listener, which uses those views.
        reSetSelectInitSpinnerChannel();
        //alarm記錄
        tip = (TextView) findViewById(R.id.tvLiveAlarmMsg);
        // The alarm message is set to white text here, whatever colour the layout gives it.
        tip.setTextColor(Color.WHITE);
        tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the alarm message acts only when there is at least one alarm. The entry
                // shown at currDisplayPos is marked as read before anything else happens.
                if (alarmDatas.size() > 0) {
                    HashMap<String, String> map = alarmDatas.get(currDisplayPos);
                    Util.updateIsReadField(VacronViewerLive.this,map.get("ADDRESS"),map.get("TIME"),map.get("CHANNEL"),map.get("STREAMPORT"));
                    // Entries that qualify for push playback open the playback screen. All others
                    // just show the message text again as a long toast.
                    if (Util.checkPushVideoPlayBack(map.get("DEVICE_TYPE"), map.get("EVENTNUM"))){
                        // Alarm times are parsed and formatted with pattern yyyy-MM-dd HH:mm:ss in
                        // the default locale and time zone. The playback window runs from 8 s
                        // before the alarm to 25 s after it. For example, an alarm at 2000-01-01
                        // 00:00:10 gives a start of 00:00:02 and an end of 00:00:35.
                        final String datePattern = "yyyy-MM-dd HH:mm:ss";
                        SimpleDateFormat formatter = new SimpleDateFormat();
                        formatter.applyPattern(datePattern);
                        try {
                            String start;
                            String end;
                            Date date1 = formatter.parse(map.get("TIME"));
                            Calendar cal = Calendar.getInstance();
                            cal.setTime(date1);
                            // Calendar.add rolls over minute, hour and day boundaries. An alarm at
                            // 00:00:05 therefore starts at 23:59:57 on the previous day.
                            cal.add(Calendar.SECOND, -8);
                            Date date = cal.getTime();
                            start = formatter.format(date);
                            String startTime = new String(start);
                            Date date2 = formatter.parse(map.get("TIME"));
                            Calendar cal2 = Calendar.getInstance();
                            cal2.setTime(date2);
                            cal2.add(Calendar.SECOND, 25);
                            Date date3 = cal2.getTime();
                            end = formatter.format(date3);
                            String endTime = new String(end);
                            // The extras keys, including the spelling "StartDatTime" and
                            // "EndDatTime", must match what VacronViewerPlayBack reads.
                            final Intent pb = new Intent(VacronViewerLive.this, VacronViewerPlayBack.class);
                            pb.putExtra("StartDatTime", startTime);
                            pb.putExtra("EndDatTime", endTime);
                            pb.putExtra("IPAddress", map.get("ADDRESS"));
                            pb.putExtra("Stream_Port",map.get("STREAMPORT"));
                            pb.putExtra("Account", map.get("ACCOUNT"));
                            pb.putExtra("Password", map.get("PASSWORD"));
                            pb.putExtra("Channel", map.get("CHANNEL"));
                            pb.putExtra("deviceName", map.get("NAME"));
                            pb.putExtra("deviceType", map.get("DEVICE_TYPE"));
                            startActivity(pb);
                        } catch (Exception e) {
                            Log.e("TAG", "playBackVideo:" + e.getMessage());
                        }
                    }else{
                        Toast.makeText(VacronViewerLive.this,tip.getText(),Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

    }

    /**
     * True only with the hardware decoder and a channel type below 41; a non-numeric
     * m_strChannelType throws NumberFormatException.
     */
    public boolean checkSingleVideoAndAndroid41() {
        boolean value = false;
        if (HWDecoder) {
            if (Integer.valueOf(m_strChannelType).intValue() < 41) {
                value = true;
            }
        }
        return value;
    }

    /**
     * Maps a 1-based tile index (1..16) to its view and records it as current. Any other index
     * returns null and also clears currmSurfaceView.
     */
    public SurfaceView initSingleHWMediaDecoder(int index) {
        SurfaceView mSurfaceView;
        switch (index) {
            case 1:
                mSurfaceView = mSurfaceView1;
                break;
            case 2:
                mSurfaceView = mSurfaceView2;
                break;
            case 3:
                mSurfaceView = mSurfaceView3;
                break;
            case 4:
                mSurfaceView = mSurfaceView4;
                break;
            case 5:
                mSurfaceView = mSurfaceView5;
                break;
            case 6:
                mSurfaceView = mSurfaceView6;
                break;
            case 7:
                mSurfaceView = mSurfaceView7;
                break;
            case 8:
                mSurfaceView = mSurfaceView8;
                break;
            case 9:
                mSurfaceView = mSurfaceView9;
                break;
            case 10:
                mSurfaceView = mSurfaceView10;
                break;
            case 11:
                mSurfaceView = mSurfaceView11;
                break;
            case 12:
                mSurfaceView = mSurfaceView12;
                break;
            case 13:
                mSurfaceView = mSurfaceView13;
                break;
            case 14:
                mSurfaceView = mSurfaceView14;
                break;
            case 15:
                mSurfaceView = mSurfaceView15;
                break;
            case 16:
                mSurfaceView = mSurfaceView16;
                break;
            default:
                mSurfaceView = null;
                break;
        }
        currmSurfaceView = mSurfaceView;
        return mSurfaceView;
    }

    /**
     * A null settings object or an unparsable type gives false; the exception is swallowed.
     */
    private boolean showPlayBackVideo(SettingsInfo mSettingsInfo) {
        boolean iFlage;
        iFlage = false;
        try {
            if (mSettingsInfo != null && Integer.valueOf(mSettingsInfo.getType()).intValue() == 1) {
                iFlage = true;
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
        return iFlage;
    }

    /**
     * Only ever shows mMAP and never hides it. A null mSettingsInfo is caught and gives false.
     */
    private boolean showPlayBackBtn(SettingsInfo mSettingsInfo, ImageButton mMAP) {
        boolean iFlage;
        iFlage = false;
        try {
            if (Integer.valueOf(mSettingsInfo.getType()).intValue() == 1) {
                mMAP.setVisibility(View.VISIBLE);
                iFlage = true;
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
        return iFlage;
    }

    private void closeSettingBtn() {
        buttonGotoPTZ.setVisibility(View.INVISIBLE);
        btnMAP.setVisibility(View.INVISIBLE);
    }

    /**
     * Any running audio is stopped first, so audio restarts only when the type is 5 and the click
     * state is "play"; every other case leaves m_bIsOpenAudio false. A type that is null, blank or
     * the text "null" skips everything after stopAudio(); a non-numeric type throws and is only
     * logged.
     */
    private void isOpenAudio(SettingsInfo mSettingsInfo, int mDuplexChannel) {
        try {
            int type = -1;
            stopAudio();
            if (mSettingsInfo.getType() != null
                    && !mSettingsInfo.getType().equalsIgnoreCase("null")
                    && !mSettingsInfo.getType().equalsIgnoreCase("")) {
                type = Integer.parseInt(mSettingsInfo.getType());
                // A missing click state is written back as "stop", so later calls see an explicit
                // value.
                if (mSettingsInfo.getIsClickAudio() == null ||
                        mSettingsInfo.getIsClickAudio().equals(""))
                    mSettingsInfo.setIsClickAudio("stop");
                if (mSettingsInfo.getIsClickAudio().equals("play")) {
                    if (type == 5) {
                        m_bIsOpenAudio = true;
                    } else {
                        m_bIsOpenAudio = false;
                    }
                } else {
                    m_bIsOpenAudio = false;
                }
                if (m_bIsOpenAudio) {
                    // The channel is passed 0-based, so currChannel (1-based) must already be set;
                    // with the default 0 this passes -1.
                    currAudioThread = new GetVideoThread(currImageViewIdx, currChannel - 1, mSettingsInfo, m_bIsOpenAudio);
                    mAudioTimer = new Timer("mAudioTimer");
                    // The audio task runs once, 100 ms after being scheduled, on its own timer
                    // thread.
                    mAudioTimer.schedule(currAudioThread, 100L);
                }
            }
        } catch (Exception e) {
            e.getStackTrace();
            Log.e("Audio Error", e.getMessage());
        }
    }

    /**
     * Does nothing while iReconnectForThread is set, so a reconnect keeps the existing buttons and
     * title. Returns true only when the type is read without an exception.
     */
    private boolean showSettingBtn(SettingsInfo mSettingsInfo, int mDuplexChannel) {
        boolean iFlage;
        iFlage = false;
        if (!iReconnectForThread) {
            String name = mSettingsInfo.getName();
            if (name != null)
                m_strName = name;
            try {
                // getFile must be called before getFileName and getShowChannel for this channel.
                // The stored channel is 0-based; for example, stored 3 gives the title "-CH4" and
                // currChannel 4.
                saveSetData.getFile(mDuplexChannel);
                if (saveSetData.getFileName()) {
                    textViewHost.setText(mSettingsInfo.getName() + "-CH" + (saveSetData.getShowChannel() + 1));
                    currChannel = saveSetData.getShowChannel() + 1;
                }
                // Both buttons are hidden and PTZ is left before the type decides which button to
                // show again, so a button from the previous device never stays visible.
                closeSettingBtn();
                exitPTZ();
                Log.i("關閉按鈕", "關閉按鈕");
                int type;
                // A non-numeric type throws here; the buttons then stay hidden and the method
                // returns false.
                type = Integer.valueOf(mSettingsInfo.getType());
                switch (type) {
                    case 2:
                        saveSetData.getFile(mDuplexChannel);
                        if (saveSetData.getFileName()) {
                            // This is a reference comparison, so an empty device string that is
                            // not the same object as "" still passes.
                            if (saveSetData.getDevice() != "") {

                                // name may be null here, which gives "null_<device>".
                                m_strName = name + "_" + saveSetData.getDevice();
                                currChannel = saveSetData.getShowChannel() + 1;

                                textViewHost.setText(mSettingsInfo.getName() + "-" + saveSetData.getDevice()
                                        + "-CH" + (saveSetData.getShowChannel() + 1));
                            }

                            showMAPbtn(mSettingsInfo);
                        }

                        iFlage = true;
                        break;
                    case 1:
                    case 5:
                        showPTZBtn(mSettingsInfo);
                        iFlage = true;
                        break;
                    default:
                        closeSettingBtn();
                        Log.i("default", "關閉按鈕");
                        iFlage = true;
                }
            } catch (Exception e) {
                e.getStackTrace();
                Log.i("Error", "顯示附加按鍵錯誤" + e.getMessage());
                Log.i("Error", "顯示附加按鍵錯誤showSettingBtn()");
            }
        }
        return iFlage;
    }

    private boolean showPTZBtn(SettingsInfo mSettingsInfo) {
        boolean iFlage = false;
        // A name that is not the same object as "" counts as present; an empty string built at run
        // time still shows the button.
        if (mSettingsInfo.getName() != null && mSettingsInfo.getName() != "") {
            buttonGotoPTZ.setVisibility(View.VISIBLE);
            iFlage = true;
        } else {
            exitPTZ();
            buttonGotoPTZ.setVisibility(View.INVISIBLE);
            iFlage = true;
        }
        return iFlage;
    }

    /**
     * A null settings object leaves btnMAP unchanged and returns false.
     */
    private boolean showMAPbtn(SettingsInfo mSettingsInfo) {
        boolean iFlage;
        iFlage = false;
        if (mSettingsInfo != null) {
            if (mSettingsInfo.getName() != null && mSettingsInfo.getName() != "") {
                btnMAP.setVisibility(View.VISIBLE);
                iFlage = true;
            } else {
                btnMAP.setVisibility(View.INVISIBLE);
                iFlage = true;
            }
        }
        return iFlage;
    }

	// Hides all channel buttons, then shows the settings of the channel that the
	// selected position maps to under the current channel layout type.
	void showChBtn(int showNum) {
		// Every channel button is hidden on each call, and no branch in this method makes one
		// visible again. Only the handler reached through showChannelBtn can do that.
		channelBtn1.setVisibility(View.GONE);
		channelBtn2.setVisibility(View.GONE);
		channelBtn3.setVisibility(View.GONE);
		channelBtn4.setVisibility(View.GONE);
		channelBtn5.setVisibility(View.GONE);
		channelBtn6.setVisibility(View.GONE);
		channelBtn7.setVisibility(View.GONE);
		channelBtn8.setVisibility(View.GONE);
		channelBtn9.setVisibility(View.GONE);
		channelBtn10.setVisibility(View.GONE);
		channelBtn11.setVisibility(View.GONE);
		channelBtn12.setVisibility(View.GONE);
		channelBtn13.setVisibility(View.GONE);
		channelBtn14.setVisibility(View.GONE);
		channelBtn15.setVisibility(View.GONE);
		channelBtn16.setVisibility(View.GONE);

		// Integer.valueOf throws NumberFormatException if m_strChannelType is not a plain decimal
		// number, and it is parsed again in every inner switch. For layout types of 41 and above,
		// the host label and setting buttons are reset before the switch. A position with no
		// matching case then leaves them reset. For lower types, the previous label stays unless a
		// branch below sets it.
		if (Integer.valueOf(m_strChannelType) >= 41) {
			textViewHost.setText("");

			closeSettingBtn();
		}

		// The outer switch is the selected position and the inner switch is the layout type. The
		// pair picks which settingsInfoN is shown and which channel number goes with it. The
		// number passed to showSettingBtn and isOpenAudio always matches the settingsInfo suffix,
		// except in the spinner default.
		switch (showNum) {
		// Position 1 is the only one with a default branch. An unlisted layout type falls back to
		// settingsInfoSpinner and passes the parsed type itself as the channel number. If that is
		// null, the label and setting buttons are cleared. Type "1" reaches this default.
		case 1:

			switch (Integer.valueOf(this.m_strChannelType)) {
			// Type 61 maps positions 1, 2, 3 and 6 to channels 1, 2, 3 and 4.
			case 61:
				// A null settingsInfo leaves the view as the pre-switch reset left it. Nothing is
				// shown or cleared here.
				if (settingsInfo1 != null) {

					textViewHost.setText(settingsInfo1.getName());

					showSettingBtn(settingsInfo1, 1);
					isOpenAudio(settingsInfo1, 1);
				}
				break;
			// Type 41 maps positions 1, 2, 5 and 6 to channels 1, 2, 3 and 4.
			case 41:
				if (settingsInfo1 != null) {

					textViewHost.setText(settingsInfo1.getName());

					showSettingBtn(settingsInfo1, 1);
					isOpenAudio(settingsInfo1, 1);
				}
				break;
			// Type 160 maps each position to the channel of the same number, for positions 1 to
			// 16.
			case 160:
				if (settingsInfo1 != null) {

					textViewHost.setText(settingsInfo1.getName());

					showSettingBtn(settingsInfo1, 1);
					isOpenAudio(settingsInfo1, 1);
				}
				break;
			// Under type 92, positions map to channels 10 to 16: 1→10, 2→11, 3→12, 5→13, 6→14,
			// 7→15, 9→16.
			case 92:
				if (settingsInfo10 != null) {

					textViewHost.setText(settingsInfo10.getName());

					showSettingBtn(settingsInfo10, 10);
					isOpenAudio(settingsInfo10, 10);
				}
				break;
			// Under type 99, positions shift down past the gaps: 1→1, 2→2, 3→3, 5→4, 6→5, 7→6,
			// 9→7, 10→8, 11→9.
			case 99:
				if (settingsInfo1 != null) {

					textViewHost.setText(settingsInfo1.getName());

					showSettingBtn(settingsInfo1, 1);
					isOpenAudio(settingsInfo1, 1);
				}
				break;
			// Types 42, 43 and 44 each cover a block of four channels at positions 1, 2, 5 and 6.
			// Type 42 gives 5 to 8, 43 gives 9 to 12 and 44 gives 13 to 16. For example, type 43
			// at position 5 shows channel 11.
			case 42:
				if (settingsInfo5 != null) {

					textViewHost.setText(settingsInfo5.getName());

					showSettingBtn(settingsInfo5, 5);
					isOpenAudio(settingsInfo5, 5);
				}
				break;
			case 43:
				if (settingsInfo9 != null) {

					textViewHost.setText(settingsInfo9.getName());

					showSettingBtn(settingsInfo9, 9);
					isOpenAudio(settingsInfo9, 9);
				}
				break;
			case 44:
				if (settingsInfo13 != null) {

					textViewHost.setText(settingsInfo13.getName());

					showSettingBtn(settingsInfo13, 13);
					isOpenAudio(settingsInfo13, 13);
				}
				break;
			default:
				if (settingsInfoSpinner != null) {

					textViewHost.setText(settingsInfoSpinner.getName());

					showSettingBtn(settingsInfoSpinner,
							Integer.valueOf(this.m_strChannelType));
					isOpenAudio(settingsInfoSpinner,
							Integer.valueOf(this.m_strChannelType));
				} else {
					textViewHost.setText("");
					closeSettingBtn();
				}
				break;
			}
			break;
		case 2:

			switch (Integer.valueOf(this.m_strChannelType)) {
			case 61:
				if (settingsInfo2 != null) {

					textViewHost.setText(settingsInfo2.getName());

					showSettingBtn(settingsInfo2, 2);
					isOpenAudio(settingsInfo2, 2);
				}
				break;
			case 41:
				if (settingsInfo2 != null) {

					textViewHost.setText(settingsInfo2.getName());

					showSettingBtn(settingsInfo2, 2);
					isOpenAudio(settingsInfo2, 2);
				}
				break;
			case 42:
				if (settingsInfo6 != null) {

					textViewHost.setText(settingsInfo6.getName());

					showSettingBtn(settingsInfo6, 6);
					isOpenAudio(settingsInfo6, 6);
				}
				break;
			case 160:
				if (settingsInfo2 != null) {

					textViewHost.setText(settingsInfo2.getName());

					showSettingBtn(settingsInfo2, 2);
					isOpenAudio(settingsInfo2, 2);
				}
				break;
			case 92:
				if (settingsInfo11 != null) {

					textViewHost.setText(settingsInfo11.getName());

					showSettingBtn(settingsInfo11, 11);
					isOpenAudio(settingsInfo11, 11);
				}
				break;
			case 99:
				if (settingsInfo2 != null) {

					textViewHost.setText(settingsInfo2.getName());

					showSettingBtn(settingsInfo2, 2);
					isOpenAudio(settingsInfo2, 2);
				}
				break;
			case 43:
				if (settingsInfo10 != null) {

					textViewHost.setText(settingsInfo10.getName());

					showSettingBtn(settingsInfo10, 10);
					isOpenAudio(settingsInfo10, 10);
				}
				break;
			case 44:
				if (settingsInfo14 != null) {

					textViewHost.setText(settingsInfo14.getName());

					showSettingBtn(settingsInfo14, 14);
					isOpenAudio(settingsInfo14, 14);
				}
				break;
			}
			break;
		case 3:

			switch (Integer.valueOf(this.m_strChannelType)) {
			case 61:
				if (settingsInfo3 != null) {

					textViewHost.setText(settingsInfo3.getName());

					showSettingBtn(settingsInfo3, 3);
					isOpenAudio(settingsInfo3, 3);
				}
				break;
			// Under types 42 to 44, position 3 has no channel. The view keeps the cleared state
			// from before the switch.
			case 42:
				break;
			case 43:
				break;
			case 44:
				break;
			case 99:
				if (settingsInfo3 != null) {

					textViewHost.setText(settingsInfo3.getName());

					showSettingBtn(settingsInfo3, 3);
					isOpenAudio(settingsInfo3, 3);
				}
				break;
			case 160:
				if (settingsInfo3 != null) {

					textViewHost.setText(settingsInfo3.getName());

					showSettingBtn(settingsInfo3, 3);
					isOpenAudio(settingsInfo3, 3);
				}
				break;
			case 92:
				if (settingsInfo12 != null) {

					textViewHost.setText(settingsInfo12.getName());

					showSettingBtn(settingsInfo12, 12);
					isOpenAudio(settingsInfo12, 12);
				}
				break;
			}
			break;
		case 4:

			switch (Integer.valueOf(this.m_strChannelType)) {
			// Position 4 is mapped only by type 160 and by type 4, and each of these shows channel
			// 4. Type 42 leaves the view cleared.
			case 42:
				break;
			case 160:
				if (settingsInfo4 != null) {

					textViewHost.setText(settingsInfo4.getName());

					showSettingBtn(settingsInfo4, 4);
					isOpenAudio(settingsInfo4, 4);
				}
				break;
			// A layout type equal to the position number shows that single channel. Such a type is
			// below 41, so no reset ran first.
			case 4:
				if (settingsInfo4 != null) {

					textViewHost.setText(settingsInfo4.getName());

					showSettingBtn(settingsInfo4, 4);
					isOpenAudio(settingsInfo4, 4);
				}
				break;
			}
			break;
		case 5:

			switch (Integer.valueOf(this.m_strChannelType)) {
			case 42:
				if (settingsInfo7 != null) {

					textViewHost.setText(settingsInfo7.getName());

					showSettingBtn(settingsInfo7, 7);
					isOpenAudio(settingsInfo7, 7);
				}
				break;
			case 43:
				if (settingsInfo11 != null) {

					textViewHost.setText(settingsInfo11.getName());

					showSettingBtn(settingsInfo11, 11);
					isOpenAudio(settingsInfo11, 11);
				}
				break;
			case 44:
				if (settingsInfo15 != null) {

					textViewHost.setText(settingsInfo15.getName());

					showSettingBtn(settingsInfo15, 15);
					isOpenAudio(settingsInfo15, 15);
				}
				break;
			case 99:
				if (settingsInfo4 != null) {

					textViewHost.setText(settingsInfo4.getName());

					showSettingBtn(settingsInfo4, 4);
					isOpenAudio(settingsInfo4, 4);
				}
				break;
			case 160:
				if (settingsInfo5 != null) {

					textViewHost.setText(settingsInfo5.getName());

					showSettingBtn(settingsInfo5, 5);
					isOpenAudio(settingsInfo5, 5);
				}
				break;
			case 41:
				if (settingsInfo3 != null) {

					textViewHost.setText(settingsInfo3.getName());

					showSettingBtn(settingsInfo3, 3);
					isOpenAudio(settingsInfo3, 3);
				}
				break;
			case 92:
				if (settingsInfo13 != null) {

					textViewHost.setText(settingsInfo13.getName());

					showSettingBtn(settingsInfo13, 13);
					isOpenAudio(settingsInfo13, 13);
				}
				break;
			}
			break;
		case 6:

			switch (Integer.valueOf(this.m_strChannelType)) {
			case 41:
				if (settingsInfo4 != null) {

					textViewHost.setText(settingsInfo4.getName());

					showSettingBtn(settingsInfo4, 4);
					isOpenAudio(settingsInfo4, 4);
				}
				break;
			case 42:
				if (settingsInfo8 != null) {

					textViewHost.setText(settingsInfo8.getName());

					showSettingBtn(settingsInfo8, 8);
					isOpenAudio(settingsInfo8, 8);
				}
				break;
			case 43:
				if (settingsInfo12 != null) {

					textViewHost.setText(settingsInfo12.getName());

					showSettingBtn(settingsInfo12, 12);
					isOpenAudio(settingsInfo12, 12);
				}
				break;
			case 44:
				if (settingsInfo16 != null) {

					textViewHost.setText(settingsInfo16.getName());

					showSettingBtn(settingsInfo16, 16);
					isOpenAudio(settingsInfo16, 16);
				}
				break;
			case 61:
				if (settingsInfo4 != null) {

					textViewHost.setText(settingsInfo4.getName());

					showSettingBtn(settingsInfo4, 4);
					isOpenAudio(settingsInfo4, 4);
				}
				break;
			case 160:
				if (settingsInfo6 != null) {

					textViewHost.setText(settingsInfo6.getName());

					showSettingBtn(settingsInfo6, 6);
					isOpenAudio(settingsInfo6, 6);
				}
				break;
			case 92:
				if (settingsInfo14 != null) {

					textViewHost.setText(settingsInfo14.getName());

					showSettingBtn(settingsInfo14, 14);
					isOpenAudio(settingsInfo14, 14);
				}
				break;
			case 99:
				if (settingsInfo5 != null) {

					textViewHost.setText(settingsInfo5.getName());

					showSettingBtn(settingsInfo5, 5);
					isOpenAudio(settingsInfo5, 5);
				}
				break;
			}
			break;
		case 7:

			switch (Integer.valueOf(this.m_strChannelType)) {
			case 160:
				if (settingsInfo7 != null) {

					textViewHost.setText(settingsInfo7.getName());

					showSettingBtn(settingsInfo7, 7);
					isOpenAudio(settingsInfo7, 7);
				}
				break;
			case 7:
				if (settingsInfo7 != null) {

					textViewHost.setText(settingsInfo7.getName());

					showSettingBtn(settingsInfo7, 7);
					isOpenAudio(settingsInfo7, 7);
				}
				break;
			case 92:
				if (settingsInfo15 != null) {

					textViewHost.setText(settingsInfo15.getName());

					showSettingBtn(settingsInfo15, 15);
					isOpenAudio(settingsInfo15, 15);
				}
				break;
			case 99:
				if (settingsInfo6 != null) {

					textViewHost.setText(settingsInfo6.getName());

					showSettingBtn(settingsInfo6, 6);
					isOpenAudio(settingsInfo6, 6);
				}
				break;
			}
			break;
		case 8:

			switch (Integer.valueOf(this.m_strChannelType)) {
			case 160:
				if (settingsInfo8 != null) {

					textViewHost.setText(settingsInfo8.getName());

					showSettingBtn(settingsInfo8, 8);
					isOpenAudio(settingsInfo8, 8);
				}
				break;
			case 8:
				if (settingsInfo8 != null) {

					textViewHost.setText(settingsInfo8.getName());

					showSettingBtn(settingsInfo8, 8);
					isOpenAudio(settingsInfo8, 8);
				}
				break;
			}
			break;
		case 9:
			switch (Integer.valueOf(this.m_strChannelType)) {
			case 160:
				if (settingsInfo9 != null) {

					textViewHost.setText(settingsInfo9.getName());

					showSettingBtn(settingsInfo9, 9);
					isOpenAudio(settingsInfo9, 9);
				}
				break;
			case 9:
				if (settingsInfo9 != null) {

					textViewHost.setText(settingsInfo9.getName());

					showSettingBtn(settingsInfo9, 9);
					isOpenAudio(settingsInfo9, 9);
				}
				break;
			case 92:
				if (settingsInfo16 != null) {

					textViewHost.setText(settingsInfo16.getName());

					showSettingBtn(settingsInfo16, 16);
					isOpenAudio(settingsInfo16, 16);
				}
				break;
			case 99:
				if (settingsInfo7 != null) {

					textViewHost.setText(settingsInfo7.getName());

					showSettingBtn(settingsInfo7, 7);
					isOpenAudio(settingsInfo7, 7);
				}
				break;
			}
			break;
		case 10:

			switch (Integer.valueOf(this.m_strChannelType)) {
			case 160:
				if (settingsInfo10 != null) {

					textViewHost.setText(settingsInfo10.getName());

					showSettingBtn(settingsInfo10, 10);
					isOpenAudio(settingsInfo10, 10);
				}
				break;
			case 10:
				if (settingsInfo10 != null) {

					textViewHost.setText(settingsInfo10.getName());

					showSettingBtn(settingsInfo10, 10);
					isOpenAudio(settingsInfo10, 10);
				}
				break;
			case 99:
				if (settingsInfo8 != null) {

					textViewHost.setText(settingsInfo8.getName());

					showSettingBtn(settingsInfo8, 8);
					isOpenAudio(settingsInfo8, 8);
				}
				break;
			}
			break;
		case 11:

			switch (Integer.valueOf(this.m_strChannelType)) {
			case 160:
				if (settingsInfo11 != null) {

					textViewHost.setText(settingsInfo11.getName());

					showSettingBtn(settingsInfo11, 11);
					isOpenAudio(settingsInfo11, 11);
				}
				break;
			case 11:

				if (settingsInfo11 != null) {

					textViewHost.setText(settingsInfo11.getName());

					showSettingBtn(settingsInfo11, 11);
					isOpenAudio(settingsInfo11, 11);
				}
				break;
			case 99:
				if (settingsInfo9 != null) {

					textViewHost.setText(settingsInfo9.getName());

					showSettingBtn(settingsInfo9, 9);
					isOpenAudio(settingsInfo9, 9);
				}
				break;
			}
			break;
		case 12:

			switch (Integer.valueOf(this.m_strChannelType)) {
			case 160:
				// Position 12 is the only place that also posts to the handler. The post happens
				// before the settings are shown, but the handler runs later on its own thread's
				// looper.
				showChannelBtn(12);

				if (settingsInfo12 != null) {

					textViewHost.setText(settingsInfo12.getName());

					showSettingBtn(settingsInfo12, 12);
					isOpenAudio(settingsInfo12, 12);
				}
				break;
			case 12:
				showChannelBtn(12);

				if (settingsInfo12 != null) {

					textViewHost.setText(settingsInfo12.getName());

					showSettingBtn(settingsInfo12, 12);
					isOpenAudio(settingsInfo12, 12);
				}
				break;
			}
			break;
		case 13:

			switch (Integer.valueOf(this.m_strChannelType)) {
			case 160:
				if (settingsInfo13 != null) {

					textViewHost.setText(settingsInfo13.getName());

					showSettingBtn(settingsInfo13, 13);
					isOpenAudio(settingsInfo13, 13);
				}
				break;
			case 13:

				if (settingsInfo13 != null) {

					textViewHost.setText(settingsInfo13.getName());

					showSettingBtn(settingsInfo13, 13);
					isOpenAudio(settingsInfo13, 13);
				}
				break;
			}
			break;
		case 14:

			switch (Integer.valueOf(this.m_strChannelType)) {
			case 160:
				if (settingsInfo14 != null) {

					textViewHost.setText(settingsInfo14.getName());

					showSettingBtn(settingsInfo14, 14);
					isOpenAudio(settingsInfo14, 14);
				}
				break;
			case 14:

				if (settingsInfo14 != null) {

					textViewHost.setText(settingsInfo14.getName());

					showSettingBtn(settingsInfo14, 14);
					isOpenAudio(settingsInfo14, 14);
				}
				break;
			}
			break;
		case 15:

			switch (Integer.valueOf(this.m_strChannelType)) {
			case 160:
				if (settingsInfo15 != null) {

					textViewHost.setText(settingsInfo15.getName());

					showSettingBtn(settingsInfo15, 15);
					isOpenAudio(settingsInfo15, 15);
				}
				break;
			case 15:

				if (settingsInfo15 != null) {

					textViewHost.setText(settingsInfo15.getName());

					showSettingBtn(settingsInfo15, 15);
					isOpenAudio(settingsInfo15, 15);
				}
				break;
			}
			break;
		case 16:

			switch (Integer.valueOf(this.m_strChannelType)) {
			case 160:
				if (settingsInfo16 != null) {

					textViewHost.setText(settingsInfo16.getName());

					showSettingBtn(settingsInfo16, 16);
					isOpenAudio(settingsInfo16, 16);
				}
				break;
			case 16:

				if (settingsInfo16 != null) {

					textViewHost.setText(settingsInfo16.getName());

					showSettingBtn(settingsInfo16, 16);
					isOpenAudio(settingsInfo16, 16);
				}
				break;
			}
			break;
		}
	}// end of showChBtn

	/**
	 * Posts the channel number to hideChannelButtonHandler from a new background thread, using
	 * message what 1 with the number boxed as obj. The handler must be assigned before this runs,
	 * or the thread fails with a NullPointerException. Delivery happens after showChBtn has
	 * returned.
	 */
	private void showChannelBtn(int selectedCH) {
		// The parameter is copied into a final local so the anonymous Thread can capture it.
		final int chNum = selectedCH;
		new Thread() {
			public void run() {
				Message message = hideChannelButtonHandler.obtainMessage(1,
						chNum);
				hideChannelButtonHandler.sendMessage(message);
			}
		}.start();
	}

	 /**
	  * Reads the saved settings for every index from FirstIndex to FinalIndex inclusive and hands
	  * each loaded entry to the player that matches the current layout.
	  */
	 void	 initShowView(int FirstIndex, int FinalIndex)
	 {
		for (int i=FirstIndex;i<=FinalIndex;i++)
		{
			// getFile must run before getFileName, because getFileName reports whether this read
			// succeeded.
			saveSetData.getFile(i);	// 先讀檔
			if(saveSetData.getFileName()==true)
			{
				SettingsInfo.setCurrDeviceName( saveSetData.getNameMsg() ); 	//save

				chennelId = saveSetData.getShowChannel();

				try
				{
					settingsInfo = new SettingsInfo();
					settingsInfo.setShowChannel( String.valueOf(saveSetData.getShowChannel()) );
					settingsInfo.setVehicleID( saveSetData.getVehicle() );

					String id = settingsInfo.getVehicleID();
					if( id != null )
						m_strDeviceId = id;
				} catch (Exception ex){	ex.getStackTrace();	}

				// Audio is opened only for the first entry that loads after a play button click,
				// because the flag is cleared right after it.
				if( bIsClickPlayBtn && buttonplaystop.isSelected() )
					isOpenAudio( settingsInfo, currImageViewIdx );

				bIsClickPlayBtn = false;
			}
			else	// reading the file failed
			{
				// A failed read clears the host label and setting button only for channel types
				// below 41. Other types skip the entry and keep their state.
				if(Integer.valueOf(m_strChannelType) < 41)
				{
					textViewHost.setText("");
					closeSettingBtn();
					settingsInfoSpinner = null;
				}
				continue;
			}

			//------------------------------------------------
			if( true == channelSpinner )
			{
				settingsInfoGPS = settingsInfo;

				if ( settingsInfo != null && settingsInfo.getType() != null )
				{
					// Only types 3, 4, 5, 9 and 10 with MainStream equal to "Y" (ignoring case)
					// get the main stream layout. Every other type, including a null type, gets
					// the other layout.
					if((Integer.valueOf(settingsInfo.getType()) == SettingsInfo.DeviceType.TYPE_NVR_TI ||
					  Integer.valueOf(settingsInfo.getType()) == SettingsInfo.DeviceType.TYPE_NK100 ||
					  Integer.valueOf(settingsInfo.getType()) == SettingsInfo.DeviceType.TYPE_IPCAM_TI ||
					  Integer.valueOf(settingsInfo.getType()) == SettingsInfo.DeviceType.TYPE_DX_DVR ||
					  Integer.valueOf(settingsInfo.getType()) == SettingsInfo.DeviceType.TYPE_WIFI) &&
					  settingsInfo.getMainStream() != null && settingsInfo.getMainStream().equalsIgnoreCase("Y") )
					{	// is MainStream
						resetLiveViewLayout_1x1(true);
					}
					else{
						resetLiveViewLayout_1x1(false);
					}
				}
				else{
					resetLiveViewLayout_1x1(false);
				}

				playVideoSpinner( settingsInfo, currImageViewIdx );
				// 判斷是否需要展示 setting button
				showSettingBtn( settingsInfo, FirstIndex );

				// Audio here uses FirstIndex, while the video above uses currImageViewIdx.
				isOpenAudio( settingsInfo, FirstIndex );
				continue;
			}

			// The image message picks the slot and m_strChannelType picks the grid. Slots 1-4
			// accept types 160, 99, 41 and 61. Slots 5-8 accept 160, 99 and 42. Slot 9 accepts
			// 160, 99 and 43. Slots 10-12 accept 160, 92 and 43. Slots 13-16 accept 160, 92 and
			// 44. Any other combination only stores the settings.
			switch(saveSetData.getImageMsg())
			{
			case 1:
				settingsInfo1 = settingsInfo;

				// Integer.valueOf throws NumberFormatException if m_strChannelType is not numeric,
				// and nothing in this loop catches it.
				if(Integer.valueOf(m_strChannelType) == 160)
					playVideo16(settingsInfo1,1);
				else if(Integer.valueOf(m_strChannelType) == 99)
					playVideo9(settingsInfo1,1);
				else if(Integer.valueOf(m_strChannelType) == 41)
					playVideo41(settingsInfo1,1);
				else if(Integer.valueOf(m_strChannelType) == 61)
					playVideoPanorama(settingsInfo1,1);
				break;
			case 2:
				settingsInfo2 = settingsInfo;
				if(Integer.valueOf(m_strChannelType) == 160)
					playVideo16(settingsInfo2,2);
				else if(Integer.valueOf(m_strChannelType) == 99)
					playVideo9(settingsInfo2,2);
				else if(Integer.valueOf(m_strChannelType) == 41)
					playVideo41(settingsInfo2,2);
				else if(Integer.valueOf(m_strChannelType) == 61)
					playVideoPanorama(settingsInfo2,2);
				break;
			case 3:
				settingsInfo3 = settingsInfo;
				if(Integer.valueOf(m_strChannelType) == 160)
					playVideo16(settingsInfo3,3);
				else if(Integer.valueOf(m_strChannelType) == 99)
					playVideo9(settingsInfo3,3);
				else if(Integer.valueOf(m_strChannelType) == 41)
					playVideo41(settingsInfo3,3);
				else if(Integer.valueOf(m_strChannelType) == 61)
					playVideoPanorama(settingsInfo3,3);
				break;
			case 4:
				settingsInfo4 = settingsInfo;
				if(Integer.valueOf(m_strChannelType) == 160)
					playVideo16(settingsInfo4,4);
				else if(Integer.valueOf(m_strChannelType) == 99)
					playVideo9(settingsInfo4,4);
				else if(Integer.valueOf(m_strChannelType) == 41)
					playVideo41(settingsInfo4,4);
				else if(Integer.valueOf(m_strChannelType) == 61)
					playVideoPanorama(settingsInfo4,4);
				break;
			case 5:
				settingsInfo5 = settingsInfo;
				if(Integer.valueOf(m_strChannelType) == 160)
					playVideo16(settingsInfo5,5);
				else if(Integer.valueOf(m_strChannelType) == 99)
					playVideo9(settingsInfo5,5);
				else if(Integer.valueOf(m_strChannelType) == 42)
					playVideo42(settingsInfo5,5);
				break;
			case 6:
				settingsInfo6 = settingsInfo;
				if(Integer.valueOf(m_strChannelType) == 160)
					playVideo16(settingsInfo6,6);
				else if(Integer.valueOf(m_strChannelType) == 99)
					playVideo9(settingsInfo6,6);
				else if(Integer.valueOf(m_strChannelType) == 42)
					playVideo42(settingsInfo6,6);
				break;
			case 7:
				settingsInfo7 = settingsInfo;
				if(Integer.valueOf(m_strChannelType) == 160)
					playVideo16(settingsInfo7,7);
				else if(Integer.valueOf(m_strChannelType) == 99)
					playVideo9(settingsInfo7,7);
				else if(Integer.valueOf(m_strChannelType) == 42)
					playVideo42(settingsInfo7,7);
				break;
			case 8:
				settingsInfo8 = settingsInfo;
				if(Integer.valueOf(m_strChannelType) == 160)
					playVideo16(settingsInfo8,8);
				else if(Integer.valueOf(m_strChannelType) == 99)
					playVideo9(settingsInfo8,8);
				else if(Integer.valueOf(m_strChannelType) == 42)
					playVideo42(settingsInfo8,8);
				break;
			case 9:
				settingsInfo9 = settingsInfo;
				if(Integer.valueOf(m_strChannelType) == 160)
					playVideo16(settingsInfo9,9);
				else if(Integer.valueOf(m_strChannelType) == 99)
					playVideo9(settingsInfo9,9);
				else if(Integer.valueOf(m_strChannelType) == 43)
					playVideo43(settingsInfo9,9);
				break;
			case 10:
				settingsInfo10 = settingsInfo;
				if(Integer.valueOf(m_strChannelType) == 160)
					playVideo16(settingsInfo10,10);
				else if(Integer.valueOf(m_strChannelType) == 92)
					playVideo9(settingsInfo10,10);
				else if(Integer.valueOf(m_strChannelType) == 43)
					playVideo43(settingsInfo10,10);
				break;
			case 11:
				settingsInfo11 = settingsInfo;
				if(Integer.valueOf(m_strChannelType) == 160)
					playVideo16(settingsInfo11,11);
				else if(Integer.valueOf(m_strChannelType) == 92)
					playVideo9(settingsInfo11,11);
				else if(Integer.valueOf(m_strChannelType) == 43)
					playVideo43(settingsInfo11,11);
				break;
			case 12:
				settingsInfo12 = settingsInfo;
				if(Integer.valueOf(m_strChannelType) == 160)
					playVideo16(settingsInfo12,12);
				else if(Integer.valueOf(m_strChannelType) == 92)
					playVideo9(settingsInfo12,12);
				else if(Integer.valueOf(m_strChannelType) == 43)
					playVideo43(settingsInfo12,12);
				break;
			case 13:
				settingsInfo13 = settingsInfo;
				if(Integer.valueOf(m_strChannelType) == 160)
					playVideo16(settingsInfo13,13);
				else if(Integer.valueOf(m_strChannelType) == 92)
					playVideo9(settingsInfo13,13);
				else if(Integer.valueOf(m_strChannelType) == 44)
					playVideo44(settingsInfo13,13);
				break;
			case 14:
				settingsInfo14 = settingsInfo;
				if(Integer.valueOf(m_strChannelType) == 160)
					playVideo16(settingsInfo14,14);
				else if(Integer.valueOf(m_strChannelType) == 92)
					playVideo9(settingsInfo14,14);
				else if(Integer.valueOf(m_strChannelType) == 44)
					playVideo44(settingsInfo14,14);
				break;
			case 15:
				settingsInfo15 = settingsInfo;
				if(Integer.valueOf(m_strChannelType) == 160)
					playVideo16(settingsInfo15,15);
				else if(Integer.valueOf(m_strChannelType) == 92)
					playVideo9(settingsInfo15,15);
				else if(Integer.valueOf(m_strChannelType) == 44)
					playVideo44(settingsInfo15,15);
				break;
			case 16:
				settingsInfo16 = settingsInfo;
				if(Integer.valueOf(m_strChannelType) == 160)
					playVideo16(settingsInfo16,16);
				else if(Integer.valueOf(m_strChannelType) == 92)
					playVideo9(settingsInfo16,16);
				else if(Integer.valueOf(m_strChannelType) == 44)
					playVideo44(settingsInfo16,16);
				break;
			// Image messages outside 1-16 leave every slot unchanged.
			default:
				break;
			}
		}
	 }

	//-----------------------------------------------------------------
	 void playVideoSpinner(SettingsInfo settingsInfoDT, int index)
	 {
		 try
		 {
			 settingsInfoSpinner = new SettingsInfo();

			 // An empty name, IP or port only shows a warning, but the reconnect timer below is
			 // still armed.
			 if(settingsInfoDT.getName().length() == 0 ||
					 settingsInfoDT.getIP().length() == 0 ||
					 settingsInfoDT.getPort().length() == 0)
			 {
				 Toast.makeText(this, getResources().getString(R.string.warning_device_info_not_complete), Toast.LENGTH_SHORT).show();
			 }
			 else if(m_videoThread1 != null || m_videoTimer1 != null
					 || Integer.valueOf(settingsInfoDT.getShowChannel()) < 0)
			 {
	 	 		settingsInfoSpinner = null;
			 }
			 else
			 {
				 settingsInfoSpinner = settingsInfoDT;

				 //===============  connection mode  start  ////////////////////
				 if(Integer.valueOf(settingsInfoDT.getType()) == SettingsInfo.DeviceType.TYPE_DVR_VEHICLE ||
			    		Integer.valueOf(settingsInfoDT.getType()) == SettingsInfo.DeviceType.TYPE_CLOUD)
			    {
					 m_videoThread1 = new GetVideoThread(this, index,
				    		Integer.valueOf(settingsInfoDT.getShowChannel()), settingsInfoDT, settingsInfoDT.getVehicleID());
			    }
				else if( Integer.valueOf(settingsInfoDT.getType()) == SettingsInfo.DeviceType.TYPE_LEXCARD )
			    {
					m_videoThread1 = new GetVideoThread(this, index, Integer.valueOf(settingsInfoDT.getShowChannel()),
			    			settingsInfoDT, 8);
			    }
				 else
			    {
			    	m_videoThread1 = new GetVideoThread(this, index, Integer.valueOf(settingsInfoDT.getShowChannel()),
			    					settingsInfoDT, Msg01Handler);
			    }
				 //===============  connection mode  end  ////////////////////

				 m_videoTimer1 = new Timer("VideoTimer1");

				 Log.i( "m_videoTimer1", "啟動" );

				 // Type 8 runs the task right away and then every 100 ms. Other types run it once
				 // after 100 ms. A TimerTask can be scheduled only once, so this thread cannot be
				 // rescheduled after this call.
				 if(Integer.valueOf(settingsInfoDT.getType()) == SettingsInfo.DeviceType.TYPE_LEXCARD)
				 {
					 // type 8 runs repeatedly every 100 ms
					 m_videoTimer1.schedule(m_videoThread1,0,100);
				 }
				 else{
					 m_videoTimer1.schedule(m_videoThread1,100);
				 }
			 }

			 //++++++++++++++++  GetChecklist   reconnect  +++++++++++++++++++++
			 if( mAutoReconnectTimer == null )
			 {
				 mAutoReconnectTask = new TimerTask()
				 {
					public void run()
					{
						// iReconnectForThread stays true only while reconnect runs from this
						// timer, so reconnect can tell a timer call from other calls.
						iReconnectForThread = true;
						reconnect(false);
						iReconnectForThread = false;
				    }
				};

				 mAutoReconnectTimer = new Timer("AutoReconnectTimer");
				 mAutoReconnectTimer.schedule(mAutoReconnectTask, 60000);
			 }
			//------  GetChecklist   reconnect  ---------------
		 }
		 catch (Exception e)
		 {
			 e.printStackTrace();
		 }
	 }

	//==========================================================


	void playGetGPS( SettingsInfo settingsInfoDT, int iChannel )
	{
		settingsInfoGPS = settingsInfoDT;

		// If the read fails, the vehicle and device IDs already held by the object are kept.
		saveSetData.getFile( iChannel );

		if( true == saveSetData.getFileName() )
		{
			SettingsInfo.setChannel( String.valueOf(saveSetData.getShowChannel()) );
			settingsInfoGPS.setVehicleID( String.valueOf(saveSetData.getVehicle()) );
			settingsInfoGPS.setDeviceID( String.valueOf(saveSetData.getDevice()) );
		}

		try
		{
			if( settingsInfoGPS.getName().length() == 0 ||
					settingsInfoGPS.getIP().length() == 0 ||
					settingsInfoGPS.getPort().length() == 0 )
			{
				Toast.makeText( this, getResources().getString(R.string.warning_device_info_not_complete), Toast.LENGTH_SHORT ).show();
			}
			else if( (null == m_GetGPSThread) && (null == m_GetGPSTimer) )
			{
 				// A negative show channel leaves both null, and the poll below then never calls
 				// getGPSArray.
 				if( Integer.valueOf(settingsInfoGPS.getShowChannel()) >= 0 )
 				{
					 m_GetGPSThread = new GetVideoThread( this, iChannel,
							 Integer.valueOf(settingsInfoGPS.getShowChannel()), settingsInfoGPS, true);

					 m_GetGPSTimer = new Timer("GetGPSTimer");

	 				m_GetGPSTimer.schedule( m_GetGPSThread, 100 );
 				}
			}

			//++++++++++++++++++++++++++++  GetGPS   reconnect  +++++++++++++++++++++
			if( null == mGetGPSReconnectTimer )
			{
				mGetGPSReconnectTask = new TimerTask()
				{
					public void run()
					{
						// The poll does nothing until the GPS thread and timer exist.
						if( (null != m_GetGPSThread) && (null != m_GetGPSTimer) )
						{
							getGPSArray( 	m_GetGPSThread, settingsInfoGPS.getVehicleID(), settingsInfoGPS.getDeviceID() );
						}
					}
				};

				mGetGPSReconnectTimer = new Timer("GetGPSReconnectTimer");

				// The first poll runs after 1000 ms and then every 3500 ms on the timer thread.
				// For example, polls run at about 1.0 s, 4.5 s and 8.0 s.
				mGetGPSReconnectTimer.schedule( mGetGPSReconnectTask, 1000, 3500 );	// period = 3500 ms
			}
			//------------------------------------  GetGPS   reconnect  ---------------
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Starts the stream for one of the first four surfaces. Surface 1 uses view slot 1, 2 uses
	 * slot 2, 3 uses slot 5 and 4 uses slot 6. Any other surface value starts nothing, but the
	 * reconnect timer below is still armed.
	 */
	void playVideo41(SettingsInfo osi, int currentSurface){
		try {
			// An empty name, IP or port shows a toast instead of starting a stream. A null from
			// any getter throws here, and the outer catch ends the call before the reconnect timer
			// is armed.
			if (( osi.getName().length() != 0 ) && ( osi.getIP().length() != 0 )  && ( osi.getPort().length() != 0 ) )
			{
				switch ( currentSurface )
				{
				case 1:
					if ( isShowVideoView1 )
					{
						// A slot starts only while both its task and its timer are null, so a
						// repeated call cannot open a second stream on the same view. Nothing in
						// this method clears them again.
						if ( (m_videoThread1 == null) && (m_videoTimer1 == null) )
						{
							// A negative channel leaves the slot idle. A non-numeric channel or
							// type throws NumberFormatException, which the outer catch swallows,
							// so no reconnect timer is armed either.
							if ( Integer.valueOf(osi.getShowChannel()).intValue() >= 0 )
							{
								// Types 2 and 7 pass the vehicle ID, type 8 passes the type
								// itself, and every other type passes Msg01Handler.
								int videoType =  Integer.valueOf(osi.getType());
								if ( videoType == 2 || videoType == 7) {
									m_videoThread1 =  new GetVideoThread(
											this, 
											1,
											Integer.valueOf(osi.getShowChannel()).intValue(), 
											osi, 
											osi.getVehicleID());
								} else if(videoType==8){
									m_videoThread1 =  new GetVideoThread(this, 1,
											Integer.valueOf(osi.getShowChannel()).intValue(), osi, videoType );
								} else{
										m_videoThread1 = new GetVideoThread(
											this, 
											1,
											Integer.valueOf(osi.getShowChannel()).intValue(), 
											osi, 
											Msg01Handler);
								}
								// A TimerTask can be scheduled only once, so each start builds a
								// new GetVideoThread before scheduling it on this fresh timer.
								m_videoTimer1 = new Timer("VideoTimer1");
								// type 8 is polled every 100 ms, the others run once
								if( Integer.valueOf(osi.getType()).intValue()==8)
									m_videoTimer1.schedule( m_videoThread1, 0 ,100);
								else
									m_videoTimer1.schedule( m_videoThread1, 100);
							}
						}
					}
					break;
				case 2:
					if ( isShowVideoView2 )
					{
						if ( (m_videoThread2 == null) && (m_videoTimer2 == null) )
						{
							if ( Integer.valueOf(osi.getShowChannel()).intValue() >= 0 )
							{
								
								int videoType = Integer.valueOf(osi.getType());
								if ( videoType == 2 ||  videoType == 7)
								{
									m_videoThread2 =  new GetVideoThread(
											this, 
											2,
											Integer.valueOf(osi.getShowChannel()).intValue(), 
											osi, 
											osi.getVehicleID());
								}else if( videoType == 8){
									m_videoThread2 =  new GetVideoThread(this, 2,
											Integer.valueOf(osi.getShowChannel()).intValue(), osi, videoType );
								}else{
										m_videoThread2 = new GetVideoThread(
											this, 
											2,
											Integer.valueOf(osi.getShowChannel()).intValue(), 
											osi, 
											Msg01Handler);
								}
								// Same scheduling as slot 1: type 8 repeats every 100 ms from time
								// zero, other types run once after 100 ms.
								m_videoTimer2 = new Timer("VideoTimer2");
								if( Integer.valueOf(osi.getType()).intValue()==8 )
									m_videoTimer2.schedule( m_videoThread2, 0 ,100);
								else
									m_videoTimer2.schedule( m_videoThread2, 100);
							}
						}
					}
					break;
				case 3:
					// Surface 3 feeds slot 5, not slot 3; the thread is built with index 5.
					if ( isShowVideoView5 )
					{
						if ( (m_videoThread5 == null) && (m_videoTimer5 == null) )
						{
							if ( Integer.valueOf(osi.getShowChannel()).intValue() >= 0 )
							{
								
								int videoType = Integer.valueOf(osi.getType());
								if ( videoType == 2 ||  videoType == 7 )
								{
									m_videoThread5 =  new GetVideoThread(
											this, 
											5,
											Integer.valueOf(osi.getShowChannel()).intValue(), 
											osi, 
											osi.getVehicleID());
								}else if(videoType == 8 ){
									m_videoThread5 =  new GetVideoThread(this, 5,
											Integer.valueOf(osi.getShowChannel()).intValue(), osi, videoType );
								}else{
										m_videoThread5 = new GetVideoThread(
											this, 
											5,
											Integer.valueOf(osi.getShowChannel()).intValue(), 
											osi, 
											Msg01Handler);
								}
								m_videoTimer5 = new Timer("m_videoTimer5");
								if( Integer.valueOf(osi.getType()).intValue()==8 )
									m_videoTimer5.schedule( m_videoThread5, 0 ,100);
								else
									m_videoTimer5.schedule( m_videoThread5, 100);
							}
						}
					}
					break;
				case 4:
					// Surface 4 feeds slot 6, and the thread is built with index 6.
					if ( isShowVideoView6 )
					{
						if ( (m_videoThread6 == null) && (m_videoTimer6 == null) )
						{
							if ( Integer.valueOf(osi.getShowChannel()).intValue() >= 0 )
							{
								
								int videoType = Integer.valueOf(osi.getType());
								if ( videoType == 2 ||  videoType == 7)
								{
									m_videoThread6 =  new GetVideoThread(
											this, 
											6,
											Integer.valueOf(osi.getShowChannel()).intValue(), 
											osi, 
											osi.getVehicleID());
								} else if(videoType == 8 ){
                                    m_videoThread6 =  new GetVideoThread(this, 6,
                                            Integer.valueOf(osi.getShowChannel()).intValue(), osi, videoType );
								} else{
                                    m_videoThread6 =  new GetVideoThread(
                                            this, 
                                            6,
                                            Integer.valueOf(osi.getShowChannel()).intValue(), 
                                            osi, 
                                            Msg01Handler);
								}
								m_videoTimer6 = new Timer("m_videoTimer6");
								if( Integer.valueOf(osi.getType()).intValue()==8 )
									m_videoTimer6.schedule( m_videoThread6, 0 ,100);
								else
									m_videoTimer6.schedule( m_videoThread6, 100);
							}
						}
					}
					break;
				}
			}else{
			    Toast.makeText(this,  this.getResources().getString(R.string.warning_device_info_not_complete), Toast.LENGTH_SHORT).show();
			}

			// The reconnect is armed only while mAutoReconnectTimer is null. It also runs after
			// the incomplete-info toast, so it is set up even when no stream started.
			if( mAutoReconnectTimer == null ){
				mAutoReconnectTask = new TimerTask() {
				  @Override
					public void run() {
					    // The flag is true only for the duration of this reconnect call, so
					    // reconnect can tell that it was started from the timer thread.
					    iReconnectForThread = true;
						reconnect( false );
						iReconnectForThread = false;
				  }
				};
				// reconnect once after 60 seconds
				mAutoReconnectTimer = new Timer("AutoReconnectTimer");
				// This is a single run after 60000 ms, not a repeat. The field stays non-null, so
				// later calls to any of the three methods do not arm it again.
				mAutoReconnectTimer.schedule( mAutoReconnectTask, 60000 );				
			}
		} catch ( Exception e ) {
			// Every failure above, including parse errors and a null SettingsInfo, ends here
			// without a toast or a retry.
			e.printStackTrace();
		}
	}

	/**
	 * Same flow as playVideo41, for surfaces 5 to 8: 5 uses slot 1, 6 uses slot 2, 7 uses slot 5
	 * and 8 uses slot 6. Other surface values only arm the reconnect timer.
	 */
	void playVideo42(SettingsInfo osi, int currentSurface){
		try {
			if (( osi.getName().length() != 0 ) && ( osi.getIP().length() != 0 )  && ( osi.getPort().length() != 0 ) )
			{
				
				switch ( currentSurface )
				{
				case 5:
					if ( isShowVideoView1 )
					{
						// Guarded by the same fields as playVideo41, so a slot already started by
						// either method is not started again.
						if ( (m_videoThread1 == null) && (m_videoTimer1 == null) )
						{
							if ( Integer.valueOf(osi.getShowChannel()).intValue() >= 0 )
							{
								
								int videoType =  Integer.valueOf(osi.getType());
								if ( videoType == 2 || videoType == 7 )
								{
									m_videoThread1 =  new GetVideoThread(
											this, 
											1,
											Integer.valueOf(osi.getShowChannel()).intValue(), 
											osi, 
											osi.getVehicleID());
								}else if(videoType == 8){
                                    m_videoThread1 =  new GetVideoThread(this, 1,
                                            Integer.valueOf(osi.getShowChannel()).intValue(), osi, videoType );
								}else{
										m_videoThread1 = new GetVideoThread(
											this, 
											1,
											Integer.valueOf(osi.getShowChannel()).intValue(), 
											osi, 
											Msg01Handler);
								}
								m_videoTimer1 = new Timer("VideoTimer1");
								// Type 8 repeats every 100 ms from time zero; other types run once
								// after 100 ms.
								if( Integer.valueOf(osi.getType()).intValue()==8)
									m_videoTimer1.schedule( m_videoThread1, 0 ,100);
								else
									m_videoTimer1.schedule( m_videoThread1, 100);
							}
						}
					}
					break;
				case 6:
					if ( isShowVideoView2 )
					{
						if ( (m_videoThread2 == null) && (m_videoTimer2 == null) )
						{
							if ( Integer.valueOf(osi.getShowChannel()).intValue() >= 0 )
							{

								int videoType = Integer.valueOf(osi.getType());
								if ( videoType == 2 ||  videoType == 7) {
									m_videoThread2 =  new GetVideoThread(
											this, 
											2,
											Integer.valueOf(osi.getShowChannel()).intValue(), 
											osi, 
											osi.getVehicleID());
								}
								else if(videoType == 8){
									m_videoThread2 =  new GetVideoThread(this, 2,
											Integer.valueOf(osi.getShowChannel()).intValue(), osi, videoType );
								}else{
										m_videoThread2 = new GetVideoThread(
											this, 
											2,
											Integer.valueOf(osi.getShowChannel()).intValue(), 
											osi, 
											Msg01Handler);
								}
								m_videoTimer2 = new Timer("VideoTimer2");
								if( Integer.valueOf(osi.getType()).intValue()==8)
									m_videoTimer2.schedule( m_videoThread2, 0 ,100);
								else
									m_videoTimer2.schedule( m_videoThread2, 100);
							}
						}
					}
					break;
				case 7:
					// Surface 7 maps to slot 5.
					if ( isShowVideoView5 )
					{
						if ( (m_videoThread5 == null) && (m_videoTimer5 == null) )
						{
							if ( Integer.valueOf(osi.getShowChannel()).intValue() >= 0 )
							{
								
								int videoType = Integer.valueOf(osi.getType());
								if (videoType==2 || videoType==7) {
									m_videoThread5 =  new GetVideoThread(
											this, 
											5,
											Integer.valueOf(osi.getShowChannel()).intValue(), 
											osi, 
											osi.getVehicleID());
								}else if(videoType==8){
									m_videoThread5 =  new GetVideoThread(this, 5,
											Integer.valueOf(osi.getShowChannel()).intValue(), osi, videoType );
								}else{
										m_videoThread5 = new GetVideoThread(
											this, 
											5,
											Integer.valueOf(osi.getShowChannel()).intValue(), 
											osi, 
											Msg01Handler);
								}
								m_videoTimer5 = new Timer("m_videoTimer5");
								if( Integer.valueOf(osi.getType()).intValue()==8 )
									m_videoTimer5.schedule( m_videoThread5, 0 ,100);
								else
									m_videoTimer5.schedule( m_videoThread5, 100);
							}
						}
					}
					break;
				case 8:
					// Surface 8 maps to slot 6.
					if ( isShowVideoView6 )
					{
						if ( (m_videoThread6 == null) && (m_videoTimer6 == null) )
						{
							if ( Integer.valueOf(osi.getShowChannel()).intValue() >= 0 )
							{
								
								int videoType = Integer.valueOf(osi.getType());
								if (videoType==2 || videoType==7) {
									m_videoThread6 =  new GetVideoThread(
											this, 
											6,
											Integer.valueOf(osi.getShowChannel()).intValue(), 
											osi, 
											osi.getVehicleID());
								}else if(videoType==8){
									m_videoThread6 =  new GetVideoThread(this, 6,
											Integer.valueOf(osi.getShowChannel()).intValue(), osi, videoType );
								}else{
										m_videoThread6 = new GetVideoThread(
											this, 
											6,
											Integer.valueOf(osi.getShowChannel()).intValue(), 
											osi, 
											Msg01Handler);
								}
								m_videoTimer6 = new Timer("m_videoTimer6");
								if( Integer.valueOf(osi.getType()).intValue()==8 )
									m_videoTimer6.schedule( m_videoThread6, 0 ,100);
								else
									m_videoTimer6.schedule( m_videoThread6, 100);
							}
						}
					}
					break;
				}
			}else{
			    Toast.makeText(this,  this.getResources().getString(R.string.warning_device_info_not_complete), Toast.LENGTH_SHORT).show();
			}
			
			// This shares one reconnect timer with the other play methods, so only the first call
			// among them schedules it.
			if( mAutoReconnectTimer == null ){
				mAutoReconnectTask = new TimerTask() {
				  @Override
					public void run() {
					    iReconnectForThread = true;
						reconnect( false );
						iReconnectForThread = false;
				  }
				};
				// reconnect once after 60 seconds
				mAutoReconnectTimer = new Timer("AutoReconnectTimer");
				mAutoReconnectTimer.schedule( mAutoReconnectTask, 60000 );				
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

	/**
	 * Same flow for surfaces 9 to 12: 9 uses slot 1, 10 uses slot 2, 11 uses slot 5 and 12 uses
	 * slot 6. All three methods write the same four slot fields.
	 */
	void playVideo43(SettingsInfo osi, int currentSurface){
		try {
			if (( osi.getName().length() != 0 ) && ( osi.getIP().length() != 0 )  && ( osi.getPort().length() != 0 ) )
			{
				switch ( currentSurface )
				{
				case 9:
					if ( isShowVideoView1 )
					{
						// A slot started through surface 1 or 5 blocks surface 9 until its task
						// and timer are cleared elsewhere.
						if ( (m_videoThread1 == null) && (m_videoTimer1 == null) )
						{
							if ( Integer.valueOf(osi.getShowChannel()).intValue() >= 0 )
							{
								
								int videoType = Integer.valueOf(osi.getType());
								if ( videoType == 2 ||  videoType == 7)
								{
									m_videoThread1 =  new GetVideoThread(
											this, 
											1,
											Integer.valueOf(osi.getShowChannel()).intValue(), 
											osi, 
											osi.getVehicleID());
								} else if(videoType == 8){
                                    m_videoThread1 =  new GetVideoThread(this, 1,
                                            Integer.valueOf(osi.getShowChannel()).intValue(), osi, videoType );
								} else{
                                    m_videoThread1 = new GetVideoThread(
                                            this, 
                                            1,
                                            Integer.valueOf(osi.getShowChannel()).intValue(), 
                                            osi, 
                                            Msg01Handler);
								}
								m_videoTimer1 = new Timer("VideoTimer1");
								// Type 8 repeats every 100 ms from time zero; other types run once
								// after 100 ms.
								if( Integer.valueOf(osi.getType()).intValue()==8 )
									m_videoTimer1.schedule( m_videoThread1, 0 ,100);
								else
									m_videoTimer1.schedule( m_videoThread1, 100);
							}
						}
					}
					break;
				case 10:
					if ( isShowVideoView2 )
					{
						if ( (m_videoThread2 == null) && (m_videoTimer2 == null) )
						{
							if ( Integer.valueOf(osi.getShowChannel()).intValue() >= 0 )
							{
								
								int videoType = Integer.valueOf(osi.getType());
								if ( videoType == 2 ||  videoType == 7) {
									m_videoThread2 =  new GetVideoThread(
											this,
											2,
											Integer.valueOf(osi.getShowChannel()).intValue(),
											osi,
											osi.getVehicleID());
								}
								else if( videoType == 8 ){
									m_videoThread2 =  new GetVideoThread(this, 2,
											Integer.valueOf(osi.getShowChannel()).intValue(), osi, videoType );
								}else{
										m_videoThread2 = new GetVideoThread(
											this, 
											2,
											Integer.valueOf(osi.getShowChannel()).intValue(), 
											osi, 
											Msg01Handler);
								}
								m_videoTimer2 = new Timer("VideoTimer2");
								if( Integer.valueOf(osi.getType()).intValue()==8 )
									m_videoTimer2.schedule( m_videoThread2, 0 ,100);
								else
									m_videoTimer2.schedule( m_videoThread2, 100);
							}
						}
					}
					break;
				case 11:
					// Surface 11 maps to slot 5.
					if ( isShowVideoView5 )
					{
						if ( (m_videoThread5 == null) && (m_videoTimer5 == null) )
						{
							if ( Integer.valueOf(osi.getShowChannel()).intValue() >= 0 )
							{

								int videoType = Integer.valueOf(osi.getType());
                                if( videoType==2 || videoType==7 ){
									m_videoThread5 =  new GetVideoThread(
											this,
											5,
											Integer.valueOf(osi.getShowChannel()).intValue(), 
											osi, 
											osi.getVehicleID());
								}
								else if(videoType==8){
									m_videoThread5 =  new GetVideoThread(this, 5,
											Integer.valueOf(osi.getShowChannel()).intValue(), osi, videoType );
								}else{
										m_videoThread5 = new GetVideoThread(
											this, 
											5,
											Integer.valueOf(osi.getShowChannel()).intValue(), 
											osi, 
											Msg01Handler);
								}
								m_videoTimer5 = new Timer("m_videoTimer5");
								if( Integer.valueOf(osi.getType()).intValue()==8 )
									m_videoTimer5.schedule( m_videoThread5, 0 ,100);
								else
									m_videoTimer5.schedule( m_videoThread5, 100);
							}
						}
					}
					break;
				case 12:
					// Surface 12 maps to slot 6.
					if ( isShowVideoView6 )
					{
						if ( (m_videoThread6 == null) && (m_videoTimer6 == null) )
						{
							if ( Integer.valueOf(osi.getShowChannel()).intValue() >= 0 )
							{
								int videoType = Integer.valueOf(osi.getType());
								if ( videoType == 2 || videoType == 7) {
									m_videoThread6 =  new GetVideoThread(
											this,
											6,
											Integer.valueOf(osi.getShowChannel()).intValue(),
											osi,
											osi.getVehicleID());
								} else if(videoType==8){
									m_videoThread6 =  new GetVideoThread(this, 6,
											Integer.valueOf(osi.getShowChannel()).intValue(), osi, videoType );
								} else{
										m_videoThread6 = new GetVideoThread(
											this, 
											6,
											Integer.valueOf(osi.getShowChannel()).intValue(), 
											osi, 
											Msg01Handler);
								}
								m_videoTimer6 = new Timer("m_videoTimer6");
								if( Integer.valueOf(osi.getType()).intValue()==8 )
									m_videoTimer6.schedule( m_videoThread6, 0 ,100);
								else
									m_videoTimer6.schedule( m_videoThread6, 100);
							}
						}
					}
					break;
				}
			}else{
			    Toast.makeText(this,  this.getResources().getString(R.string.warning_device_info_not_complete), Toast.LENGTH_SHORT).show();
			}

			// This is armed only when no earlier play call has created the reconnect timer.
			if( mAutoReconnectTimer == null ){
				mAutoReconnectTask = new TimerTask() {
				  @Override
					public void run() {
					    iReconnectForThread = true;
						reconnect( false );
						iReconnectForThread = false;
				  }
				};
				// reconnect once after 60 seconds
				mAutoReconnectTimer = new Timer("AutoReconnectTimer");
				mAutoReconnectTimer.schedule( mAutoReconnectTask, 60000 );				
			}
		} catch ( Exception e ) {
			// Exceptions end the call silently apart from the stack trace.
			e.printStackTrace();
		}
	}

	/**
	 * Starts live video for one of four tiles: gvThreadID 13, 14, 15 and 16 fill slots 1, 2, 5 and
	 * 6. Any other ID starts nothing but still arms the auto-reconnect timer. A non-numeric show
	 * channel or type makes Integer.valueOf throw. That lands in the catch below, which only
	 * prints the stack trace.
	 */
	void playVideo44(SettingsInfo info,int gvThreadID ){
		try{
			// Name, IP and port must all be non-empty. Otherwise only a toast is shown, but the
			// reconnect timer below is still armed.
			if (info.getName().length()==0 || info.getIP().length()==0 || info.getPort().length()==0){
		    	Toast.makeText(this, getResources().getString(R.string.warning_device_info_not_complete), Toast.LENGTH_SHORT).show();
		    }else{
		    	switch (gvThreadID) {
			    	case 13:
			    		if (isShowVideoView1) 
			    		if (m_videoThread1 == null && m_videoTimer1 == null && Integer.valueOf(info.getShowChannel())>=0) { 
			    			// Types 2 and 7 pass the vehicle ID, type 8 passes the literal 8, and
			    			// every other type gets the message handler.
			    			switch (Integer.valueOf(info.getType())) {
							case SettingsInfo.DeviceType.TYPE_CLOUD:
							case SettingsInfo.DeviceType.TYPE_DVR_VEHICLE:
								m_videoThread1 = new GetVideoThread(this, 1,Integer.valueOf(info.getShowChannel()), info, info.getVehicleID());
								break;
							case SettingsInfo.DeviceType.TYPE_LEXCARD:
								m_videoThread1 = new GetVideoThread(this, 1,Integer.valueOf(info.getShowChannel()), info, 8);
								break;
							default:
								m_videoThread1 = new GetVideoThread(this, 1, Integer.valueOf(info.getShowChannel()), info,Msg01Handler);
								break;
							}
			    			
			    			// A new Timer is made each time because a TimerTask can be scheduled
			    			// only once. Scheduling the same task again would throw
			    			// IllegalStateException.
			    			m_videoTimer1 = new Timer("VideoTimer1");
			    			// type 8 runs every 100 ms, the others run once after 100 ms
			    			if(Integer.valueOf(info.getType())==SettingsInfo.DeviceType.TYPE_LEXCARD){
			    				m_videoTimer1.schedule(m_videoThread1, 0, 100);
			    			}else{
			    				m_videoTimer1.schedule(m_videoThread1, 100);
			    			}
			    		}
			    		break;
			    	case 14:
			    		if (isShowVideoView2) 
			    		if (m_videoThread2 == null && m_videoTimer2 == null && Integer.valueOf(info.getShowChannel())>=0) {
			    			switch (Integer.valueOf(info.getType())) {
							case SettingsInfo.DeviceType.TYPE_CLOUD:
							case SettingsInfo.DeviceType.TYPE_DVR_VEHICLE:
								m_videoThread2 = new GetVideoThread(this, 2,Integer.valueOf(info.getShowChannel()), info, info.getVehicleID());
								break;
							case SettingsInfo.DeviceType.TYPE_LEXCARD:
								m_videoThread2 = new GetVideoThread(this, 2,Integer.valueOf(info.getShowChannel()), info, 8);
								break;
							default:
								m_videoThread2 = new GetVideoThread(this, 2, Integer.valueOf(info.getShowChannel()), info,Msg01Handler);
								break;
							}
			    			m_videoTimer2 = new Timer("VideoTimer2");
			    			if(Integer.valueOf(info.getType())==SettingsInfo.DeviceType.TYPE_LEXCARD){
			    				m_videoTimer2.schedule(m_videoThread2, 0, 100);
			    			}else{
			    				m_videoTimer2.schedule(m_videoThread2, 100);
			    			}
			    		}
			    		break;
			    	case 15:
						if (isShowVideoView5) 
			    		if (m_videoThread5 == null && m_videoTimer5 == null && Integer.valueOf(info.getShowChannel())>=0) {
				    			switch (Integer.valueOf(info.getType())) {
								case SettingsInfo.DeviceType.TYPE_CLOUD:
								case SettingsInfo.DeviceType.TYPE_DVR_VEHICLE:
									m_videoThread5 = new GetVideoThread(this, 5,Integer.valueOf(info.getShowChannel()), info, info.getVehicleID());
									break;
								case SettingsInfo.DeviceType.TYPE_LEXCARD:
									m_videoThread5 = new GetVideoThread(this, 5,Integer.valueOf(info.getShowChannel()), info, 8);
									break;
								default:
									m_videoThread5 = new GetVideoThread(this, 5, Integer.valueOf(info.getShowChannel()), info,Msg01Handler);
									break;
								}
			    			m_videoTimer5 = new Timer("m_videoTimer5");
			    			if(Integer.valueOf(info.getType())==SettingsInfo.DeviceType.TYPE_LEXCARD){
			    				m_videoTimer5.schedule(m_videoThread5, 0, 100);
			    			}else{
			    				m_videoTimer5.schedule(m_videoThread5, 100);
			    			}
			    		}
			    		break;
					case 16:
						if (isShowVideoView6) 
			    		if (m_videoThread6 == null && m_videoTimer6 == null && Integer.valueOf(info.getShowChannel())>=0) {
				    			switch (Integer.valueOf(info.getType())) {
								case SettingsInfo.DeviceType.TYPE_CLOUD:
								case SettingsInfo.DeviceType.TYPE_DVR_VEHICLE:
									m_videoThread6 = new GetVideoThread(this, 6,Integer.valueOf(info.getShowChannel()), info, info.getVehicleID());
									break;
								case SettingsInfo.DeviceType.TYPE_LEXCARD:
									m_videoThread6 = new GetVideoThread(this, 6,Integer.valueOf(info.getShowChannel()), info, 8);
									break;
								default:
									m_videoThread6 = new GetVideoThread(this, 6, Integer.valueOf(info.getShowChannel()), info,Msg01Handler);
									break;
								}
			    			m_videoTimer6 = new Timer("m_videoTimer6");
			    			if(Integer.valueOf(info.getType())==SettingsInfo.DeviceType.TYPE_LEXCARD){
			    				m_videoTimer6.schedule(m_videoThread6, 0, 100);
			    			}else{
			    				m_videoTimer6.schedule(m_videoThread6, 100);
			    			}
			    		}
			    		break;
			    	}	
		    }
		    // The reconnect timer is created only while the field is null, so repeated calls do
		    // not stack reconnects. The flag is true only while reconnect(false) runs on the timer
		    // thread.
		    if (mAutoReconnectTimer==null){
		    	//reconnect once after 1 min
				mAutoReconnectTask = new TimerTask() {
					@Override
					public void run() {
						iReconnectForThread = true;
						reconnect(false);
						iReconnectForThread = false;
					}
				};
				mAutoReconnectTimer = new Timer("AutoReconnectTimer");
				mAutoReconnectTimer.schedule(mAutoReconnectTask, 60*1000);
		    }
		}catch(Exception e){
			e.printStackTrace();
		}
	    
	}

	/**
	 * Makes tile id (1 to 16) the current tile for recording, playback buttons and audio. An id
	 * outside 1 to 16 keeps the previous current views and thread but still highlights
	 * currImageView and stores the id.
	 */
	void setCurrImageView(int id) {
		// Recording stops first so it does not carry on for the tile being left.
		stopRecord();
		if (tbRec != null) {
			tbRec.setSelected(false);
		}
		// Every tile is reset to the plain background so that only the new current tile ends up
		// highlighted.
		imageView1.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background));
		imageView2.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background));
		imageView3.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background));
		imageView4.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background));
		imageView5.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background));
		imageView6.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background));
		imageView7.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background));
		imageView8.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background));
		imageView9.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background));
		imageView10.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background));
		imageView11.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background));
		imageView12.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background));
		imageView13.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background));
		imageView14.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background));
		imageView15.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background));
		imageView16.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background));
		switch (id) {
		case 1:
			currImageView = imageView1;
			currmSurfaceView = mSurfaceView1;
			currVideoThread = m_videoThread1;
			currRecTextView = tvRec1;
			break;
		case 2:
			currImageView = imageView2;
			currmSurfaceView = mSurfaceView2;
			currVideoThread = m_videoThread2;
			currRecTextView = tvRec2;
			break;
		case 3:
			currImageView = imageView3;
			currmSurfaceView = mSurfaceView3;
			currVideoThread = m_videoThread3;
			currRecTextView = tvRec3;
			break;
		case 4:
			currImageView = imageView4;
			currmSurfaceView = mSurfaceView4;
			currVideoThread = m_videoThread4;
			currRecTextView = tvRec4;
			break;
		case 5:
			currImageView = imageView5;
			currmSurfaceView = mSurfaceView5;
			currVideoThread = m_videoThread5;
			currRecTextView = tvRec5;
			break;
		case 6:
			currImageView = imageView6;
			currmSurfaceView = mSurfaceView6;
			currVideoThread = m_videoThread6;
			currRecTextView = tvRec6;
			break;
		case 7:
			currImageView = imageView7;
			currmSurfaceView = mSurfaceView7;
			currVideoThread = m_videoThread7;
			currRecTextView = tvRec7;
			break;
		case 8:
			currImageView = imageView8;
			currmSurfaceView = mSurfaceView8;
			currVideoThread = m_videoThread8;
			currRecTextView = tvRec8;
			break;
		case 9:
			currImageView = imageView9;
			currmSurfaceView = mSurfaceView9;
			currVideoThread = m_videoThread9;
			currRecTextView = tvRec9;
			break;
		case 10:
			currImageView = imageView10;
			currmSurfaceView = mSurfaceView10;
			currVideoThread = m_videoThread10;
			currRecTextView = tvRec10;
			break;
		case 11:
			currImageView = imageView11;
			currmSurfaceView = mSurfaceView11;
			currVideoThread = m_videoThread11;
			currRecTextView = tvRec11;
			break;
		case 12:
			currImageView = imageView12;
			currmSurfaceView = mSurfaceView12;
			currVideoThread = m_videoThread12;
			currRecTextView = tvRec12;
			break;
		case 13:
			currImageView = imageView13;
			currmSurfaceView = mSurfaceView13;
			currVideoThread = m_videoThread13;
			currRecTextView = tvRec13;
			break;
		case 14:
			currImageView = imageView14;
			currmSurfaceView = mSurfaceView14;
			currVideoThread = m_videoThread14;
			currRecTextView = tvRec14;
			break;
		case 15:
			currImageView = imageView15;
			currmSurfaceView = mSurfaceView15;
			currVideoThread = m_videoThread15;
			currRecTextView = tvRec15;
			break;
		case 16:
			currImageView = imageView16;
			currmSurfaceView = mSurfaceView16;
			currVideoThread = m_videoThread16;
			currRecTextView = tvRec16;
			break;
		}
		// Layouts 41 and above play each tile on its own thread. Below 41 the state always follows
		// slot 1, whichever tile was picked.
		if(Integer.valueOf(m_strChannelType)>=41 ) {
			if (currVideoThread != null) {
				buttonplaystop.setSelected(true);
				buttonchangchannel.setSelected(true);
			}else{
				buttonplaystop.setSelected(false);
				buttonchangchannel.setSelected(false);
			}
		}else{
			currVideoThread = m_videoThread1;
			if (currVideoThread != null) {
				buttonplaystop.setSelected(true);
				buttonchangchannel.setSelected(true);
			}else{
				buttonplaystop.setSelected(false);
				buttonchangchannel.setSelected(false);
			}
		}
		// A later setOnClickListener replaces the earlier one, so repeated calls leave one
		// listener per surface.
		if(currVideoThread != null && currVideoThread.isSingleHighResolution()){
			currmSurfaceView.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background_highlight_surface_black));
			currmSurfaceView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					long imageClickTime= System.currentTimeMillis();
					// double click within 500 ms leaves single view
					if(pressedImageViewTime>=imageClickTime-500&&Integer.valueOf(m_strChannelType)<41){
						imageOutSingle();	
					}
					pressedImageViewTime=imageClickTime;
				}
				
			});
		}
		currImageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background_highlight));
		currImageViewIdx = id;
		reSingleVireID = id;
		showChBtn(id);
		// Without a stream on the chosen tile, audio is stopped so sound from a former tile does
		// not keep playing.
		if (currVideoThread == null){
			stopAudio();
		}
			
	}

	/**
	 * Each call adds another callback to the current surface's holder. All three methods do
	 * nothing.
	 */
	public void setSurfaceViewCallBack(){
		currmSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {

			@Override
			public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void surfaceCreated(SurfaceHolder arg0) {
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder arg0) {
			}
		});
	}

	/**
	 * Steps to the previous layout; type 61 is left as it is. The 41 to 44 group cycles 41, 44,
	 * 43, 42, 41, and 99 and 92 swap. Type 1 wraps to 8, and 2 to 8 count down by one. Any other
	 * type is unchanged and gets showType 0.
	 */
	void slideToRight(){
		if(Integer.valueOf(m_strChannelType)==61){
			return ;
		}
		// The running video is stopped before m_strChannelType changes, while it still names the
		// old layout.
		stopVideo(true);
		//根据不同画面类型切换到不同通道标档
		setAllPlay();
		reSingleVireID = 0;
		int showType = 0;//默认值
		switch (Integer.valueOf(m_strChannelType)) {
		case 99:
			m_strChannelType="92";
			channel41 = false;
			channel42 = false;
			channel43 = false;
			channel44 = false;
			// Tiles 10 and 11 are cleared so no old frame stays on them after leaving layout 99.
			imageView10.setImageBitmap(null);
			imageView11.setImageBitmap(null);
			showType = 1;
			break;
		case 92:
			m_strChannelType="99";
			channel41 = false;
			channel42 = false;
			channel43 = false;
			channel44 = false;
			showType = 0;
			break;
		case 44:
			m_strChannelType="43";
			channel41 = false;
			channel42 = false;
			channel43 = true;
			channel44 = false;
			showType = 2;
			break;
		case 43:
			m_strChannelType="42";
			channel41 = false;
			channel42 = true;
			channel43 = false;
			channel44 = false;
			showType = 1;
			break;
		case 42: 
			m_strChannelType="41";
			channel41 = true;
			channel42 = false;
			channel43 = false;
			channel44 = false;
			showType = 0;
			break;
		case 41:
			m_strChannelType="44";
			channel41 = false;
			channel42 = false;
			channel43 = false;
			channel44 = true;
			showType = 3;
			break;
		case 1:
			m_strChannelType="8";
			channel41 = false;
			channel42 = false;
			channel43 = false;
			channel44 = false;
			showType = 7;
			break;
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
			// For example, "5" becomes "4", with showType 3 and reSingleVireID 3.
			m_strChannelType=(Integer.valueOf(m_strChannelType)-1)+"";
			showType = (Integer.valueOf(m_strChannelType)-1);
			reSingleVireID = (Integer.valueOf(m_strChannelType)-1);
			break;
		}
		Log.i("向右滑動","resetChannels");
		// showType is the spinner index for the new layout.
		spinnerChannel.setSelection(showType, true);
	}

	/**
	 * Steps to the next layout. Unlike slideToRight, type 61 is not skipped here. The 41 to 44
	 * group cycles 41, 42, 43, 44, 41, and 99 and 92 swap. Types 1 to 7 count up by one and 8
	 * wraps to 1.
	 */
	void slideToLeft() {
		stopVideo(true);
		//根据不同画面类型切换到不同通道标档
		setAllPlay();
		reSingleVireID = 0;
		int showType = 0;//默认值
		switch (Integer.valueOf(m_strChannelType)) {
		case 99:
			m_strChannelType="92";
			channel41 = false;
			channel42 = false;
			channel43 = false;
			channel44 = false;
			imageView10.setImageBitmap(null);
			imageView11.setImageBitmap(null);
			showType = 1;
			break;
		case 92:
			m_strChannelType="99";
			channel41 = false;
			channel42 = false;
			channel43 = false;
			channel44 = false;
			showType = 0;
			break;
		case 41:
			m_strChannelType="42";
			channel41 = false;
			channel42 = true;
			channel43 = false;
			channel44 = false;
			showType = 1;
			break;
		case 42:
			m_strChannelType="43";
			channel41 = false;
			channel42 = false;
			channel43 = true;
			channel44 = false;
			showType = 2;
			break;
		case 43:
			m_strChannelType="44";
			channel41 = false;
			channel42 = false;
			channel43 = false;
			channel44 = true;
			showType = 3;
			break;
		case 44:
			m_strChannelType="41";
			channel41 = true;
			channel42 = false;
			channel43 = false;
			channel44 = false;
			showType = 0;
			break;
		case 8:
			channel41 = false;
			channel42 = false;
			channel43 = false;
			channel44 = false;
			m_strChannelType="1";
			showType = 0;
			break;
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
			// For example, "3" becomes "4", with showType 3 and reSingleVireID 3.
			m_strChannelType=(Integer.valueOf(m_strChannelType)+1)+"";
			showType = (Integer.valueOf(m_strChannelType)-1);
			reSingleVireID = (Integer.valueOf(m_strChannelType)-1);
			break;
		}
		Log.i("向左滑動","resetChannels");
		spinnerChannel.setSelection(showType, true);
	}

	/**
	 * Mode 1 shows the PTZ controls; any other value shows the play controls. Exactly one of the
	 * two layouts is visible afterwards.
	 */
	void setControlMode(int mode)
	{
		if (mode!=CONTROL_MODE_PTZ)
		{
			layoutPlayControl.setVisibility(View.VISIBLE);
			layoutPTZControl.setVisibility(View.INVISIBLE);
		}
		else
		{
			layoutPlayControl.setVisibility(View.INVISIBLE);
			layoutPTZControl.setVisibility(View.VISIBLE);
		}
	}

    /**
     * Can be called from any thread. The view update is posted to the UI thread, but the recording
     * branch below runs on the caller's thread, so a frame may reach the recorder before it is
     * shown on screen.
     */
    public void refreshImage (final int index, final Bitmap bitmap) {
        runOnUiThread(new Runnable() {
            // Resolved inside run() so that the view fields are read on the UI thread at the time
            // the update runs, not at the time it is posted.
            ImageView imageView;

            @Override
            public void run() {
                switch (index) {
                    case 1:
                        imageView = imageView1;
                        break;
                    case 2:
                        imageView = imageView2;
                        break;
                    case 3:
                        imageView = imageView3;
                        break;
                    case 4:
                        imageView = imageView4;
                        break;
                    case 5:
                        imageView = imageView5;
                        break;
                    case 6:
                        imageView = imageView6;
                        break;
                    case 7:
                        imageView = imageView7;
                        break;
                    case 8:
                        imageView = imageView8;
                        break;
                    case 9:
                        imageView = imageView9;
                        break;
                    case 10:
                        imageView = imageView10;
                        break;
                    case 11:
                        imageView = imageView11;
                        break;
                    case 12:
                        imageView = imageView12;
                        break;
                    case 13:
                        imageView = imageView13;
                        break;
                    case 14:
                        imageView = imageView14;
                        break;
                    case 15:
                        imageView = imageView15;
                        break;
                    case 16:
                        imageView = imageView16;
                        break;
                }

                // An index outside 1..16 matches no case and leaves imageView null, so the bitmap
                // is dropped without an error.
                if (imageView != null)
                    imageView.setImageBitmap(bitmap);
            }
        });

        // A failure while converting or recording is printed and swallowed, so one bad frame does
        // not stop the display updates posted above.
        try {
            // Only the currently selected view is written to the recorder
            if ((currVideoThread != null) && (currVideoThread.isRecording()) && (index == currImageViewIdx)) {
                // A new converter is built for every recorded frame.
                AndroidFrameConverter converter = new AndroidFrameConverter();
                Frame frame = converter.convert(bitmap);
                currVideoThread.getRecorder().record(frame);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters here. isReseumetShowBtn is raised before the work below and cleared at the
     * end. The channel menu request is posted with a 50 ms delay, so it runs after the rest of
     * this method has finished.
     */
    @Override
    public void onResume() {
        isReseumetShowBtn = true;
        super.onResume();
        application.addActivityStatus(this, true);
        Log.i("!!~~@@~~", "onResume");
        mhandler01.postDelayed(showAlarmTip, 50);
        //=========GPS=========
        stopGetGPS();

        // Returns to VacronViewerActivity when landscape mode was requested but the activity is in
        // portrait. The code below still runs after finish(), because finish() does not return
        // early from this method.
        if (isLandscapeMode && isPort) {
            Intent intent = new Intent();
            intent.setClass(VacronViewerLive.this, VacronViewerActivity.class);
            startActivity(intent);
            this.finish();
        }

        // bLongClick is static, so it carries the request across activity instances. It is cleared
        // only after the whole selection block has succeeded. If an exception is thrown, it stays
        // set and tbRec is not deselected.
        if (bLongClick) {
            showVideoView(currImageViewIdx);
            // A fresh SettingsInfo is created here. Null values from it leave the previous channel
            // type and name unchanged.
            settingsInfo = new SettingsInfo();
            try {
                String userChannel = settingsInfo.getUserChannel();
                if (userChannel != null) {
                    m_strChannelType = userChannel;
                }

                String currName = settingsInfo.getCurrDeviceName();
                if (currName != null) {
                    m_strName = currName;
                }

                String saveSetName = settingsInfo.getName();
                if (saveSetName != null) {
                    saveSetData.setNameMsg(saveSetName);
                }

                // Integer.valueOf throws NumberFormatException on a non-numeric value. That lands
                // in the catch at the end of this block, which skips the rest of the update.
                int intChannelType = Integer.valueOf(m_strChannelType);

                // Based on the switch cases: -2 fills consecutive slots from a start slot, -1
                // fills slots from the start of the list, and any other value updates a single
                // slot.
                switch (Integer.valueOf(settingsInfo.getShowChannel())) {
                    case -2: // 全部視窗
                        // Layout 61. Slot 6 is moved back to 4, and every other current slot is
                        // used as it is. For example, current slot 6 with three selected channels
                        // fills slots 4, 5 and 6.
                        if (intChannelType == 61) {
                            int start = currImageViewIdx;
                            if (start == 6) {
                                start -= 2;
                            }
                            // Each selected channel takes the next slot, and the loop stops past
                            // slot 16. Each pass saves its slot, its channel position i, the
                            // vehicle ID and the device ID before moving on.
                            for (int i = 0; i < Integer.valueOf(settingsInfo.getSelectChannel()); i++) {
                                if ((start + i) > 16) {
                                    break;
                                }
                                saveSetData.setImageMsg(start + i);
                                reShow(start + i, settingsInfo);
                                saveSetData.setShowChannel(i);
                                saveSetData.setVehicle(settingsInfo.getVehicleID());
                                saveSetData.setDevice(settingsInfo.getDeviceID());
                                saveSetData.saveFile();
                            }
                        } else if (intChannelType == 92) {
                            // Layout 92 maps the current slot to a start slot. Slots 1 to 3 add 9
                            // (giving 10 to 12), slots 5 to 7 add 8 (13 to 15), and slot 9 adds 7
                            // (16). Any other slot leaves start at 0, so the first pass calls
                            // reShow(0).
                            int start = 0;
                            switch (currImageViewIdx) {
                                case 1:
                                case 2:
                                case 3:
                                    start = currImageViewIdx + 9;
                                    break;
                                case 5:
                                case 6:
                                case 7:
                                    start = currImageViewIdx + 8;
                                    break;
                                case 9:
                                    start = currImageViewIdx + 7;
                                    break;
                            }
                            for (int i = 0; i < Integer.valueOf(settingsInfo.getSelectChannel()); i++) {
                                if ((start + i) > 16) {
                                    break;
                                }
                                saveSetData.setImageMsg(start + i);
                                reShow(start + i, settingsInfo);
                                saveSetData.setShowChannel(i);
                                saveSetData.setVehicle(settingsInfo.getVehicleID());
                                saveSetData.setDevice(settingsInfo.getDeviceID());
                                saveSetData.saveFile();
                            }
                        } else if (intChannelType == 99) {
                            // Layout 99 packs a grid with gaps into a running index. Slots 5 to 7
                            // shift down by 1, and slots 9 to 11 shift down by 2. For example,
                            // slot 10 becomes 8.
                            int start = currImageViewIdx;
                            switch (start) {
                                case 5:
                                case 6:
                                case 7:
                                    start -= 1;
                                    break;
                                case 9:
                                case 10:
                                case 11:
                                    start -= 2;
                                    break;
                            }

                            for (int i = 0; i < Integer.valueOf(settingsInfo.getSelectChannel()); i++) {
                                if ((start + i) > 16) {
                                    break;
                                }
                                saveSetData.setImageMsg(start + i);
                                reShow(start + i, settingsInfo);
                                saveSetData.setShowChannel(i);
                                saveSetData.setVehicle(settingsInfo.getVehicleID());
                                saveSetData.setDevice(settingsInfo.getDeviceID());
                                saveSetData.saveFile();
                            }
                        } else if (intChannelType != 160) {
                            int start;
                            switch (intChannelType) {
                                // Layout 41. Slots 5 and 6 become 3 and 4, and every other slot is
                                // used as it is.
                                case 41:
                                    switch (currImageViewIdx) {
                                        case 5:
                                        case 6:
                                            start = currImageViewIdx - 2;
                                            for (int i = 0; i < Integer.valueOf(settingsInfo.getSelectChannel()); i++) {
                                                if ((start + i) > 16) {
                                                    break;
                                                }
                                                saveSetData.setImageMsg(start + i);
                                                reShow(start + i, settingsInfo);
                                                saveSetData.setShowChannel(i);
                                                saveSetData.setVehicle(settingsInfo.getVehicleID());
                                                saveSetData.setDevice(settingsInfo.getDeviceID());
                                                saveSetData.saveFile();
                                            }
                                            break;
                                        default:
                                            start = currImageViewIdx;
                                            for (int i = 0; i < Integer.valueOf(settingsInfo.getSelectChannel()); i++) {
                                                if ((start + i) > 16) {
                                                    break;
                                                }
                                                saveSetData.setImageMsg(start + i);
                                                reShow(start + i, settingsInfo);
                                                saveSetData.setShowChannel(i);
                                                saveSetData.setVehicle(settingsInfo.getVehicleID());
                                                saveSetData.setDevice(settingsInfo.getDeviceID());
                                                saveSetData.saveFile();
                                            }
                                            break;
                                    }
                                    break;
                                // Layout 42. Slots 1 and 2 become 5 and 6, and slots 5 and 6
                                // become 7 and 8. Any other slot fills nothing.
                                case 42:
                                    switch (currImageViewIdx) {
                                        case 1:
                                        case 2:
                                            start = currImageViewIdx + 4;
                                            for (int i = 0; i < Integer.valueOf(settingsInfo.getSelectChannel()); i++) {
                                                if ((start + i) > 16) {
                                                    break;
                                                }
                                                saveSetData.setImageMsg(start + i);
                                                reShow(start + i, settingsInfo);
                                                saveSetData.setShowChannel(i);
                                                saveSetData.setVehicle(settingsInfo.getVehicleID());
                                                saveSetData.setDevice(settingsInfo.getDeviceID());
                                                saveSetData.saveFile();

                                            }
                                            break;
                                        case 5:
                                        case 6:
                                            start = currImageViewIdx + 2;
                                            for (int i = 0; i < Integer.valueOf(settingsInfo.getSelectChannel()); i++) {
                                                if ((start + i) > 16) {
                                                    break;
                                                }
                                                saveSetData.setImageMsg(start + i);
                                                reShow(start + i, settingsInfo);
                                                saveSetData.setShowChannel(i);
                                                saveSetData.setVehicle(settingsInfo.getVehicleID());
                                                saveSetData.setDevice(settingsInfo.getDeviceID());
                                                saveSetData.saveFile();
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                    break;
                                // Layout 43 uses the same pattern as 42, offset by four more.
                                // Slots 1 and 2 become 9 and 10, and slots 5 and 6 become 11 and
                                // 12.
                                case 43:
                                    switch (currImageViewIdx) {
                                        case 1:
                                        case 2:
                                            start = currImageViewIdx + 8;
                                            for (int i = 0; i < Integer.valueOf(settingsInfo.getSelectChannel()); i++) {
                                                if ((start + i) > 16) {
                                                    break;
                                                }
                                                saveSetData.setImageMsg(start + i);
                                                reShow(start + i, settingsInfo);
                                                saveSetData.setShowChannel(i);
                                                saveSetData.setVehicle(settingsInfo.getVehicleID());
                                                saveSetData.setDevice(settingsInfo.getDeviceID());
                                                saveSetData.saveFile();
                                            }
                                            break;
                                        case 5:
                                        case 6:
                                            start = currImageViewIdx + 6;
                                            for (int i = 0; i < Integer.valueOf(settingsInfo.getSelectChannel()); i++) {
                                                if ((start + i) > 16) {
                                                    break;
                                                }
                                                saveSetData.setImageMsg(start + i);
                                                reShow(start + i, settingsInfo);
                                                saveSetData.setShowChannel(i);
                                                saveSetData.setVehicle(settingsInfo.getVehicleID());
                                                saveSetData.setDevice(settingsInfo.getDeviceID());
                                                saveSetData.saveFile();
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                    break;
                                // Layout 44 uses the same pattern, offset again. Slots 1 and 2
                                // become 13 and 14, and slots 5 and 6 become 15 and 16. The loop
                                // bound of 16 leaves room for at most four channels from slot 1,
                                // or two from slot 5.
                                case 44:
                                    switch (currImageViewIdx) {
                                        case 1:
                                        case 2:
                                            start = currImageViewIdx + 12;
                                            for (int i = 0; i < Integer.valueOf(settingsInfo.getSelectChannel()); i++) {
                                                if ((start + i) > 16) {
                                                    break;
                                                }
                                                Log.i("視窗", "" + (start + i));
                                                Log.i("視窗", "" + (i));
                                                saveSetData.setImageMsg(start + i);
                                                reShow(start + i, settingsInfo);
                                                saveSetData.setShowChannel(i);
                                                saveSetData.setVehicle(settingsInfo.getVehicleID());
                                                saveSetData.setDevice(settingsInfo.getDeviceID());
                                                saveSetData.saveFile();
                                            }
                                            break;
                                        case 5:
                                        case 6:
                                            start = currImageViewIdx + 10;
                                            for (int i = 0; i < Integer.valueOf(settingsInfo.getSelectChannel()); i++) {
                                                if ((start + i) > 16) {
                                                    break;
                                                }
                                                saveSetData.setImageMsg(start + i);
                                                reShow(start + i, settingsInfo);
                                                saveSetData.setShowChannel(i);
                                                saveSetData.setVehicle(settingsInfo.getVehicleID());
                                                saveSetData.setDevice(settingsInfo.getDeviceID());
                                                saveSetData.saveFile();
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                    break;
                                // Any other layout code is itself used as the first slot. For
                                // example, code 3 fills slots 3, 4 and onward.
                                default:
                                    for (int i = 0; i < Integer.valueOf(settingsInfo.getSelectChannel()); i++) {
                                        if ((intChannelType + i) > 16) {
                                            break;
                                        }
                                        saveSetData.setImageMsg(intChannelType + i);
                                        reShow(intChannelType + i, settingsInfo);
                                        saveSetData.setShowChannel(i);
                                        saveSetData.setVehicle(settingsInfo.getVehicleID());
                                        saveSetData.setDevice(settingsInfo.getDeviceID());
                                        saveSetData.saveFile();
                                    }
                                    break;
                            }
                        }
                        // Runs after all slots are saved, so playback starts with the full
                        // selection in place.
                        setAllPlay();
                        resetChannels(false);
                        channelSpinner = false;
                        break;
                    case -1:
                        // channel spinner
                        for (int i = 0; i < Integer.valueOf(settingsInfo.getSelectChannel()); i++) {
                            saveSetData.setImageMsg(i + 1);
                            reShow(i + 1, settingsInfo);
                            saveSetData.setShowChannel(i);
                            saveSetData.setVehicle(settingsInfo.getVehicleID());
                            saveSetData.setDevice(settingsInfo.getDeviceID());
                            saveSetData.saveFile();
                        }
                        setAllPlay();
                        // Layout codes are folded into families here. 99 and 92 become "99", and
                        // 41 to 44 become "41". Each family gets its spinner set up, and the
                        // selection returns to slot 1. The default case keeps the current slot.
                        switch (intChannelType) {
                            case 61:
                                m_strChannelType = "61";
                                initSpinnerSelection1();

                                setCurrImageView(1);
                                break;
                            case 99:
                            case 92:
                                m_strChannelType = "99";
                                initSpinnerSelection9();

                                setCurrImageView(1);
                                break;
                            case 160:
                                break;
                            case 41:
                            case 42:
                            case 43:
                            case 44:
                                m_strChannelType = "41";
                                initSpinnerSelection4();

                                setCurrImageView(1);
                                break;

                            default:
                                m_strChannelType = "1";
                                initSpinnerSelection1();

                                setCurrImageView(currImageViewIdx);
                        }
                        channelSpinner = false;
                        break;
                    // Single-channel case. Exactly one slot is chosen with the same mapping as the
                    // branches above, and it is saved once, after the switch.
                    default: // 單一
                        // For layouts 42, 43, 44 and 92, a current slot outside the mapped cases
                        // gives start 0, which is then saved and shown.
                        if (intChannelType == 61) {
                            int start = currImageViewIdx;
                            if (start == 6) {
                                start -= 2;
                            }
                            saveSetData.setImageMsg(start);
                            reShow(start, settingsInfo);
                        } else {
                            int start;
                            switch (intChannelType) {
                                case 41:
                                    switch (currImageViewIdx) {
                                        case 5:
                                        case 6:
                                            saveSetData.setImageMsg(currImageViewIdx - 2);
                                            reShow(currImageViewIdx - 2, settingsInfo);
                                            break;
                                        default:
                                            saveSetData.setImageMsg(currImageViewIdx);
                                            reShow(currImageViewIdx, settingsInfo);
                                            break;
                                    }
                                    break;
                                case 42:
                                    switch (currImageViewIdx) {
                                        case 1:
                                        case 2:
                                            start = currImageViewIdx + 4;
                                            break;
                                        case 5:
                                        case 6:
                                            start = currImageViewIdx + 2;
                                            break;
                                        default:
                                            start = 0;
                                            break;
                                    }
                                    saveSetData.setImageMsg(start);
                                    reShow(start, settingsInfo);
                                    break;
                                case 43:
                                    switch (currImageViewIdx) {
                                        case 1:
                                        case 2:
                                            start = currImageViewIdx + 8;
                                            break;
                                        case 5:
                                        case 6:
                                            start = currImageViewIdx + 6;
                                            break;
                                        default:
                                            start = 0;
                                            break;
                                    }
                                    saveSetData.setImageMsg(start);
                                    reShow(start, settingsInfo);
                                    break;
                                case 44:
                                    switch (currImageViewIdx) {
                                        case 1:
                                        case 2:
                                            start = currImageViewIdx + 12;
                                            break;
                                        case 5:
                                        case 6:
                                            start = currImageViewIdx + 10;
                                            break;
                                        default:
                                            start = 0;
                                            break;
                                    }
                                    saveSetData.setImageMsg(start);
                                    reShow(start, settingsInfo);
                                    break;
                                case 92:
                                    switch (currImageViewIdx) {
                                        case 1:
                                        case 2:
                                        case 3:
                                            start = currImageViewIdx + 9;
                                            break;
                                        case 5:
                                        case 6:
                                        case 7:
                                            start = currImageViewIdx + 8;
                                            break;
                                        case 9:
                                            start = currImageViewIdx + 7;
                                            break;
                                        default:
                                            start = 0;
                                            break;
                                    }
                                    saveSetData.setImageMsg(start);
                                    reShow(start, settingsInfo);
                                    break;
                                case 99:
                                    start = currImageViewIdx;
                                    switch (start) {
                                        case 5:
                                        case 6:
                                        case 7:
                                            start -= 1;
                                            break;
                                        case 9:
                                        case 10:
                                        case 11:
                                            start -= 2;
                                            break;
                                    }
                                    saveSetData.setImageMsg(start);
                                    reShow(start, settingsInfo);
                                    break;
                                case 160:
                                    saveSetData.setImageMsg(currImageViewIdx);
                                    reShow(currImageViewIdx, settingsInfo);
                                    break;
                                default:
                                    saveSetData.setImageMsg(intChannelType);
                                    reShow(intChannelType, settingsInfo);
                                    break;
                            }
                        }
                        // The single-channel case saves the raw show-channel value as the channel
                        // position, where the loops above save the loop counter.
                        saveSetData.setShowChannel(Integer.valueOf(settingsInfo.getShowChannel()));
                        saveSetData.setVehicle(settingsInfo.getVehicleID());
                        saveSetData.setDevice(settingsInfo.getDeviceID());
                        saveSetData.saveFile();
                        resetChannels(false);
                        channelSpinner = false;
                        break;
                }
                tbRec.setSelected(false);
                bLongClick = false;
            } catch (Exception e) {
                // This only reads the stack trace and prints nothing, so a failure here leaves no
                // output.
                e.getStackTrace();
            }
        } else if (!isOnCreate) {
            Log.i("恢復", "resetChannels");
            tbRec.setSelected(false);

            resetChannels(false);
        }

        // 清空 下两行
        if (Integer.valueOf(m_strChannelType) == 92) {
            imageView10.setImageBitmap(null);
            imageView11.setImageBitmap(null);
        }

        // These two flags are cleared last, so everything above still sees the state they had
        // during this resume.
        isOnCreate = false;
        isReseumetShowBtn = false;

    }

	private void initOrientationListener() {
        mOrientationEventListener = new OrientationEventListener(
        		this, 
        		SensorManager.SENSOR_DELAY_NORMAL)
        {
           
           @Override
           public void onOrientationChanged(int rotation) 
           {
        	   // 旋轉角
        	   display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
               // Roughly 40-335 degrees, or no reading, is a landscape candidate; 336-359 and 0-39
               // fall to the portrait branch below.
               if (
            		   ( (rotation >= 40) && (rotation <= 335) ) || 
            		   (rotation == ORIENTATION_UNKNOWN)
            	   )
               {
	               	// Landscape is entered only in the 61-119 and 246-294 bands, so readings such
	               	// as 150 or 200 change nothing. ORIENTATION_UNKNOWN passes the outer test and
	               	// has to be excluded again here.
	               	if ( 
	               			( ((rotation > 245) && (rotation < 295))
	                   			|| ((rotation > 60) && (rotation < 120)) ) 
	                   			&& (rotation != ORIENTATION_UNKNOWN) 
	                   			&& isPort
	                		)
	            	{
	               		isPort = false;
	               		oriChanged = true;
	               		isLandscapeMode = true;
	            	   // The width is read again after the flag flips so that resetWH() sizes the
	            	   // views for the new orientation.
	            	   mScreenWidth = getWidth(display);
	               		
	               		textViewHost.setVisibility(View.GONE);
	               		resetWH();
	               	}
                }
                else
                {
                	// Near-upright readings switch back to portrait only when the view is
                	// currently landscape.
                	if (!isPort)
                	{
                		isPort = true;
                		oriChanged = true;
                		isLandscapeMode = false;
                		mScreenWidth = getWidth(display);
                		
                		resetWH();
                		textViewHost.setVisibility(View.VISIBLE);
                	}
                }
           }
        };
        // Without an orientation sensor the activity cannot lay itself out and closes.
        if (mOrientationEventListener.canDetectOrientation()) 
        {
        	mOrientationEventListener.enable();
        } 
        else 
        {
        	finish();
        }
    }

	@Override
	public void onPause() 
	{
		// The pending menu-data request is removed first, so it cannot run after the activity
		// leaves the foreground.
		mhandler01.removeCallbacks(showAlarmTip);

		super.onPause();
		
		try
		{
			// Dropping the current settings means a later reconnect check treats the device type
			// as unknown and reconnects.
			settingsInfo = null;

			stopVideo(false);
			stopAudio();
			
			// The focused view, channel count and channel type are stored as strings so the next
			// start can restore the layout.
			SettingsInfo.setViewFocus(String.valueOf(currImageViewIdx));
			SettingsInfo.setChannelAmt(String.valueOf(m_channelAmt));
			SettingsInfo.setChannel(m_strChannelType);
		}
		catch (Exception e)
		{
			// A failure while stopping the streams skips the saving of state for this pause.
			e.getStackTrace();
		}
	}

	@Override
    public void onStop()
	{
		stopVideo(true);
	
		stopAudio();
		
        // A jump to the GPS screen keeps GPS polling alive for one stop only, because the flag is
        // reset right after.
        if (!bGoToGPS)
        	stopGetGPS();
        
        bGoToGPS = false;
		
		// This activity is marked inactive before the check, so the Wi-Fi network is removed only
		// when no tracked activity remains.
		application.addActivityStatus(this, false);
		if (!application.isAllActivityAlive())
			Util.removeWiFiNetwork(this);

		super.onStop();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		// The flag is cleared before the streams, PTZ and GPS are stopped.
		bDestroy = false;

		stopVideo(true);
		stopAudio();
		stopPTZ();
		stopGetGPS();
		
		if (mOrientationEventListener != null)
		{
			mOrientationEventListener.disable();
			// Cleared only when a listener was created, so a pending change flag survives
			// otherwise.
			oriChanged = false;
		}
		
		finish();
	}

	/**
	 * The adapter is emptied first, so its contents match the list exactly. Duplicates in the list
	 * are kept.
	 */
	private void updateAdapter(ArrayAdapter<String> adapter, List<String> list)
	{
		adapter.clear();
		for (String s : list)
		{
			adapter.add(s);
		}
	}

	private void setIsPort()
	{
		display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		// A square display matches neither test and leaves isPort as it was.
		if (display.getWidth() > display.getHeight())
		{
			isPort = false;
		}
		else if (display.getWidth() < display.getHeight())
		{
			isPort = true;
		}
	}

	/**
	 * The stage cycles 1 -> 2 -> 3 -> 1. A starting value of 0 also moves to 1.
	 */
	private void updateCurrStatus()
	{
		if (currStatus < 3)
		{
			currStatus += 1;
		}
		else
			currStatus = 1;
	}

	/**
	 * Each animation end starts the next stage. Stage 1 holds the tip for 3000 ms, stage 2 slides
	 * it down 72 px over 1000 ms, and stage 3 clears it and ends the chain.
	 */
	private void moveTip(int startXDelta, int startYDelta, int endXDelta, int endYDelta)
	{
		TranslateAnimation animation = 
			new TranslateAnimation(startXDelta, endXDelta, startYDelta, endYDelta);
		animation.setAnimationListener(new Animation.AnimationListener() 
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
				tip.setBackgroundColor(Color.RED);
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				updateCurrStatus();
				switch (currStatus)
				{
				case 1:
					// time is set before the nested moveTip call because setDuration reads it when
					// the animation is built.
					time = 3000;
					moveTip(0, 0, 0, 0);
					break;
				case 2:
					time = 1000;
					moveTip(0, 0, 0, 72);
					// An empty alarm list skips the record update. Otherwise currDisplayPos must
					// be a valid index into alarmDatas.
					if (alarmDatas.size() > 0)
					{
						HashMap<String, String> data = alarmDatas.get(currDisplayPos);
						Util.updateIsDisplayField(VacronViewerLive.this, data.get("ADDRESS"), data.get("TIME"), data.get("CHANNEL"), data.get("STREAMPORT"));
					}
					break;
				case 3:
					tip.setText("");
					tip.setBackgroundColor(Color.TRANSPARENT);
					// Clearing this flag allows the next push message to start a new cycle.
					pushMsgIsRunning = false;
					break;
				}
			}
		});
		animation.setDuration(time);// 設置動畫持續事件
		tip.startAnimation(animation);
	}

	/**
	 * This follows the same rules as the sensor listener and also hides the tab bar in landscape.
	 * It only acts on a real change, so a repeated event for the current orientation does nothing.
	 */
	public void configurationChanged(Configuration configuration)
	{
		Log.i("LiveActivity-\u8f49\u5411", "~~~~~~~~~~~~~~~~~~~~~~~~");
		Log.i("\u52a8\u6001\u66f4\u6539\u5c4f\u5e55\u65b9\u5411", "\u52a8\u6001\u66f4\u6539\u5c4f\u5e55\u65b9\u5411");
		super.onConfigurationChanged(configuration);
		display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			if (!isPort)
			{
				isPort = true;
				oriChanged = true;
				isLandscapeMode = false;
				mScreenWidth = getWidth(display);
				resetWH();
				textViewHost.setVisibility(View.VISIBLE);
				// The tab bar belongs to the hosting activity and is shown again with the host
				// line.
				VacronViewerActivity.mTabHost.getTabWidget().setVisibility(View.VISIBLE);
				Log.i("2MobileView", "LAND -> PORT");
			}
		}
		else if ((configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) && isPort)
		{
			isPort = false;
			oriChanged = true;
			isLandscapeMode = true;
			mScreenWidth = getWidth(display);
			resetWH();
			textViewHost.setVisibility(View.GONE);
			VacronViewerActivity.mTabHost.getTabWidget().setVisibility(View.GONE);
			Log.i("2MobileView", "PORT -> LAND");
		}
		Log.i("!!", "\u52a8\u6001\u66f4\u6539\u5c4f\u5e55\u65b9\u5411");
	}

	// Stops the video thread and timer of the given view and stores its new settings
	private void reShow(int imageViewIdx, SettingsInfo si)
	{
		switch (imageViewIdx) 
		{
		case 1:
			if (m_videoThread1 != null)
			{
				// The thread is first told to stop, then given 50 ms to leave its loop, and only
				// then cancelled.
				m_videoThread1.SetRunning(false);
				try
				{
					Thread.sleep(50);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				m_videoThread1.cancel();
				m_videoThread1 = null;
			}
			if (m_videoTimer1 != null)
			{
				m_videoTimer1.cancel();
				m_videoTimer1 = null;
			}
			// The new settings are stored only after the old stream is torn down, so the next
			// start uses them.
			settingsInfo1 = si;
			
			break;
		case 2:
			if (m_videoThread2 != null)
			{
				m_videoThread2.SetRunning(false);
				try
				{
					Thread.sleep(50);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				m_videoThread2.cancel();
				m_videoThread2 = null;
			}
			if (m_videoTimer2 != null)
			{
				m_videoTimer2.cancel();
				m_videoTimer2 = null;
			}
			
			settingsInfo2 = si;
			
			break;
		case 3:
			if (m_videoThread3 != null)
			{
				m_videoThread3.SetRunning(false);
				try
				{
					Thread.sleep(50);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				m_videoThread3.cancel();
				m_videoThread3 = null;
			}
			if (m_videoTimer3 != null)
			{
				m_videoTimer3.cancel();
				m_videoTimer3 = null;
			}
			
			settingsInfo3 = si;
			
			break;
		case 4:
			if (m_videoThread4 != null)
			{
				m_videoThread4.SetRunning(false);
				try
				{
					Thread.sleep(50);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				m_videoThread4.cancel();
				m_videoThread4 = null;
			}
			if (m_videoTimer4 != null)
			{
				m_videoTimer4.cancel();
				m_videoTimer4 = null;
			}
			
			settingsInfo4 = si;
			
			break;
		case 5:
			if (m_videoThread5 != null)
			{
				m_videoThread5.SetRunning(false);
				try
				{
					Thread.sleep(50);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				m_videoThread5.cancel();
				m_videoThread5 = null;
			}
			if (m_videoTimer5 != null)
			{
				m_videoTimer5.cancel();
				m_videoTimer5 = null;
			}
			
			settingsInfo5 = si;
			
			break;
		case 6:
			if (m_videoThread6 != null)
			{
				m_videoThread6.SetRunning(false);
				try
				{
					Thread.sleep(50);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				m_videoThread6.cancel();
				m_videoThread6 = null;
			}
			if (m_videoTimer6 != null)
			{
				m_videoTimer6.cancel();
				m_videoTimer6 = null;
			}
			
			settingsInfo6 = si;
			
			break;
		case 7:
			if (m_videoThread7 != null)
			{
				m_videoThread7.SetRunning(false);
				try
				{
					Thread.sleep(50);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				m_videoThread7.cancel();
				m_videoThread7 = null;
			}
			if (m_videoTimer7 != null)
			{
				m_videoTimer7.cancel();
				m_videoTimer7 = null;
			}
			
			settingsInfo7 = si;
			
			break;
		case 8:
			if (m_videoThread8 != null)
			{
				m_videoThread8.SetRunning(false);
				try
				{
					Thread.sleep(50);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				m_videoThread8.cancel();
				m_videoThread8 = null;
			}
			if (m_videoTimer8 != null)
			{
				m_videoTimer8.cancel();
				m_videoTimer8 = null;
			}
			
			settingsInfo8 = si;
			
			break;
		case 9:
			if (m_videoThread9 != null)
			{
				m_videoThread9.SetRunning(false);
				try
				{
					Thread.sleep(50);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				m_videoThread9.cancel();
				m_videoThread9 = null;
			}
			if (m_videoTimer9 != null)
			{
				m_videoTimer9.cancel();
				m_videoTimer9 = null;
			}
			
			settingsInfo9 = si;
			
			break;
		case 10:
			if (m_videoThread10 != null)
			{
				m_videoThread10.SetRunning(false);
				try
				{
					Thread.sleep(50);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				m_videoThread10.cancel();
				m_videoThread10 = null;
			}
			if (m_videoTimer10 != null)
			{
				m_videoTimer10.cancel();
				m_videoTimer10 = null;
			}
			
			settingsInfo10 = si;
			
			break;
		case 11:
			if (m_videoThread11 != null)
			{
				m_videoThread11.SetRunning(false);
				try
				{
					Thread.sleep(50);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				m_videoThread11.cancel();
				m_videoThread11 = null;
			}
			if (m_videoTimer11 != null)
			{
				m_videoTimer11.cancel();
				m_videoTimer11 = null;
			}
			
			settingsInfo11 = si;
			
			break;
		case 12:
			if (m_videoThread12 != null)
			{
				m_videoThread12.SetRunning(false);
				try
				{
					Thread.sleep(50);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				m_videoThread12.cancel();
				m_videoThread12 = null;
			}
			if (m_videoTimer12 != null)
			{
				m_videoTimer12.cancel();
				m_videoTimer12 = null;
			}
			
			settingsInfo12 = si;
			
			break;
		case 13:
			if (m_videoThread13 != null)
			{
				m_videoThread13.SetRunning(false);
				try
				{
					Thread.sleep(50);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				m_videoThread13.cancel();
				m_videoThread13 = null;
			}
			if (m_videoTimer13 != null)
			{
				m_videoTimer13.cancel();
				m_videoTimer13 = null;
			}
			
			settingsInfo13 = si;
			
			break;
		case 14:
			if (m_videoThread14 != null)
			{
				m_videoThread14.SetRunning(false);
				try
				{
					Thread.sleep(50);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				m_videoThread14.cancel();
				m_videoThread14 = null;
			}
			if (m_videoTimer14 != null)
			{
				m_videoTimer14.cancel();
				m_videoTimer14 = null;
			}
			
			settingsInfo14 = si;
			
			break;
		case 15:
			if (m_videoThread15 != null)
			{
				m_videoThread15.SetRunning(false);
				try
				{
					Thread.sleep(50);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				m_videoThread15.cancel();
				m_videoThread15 = null;
			}
			if (m_videoTimer15 != null)
			{
				m_videoTimer15.cancel();
				m_videoTimer15 = null;
			}
			
			settingsInfo15 = si;
			
			break;
		case 16:
			if (m_videoThread16 != null)
			{
				m_videoThread16.SetRunning(false);
				try
				{
					Thread.sleep(50);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				m_videoThread16.cancel();
				m_videoThread16 = null;
			}
			if (m_videoTimer16 != null)
			{
				m_videoTimer16.cancel();
				m_videoTimer16 = null;
			}
			
			settingsInfo16 = si;
			
			break;
		}
	}

	/**
	 * A forced landscape switch always reconnects. Otherwise the connection is kept only for a
	 * main stream shown on a single screen of these device types.
	 */
	void reconnect(boolean forceLandscape)
	{
		Log.i("TAG", "resetChannels 重新連線");
		
		// A main stream shown on a single screen of these device types keeps its connection
		boolean needReconnect = true;
		if ((settingsInfo != null) &&
			(settingsInfo.getType() != null))
		{
			// The type must be a decimal string, because Integer.valueOf throws on anything else.
			if ((Integer.valueOf(settingsInfo.getType()) == SettingsInfo.DeviceType.TYPE_NVR_TI) ||
				(Integer.valueOf(settingsInfo.getType()) == SettingsInfo.DeviceType.TYPE_NK100) ||
				(Integer.valueOf(settingsInfo.getType()) == SettingsInfo.DeviceType.TYPE_IPCAM_TI) ||
				(Integer.valueOf(settingsInfo.getType()) == SettingsInfo.DeviceType.TYPE_DX_DVR) ||
				(Integer.valueOf(settingsInfo.getType()) == SettingsInfo.DeviceType.TYPE_WIFI))
			{
				if ( (settingsInfo.getMainStream() != null) )
				{
					if (
							(settingsInfo.getMainStream().equalsIgnoreCase("Y")) &&
							(currFilpScreenNum == 1) 
						)
						needReconnect = false;
				}
			}
		}
		if (needReconnect || forceLandscape)
		{
			Log.i("TAG", "重新連線");
		
			resetChannels(forceLandscape);
		}
		else
			Log.i("TAG", "不重新連線");
	}

	void snapshot()
	{

		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))	{
			Toast.makeText(VacronViewerLive.this, "Please insert the SD card!", Toast.LENGTH_LONG).show();
			return;
		}

		FileOutputStream fos = null;
		try{

			String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/VacronPlayer/snapshots";

			// SDK_INT above 29 means Android 11 or later; snapshots then go under the public
			// Downloads folder instead of the external storage root.
			if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.Q)
			{
				//Android 11 及之后的手机
				path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/VacronPlayer/snapshots";
			}

			File destDir = new File(path);
			if (!destDir.exists()) {
				destDir.mkdirs();
			}

			Calendar c = Calendar.getInstance();
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
            // The filename combines name, time to the second and channel, for example
            // "Cam_2024-01-02_03-04-05_ch3.png"; two snapshots taken in the same second on the
            // same channel overwrite each other.
            String strFilename = String.format("%s_%s_ch%d.png", m_strName, df.format(c.getTime())  , currChannel);

			File file = new File(destDir, strFilename);

			// In single high-resolution mode the frame is drawn from the SurfaceView at the
			// decoder's size; otherwise the bitmap currently shown in currImageView is saved.
			if (currVideoThread.isSingleHighResolution()) {
				int[] imgRes = currVideoThread.getSingleHighResolution();

				// A zero or negative width or height is turned into an exception, so the catch
				// block reports a failed snapshot and no file is opened or created.
				if (imgRes[0] > 0 && imgRes[1] > 0) {
					fos = new FileOutputStream(file);
                    // ARGB_8888 takes 4 bytes per pixel, so a 1920x1080 frame needs about 8.3 MB
                    // before compression.
                    Bitmap m = Bitmap.createBitmap(imgRes[0], imgRes[1], Bitmap.Config.ARGB_8888);
                    Canvas c1 = new Canvas(m);
					currmSurfaceView.draw(c1);
					m.compress(Bitmap.CompressFormat.PNG, 100, fos);
				} else {
					throw new java.lang.Exception("myself Exception");
				}
			} else {
				fos = new FileOutputStream(file);
                ((BitmapDrawable) currImageView.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, fos);
			}

			// The stream is closed here so the success toast only appears after the write has been
			// flushed; closing it again in the finally block is harmless.
			fos.close();
            Toast.makeText(VacronViewerLive.this, getResources().getString(R.string.snapshot_saved_succeed), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
			e.printStackTrace();
            Toast.makeText(VacronViewerLive.this, getResources().getString(R.string.snapshot_saved_failed) + "\r\n"+e.getMessage(), Toast.LENGTH_LONG).show();
        } finally {
			try {
				if (fos != null)
					fos.close();
			} catch (Exception e) {}
		}

	}

	// 开始录像
	void startRecord()
	{
		// With no mounted storage, nothing is recorded and the record button is set back to its
		// selected state on the UI thread.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))	{
			Toast.makeText(VacronViewerLive.this, getResources().getString(R.string.insert_sd), Toast.LENGTH_LONG).show();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {

					if (tbRec != null) {
						tbRec.setSelected(true);
					}
				}
			});
			return;
		}

		// The isRecording check keeps a repeated start from opening a second recording.
		if (currVideoThread != null && !currVideoThread.isRecording()) {
			currVideoThread.startRecordingToFile();
		}


		// Only one blink timer exists at a time; stopRecord nulls it, so the next start can create
		// a new one.
		if (mShowRecTextTimer == null) {
			mShowRecTextTask = new TimerTask() {
				@Override
				public void run() {
					{
						if (currRecTextView != null)
						{

							// Timer threads cannot touch views, so the visibility toggle is posted
							// to the UI thread.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {

									// 闪烁录像提示
									if ( currRecTextView.isShown() )
										currRecTextView.setVisibility(View.INVISIBLE);
									else
										currRecTextView.setVisibility(View.VISIBLE);
								}
							});
						}
					}
				}
			};
			mShowRecTextTimer=new Timer("ShowRecTextTimer");
			// Toggles the REC label every 1000 ms with no initial delay, so it turns on or off
			// once per second.
			mShowRecTextTimer.schedule(mShowRecTextTask, 0, 1000);
		}

	}

	// 结束录像
	void stopRecord()
	{
		if (currVideoThread != null && currVideoThread.isRecording()) {
			currVideoThread.stopRecordingToFile();
		}


		// The task and timer are cancelled and nulled so that startRecord builds a fresh pair,
		// because a cancelled Timer cannot schedule again.
		if (mShowRecTextTask != null)
		{
			mShowRecTextTask.cancel();
			mShowRecTextTask = null;
		}
		if (mShowRecTextTimer != null)
		{
			mShowRecTextTimer.cancel();
			mShowRecTextTimer = null;
		}
		if (currRecTextView != null)
		{

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// GONE instead of INVISIBLE keeps the label hidden after the last blink,
					// whichever state it was in.
					currRecTextView.setVisibility(View.GONE);
				}
			});
		}

	}

    /**
     * Pairs with no matching case, or whose settingsInfoN is null, leave the PTZ fields holding
     * whatever the previous call set, so a PTZ command can go to the previously selected device.
     */
    private void setPTSsettingsInfo(int m){

        // Channel types from 41 upward pick a per-pane settings entry by the pair (pane index,
        // channel type); any lower type uses the single settingsInfo and passes the type itself on
        // as the channel. A non-numeric m_strChannelType throws NumberFormatException here.
        if(Integer.valueOf(m_strChannelType)>=41) {
            switch (m){
                case 1:{
                    switch (Integer.valueOf(m_strChannelType)){
                        case 42:
                            if (settingsInfo5 != null)
                            {
                                setPTZData(settingsInfo5,5);
                            }
                            break;
                        case 43:
                            if (settingsInfo9 != null)
                            {
                                setPTZData(settingsInfo9,9);
                            }
                            break;
                        case 44:
                            if (settingsInfo13 != null)
                            {
                                setPTZData(settingsInfo13,13);
                            }
                            break;
                        case 160:
                            if (settingsInfo1 != null)
                            {
                                setPTZData(settingsInfo1,1);
                            }
                            break;
                        case 99:
                            if (settingsInfo1 != null)
                            {
                                setPTZData(settingsInfo1,1);
                            }
                            break;
                        case 92:
                            if (settingsInfo10 != null)
                            {
                                setPTZData(settingsInfo10,10);
                            }
                            break;
                    }
                }break;
                case 2:{
                    switch (Integer.valueOf(m_strChannelType)){
                        case 41:break;
                        case 42:
                            if (settingsInfo6 != null)
                            {
                                setPTZData(settingsInfo6,6);
                            }
                            break;
                        case 43:
                            if (settingsInfo10 != null)
                            {
                                setPTZData(settingsInfo10,10);
                            }
                            break;
                        case 44:
                            if (settingsInfo14 != null)
                            {
                                setPTZData(settingsInfo14,14);
                            }
                            break;
                        case 160:
                            if (settingsInfo2 != null)
                            {
                                setPTZData(settingsInfo2,2);
                            }
                            break;
                        case 99:
                            if (settingsInfo2 != null)
                            {
                                setPTZData(settingsInfo2,2);
                            }
                            break;
                        case 92:
                            if (settingsInfo11 != null)
                            {
                                setPTZData(settingsInfo11,11);
                            }
                            break;
                    }
                }break;
                case 3:{
                    switch (Integer.valueOf(m_strChannelType)){
                        case 42:break;
                        case 43:break;
                        case 44:break;
                        case 160:
                            if (settingsInfo3 != null)
                            {
                                setPTZData(settingsInfo3,3);
                            }
                            break;
                        case 99:
                            if (settingsInfo3 != null)
                            {
                                setPTZData(settingsInfo3,3);
                            }
                            break;
                        case 92:
                            if (settingsInfo12 != null)
                            {
                                setPTZData(settingsInfo12,12);
                            }
                            break;
                    }
                }break;
                case 4:{
                    switch (Integer.valueOf(m_strChannelType)){

                        case 160:
                            if (settingsInfo4 != null)
                            {
                                setPTZData(settingsInfo4,4);
                            }
                            break;
                        case 4:
                            if (settingsInfo4 != null)
                            {
                                setPTZData(settingsInfo4,4);
                            }
                            break;
                    }
                }break;
                case 5:{
                    switch (Integer.valueOf(m_strChannelType)){
                        // For type 41 the shown mapping only covers panes 5 and 6, which use
                        // entries 3 and 4; pane 2 is an explicit no-op.
                        case 41:
                            if (settingsInfo3 != null)
                            {
                                setPTZData(settingsInfo3,3);
                            }
                            break;
                        case 42:
                            if (settingsInfo7 != null)
                            {
                                setPTZData(settingsInfo7,7);
                            }
                            break;
                        case 43:
                            if (settingsInfo11 != null)
                            {
                                setPTZData(settingsInfo11,11);
                            }
                            break;
                        case 44:
                            if (settingsInfo15 != null)
                            {
                                setPTZData(settingsInfo15,15);
                            }
                            break;
                        case 160:
                            if (settingsInfo5 != null)
                            {
                                setPTZData(settingsInfo5,5);
                            }
                            break;
                        // Under type 99 the entry index trails the pane index from pane 5 on: pane
                        // 5 uses entry 4 and pane 11 uses entry 9.
                        case 99:
                            if (settingsInfo4 != null)
                            {
                                setPTZData(settingsInfo4,4);
                            }
                            break;
                        // Under type 92 the entry is the pane index plus 9 for panes 1 to 3 and
                        // plus 8 for panes 5 to 9, so pane 9 uses entry 16.
                        case 92:
                            if (settingsInfo13 != null)
                            {
                                setPTZData(settingsInfo13,13);
                            }
                            break;
                    }
                }break;
                case 6:{
                    switch (Integer.valueOf(m_strChannelType)){
                        case 41:
                            if (settingsInfo4 != null)
                            {
                                setPTZData(settingsInfo4,4);
                            }
                            break;
                        case 42:
                            if (settingsInfo8 != null)
                            {
                                setPTZData(settingsInfo8,8);
                            }
                            break;
                        case 43:
                            if (settingsInfo12 != null)
                            {
                                setPTZData(settingsInfo12,12);
                            }
                            break;
                        case 44:
                            if (settingsInfo16 != null)
                            {
                                setPTZData(settingsInfo16,16);
                            }
                            break;
                        case 160:
                            if (settingsInfo6 != null)
                            {
                                setPTZData(settingsInfo6,6);
                            }
                            break;
                        case 99:
                            if (settingsInfo5 != null)
                            {
                                setPTZData(settingsInfo5,5);
                            }
                            break;
                        case 92:
                            if (settingsInfo14 != null)
                            {
                                setPTZData(settingsInfo14,14);
                            }
                            break;
                    }
                }break;
                case 7:{
                    switch (Integer.valueOf(m_strChannelType)){
                        case 7:
                            if (settingsInfo7 != null)
                            {
                                setPTZData(settingsInfo7,7);
                            }
                            break;
                        case 160:
                            if (settingsInfo7 != null)
                            {
                                setPTZData(settingsInfo7,7);
                            }
                            break;
                        case 99:
                            if (settingsInfo6 != null)
                            {
                                setPTZData(settingsInfo6,6);
                            }
                            break;
                        case 92:
                            if (settingsInfo15 != null)
                            {
                                setPTZData(settingsInfo15,15);
                            }
                            break;
                    }
                }break;
                case 8:{
                    switch (Integer.valueOf(m_strChannelType)){
                        case 8:
                            if (settingsInfo8 != null)
                            {
                                setPTZData(settingsInfo8,8);
                            }
                            break;
                        case 160:
                            if (settingsInfo8 != null)
                            {
                                setPTZData(settingsInfo8,8);
                            }
                            break;
                    }
                }break;
                case 9:{
                    switch (Integer.valueOf(m_strChannelType)){
                        case 9:
                            if (settingsInfo9 != null)
                            {
                                setPTZData(settingsInfo9,9);
                            }
                            break;
                        case 160:
                            if (settingsInfo9 != null)
                            {
                                setPTZData(settingsInfo9,9);
                            }
                            break;
                        case 99:
                            if (settingsInfo7 != null)
                            {
                                setPTZData(settingsInfo7,7);
                            }
                            break;
                        case 92:
                            if (settingsInfo16 != null)
                            {
                                setPTZData(settingsInfo16,16);
                            }
                            break;
                    }

                }break;
                case 10:{
                    switch (Integer.valueOf(m_strChannelType)){
                        case 160:
                            if (settingsInfo10 != null)
                            {
                                setPTZData(settingsInfo10,10);
                            }
                            break;
                        case 10:
                            if (settingsInfo10 != null)
                            {
                                setPTZData(settingsInfo10,10);
                            }
                            break;
                        case 99:
                            if (settingsInfo8 != null)
                            {
                                setPTZData(settingsInfo8,8);
                            }
                            break;
                    }
                }break;
                case 11:{
                    switch (Integer.valueOf(m_strChannelType)){
                        case 160:
                            if (settingsInfo11 != null)
                            {
                                setPTZData(settingsInfo11,11);
                            }
                            break;
                        case 11:
                            if (settingsInfo11 != null)
                            {
                                setPTZData(settingsInfo11,11);
                            }
                            break;
                        case 99:
                            if (settingsInfo9 != null)
                            {
                                setPTZData(settingsInfo9,9);
                            }
                            break;
                    }
                }break;
                case 12:{
                    switch (Integer.valueOf(m_strChannelType)){
                        case 160:
                            // Only pane 12 shows the channel button, and it does so before the
                            // null check, so the button appears even when settingsInfo12 is null.
                            showChannelBtn(12);
                            if (settingsInfo12 != null)
                            {
                                setPTZData(settingsInfo12,12);
                            }
                            break;
                        case 12:
                            showChannelBtn(12);
                            if (settingsInfo12 != null)
                            {
                                setPTZData(settingsInfo12,12);
                            }
                            break;
                    }
                }break;
                case 13:{
                    switch (Integer.valueOf(m_strChannelType)){
                        case 160:
                            if (settingsInfo13 != null)
                            {
                                setPTZData(settingsInfo13,13);
                            }
                            break;
                        case 13:
                            if (settingsInfo13 != null)
                            {
                                setPTZData(settingsInfo13,13);
                            }
                            break;
                    }
                }break;
                case 14:{
                    switch (Integer.valueOf(m_strChannelType)){
                        case 160:
                            if (settingsInfo14 != null)
                            {
                                setPTZData(settingsInfo14,14);
                            }
                            break;
                        case 14:
                            if (settingsInfo14 != null)
                            {
                                setPTZData(settingsInfo14,14);
                            }
                            break;
                    }
                }break;

                case 15:{
                    switch (Integer.valueOf(m_strChannelType)){
                        case 160:
                            if (settingsInfo15 != null)
                            {
                                setPTZData(settingsInfo15,15);
                            }
                            break;
                            case 15:
                            if (settingsInfo15 != null)
                            {
                                setPTZData(settingsInfo15,15);
                            }
                            break;
                    }
                }break;
                case 16:{
                    switch (Integer.valueOf(m_strChannelType)){
                        case 160:
                            if (settingsInfo16 != null)
                            {
                                setPTZData(settingsInfo16,16);
                            }
                            break;
                        case 16:
                            if (settingsInfo16 != null)
                            {
                                setPTZData(settingsInfo16,16);
                            }
                            break;
                    }
                }break;
            }
        }else {
            if (settingsInfo != null)
            {

                setPTZData(settingsInfo,Integer.valueOf(m_strChannelType));
            }
        }

    }

	/**
	 * Copies the login, type, address and port of one settings entry into the PTZ fields and then
	 * loads the saved data for ChannelType. PTZChannel is only replaced when getFileName() returns
	 * true; otherwise it keeps its old value.
	 */
	void setPTZData(SettingsInfo s,int ChannelType){
		PTZAccount=s.getUserAccount();//PTZAccount
		PTZPassword=s.getUserPassword();//PTZPassword
		// getType() must be a decimal string, or Integer.valueOf throws and the remaining fields
		// are left unassigned.
		PTZDeviceType=Integer.valueOf(s.getType());//PTZDeviceType
		PTZIP=s.getIP();
		PTZPort=s.getPort();
		// getFile has to run before getFileName and getShowChannel, since those two read what it
		// loaded.
		saveSetData.getFile(ChannelType);
		if(saveSetData.getFileName()){
			PTZChannel=saveSetData.getShowChannel();//PTZChannel
		}
	}

	void gotoPTZ()
	{

        // Control mode 1 is set before the device is looked up; the lookup uses currImageViewIdx,
        // the pane index from 1 to 16.
        setControlMode(CONTROL_MODE_PTZ);
		setPTSsettingsInfo(currImageViewIdx);


		// Entering PTZ always starts with auto-pan off, both the button and the flag.
		tbPtzAutoPan.setChecked(false);
		isAutoPanOpened = false;

	}

	void exitPTZ()
	{
		setControlMode(CONTROL_MODE_PLAY);

	}

	void ptzUp() {
		// Each movement sends its command at once, then sends command 11 on a second timer 200 ms
		// later. The same pair appears in ptzDown, ptzLeft, ptzRight, ptzZoom, ptzFocus and
		// ptzIris, so change the delay in all of them together.
		mPtzTask = new PTZControlThread(VacronViewerLive.this, PTZChannel, PTZCONTROL_UP, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
		mPtzTimer = new Timer("PtzTimer");
		mPtzTimer.schedule((PTZControlThread)mPtzTask, 0);
		
		// After this line mPtzTask and mPtzTimer point only at the delayed task and its timer.
		mPtzTask = new PTZControlThread(VacronViewerLive.this, PTZChannel, PTZCONTROL_STOP, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
		mPtzTimer = new Timer("PtzTimer");
		mPtzTimer.schedule((PTZControlThread)mPtzTask, 200);
	}

	void ptzDown() {
		mPtzTask = new PTZControlThread(VacronViewerLive.this, PTZChannel, PTZCONTROL_DOWN, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
		mPtzTimer = new Timer("PtzTimer");
		mPtzTimer.schedule((PTZControlThread)mPtzTask, 0);
		
		mPtzTask = new PTZControlThread(VacronViewerLive.this, PTZChannel, PTZCONTROL_STOP, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
		mPtzTimer = new Timer("PtzTimer");
		mPtzTimer.schedule((PTZControlThread)mPtzTask, 200);
	}

	void ptzLeft() {
		mPtzTask = new PTZControlThread(VacronViewerLive.this, PTZChannel, PTZCONTROL_LEFT, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
		mPtzTimer = new Timer("PtzTimer");
		mPtzTimer.schedule((PTZControlThread)mPtzTask, 0);
		
		mPtzTask = new PTZControlThread(VacronViewerLive.this, PTZChannel, PTZCONTROL_STOP, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
		mPtzTimer = new Timer("PtzTimer");
		mPtzTimer.schedule((PTZControlThread)mPtzTask, 200);
	}

	void ptzRight() {
		mPtzTask = new PTZControlThread(VacronViewerLive.this, PTZChannel, PTZCONTROL_RIGHT, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
		mPtzTimer = new Timer("PtzTimer");
		mPtzTimer.schedule((PTZControlThread)mPtzTask, 0);
		
		mPtzTask = new PTZControlThread(VacronViewerLive.this, PTZChannel, PTZCONTROL_STOP, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
		mPtzTimer = new Timer("PtzTimer");
		mPtzTimer.schedule((PTZControlThread)mPtzTask, 200);
	}

	void ptzAutoPan() {
		if(isAutoPanOpened) {
			// Command 16 is sent while auto pan is open and 15 while it is not. The flag is not
			// changed here.
			mPtzTask = new PTZControlThread(VacronViewerLive.this, PTZChannel, PTZACTION_CRUISE_STOP, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
		}
		else {
			mPtzTask = new PTZControlThread(VacronViewerLive.this, PTZChannel, PTZACTION_CRUISE_START, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
		}
		mPtzTimer = new Timer("PtzTimer");
		mPtzTimer.schedule((PTZControlThread)mPtzTask, 0);
	}

	void ptzGoto() {
		mPtzTask = new PTZControlThread(VacronViewerLive.this, PTZChannel, PTZACTION_GOTO_PRESET, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
		mPtzTimer = new Timer("PtzTimer");
		mPtzTimer.schedule((PTZControlThread)mPtzTask, 0);
	}

	void ptzZoom(boolean isZoomIn) {
		if(isZoomIn){
			mPtzTask = new PTZControlThread(VacronViewerLive.this, PTZChannel, PTZCONTROL_ZOOM_IN, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
		}
		else {
			mPtzTask = new PTZControlThread(VacronViewerLive.this, PTZChannel, PTZCONTROL_ZOOM_OUT, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
		}
		mPtzTimer = new Timer("PtzTimer");
		mPtzTimer.schedule((PTZControlThread)mPtzTask, 0);
		
		mPtzTask = new PTZControlThread(VacronViewerLive.this, PTZChannel, PTZCONTROL_STOP, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
		mPtzTimer = new Timer("PtzTimer");
		mPtzTimer.schedule((PTZControlThread)mPtzTask, 200);
	}

	void ptzFocus(boolean isFocusIn) {
		if(isFocusIn){
			mPtzTask = new PTZControlThread(VacronViewerLive.this, PTZChannel, PTZCONTROL_FOCUS_NEAR, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
		}
		else {
			mPtzTask = new PTZControlThread(VacronViewerLive.this, PTZChannel, PTZCONTROL_FOCUS_FAR, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
		}
		mPtzTimer = new Timer("PtzTimer");
		mPtzTimer.schedule((PTZControlThread)mPtzTask, 0);
		
		mPtzTask = new PTZControlThread(VacronViewerLive.this, PTZChannel, PTZCONTROL_STOP, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
		mPtzTimer = new Timer("PtzTimer");
		mPtzTimer.schedule((PTZControlThread)mPtzTask, 200);
	}

	void ptzIris(boolean isIrisIn) {
		if(isIrisIn){
			mPtzTask = new PTZControlThread(VacronViewerLive.this, PTZChannel, PTZCONTROL_IRIS_OPEN, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
		}
		else {
			mPtzTask = new PTZControlThread(VacronViewerLive.this, PTZChannel, PTZCONTROL_IRIS_CLOSE, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
		}
		mPtzTimer = new Timer("PtzTimer");
		mPtzTimer.schedule((PTZControlThread)mPtzTask, 0);
		
		mPtzTask = new PTZControlThread(VacronViewerLive.this, PTZChannel, PTZCONTROL_STOP, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
		mPtzTimer = new Timer("PtzTimer");
		mPtzTimer.schedule((PTZControlThread)mPtzTask, 200);
			
	}

	void ptzGotoForDX() {
		mPtzTask = new PTZControlThreadForDX(VacronViewerLive.this, PTZIP, PTZPort, PTZAccount, PTZPassword, PTZChannel, "GotoPreset", false, currPtzPreset_DX, currPtzSpees_DX, currPtzTour_DX);
		mPtzTimer = new Timer("PtzTimer");
		mPtzTimer.schedule((PTZControlThreadForDX)mPtzTask, 0);
	}

	/**
	 * The direction, zoom, focus and iris commands in this variant pass true and send one command,
	 * with no timed follow-up. Goto and tour commands pass false.
	 */
	void ptzUpForDX() {
		mPtzTask = new PTZControlThreadForDX(VacronViewerLive.this, PTZIP, PTZPort, PTZAccount, PTZPassword, PTZChannel, "DirectionUp", true, currPtzPreset_DX, currPtzSpees_DX, currPtzTour_DX);
		mPtzTimer = new Timer("PtzTimer");
		mPtzTimer.schedule((PTZControlThreadForDX)mPtzTask, 0);
	}

	void ptzDownForDX() {
		mPtzTask = new PTZControlThreadForDX(VacronViewerLive.this, PTZIP, PTZPort, PTZAccount, PTZPassword, PTZChannel, "DirectionDown", true, currPtzPreset_DX, currPtzSpees_DX, currPtzTour_DX);
		mPtzTimer = new Timer("PtzTimer");
		mPtzTimer.schedule((PTZControlThreadForDX)mPtzTask, 0);
	}

	void ptzLeftForDX() {
		mPtzTask = new PTZControlThreadForDX(VacronViewerLive.this, PTZIP, PTZPort, PTZAccount, PTZPassword, PTZChannel, "DirectionLeft", true, currPtzPreset_DX, currPtzSpees_DX, currPtzTour_DX);
		mPtzTimer = new Timer("PtzTimer");
		mPtzTimer.schedule((PTZControlThreadForDX)mPtzTask, 0);
	}

	void ptzRightForDX() {
		mPtzTask = new PTZControlThreadForDX(VacronViewerLive.this, PTZIP, PTZPort, PTZAccount, PTZPassword, PTZChannel, "DirectionRight", true, currPtzPreset_DX, currPtzSpees_DX, currPtzTour_DX);
		mPtzTimer = new Timer("PtzTimer");
		mPtzTimer.schedule((PTZControlThreadForDX)mPtzTask, 0);
	}

	void ptzZoomForDX(boolean isZoomIn) {
		if(isZoomIn){
			// Zoom and iris send currPtzMultiple_DX where direction moves send currPtzSpees_DX.
			mPtzTask = new PTZControlThreadForDX(VacronViewerLive.this, PTZIP, PTZPort, PTZAccount, PTZPassword, PTZChannel, "ZoomTile", true, currPtzPreset_DX, currPtzMultiple_DX, currPtzTour_DX);
		}
		else {
			mPtzTask = new PTZControlThreadForDX(VacronViewerLive.this, PTZIP, PTZPort, PTZAccount, PTZPassword, PTZChannel, "ZoomWide", true, currPtzPreset_DX, currPtzMultiple_DX, currPtzTour_DX);
		}
		mPtzTimer = new Timer("PtzTimer");
		mPtzTimer.schedule((PTZControlThreadForDX)mPtzTask, 0);
	}

	void ptzFocusForDX(boolean isFocusIn) {
		if(isFocusIn){
			// Focus always sends 0 in that same argument, whatever the stored speed or multiple.
			mPtzTask = new PTZControlThreadForDX(VacronViewerLive.this, PTZIP, PTZPort, PTZAccount, PTZPassword, PTZChannel, "FocusNear", true, currPtzPreset_DX, 0L, currPtzTour_DX);
			mPtzTimer = new Timer("PtzTimer");
			mPtzTimer.schedule((PTZControlThreadForDX)mPtzTask, 0);
		}
		else {
			mPtzTask = new PTZControlThreadForDX(VacronViewerLive.this, PTZIP, PTZPort, PTZAccount, PTZPassword, PTZChannel, "FocusFar", true, currPtzPreset_DX, 0L, currPtzTour_DX);
			mPtzTimer = new Timer("PtzTimer");
			mPtzTimer.schedule((PTZControlThreadForDX)mPtzTask, 0);
		}
		
	}

	void ptzIrisForDX(boolean isIrisIn) {
		if(isIrisIn){
			mPtzTask = new PTZControlThreadForDX(VacronViewerLive.this, PTZIP, PTZPort, PTZAccount, PTZPassword, PTZChannel, "IRISLarge", true, currPtzPreset_DX, currPtzMultiple_DX, currPtzTour_DX);
		}
		else {
			mPtzTask = new PTZControlThreadForDX(VacronViewerLive.this, PTZIP, PTZPort, PTZAccount, PTZPassword, PTZChannel, "IRISSmall", true, currPtzPreset_DX, currPtzMultiple_DX, currPtzTour_DX);
		}
		mPtzTimer = new Timer("PtzTimer");
		mPtzTimer.schedule((PTZControlThreadForDX)mPtzTask, 0);
			
	}

	void ptzAutoPanForDX() {
		// This only chooses between stop and start. isAutoPanOpened is not flipped here, so the
		// caller must update it after the call.
		if(isAutoPanOpened) {
			// The tour number sent is one more than currPtzTour_DX. For example, a stored index of
			// 0 goes out as tour 1.
			mPtzTask = new PTZControlThreadForDX(VacronViewerLive.this, PTZIP, PTZPort, PTZAccount, PTZPassword, PTZChannel, "StopTour", false, currPtzPreset_DX, currPtzSpees_DX, currPtzTour_DX+1);
		}
		else {
			mPtzTask = new PTZControlThreadForDX(VacronViewerLive.this, PTZIP, PTZPort, PTZAccount, PTZPassword, PTZChannel, "StartTour", false, currPtzPreset_DX, currPtzSpees_DX, currPtzTour_DX+1);
		}
		mPtzTimer = new Timer("PtzTimer");
		mPtzTimer.schedule((PTZControlThreadForDX)mPtzTask, 0);
	}

	/**
	 * This sets up the layout again for the current channel type and does not change any channel
	 * mapping. Types "99" and "92" use 3x3, "41" to "44" use 2x2, and "61" uses 3x2. Any other
	 * type uses a single view.
	 */
	void resetWH() {
		if(m_strChannelType.equals("99") || m_strChannelType.equals("92")) {
			resetLiveViewLayout_3x3();
			
			channel41 = false;
			channel42 = false;
			channel43 = false;
			channel44 = false;
		}
		else if(m_strChannelType.equals("41")) {
			resetLiveViewLayout_2x2();
			
			channel41 = true;
			channel42 = false;
			channel43 = false;
			channel44 = false;
		}
		else if(m_strChannelType.equals("42")) {
			resetLiveViewLayout_2x2();
			

			channel41 = false;
			channel42 = true;
			channel43 = false;
			channel44 = false;
		}
		else if(m_strChannelType.equals("43")) {
			resetLiveViewLayout_2x2();
			
			channel41 = false;
			channel42 = false;
			channel43 = true;
			channel44 = false;
		}
		else if(m_strChannelType.equals("44")) {
			resetLiveViewLayout_2x2();


			channel41 = false;
			channel42 = false;
			channel43 = false;
			channel44 = true;
		}
		else if(m_strChannelType.equals("61")) {
			resetLiveViewLayout_3x2();
			channel41 = false;
			channel42 = false;
			channel43 = false;
			channel44 = false;
		}
		else {
			// Integer.valueOf throws NumberFormatException if the type is not numeric. The main
			// stream, which is only used for types 3, 4, 5, 9 and 10, is shown only when
			// getMainStream is "Y" in any letter case. A null settingsInfo makes the first test
			// true, so the later getMainStream calls never run on null.
			if(settingsInfo == null || (settingsInfo != null && settingsInfo.getType() == null) || (settingsInfo != null && settingsInfo.getType() != null && Integer.valueOf(settingsInfo.getType()) != SettingsInfo.DeviceType.TYPE_NVR_TI && Integer.valueOf(settingsInfo.getType()) != SettingsInfo.DeviceType.TYPE_NK100 && Integer.valueOf(settingsInfo.getType()) != SettingsInfo.DeviceType.TYPE_IPCAM_TI && Integer.valueOf(settingsInfo.getType()) != SettingsInfo.DeviceType.TYPE_DX_DVR && Integer.valueOf(settingsInfo.getType()) != SettingsInfo.DeviceType.TYPE_WIFI) || settingsInfo.getMainStream()==null || settingsInfo.getMainStream()!=null&&!settingsInfo.getMainStream().equalsIgnoreCase("Y")) {
				resetLiveViewLayout_1x1(false);
			}	
			else {
				//的为是DVR或NVR机时，对第二停流视频进行主码流展示
				resetLiveViewLayout_1x1(true);
			}
		}
		
		
	}

	/**
	 * 重置1~16个channel
	 */
	void resetChannels(boolean isAutoSelected) {		
		// Video is stopped before the view-to-channel map is rebuilt.
		stopVideo(isAutoSelected);
		
		Log.i("resetChannels()", "重置");
		Log.i("resetChannels()", "停止");
		// -1 marks a view with no channel. Every layout below fills only the views it uses and
		// leaves the rest at -1.
		mChOfView1 = -1;
		mChOfView2 = -1;
		mChOfView3 = -1;
		mChOfView4 = -1;
		mChOfView5 = -1;
		mChOfView6 = -1;
		mChOfView7 = -1;
		mChOfView8 = -1;
		mChOfView9 = -1;
		mChOfView10 = -1;
		mChOfView11 = -1;
		mChOfView12 = -1;
		mChOfView13 = -1;
		mChOfView14 = -1;
		mChOfView15 = -1;
		mChOfView16 = -1;
				
		if (m_strChannelType.equals("160")) {
			mChOfView1 = 0;
			mChOfView2 = 1;
			mChOfView3 = 2;
			mChOfView4 = 3;
			mChOfView5 = 4;
			mChOfView6 = 5;
			mChOfView7 = 6;
			mChOfView8 = 7;
			mChOfView9 = 8;
			mChOfView10 = 9;
			mChOfView11 = 10;
			mChOfView12 = 11;
			mChOfView13 = 12;
			mChOfView14 = 13;
			mChOfView15 = 14;
			mChOfView16 = 15;
			
			initShowView(1, 16);
			
			channel41 = false;
			channel42 = false;
			channel43 = false;
			channel44 = false;
			resetLiveViewLayout_4x4();
		}
		else if (m_strChannelType.equals("99")) {
			// Views are numbered as on a 4-wide grid, so a 3x3 layout uses views 1-3, 5-7 and
			// 9-11.
			mChOfView1 = 0;
			mChOfView2 = 1;
			mChOfView3 = 2;
			mChOfView5 = 3;
			mChOfView6 = 4;
			mChOfView7 = 5;
			mChOfView9 = 6;
			mChOfView10 = 7;
			mChOfView11 = 8;
			
			initShowView(1, 9);
			
			channel41 = false;
			channel42 = false;
			channel43 = false;
			channel44 = false;
			resetLiveViewLayout_3x3();			
		}
		else if (m_strChannelType.equals("92")) {
			// This layout holds only channel indexes 9 to 15, so 7 channels. Views 10 and 11 stay
			// at -1.
			mChOfView1 = 9;
			mChOfView2 = 10;
			mChOfView3 = 11;
			mChOfView5 = 12;
			mChOfView6 = 13;
			mChOfView7 = 14;
			mChOfView9 = 15;
			
			// initShowView takes 1-based channel numbers, so indexes 9 to 15 become 10 to 16.
			initShowView(10, 16);
			
			channel41 = false;
			channel42 = false;
			channel43 = false;
			channel44 = false;
			resetLiveViewLayout_3x3();		
		}
		else if (m_strChannelType.equals("41")) {
			// The 2x2 layouts use views 1, 2, 5 and 6. Types "41" to "44" each cover four
			// channels: 0-3, 4-7, 8-11 and 12-15.
			mChOfView1 = 0;
			mChOfView2 = 1;
			mChOfView5 = 2;
			mChOfView6 = 3;
			
			initShowView(1, 4);
			
			// At most one of channel41 to channel44 is true, and only for the 2x2 type with the
			// same number. Every other layout clears all four.
			channel41 = true;
			channel42 = false;
			channel43 = false;
			channel44 = false;
			resetLiveViewLayout_2x2();
		}
		else if (m_strChannelType.equals("42")) {
			mChOfView1 = 4;
			mChOfView2 = 5;
			mChOfView5 = 6;
			mChOfView6 = 7;
			
			channel41 = false;
			channel42 = true;
			channel43 = false;
			channel44 = false;
			
			initShowView(5, 8);
			resetLiveViewLayout_2x2();
		}
		else if (m_strChannelType.equals("43")) {
			mChOfView1 = 8;
			mChOfView2 = 9;
			mChOfView5 = 10;
			mChOfView6 = 11;
			
			channel41 = false;
			channel42 = false;
			channel43 = true;
			channel44 = false;
			
			initShowView(9, 12);
			resetLiveViewLayout_2x2();
		}
		else if (m_strChannelType.equals("44")) {
			mChOfView1 = 12;
			mChOfView2 = 13;
			mChOfView5 = 14;
			mChOfView6 = 15;
			
			channel41 = false;
			channel42 = false;
			channel43 = false;
			channel44 = true;

			initShowView(13, 16);
			resetLiveViewLayout_2x2();
		}
		else if (m_strChannelType.equals("61")) {
			// The 3x2 layout fills views 1, 2, 3 and 6 with channels 0 to 3. Unlike the other
			// layouts, it leaves the channel41 to channel44 flags as they were.
			mChOfView1 = 0;
			mChOfView2 = 1;
			mChOfView3 = 2;
			mChOfView6 = 3;
			
			initShowView(1, 4);
			resetLiveViewLayout_3x2();		

		}
		else {
			// A single-channel type is a 1-based channel number, so "5" selects channel index 4. A
			// value that is not numeric throws NumberFormatException.
			mChOfView1 = (Integer.valueOf(m_strChannelType)).intValue()-1;
			// This is the same main-stream test as in resetWH. Keep the two in step.
			if(settingsInfo == null || (settingsInfo != null && settingsInfo.getType() == null) || (settingsInfo != null && settingsInfo.getType() != null && Integer.valueOf(settingsInfo.getType()) != SettingsInfo.DeviceType.TYPE_NVR_TI && Integer.valueOf(settingsInfo.getType()) != SettingsInfo.DeviceType.TYPE_NK100 && Integer.valueOf(settingsInfo.getType()) != SettingsInfo.DeviceType.TYPE_IPCAM_TI && Integer.valueOf(settingsInfo.getType()) != SettingsInfo.DeviceType.TYPE_DX_DVR && Integer.valueOf(settingsInfo.getType()) != SettingsInfo.DeviceType.TYPE_WIFI) || settingsInfo.getMainStream()==null || settingsInfo.getMainStream()!=null&&!settingsInfo.getMainStream().equalsIgnoreCase("Y")) {			
				resetLiveViewLayout_1x1(false);
			}
			else {
				//的为是DVR或NVR机时，对第二停流视频进行主码流展示
				resetLiveViewLayout_1x1(true);
			}
	
			// channelSpinner is true only while initShowView runs for a single channel, and it is
			// cleared right after.
			channelSpinner = true;
			initShowView(Integer.valueOf(m_strChannelType), Integer.valueOf(m_strChannelType));
			channelSpinner = false;
		}
		
		// The selected view is restored only when the call is automatic or isReseumetShowBtn is
		// set.
		if(isAutoSelected || isReseumetShowBtn) {
			setCurrImageView(currImageViewIdx);
		}
		
		isSetBitmap = true;
	}

    /**
     * Switches to a 4x4 grid with all sixteen cells shown at equal size. The work is posted with
     * runOnUiThread, so the method may be called from any thread, but the change is applied later
     * rather than before it returns.
     */
    void resetLiveViewLayout_4x4() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            buttonSnapshot.setVisibility(View.VISIBLE);
            // Set together with the snapshot button so the stored column count matches the grid
            // being built.
            currFilpScreenNum = 4;

            // Integer division drops the remainder, so the cells can fall a few pixels short of
            // the full width. For example, 1081 / 4 gives 270, and four cells cover 1080 pixels.
            // The height comes from this width, not from the screen height.
            int iWidth = getWidth(display) / 4;
            int iHeigth = getHeigth(iWidth);
            layoutImageView1.setVisibility(View.VISIBLE);
            layoutImageView2.setVisibility(View.VISIBLE);
            layoutImageView3.setVisibility(View.VISIBLE);
            layoutImageView4.setVisibility(View.VISIBLE);
            layoutImageView5.setVisibility(View.VISIBLE);
            layoutImageView6.setVisibility(View.VISIBLE);
            layoutImageView7.setVisibility(View.VISIBLE);
            layoutImageView8.setVisibility(View.VISIBLE);
            layoutImageView9.setVisibility(View.VISIBLE);
            layoutImageView10.setVisibility(View.VISIBLE);
            layoutImageView11.setVisibility(View.VISIBLE);
            layoutImageView12.setVisibility(View.VISIBLE);
            layoutImageView13.setVisibility(View.VISIBLE);
            layoutImageView14.setVisibility(View.VISIBLE);
            layoutImageView15.setVisibility(View.VISIBLE);
            layoutImageView16.setVisibility(View.VISIBLE);

            // Only the layout-params fields are written here, which does not trigger a new layout
            // by itself. The requestLayout calls on the row containers at the end are what apply
            // these sizes.
            imageView1.getLayoutParams().width = iWidth;
            imageView1.getLayoutParams().height = iHeigth;
            imageView2.getLayoutParams().width = iWidth;
            imageView2.getLayoutParams().height = iHeigth;
            imageView3.getLayoutParams().width = iWidth;
            imageView3.getLayoutParams().height = iHeigth;
            imageView4.getLayoutParams().width = iWidth;
            imageView4.getLayoutParams().height = iHeigth;

            imageView5.getLayoutParams().width = iWidth;
            imageView5.getLayoutParams().height = iHeigth;
            imageView6.getLayoutParams().width = iWidth;
            imageView6.getLayoutParams().height = iHeigth;
            imageView7.getLayoutParams().width = iWidth;
            imageView7.getLayoutParams().height = iHeigth;
            imageView8.getLayoutParams().width = iWidth;
            imageView8.getLayoutParams().height = iHeigth;

            imageView9.getLayoutParams().width = iWidth;
            imageView9.getLayoutParams().height = iHeigth;
            imageView10.getLayoutParams().width = iWidth;
            imageView10.getLayoutParams().height = iHeigth;
            imageView11.getLayoutParams().width = iWidth;
            imageView11.getLayoutParams().height = iHeigth;
            imageView12.getLayoutParams().width = iWidth;
            imageView12.getLayoutParams().height = iHeigth;

            imageView13.getLayoutParams().width = iWidth;
            imageView13.getLayoutParams().height = iHeigth;
            imageView14.getLayoutParams().width = iWidth;
            imageView14.getLayoutParams().height = iHeigth;
            imageView15.getLayoutParams().width = iWidth;
            imageView15.getLayoutParams().height = iHeigth;
            imageView16.getLayoutParams().width = iWidth;
            imageView16.getLayoutParams().height = iHeigth;

            // In both grid modes every surface view is hidden, so only the image views show
            // content in the cells.
            mSurfaceView1.setVisibility(View.GONE);
            mSurfaceView2.setVisibility(View.GONE);
            mSurfaceView3.setVisibility(View.GONE);
            mSurfaceView4.setVisibility(View.GONE);
            mSurfaceView5.setVisibility(View.GONE);
            mSurfaceView6.setVisibility(View.GONE);
            mSurfaceView7.setVisibility(View.GONE);
            mSurfaceView8.setVisibility(View.GONE);
            mSurfaceView9.setVisibility(View.GONE);
            mSurfaceView10.setVisibility(View.GONE);
            mSurfaceView11.setVisibility(View.GONE);
            mSurfaceView12.setVisibility(View.GONE);
            mSurfaceView13.setVisibility(View.GONE);
            mSurfaceView14.setVisibility(View.GONE);
            mSurfaceView15.setVisibility(View.GONE);
            mSurfaceView16.setVisibility(View.GONE);

            // The label text size is set even though the labels are hidden just below. It only
            // matters if another path makes the labels visible again.
            tvRec1.setTextSize(10.0F);
            tvRec2.setTextSize(10.0F);
            tvRec3.setTextSize(10.0F);
            tvRec4.setTextSize(10.0F);
            tvRec5.setTextSize(10.0F);
            tvRec6.setTextSize(10.0F);
            tvRec7.setTextSize(10.0F);
            tvRec8.setTextSize(10.0F);
            tvRec9.setTextSize(10.0F);
            tvRec10.setTextSize(10.0F);
            tvRec11.setTextSize(10.0F);
            tvRec12.setTextSize(10.0F);
            tvRec13.setTextSize(10.0F);
            tvRec14.setTextSize(10.0F);
            tvRec15.setTextSize(10.0F);
            tvRec16.setTextSize(10.0F);

            tvRec1.setVisibility(View.GONE);
            tvRec2.setVisibility(View.GONE);
            tvRec3.setVisibility(View.GONE);
            tvRec4.setVisibility(View.GONE);
            tvRec5.setVisibility(View.GONE);
            tvRec6.setVisibility(View.GONE);
            tvRec7.setVisibility(View.GONE);
            tvRec8.setVisibility(View.GONE);
            tvRec9.setVisibility(View.GONE);
            tvRec10.setVisibility(View.GONE);
            tvRec11.setVisibility(View.GONE);
            tvRec12.setVisibility(View.GONE);
            tvRec13.setVisibility(View.GONE);
            tvRec14.setVisibility(View.GONE);
            tvRec15.setVisibility(View.GONE);
            tvRec16.setVisibility(View.GONE);


            // The four rows are relaid out and redrawn before they are made visible, so they
            // appear with the new cell sizes.
            layoutRowViews1.requestLayout();
            layoutRowViews1.invalidate();
            layoutRowViews2.requestLayout();
            layoutRowViews2.invalidate();
            layoutRowViews3.requestLayout();
            layoutRowViews3.invalidate();
            layoutRowViews4.requestLayout();
            layoutRowViews4.invalidate();
            layoutRowViews1.setVisibility(View.VISIBLE);
            layoutRowViews2.setVisibility(View.VISIBLE);
            layoutRowViews3.setVisibility(View.VISIBLE);
            layoutRowViews4.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Switches to a 3x2 grid. Cells 1-3 and 5-7 are shown; cells 4 and 8-16 are hidden. Like the
     * 4x4 mode, this is posted to the UI thread and applied asynchronously.
     */
    void resetLiveViewLayout_3x2() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                buttonSnapshot.setVisibility(View.VISIBLE);
                // Three columns here, matching the divisor used for the cell width below.
                currFilpScreenNum = 3;

                // Two rows of three cells; the fourth column and rows three and four are hidden
                int iWidth = getWidth(display) / 3;
                int iHeigth = getHeigth(iWidth);
                layoutImageView1.setVisibility(View.VISIBLE);
                layoutImageView2.setVisibility(View.VISIBLE);
                layoutImageView3.setVisibility(View.VISIBLE);
                // Cell 4 is the fourth column of row one, and cell 8 is the fourth column of row
                // two. Cells 9-16 are rows three and four.
                layoutImageView4.setVisibility(View.GONE);
                layoutImageView5.setVisibility(View.VISIBLE);
                layoutImageView6.setVisibility(View.VISIBLE);
                layoutImageView7.setVisibility(View.VISIBLE);
                layoutImageView8.setVisibility(View.GONE);
                layoutImageView9.setVisibility(View.GONE);
                layoutImageView10.setVisibility(View.GONE);
                layoutImageView11.setVisibility(View.GONE);
                layoutImageView12.setVisibility(View.GONE);
                layoutImageView13.setVisibility(View.GONE);
                layoutImageView14.setVisibility(View.GONE);
                layoutImageView15.setVisibility(View.GONE);
                layoutImageView16.setVisibility(View.GONE);

                imageView1.getLayoutParams().width = iWidth;
                imageView1.getLayoutParams().height = iHeigth;
                imageView2.getLayoutParams().width = iWidth;
                imageView2.getLayoutParams().height = iHeigth;
                imageView3.getLayoutParams().width = iWidth;
                imageView3.getLayoutParams().height = iHeigth;
                // Hidden cells are also given zero size, not just marked GONE. If a parent layout
                // becomes visible again without going through a reset, these cells still take up
                // no space.
                imageView4.getLayoutParams().width = 0;
                imageView4.getLayoutParams().height = 0;

                imageView5.getLayoutParams().width = iWidth;
                imageView5.getLayoutParams().height = iHeigth;
                imageView6.getLayoutParams().width = iWidth;
                imageView6.getLayoutParams().height = iHeigth;
                imageView7.getLayoutParams().width = iWidth;
                imageView7.getLayoutParams().height = iHeigth;
                imageView8.getLayoutParams().width = 0;
                imageView8.getLayoutParams().height = 0;

                imageView9.getLayoutParams().width = 0;
                imageView9.getLayoutParams().height = 0;
                imageView10.getLayoutParams().width = 0;
                imageView10.getLayoutParams().height = 0;
                imageView11.getLayoutParams().width = 0;
                imageView11.getLayoutParams().height = 0;
                imageView12.getLayoutParams().width = 0;
                imageView12.getLayoutParams().height = 0;

                imageView13.getLayoutParams().width = 0;
                imageView13.getLayoutParams().height = 0;
                imageView14.getLayoutParams().width = 0;
                imageView14.getLayoutParams().height = 0;
                imageView15.getLayoutParams().width = 0;
                imageView15.getLayoutParams().height = 0;
                imageView16.getLayoutParams().width = 0;
                imageView16.getLayoutParams().height = 0;

                mSurfaceView1.setVisibility(View.GONE);
                mSurfaceView2.setVisibility(View.GONE);
                mSurfaceView3.setVisibility(View.GONE);
                mSurfaceView4.setVisibility(View.GONE);
                mSurfaceView5.setVisibility(View.GONE);
                mSurfaceView6.setVisibility(View.GONE);
                mSurfaceView7.setVisibility(View.GONE);
                mSurfaceView8.setVisibility(View.GONE);
                mSurfaceView9.setVisibility(View.GONE);
                mSurfaceView10.setVisibility(View.GONE);
            mSurfaceView11.setVisibility(View.GONE);
            mSurfaceView12.setVisibility(View.GONE);
            mSurfaceView13.setVisibility(View.GONE);
            mSurfaceView14.setVisibility(View.GONE);
            mSurfaceView15.setVisibility(View.GONE);
            mSurfaceView16.setVisibility(View.GONE);

            tvRec1.setTextSize(10.0F);
            tvRec2.setTextSize(10.0F);
            tvRec3.setTextSize(10.0F);
            // The hidden cells get a near-zero text size in place of 10, matching the zero-size
            // image views, so their labels stay out of the way even if they are shown.
            tvRec4.setTextSize(0.01F);
            tvRec5.setTextSize(10.0F);
            tvRec6.setTextSize(10.0F);
            tvRec7.setTextSize(10.0F);
            tvRec8.setTextSize(0.01F);
            tvRec9.setTextSize(0.01F);
            tvRec10.setTextSize(0.01F);
            tvRec11.setTextSize(0.01F);
            tvRec12.setTextSize(0.01F);
            tvRec13.setTextSize(0.01F);
            tvRec14.setTextSize(0.01F);
            tvRec15.setTextSize(0.01F);
            tvRec16.setTextSize(0.01F);

            tvRec1.setVisibility(View.GONE);
            tvRec2.setVisibility(View.GONE);
            tvRec3.setVisibility(View.GONE);
            tvRec4.setVisibility(View.GONE);
            tvRec5.setVisibility(View.GONE);
            tvRec6.setVisibility(View.GONE);
            tvRec7.setVisibility(View.GONE);
            tvRec8.setVisibility(View.GONE);
            tvRec9.setVisibility(View.GONE);
            tvRec10.setVisibility(View.GONE);
            tvRec11.setVisibility(View.GONE);
            tvRec12.setVisibility(View.GONE);
            tvRec13.setVisibility(View.GONE);
            tvRec14.setVisibility(View.GONE);
            tvRec15.setVisibility(View.GONE);
            tvRec16.setVisibility(View.GONE);


            // Row four gets no requestLayout or invalidate here, because it is hidden just below
            // along with row three. Only rows one and two are shown in this mode.
            layoutRowViews1.requestLayout();
            layoutRowViews1.invalidate();
            layoutRowViews2.requestLayout();
            layoutRowViews2.invalidate();
            layoutRowViews3.requestLayout();
            layoutRowViews3.invalidate();
            layoutRowViews1.setVisibility(View.VISIBLE);
            layoutRowViews2.setVisibility(View.VISIBLE);
            // Rows three and four must be hidden here. Otherwise cells left over from the 4x4 mode
            // would remain laid out below the two active rows.
            layoutRowViews3.setVisibility(View.GONE);
            layoutRowViews4.setVisibility(View.GONE);


            }
        });

    }

    // 3x3分割表示にレイアウトを切り替える
    void resetLiveViewLayout_3x3() {
        VacronViewerLive.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                buttonSnapshot.setVisibility(View.VISIBLE);
                // This is set before the width is divided, because the division uses it.
                currFilpScreenNum = 3;
                // 画面表示サイズ
                int width = getWidth(display);
                int height;
                // Integer division drops the remainder. For example, a width of 1000 gives cells
                // 333 wide, leaving 1 pixel unused. A width of 1080 gives exactly 360.
                width = width / currFilpScreenNum;

                // The cell height is derived from the cell width alone, so every visible cell has
                // the same size.
                height = getHeigth(width);

                {
                    // Cells 4, 8, 12 and 13-16 lie outside the 3x3 grid. They are hidden here and
                    // given a 0x0 size below. This keeps them from taking space even if only one
                    // of those two settings is later changed.
                    layoutImageView1.setVisibility(View.VISIBLE);
                    layoutImageView2.setVisibility(View.VISIBLE);
                    layoutImageView3.setVisibility(View.VISIBLE);
                    layoutImageView4.setVisibility(View.GONE);
                    layoutImageView5.setVisibility(View.VISIBLE);
                    layoutImageView6.setVisibility(View.VISIBLE);
                    layoutImageView7.setVisibility(View.VISIBLE);
                    layoutImageView8.setVisibility(View.GONE);
                    layoutImageView9.setVisibility(View.VISIBLE);
                    layoutImageView10.setVisibility(View.VISIBLE);
                    layoutImageView11.setVisibility(View.VISIBLE);
                    layoutImageView12.setVisibility(View.GONE);
                    layoutImageView13.setVisibility(View.GONE);
                    layoutImageView14.setVisibility(View.GONE);
                    layoutImageView15.setVisibility(View.GONE);
                    layoutImageView16.setVisibility(View.GONE);

                    // The layout params are changed in place, not through setLayoutParams. The new
                    // sizes only take effect after the requestLayout calls at the end of this
                    // method.
                    imageView1.getLayoutParams().width = width;
                    imageView1.getLayoutParams().height = height;
                    imageView2.getLayoutParams().width = width;
                    imageView2.getLayoutParams().height = height;
                    imageView3.getLayoutParams().width = width;
                    imageView3.getLayoutParams().height = height;
                    imageView4.getLayoutParams().width = 0;
                    imageView4.getLayoutParams().height = 0;
                    imageView5.getLayoutParams().width = width;
                    imageView5.getLayoutParams().height = height;
                    imageView6.getLayoutParams().width = width;
                    imageView6.getLayoutParams().height = height;
                    imageView7.getLayoutParams().width = width;
                    imageView7.getLayoutParams().height = height;
                    imageView8.getLayoutParams().width = 0;
                    imageView8.getLayoutParams().height = 0;
                    imageView9.getLayoutParams().width = width;
                    imageView9.getLayoutParams().height = height;
                    imageView10.getLayoutParams().width = width;
                    imageView10.getLayoutParams().height = height;
                    imageView11.getLayoutParams().width = width;
                    imageView11.getLayoutParams().height = height;
                    imageView12.getLayoutParams().width = 0;
                    imageView12.getLayoutParams().height = 0;
                    imageView13.getLayoutParams().width = 0;
                    imageView13.getLayoutParams().height = 0;
                    imageView14.getLayoutParams().width = 0;
                    imageView14.getLayoutParams().height = 0;
                    imageView15.getLayoutParams().width = 0;
                    imageView15.getLayoutParams().height = 0;
                    imageView16.getLayoutParams().width = 0;
                    imageView16.getLayoutParams().height = 0;

                    //SurfaceView非表示化
                    mSurfaceView1.setVisibility(View.GONE);
                    mSurfaceView2.setVisibility(View.GONE);
                    mSurfaceView3.setVisibility(View.GONE);
                    mSurfaceView4.setVisibility(View.GONE);
                    mSurfaceView5.setVisibility(View.GONE);
                    mSurfaceView6.setVisibility(View.GONE);
                    mSurfaceView7.setVisibility(View.GONE);
                    mSurfaceView8.setVisibility(View.GONE);
                    mSurfaceView9.setVisibility(View.GONE);
                    mSurfaceView10.setVisibility(View.GONE);
                    mSurfaceView11.setVisibility(View.GONE);
                    mSurfaceView12.setVisibility(View.GONE);
                    mSurfaceView13.setVisibility(View.GONE);
                    mSurfaceView14.setVisibility(View.GONE);
                    mSurfaceView15.setVisibility(View.GONE);
                    mSurfaceView16.setVisibility(View.GONE);

                    // セルのテキストサイズ指定
                    tvRec1.setTextSize(10);    tvRec2.setTextSize(10);  tvRec3.setTextSize(10);  tvRec4.setTextSize(0.01f);
                    tvRec5.setTextSize(10);    tvRec6.setTextSize(10);  tvRec7.setTextSize(10);  tvRec8.setTextSize(0.01f);
                    tvRec9.setTextSize(10);    tvRec10.setTextSize(10.01f); tvRec11.setTextSize(10.01f); tvRec12.setTextSize(0.01f);
                    tvRec13.setTextSize(0.01f);  tvRec14.setTextSize(0.01f);  tvRec15.setTextSize(0.01f);  tvRec16.setTextSize(0.01f);
                    // TextView非表示化
                    tvRec1.setVisibility(View.GONE);    tvRec2.setVisibility(View.GONE);  tvRec3.setVisibility(View.GONE);  tvRec4.setVisibility(View.GONE);
                    tvRec5.setVisibility(View.GONE);    tvRec6.setVisibility(View.GONE);  tvRec7.setVisibility(View.GONE);  tvRec8.setVisibility(View.GONE);
                    tvRec9.setVisibility(View.GONE);    tvRec10.setVisibility(View.GONE); tvRec11.setVisibility(View.GONE); tvRec12.setVisibility(View.GONE);
                    tvRec13.setVisibility(View.GONE);    tvRec14.setVisibility(View.GONE); tvRec15.setVisibility(View.GONE); tvRec16.setVisibility(View.GONE);
                }
                // Layout params were changed without setLayoutParams, so a new layout pass is
                // requested on each row that is shown.
                layoutRowViews1.requestLayout    (); layoutRowViews1.invalidate    (); layoutRowViews2.requestLayout(); layoutRowViews2.invalidate();
                layoutRowViews3.requestLayout    (); layoutRowViews3.invalidate    ();
                // Rows 1-3 make up the 3x3 grid. Row 4 is removed from the layout.
                layoutRowViews1.setVisibility(View.VISIBLE);
                layoutRowViews2.setVisibility(View.VISIBLE);
                layoutRowViews3.setVisibility(View.VISIBLE);
                layoutRowViews4.setVisibility(View.GONE);
            }
        });
    }

    // 2x2分割表示にレイアウトを切り替える
    void resetLiveViewLayout_2x2() {
        VacronViewerLive.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                buttonSnapshot.setVisibility(View.VISIBLE);
                // This is set before the width is divided, because the division uses it.
                currFilpScreenNum = 2; // スクリーンを更新
                // 画面表示サイズ
                int width = getWidth(display);
                int height;

                // For example, a width of 1080 gives cells 540 wide. An odd width such as 1081
                // also gives 540, leaving 1 pixel unused.
                width = width / currFilpScreenNum;
                height = getHeigth(width);

                {
                    // Only cells 1, 2, 5 and 6 are used. These are the first two cells of rows 1
                    // and 2.
                    layoutImageView1.setVisibility(View.VISIBLE);
                    layoutImageView2.setVisibility(View.VISIBLE);
                    layoutImageView3.setVisibility(View.GONE);
                    layoutImageView4.setVisibility(View.GONE);
                    layoutImageView5.setVisibility(View.VISIBLE);
                    layoutImageView6.setVisibility(View.VISIBLE);
                    layoutImageView7.setVisibility(View.GONE);
                    layoutImageView8.setVisibility(View.GONE);
                    layoutImageView9.setVisibility(View.GONE);
                    layoutImageView10.setVisibility(View.GONE);
                    layoutImageView11.setVisibility(View.GONE);
                    layoutImageView12.setVisibility(View.GONE);
                    layoutImageView13.setVisibility(View.GONE);
                    layoutImageView14.setVisibility(View.GONE);
                    layoutImageView15.setVisibility(View.GONE);
                    layoutImageView16.setVisibility(View.GONE);

                    // Cells in use take the computed size, and every other cell is set to 0x0.
                    // These values only take effect after requestLayout below.
                    imageView1.getLayoutParams().width = width;
                    imageView1.getLayoutParams().height = height;
                    imageView2.getLayoutParams().width = width;
                    imageView2.getLayoutParams().height = height;
                    imageView3.getLayoutParams().width = 0;
                    imageView3.getLayoutParams().height = 0;
                    imageView4.getLayoutParams().width = 0;
                    imageView4.getLayoutParams().height = 0;
                    imageView5.getLayoutParams().width = width;
                    imageView5.getLayoutParams().height = height;
                    imageView6.getLayoutParams().width = width;
                    imageView6.getLayoutParams().height = height;
                    imageView7.getLayoutParams().width = 0;
                    imageView7.getLayoutParams().height = 0;
                    imageView8.getLayoutParams().width = 0;
                    imageView8.getLayoutParams().height = 0;
                    imageView9.getLayoutParams().width = 0;
                    imageView9.getLayoutParams().height = 0;
                    imageView10.getLayoutParams().width = 0;
                    imageView10.getLayoutParams().height = 0;
                    imageView11.getLayoutParams().width = 0;
                    imageView11.getLayoutParams().height = 0;
                    imageView12.getLayoutParams().width = 0;
                    imageView12.getLayoutParams().height = 0;
                    imageView13.getLayoutParams().width = 0;
                    imageView13.getLayoutParams().height = 0;
                    imageView14.getLayoutParams().width = 0;
                    imageView14.getLayoutParams().height = 0;
                    imageView15.getLayoutParams().width = 0;
                    imageView15.getLayoutParams().height = 0;
                    imageView16.getLayoutParams().width = 0;
                    imageView16.getLayoutParams().height = 0;


                    //SurfaceView非表示化
                    mSurfaceView1.setVisibility(View.GONE);
                    mSurfaceView2.setVisibility(View.GONE);
                    mSurfaceView3.setVisibility(View.GONE);
                    mSurfaceView4.setVisibility(View.GONE);
                    mSurfaceView5.setVisibility(View.GONE);
                    mSurfaceView6.setVisibility(View.GONE);
                    mSurfaceView7.setVisibility(View.GONE);
                    mSurfaceView8.setVisibility(View.GONE);
                    mSurfaceView9.setVisibility(View.GONE);
                    mSurfaceView10.setVisibility(View.GONE);
                    mSurfaceView11.setVisibility(View.GONE);
                    mSurfaceView12.setVisibility(View.GONE);
                    mSurfaceView13.setVisibility(View.GONE);
                    mSurfaceView14.setVisibility(View.GONE);
                    mSurfaceView15.setVisibility(View.GONE);
                    mSurfaceView16.setVisibility(View.GONE);

                    // セルのテキストサイズ指定
                    tvRec1.setTextSize(14);    tvRec2.setTextSize(14);  tvRec3.setTextSize(0.01f);  tvRec4.setTextSize(0.01f);
                    tvRec5.setTextSize(14);    tvRec6.setTextSize(14);  tvRec7.setTextSize(0.01f);  tvRec8.setTextSize(0.01f);
                    tvRec9.setTextSize(0.01f);    tvRec10.setTextSize(0.01f); tvRec11.setTextSize(0.01f); tvRec12.setTextSize(0.01f);
                    tvRec13.setTextSize(0.01f);  tvRec14.setTextSize(0.01f);  tvRec15.setTextSize(0.01f);  tvRec16.setTextSize(0.01f);

                    // TextView非表示化
                    tvRec1.setVisibility(View.GONE);    tvRec2.setVisibility(View.GONE);  tvRec3.setVisibility(View.GONE);  tvRec4.setVisibility(View.GONE);
                    tvRec5.setVisibility(View.GONE);    tvRec6.setVisibility(View.GONE);  tvRec7.setVisibility(View.GONE);  tvRec8.setVisibility(View.GONE);
                    tvRec9.setVisibility(View.GONE);    tvRec10.setVisibility(View.GONE); tvRec11.setVisibility(View.GONE); tvRec12.setVisibility(View.GONE);
                    tvRec13.setVisibility(View.GONE);    tvRec14.setVisibility(View.GONE); tvRec15.setVisibility(View.GONE); tvRec16.setVisibility(View.GONE);
                }
                // A layout pass is requested on all four rows so the in-place size changes are
                // applied before rows 3 and 4 are removed.
                layoutRowViews1.requestLayout    (); layoutRowViews1.invalidate    (); layoutRowViews2.requestLayout(); layoutRowViews2.invalidate();
                layoutRowViews3.requestLayout    (); layoutRowViews3.invalidate    (); layoutRowViews4.requestLayout(); layoutRowViews4.invalidate();
                // Rows 1 and 2 make up the 2x2 grid. Rows 3 and 4 are removed from the layout.
                layoutRowViews1.setVisibility(View.VISIBLE);
                layoutRowViews2.setVisibility(View.VISIBLE);
                layoutRowViews3.setVisibility(View.GONE);
                layoutRowViews4.setVisibility(View.GONE);
            }
        });
    }

	/**
	 * Switches the live view to one full-size picture, showing only the camera cell chosen by
	 * currImageViewIdx. The argument says whether the current device is a DVR/NVR, which together
	 * with HWDecoder decides between SurfaceView and ImageView output.
	 */
	void resetLiveViewLayout_1x1(boolean fIsDVR_NVR_Device)
	{
    	// The flag is stored before posting, outside the Runnable. The Runnable reads the field,
    	// not the argument, so a later call made before it runs decides which branch it takes.
    	isDVR_NVR_Device = fIsDVR_NVR_Device;
		
		// The layout changes run through runOnUiThread because Android views may only be changed
		// on the UI thread. This method can therefore be called from any thread. The Runnable runs
		// later, or at once if the caller is already on the UI thread, so the work is not finished
		// when this method returns.
		runOnUiThread(new Runnable() {
					public void run() {
						// This is the page-layout value for the 1x1 view. It is set before
						// resetLiveViewLayout runs, so the reset already sees the new layout mode.
						currFilpScreenNum = 1;
						
		                // 重新设置LiveView界面布局
		                resetLiveViewLayout();
		                
		                //动态获取显示控件的宽和高
		                int width = mScreenWidth;
						// The height comes from the screen width through getHeigth. Both the
						// SurfaceView and the ImageView get the same width and height, so the two
						// outputs cover the same area.
						int height = getHeigth(width);
				        // A SurfaceView is used only when hardware decoding is on and the device
				        // is a DVR/NVR. In every other case the frame is shown in the ImageView
				        // and the SurfaceView is hidden.
				        if(HWDecoder && isDVR_NVR_Device)
		                {
							// The snapshot button is hidden in the SurfaceView path and shown in
							// the ImageView path, so it is only offered while frames are drawn
							// into the ImageView.
							buttonSnapshot.setVisibility(View.GONE);
							
							// currImageViewIdx picks the single cell to enlarge. Cells are
							// numbered 1 to 16, four per row: 1-4 sit in row 1, 5-8 in row 2, 9-12
							// in row 3 and 13-16 in row 4. Any other value falls through to
							// default, and then no cell or row is made visible.
							switch(currImageViewIdx)
							{
							case 1:
								mSurfaceView1.setVisibility(View.VISIBLE);
								mSurfaceView1.getLayoutParams().width = width;
					            mSurfaceView1.getLayoutParams().height = height;

					            // The ImageView is shrunk to 0x0 instead of hidden, so it keeps
					            // its place in the cell while the SurfaceView fills the whole
					            // area.
					            imageView1.getLayoutParams().width = 0;
					            imageView1.getLayoutParams().height = 0;
								
				                // The recording label text is set to 18 for the enlarged single
				                // view.
				                tvRec1.setTextSize(18);
				                layoutImageView1.setVisibility(View.VISIBLE);
				                // The cell and its row are both made visible. A cell inside a
				                // hidden row would stay hidden, so the row must be shown too.
				                layoutRowViews1.setVisibility(View.VISIBLE);
							break;
							case 2:
								mSurfaceView2.setVisibility(View.VISIBLE);
								mSurfaceView2.getLayoutParams().width = width;
					            mSurfaceView2.getLayoutParams().height = height;

					            imageView2.getLayoutParams().width = 0;
					            imageView2.getLayoutParams().height = 0;

				                tvRec2.setTextSize(18);
				                layoutImageView2.setVisibility(View.VISIBLE);
				                layoutRowViews1.setVisibility(View.VISIBLE);
							break;
							case 3:
								mSurfaceView3.setVisibility(View.VISIBLE);
								mSurfaceView3.getLayoutParams().width = width;
					            mSurfaceView3.getLayoutParams().height = height;

					            imageView3.getLayoutParams().width = 0;
					            imageView3.getLayoutParams().height = 0;

				                tvRec3.setTextSize(18);
				                layoutImageView3.setVisibility(View.VISIBLE);
				                layoutRowViews1.setVisibility(View.VISIBLE);
							break;
							case 4:
								mSurfaceView4.setVisibility(View.VISIBLE);
								mSurfaceView4.getLayoutParams().width = width;
					            mSurfaceView4.getLayoutParams().height = height;

					            imageView4.getLayoutParams().width = 0;
					            imageView4.getLayoutParams().height = 0;

				                tvRec4.setTextSize(18);
				                layoutImageView4.setVisibility(View.VISIBLE);
				                layoutRowViews1.setVisibility(View.VISIBLE);
							break;
							case 5:
								mSurfaceView5.setVisibility(View.VISIBLE);
								mSurfaceView5.getLayoutParams().width = width;
					            mSurfaceView5.getLayoutParams().height = height;

					            imageView5.getLayoutParams().width = 0;
					            imageView5.getLayoutParams().height = 0;

				                tvRec5.setTextSize(18);
				                layoutImageView5.setVisibility(View.VISIBLE);
				                layoutRowViews2.setVisibility(View.VISIBLE);
							break;
							case 6:
								mSurfaceView6.setVisibility(View.VISIBLE);
								mSurfaceView6.getLayoutParams().width = width;
					            mSurfaceView6.getLayoutParams().height = height;

					            imageView6.getLayoutParams().width = 0;
					            imageView6.getLayoutParams().height = 0;

				                tvRec6.setTextSize(18);
				                layoutImageView6.setVisibility(View.VISIBLE);
				                layoutRowViews2.setVisibility(View.VISIBLE);
							break;
							case 7:
								mSurfaceView7.setVisibility(View.VISIBLE);
								mSurfaceView7.getLayoutParams().width = width;
					            mSurfaceView7.getLayoutParams().height = height;

					            imageView7.getLayoutParams().width = 0;
					            imageView7.getLayoutParams().height = 0;

				                tvRec7.setTextSize(18);
				                layoutImageView7.setVisibility(View.VISIBLE);
				                layoutRowViews2.setVisibility(View.VISIBLE);
							break;
							case 8:
								mSurfaceView8.setVisibility(View.VISIBLE);
								mSurfaceView8.getLayoutParams().width = width;
					            mSurfaceView8.getLayoutParams().height = height;

					            imageView8.getLayoutParams().width = 0;
					            imageView8.getLayoutParams().height = 0;

				                tvRec8.setTextSize(18);
				                layoutImageView8.setVisibility(View.VISIBLE);
				                layoutRowViews2.setVisibility(View.VISIBLE);
							break;
							case 9:
								mSurfaceView9.setVisibility(View.VISIBLE);
								mSurfaceView9.getLayoutParams().width = width;
					            mSurfaceView9.getLayoutParams().height = height;

					            imageView9.getLayoutParams().width = 0;
					            imageView9.getLayoutParams().height = 0;

				                tvRec9.setTextSize(18);
				                layoutImageView9.setVisibility(View.VISIBLE);
				                layoutRowViews3.setVisibility(View.VISIBLE);
							break;
							case 10:
								mSurfaceView10.setVisibility(View.VISIBLE);
								mSurfaceView10.getLayoutParams().width = width;
					            mSurfaceView10.getLayoutParams().height = height;

					            imageView10.getLayoutParams().width = 0;
					            imageView10.getLayoutParams().height = 0;

				                tvRec10.setTextSize(18);
				                layoutImageView10.setVisibility(View.VISIBLE);
				                layoutRowViews3.setVisibility(View.VISIBLE);
							break;
							case 11:
								mSurfaceView11.setVisibility(View.VISIBLE);
								mSurfaceView11.getLayoutParams().width = width;
					            mSurfaceView11.getLayoutParams().height = height;

					            imageView11.getLayoutParams().width = 0;
					            imageView11.getLayoutParams().height = 0;

				                tvRec11.setTextSize(18);
				                layoutImageView11.setVisibility(View.VISIBLE);
				                layoutRowViews3.setVisibility(View.VISIBLE);
							break;
							case 12:
								mSurfaceView12.setVisibility(View.VISIBLE);
								mSurfaceView12.getLayoutParams().width = width;
					            mSurfaceView12.getLayoutParams().height = height;

					            imageView12.getLayoutParams().width = 0;
					            imageView12.getLayoutParams().height = 0;

				                tvRec12.setTextSize(18);
				                layoutImageView12.setVisibility(View.VISIBLE);
				                layoutRowViews3.setVisibility(View.VISIBLE);
							break;
							case 13:
								mSurfaceView13.setVisibility(View.VISIBLE);
								mSurfaceView13.getLayoutParams().width = width;
					            mSurfaceView13.getLayoutParams().height = height;

					            imageView13.getLayoutParams().width = 0;
					            imageView13.getLayoutParams().height = 0;

				                tvRec3.setTextSize(18);
				                layoutImageView13.setVisibility(View.VISIBLE);
				                layoutRowViews4.setVisibility(View.VISIBLE);
							break;
							case 14:
								mSurfaceView14.setVisibility(View.VISIBLE);
								mSurfaceView14.getLayoutParams().width = width;
					            mSurfaceView14.getLayoutParams().height = height;

					            imageView14.getLayoutParams().width = 0;
					            imageView14.getLayoutParams().height = 0;

				                tvRec4.setTextSize(18);
				                layoutImageView14.setVisibility(View.VISIBLE);
				                layoutRowViews4.setVisibility(View.VISIBLE);
							break;
							case 15:
								mSurfaceView15.setVisibility(View.VISIBLE);
								mSurfaceView15.getLayoutParams().width = width;
					            mSurfaceView15.getLayoutParams().height = height;

					            imageView15.getLayoutParams().width = 0;
					            imageView15.getLayoutParams().height = 0;

				                tvRec5.setTextSize(18);
				                layoutImageView15.setVisibility(View.VISIBLE);
				                layoutRowViews4.setVisibility(View.VISIBLE);
							break;
							case 16:
								mSurfaceView16.setVisibility(View.VISIBLE);
								mSurfaceView16.getLayoutParams().width = width;
					            mSurfaceView16.getLayoutParams().height = height;

					            imageView16.getLayoutParams().width = 0;
					            imageView16.getLayoutParams().height = 0;

				                tvRec6.setTextSize(18);
				                layoutImageView16.setVisibility(View.VISIBLE);
				                layoutRowViews4.setVisibility(View.VISIBLE);
							break;
							// An index outside 1..16 does nothing here. The row layouts keep
							// whatever visibility resetLiveViewLayout gave them.
							default:
								break;
							}
		                }
		                else
		                {
							buttonSnapshot.setVisibility(View.VISIBLE);
							
							switch(currImageViewIdx)
							{
							case 1:
								// In the image path the SurfaceView is set to GONE, so it takes no
								// space and the ImageView can use the full width and height.
								mSurfaceView1.setVisibility(View.GONE);

								// The ImageView gets the full computed size. This also undoes the
								// 0x0 size set in the SurfaceView path on an earlier call.
								imageView1.getLayoutParams().width = width;
								imageView1.getLayoutParams().height = height;
								
				                tvRec1.setTextSize(18);
				                layoutImageView1.setVisibility(View.VISIBLE);
				                layoutRowViews1.setVisibility(View.VISIBLE);
							break;
							case 2:
								mSurfaceView2.setVisibility(View.GONE);
								
								imageView2.getLayoutParams().width = width;
								imageView2.getLayoutParams().height = height;

			                    tvRec2.setTextSize(18);
			                    layoutImageView2.setVisibility(View.VISIBLE);
			                    layoutRowViews1.setVisibility(View.VISIBLE);
							break;
							case 3:
								mSurfaceView3.setVisibility(View.GONE);

								imageView3.getLayoutParams().width = width;
								imageView3.getLayoutParams().height = height;

			                    tvRec3.setTextSize(18);
			                    layoutImageView3.setVisibility(View.VISIBLE);
			                    layoutRowViews1.setVisibility(View.VISIBLE);
							break;
							case 4:
								mSurfaceView4.setVisibility(View.GONE);

								imageView4.getLayoutParams().width = width;
								imageView4.getLayoutParams().height = height;

			                    tvRec4.setTextSize(18);
			                    layoutImageView4.setVisibility(View.VISIBLE);
			                    layoutRowViews1.setVisibility(View.VISIBLE);
							break;
							case 5:
								mSurfaceView5.setVisibility(View.GONE);

								imageView5.getLayoutParams().width = width;
								imageView5.getLayoutParams().height = height;

			                    tvRec5.setTextSize(18);
			                    layoutImageView5.setVisibility(View.VISIBLE);
			                    layoutRowViews2.setVisibility(View.VISIBLE);
							break;
							case 6:
								mSurfaceView6.setVisibility(View.GONE);

								imageView6.getLayoutParams().width = width;
								imageView6.getLayoutParams().height = height;

			                    tvRec6.setTextSize(18);
			                    layoutImageView6.setVisibility(View.VISIBLE);
			                    layoutRowViews2.setVisibility(View.VISIBLE);
							break;
							case 7:
								mSurfaceView7.setVisibility(View.GONE);

								imageView7.getLayoutParams().width = width;
								imageView7.getLayoutParams().height = height;

			                    tvRec7.setTextSize(18);
			                    layoutImageView7.setVisibility(View.VISIBLE);
			                    layoutRowViews2.setVisibility(View.VISIBLE);
							break;
							case 8:
								mSurfaceView8.setVisibility(View.GONE);

								imageView8.getLayoutParams().width = width;
								imageView8.getLayoutParams().height = height;

			                    tvRec8.setTextSize(18);
			                    layoutImageView8.setVisibility(View.VISIBLE);
			                    layoutRowViews2.setVisibility(View.VISIBLE);
							break;
							case 9:
								mSurfaceView9.setVisibility(View.GONE);

								imageView9.getLayoutParams().width = width;
								imageView9.getLayoutParams().height = height;

			                    tvRec9.setTextSize(18);
			                    layoutImageView9.setVisibility(View.VISIBLE);
			                    layoutRowViews3.setVisibility(View.VISIBLE);
							break;
							case 10:
								mSurfaceView10.setVisibility(View.GONE);

								imageView10.getLayoutParams().width = width;
								imageView10.getLayoutParams().height = height;

			                    tvRec10.setTextSize(18);
			                    layoutImageView10.setVisibility(View.VISIBLE);
			                    layoutRowViews3.setVisibility(View.VISIBLE);
							break;
							case 11:
								mSurfaceView11.setVisibility(View.GONE);

								imageView11.getLayoutParams().width = width;
								imageView11.getLayoutParams().height = height;

			                    tvRec11.setTextSize(18);
			                    layoutImageView11.setVisibility(View.VISIBLE);
			                    layoutRowViews3.setVisibility(View.VISIBLE);
							break;
							case 12:
								mSurfaceView12.setVisibility(View.GONE);

								imageView12.getLayoutParams().width = width;
								imageView12.getLayoutParams().height = height;

			                    tvRec12.setTextSize(18);
			                    layoutImageView12.setVisibility(View.VISIBLE);
			                    layoutRowViews3.setVisibility(View.VISIBLE);
							break;
							case 13:
								mSurfaceView13.setVisibility(View.GONE);

								imageView13.getLayoutParams().width = width;
								imageView13.getLayoutParams().height = height;

			                    tvRec3.setTextSize(18);
			                    layoutImageView13.setVisibility(View.VISIBLE);
			                    layoutRowViews4.setVisibility(View.VISIBLE);
							break;
							case 14:
								mSurfaceView14.setVisibility(View.GONE);

								imageView14.getLayoutParams().width = width;
								imageView14.getLayoutParams().height = height;

			                    tvRec4.setTextSize(18);
			                    layoutImageView14.setVisibility(View.VISIBLE);
			                    layoutRowViews4.setVisibility(View.VISIBLE);
							break;
							case 15:
								mSurfaceView15.setVisibility(View.GONE);

								imageView15.getLayoutParams().width = width;
								imageView15.getLayoutParams().height = height;

			                    tvRec5.setTextSize(18);
			                    layoutImageView15.setVisibility(View.VISIBLE);
			                    layoutRowViews4.setVisibility(View.VISIBLE);
							break;
							case 16:
								mSurfaceView16.setVisibility(View.GONE);

								imageView16.getLayoutParams().width = width;
								imageView16.getLayoutParams().height = height;

			                    tvRec6.setTextSize(18);
			                    layoutImageView16.setVisibility(View.VISIBLE);
			                    layoutRowViews4.setVisibility(View.VISIBLE);
							break;
							default:
								break;
							}
							
		                    // Each of the four rows is asked to lay out and redraw. This makes the
		                    // new LayoutParams sizes take effect, since changing the fields of
		                    // getLayoutParams() alone does not start a new layout pass.
		                    layoutRowViews1.requestLayout();
		                    layoutRowViews1.invalidate();
		                    layoutRowViews2.requestLayout();
		                    layoutRowViews2.invalidate();
		                    layoutRowViews3.requestLayout();
		                    layoutRowViews3.invalidate();
		                    layoutRowViews4.requestLayout();
		                    layoutRowViews4.invalidate();
		                }
					}
			});
	}

    /**
     * Collapses every tile and row so a caller can show only the tiles it needs. Views hidden here
     * stay hidden until something sets them visible and sizes them again.
     */
    void resetLiveViewLayout() {
        layoutImageView1.setVisibility(View.GONE);
        layoutImageView2.setVisibility(View.GONE);
        layoutImageView3.setVisibility(View.GONE);
        layoutImageView4.setVisibility(View.GONE);
        layoutImageView5.setVisibility(View.GONE);
        layoutImageView6.setVisibility(View.GONE);
        layoutImageView7.setVisibility(View.GONE);
        layoutImageView8.setVisibility(View.GONE);
        layoutImageView9.setVisibility(View.GONE);
        layoutImageView10.setVisibility(View.GONE);
        layoutImageView11.setVisibility(View.GONE);
        layoutImageView12.setVisibility(View.GONE);
        layoutImageView13.setVisibility(View.GONE);
        layoutImageView14.setVisibility(View.GONE);
        layoutImageView15.setVisibility(View.GONE);
        layoutImageView16.setVisibility(View.GONE);

        // Width and height are written straight into the existing layout params without
        // requestLayout, so the zero size shows only when a later layout pass runs.
        imageView1.getLayoutParams().width = 0;
        imageView1.getLayoutParams().height = 0;

        imageView2.getLayoutParams().width = 0;
        imageView2.getLayoutParams().height = 0;

        imageView3.getLayoutParams().width = 0;
        imageView3.getLayoutParams().height = 0;

        imageView4.getLayoutParams().width = 0;
        imageView4.getLayoutParams().height = 0;


        imageView5.getLayoutParams().width = 0;
        imageView5.getLayoutParams().height = 0;

        imageView6.getLayoutParams().width = 0;
        imageView6.getLayoutParams().height = 0;

        imageView7.getLayoutParams().width = 0;
        imageView7.getLayoutParams().height = 0;

        imageView8.getLayoutParams().width = 0;
        imageView8.getLayoutParams().height = 0;


        imageView9.getLayoutParams().width = 0;
        imageView9.getLayoutParams().height = 0;

        imageView10.getLayoutParams().width = 0;
        imageView10.getLayoutParams().height = 0;

        imageView11.getLayoutParams().width = 0;
        imageView11.getLayoutParams().height = 0;

        imageView12.getLayoutParams().width = 0;
        imageView12.getLayoutParams().height = 0;


        imageView13.getLayoutParams().width = 0;
        imageView13.getLayoutParams().height = 0;

        imageView14.getLayoutParams().width = 0;
        imageView14.getLayoutParams().height = 0;

        imageView15.getLayoutParams().width = 0;
        imageView15.getLayoutParams().height = 0;

        imageView16.getLayoutParams().width = 0;
        imageView16.getLayoutParams().height = 0;

        // The size is in scaled pixels and must stay above zero, so 0.01 makes the label too small
        // to see without removing it.
        tvRec1.setTextSize((float) 0.01);
        tvRec2.setTextSize((float) 0.01);
        tvRec3.setTextSize((float) 0.01);
        tvRec4.setTextSize((float) 0.01);

        tvRec5.setTextSize((float) 0.01);
        tvRec6.setTextSize((float) 0.01);
        tvRec7.setTextSize((float) 0.01);
        tvRec8.setTextSize((float) 0.01);

        tvRec9.setTextSize((float) 0.01);
        tvRec10.setTextSize((float) 0.01);
        tvRec11.setTextSize((float) 0.01);
        tvRec12.setTextSize((float) 0.01);

        tvRec13.setTextSize((float) 0.01);
        tvRec14.setTextSize((float) 0.01);
        tvRec15.setTextSize((float) 0.01);
        tvRec16.setTextSize((float) 0.01);

        // Rows are hidden after their tiles; hiding a row also hides any tile left inside it.
        layoutRowViews1.setVisibility(View.GONE);
        layoutRowViews2.setVisibility(View.GONE);
        layoutRowViews3.setVisibility(View.GONE);
        layoutRowViews4.setVisibility(View.GONE);
    }

    /**
     * Starts streaming for one slot, videoNum 1 to 4, then arms a single reconnect timer. Name, IP
     * and port must all be non-empty; a null from any getter, or a ShowChannel or Type that does
     * not parse as an integer, throws and is only printed by the catch below, so nothing starts.
     */
    void playVideoPanorama(final SettingsInfo setInfo, final int videoNum) {
        try {
            if (setInfo.getName().length() != 0 && setInfo.getIP().length() != 0 && setInfo.getPort().length() != 0) {
                // videoNum 4 fills the fields numbered 6 and passes 6 as the view index to
                // GetVideoThread, so slot 4 drives the sixth view. Any videoNum outside 1 to 4
                // starts no stream but still arms the reconnect timer.
                switch (videoNum) {

                    case 1:
                        if (isShowVideoView1) {
                            // A slot starts only when both its thread and its timer are null. A
                            // second call for a running slot does nothing, so both fields must be
                            // cleared before the slot can restart.
                            if (m_videoThread1 == null && m_videoTimer1 == null) {
                                // A negative ShowChannel leaves the slot idle, and no timer is
                                // created for it.
                                if (Integer.valueOf(setInfo.getShowChannel()) >= 0) {
                                    switch (Integer.valueOf(setInfo.getType())) {

                                        // Types 2 and 7 pass the vehicle ID and type 8 passes the
                                        // literal 8, so neither receives Msg01Handler. Only the
                                        // default path gets the handler.
                                        case SettingsInfo.DeviceType.TYPE_DVR_VEHICLE:
                                        case SettingsInfo.DeviceType.TYPE_CLOUD:

                                            m_videoThread1 = new GetVideoThread(this, 1, Integer.valueOf(setInfo.getShowChannel()), setInfo, setInfo.getVehicleID());
                                            break;

                                        case SettingsInfo.DeviceType.TYPE_LEXCARD:

                                            m_videoThread1 = new GetVideoThread(this, 1, Integer.valueOf(setInfo.getShowChannel()), setInfo, 8);
                                            break;

                                        default:

                                            m_videoThread1 = new GetVideoThread(this, 1, Integer.valueOf(setInfo.getShowChannel()), setInfo, Msg01Handler);
                                            break;

                                    }
                                    // A java.util.Timer runs on its own background thread.
                                    // GetVideoThread therefore runs off the UI thread and must not
                                    // touch views directly.
                                    m_videoTimer1 = new Timer("VideoTimer1");
                                    // Type 8 repeats every 100 ms starting at once. Every other
                                    // type runs a single time after a 100 ms delay, so repeated
                                    // fetching for those types has to come from inside
                                    // GetVideoThread.
                                    if (Integer.valueOf(setInfo.getType()) == SettingsInfo.DeviceType.TYPE_LEXCARD) {
                                        m_videoTimer1.schedule(m_videoThread1, 0, 100);
                                    } else {
                                        m_videoTimer1.schedule(m_videoThread1, 100);
                                    }
                                }
                            }
                        }
                        break;

                    case 2:
                        if (isShowVideoView2) {
                            if (m_videoThread2 == null && m_videoTimer2 == null) {
                                if (Integer.valueOf(setInfo.getShowChannel()) >= 0) {
                                    switch (Integer.valueOf(setInfo.getType())) {

                                        case SettingsInfo.DeviceType.TYPE_DVR_VEHICLE:
                                        case SettingsInfo.DeviceType.TYPE_CLOUD:

                                            m_videoThread2 = new GetVideoThread(this, 2, Integer.valueOf(setInfo.getShowChannel()), setInfo, setInfo.getVehicleID());
                                            break;

                                        case SettingsInfo.DeviceType.TYPE_LEXCARD:

                                            m_videoThread2 = new GetVideoThread(this, 2, Integer.valueOf(setInfo.getShowChannel()), setInfo, 8);
                                            break;

                                        default:

                                            m_videoThread2 = new GetVideoThread(this, 2, Integer.valueOf(setInfo.getShowChannel()), setInfo, Msg01Handler);
                                            break;
                                    }
                                    m_videoTimer2 = new Timer("VideoTimer2");
                                    if (Integer.valueOf(setInfo.getType()) == SettingsInfo.DeviceType.TYPE_LEXCARD) {
                                        m_videoTimer2.schedule(m_videoThread2, 0, 100);
                                    } else {
                                        m_videoTimer2.schedule(m_videoThread2, 100);
                                    }
                                }
                            }
                        }
                        break;


                    case 3:
                        if (isShowVideoView3) {
                            if (m_videoThread3 == null && m_videoTimer3 == null) {
                                if (Integer.valueOf(setInfo.getShowChannel()) >= 0) {
                                    switch (Integer.valueOf(setInfo.getType())) {

                                        case SettingsInfo.DeviceType.TYPE_DVR_VEHICLE:
                                        case SettingsInfo.DeviceType.TYPE_CLOUD:

                                            m_videoThread3 = new GetVideoThread(this, 3, Integer.valueOf(setInfo.getShowChannel()), setInfo, setInfo.getVehicleID());
                                            break;

                                        case SettingsInfo.DeviceType.TYPE_LEXCARD:

                                            m_videoThread3 = new GetVideoThread(this, 3, Integer.valueOf(setInfo.getShowChannel()), setInfo, 8);
                                            break;

                                        default:

                                            m_videoThread3 = new GetVideoThread(this, 3, Integer.valueOf(setInfo.getShowChannel()), setInfo, Msg01Handler);
                                            break;
                                    }
                                    // This timer's thread name uses the field name, unlike the
                                    // VideoTimer1 and VideoTimer2 pattern; the name only shows up
                                    // in thread dumps.
                                    m_videoTimer3 = new Timer("m_videoTimer3");
                                    if (Integer.valueOf(setInfo.getType()) == SettingsInfo.DeviceType.TYPE_LEXCARD) {
                                        m_videoTimer3.schedule(m_videoThread3, 0, 100);

                                    } else {
                                        m_videoTimer3.schedule(m_videoThread3, 100);

                                    }

                                }
                            }
                        }
                        break;

                    case 4:
                        if (isShowVideoView6) {
                            if (m_videoThread6 == null && m_videoTimer6 == null) {
                                if (Integer.valueOf(setInfo.getShowChannel()) >= 0) {
                                    switch (Integer.valueOf(setInfo.getType())) {

                                        case SettingsInfo.DeviceType.TYPE_DVR_VEHICLE:
                                        case SettingsInfo.DeviceType.TYPE_CLOUD:

                                            m_videoThread6 = new GetVideoThread(this, 6, Integer.valueOf(setInfo.getShowChannel()), setInfo, setInfo.getVehicleID());
                                            break;

                                        case SettingsInfo.DeviceType.TYPE_LEXCARD:

                                            m_videoThread6 = new GetVideoThread(this, 6, Integer.valueOf(setInfo.getShowChannel()), setInfo, 8);
                                            break;

                                        default:

                                            m_videoThread6 = new GetVideoThread(this, 6, Integer.valueOf(setInfo.getShowChannel()), setInfo, Msg01Handler);
                                            break;
                                    }
                                    m_videoTimer6 = new Timer("m_videoTimer6");
                                    if (Integer.valueOf(setInfo.getType()) == SettingsInfo.DeviceType.TYPE_LEXCARD) {
                                        m_videoTimer6.schedule(m_videoThread6, 0, 100);
                                    } else {
                                        m_videoTimer6.schedule(m_videoThread6, 100);
                                    }
                                }
                            }
                        }
                        break;
                }

                // Only one reconnect timer is ever armed. Later calls, for any slot, reuse it
                // until mAutoReconnectTimer is set back to null.
                if (mAutoReconnectTimer == null) {
                    // The flag is set on the timer thread around reconnect(false), so the
                    // reconnect code can tell this path from a user request. The flag is a plain
                    // boolean, so other threads may not see the change at once.
                    mAutoReconnectTask = new TimerTask() {
                        @Override
                        public void run() {
                            // If reconnect throws, the flag stays true, because no finally resets
                            // it.
                            iReconnectForThread = true;
                            reconnect(false);
                            iReconnectForThread = false;
                        }
                    };

                    mAutoReconnectTimer = new Timer("AutoReconnectTimer");
                    // Fires once, 60 seconds after the first successful call, with no repeat.
                    mAutoReconnectTimer.schedule(mAutoReconnectTask, 60000);
                }

            } else {
                // Shown only when the name, IP or port is empty.
                Toast.makeText(this, getResources().getString(R.string.warning_device_info_not_complete), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the fetch task for the slot chosen by index, if that slot is shown and idle. It then
     * arms the 60 s auto-reconnect if none is pending. Index 1..9 maps to slots 1, 2, 3, 5, 6, 7,
     * 9, 10, 11. Index 10..16 maps again to slots 1, 2, 3, 5, 6, 7, 9. For example, index 4 and
     * index 13 both start slot 5. Any other index starts nothing but still arms the reconnect
     * timer.
     */
    void playVideo9(SettingsInfo setting, int index) {
        // Everything runs inside one try. A null field in setting, or a show channel or type that
        // is not a decimal integer, makes Integer.valueOf throw NumberFormatException. That
        // exception is printed here and the method returns before the reconnect timer is armed.
        try {
            // All three fields must be non-empty. An empty name, IP or port stops the method
            // before any slot or reconnect timer is touched.
            if (setting.getName().length() == 0 || setting.getIP().length() == 0 || setting.getPort().length() == 0) {
                // Toast.makeText needs a thread with a Looper, so this warning path expects to be
                // called from the UI thread or another looper thread.
                Toast toast = Toast.makeText(VacronViewerLive.this, getResources().getString(R.string.warning_device_info_not_complete), Toast.LENGTH_SHORT);
                toast.show();
                return;
            }
            // Device types 2 and 7 are started with the vehicle id, type 8 is polled every 100 ms
            switch (index) {
                case 1:
                    // Starts the slot only if it is shown and has neither a task nor a Timer. A
                    // second call for a running slot is a no-op here, so one slot never gets two
                    // concurrent fetch tasks.
                    if (isShowVideoView1 == true && m_videoThread1 == null && m_videoTimer1 == null) {
                        // A negative show channel leaves the slot idle without any message. Zero
                        // is accepted.
                        if (Integer.valueOf(setting.getShowChannel()) >= 0) {
                            // The type string is parsed again below for the scheduling choice.
                            // Both parses read the same setting, so they agree.
                            int deviceType = Integer.valueOf(setting.getType());
                            if (deviceType == SettingsInfo.DeviceType.TYPE_DVR_VEHICLE || deviceType == SettingsInfo.DeviceType.TYPE_CLOUD) {
                                // The first constructor argument after the activity is the slot
                                // number, not the switch index. Here it is 1.
                                m_videoThread1 = new GetVideoThread(VacronViewerLive.this, 1, Integer.valueOf(setting.getShowChannel()).intValue(), setting, setting.getVehicleID());
                            } else if (deviceType == SettingsInfo.DeviceType.TYPE_LEXCARD) {
                                m_videoThread1 = new GetVideoThread(VacronViewerLive.this, 1, Integer.valueOf(setting.getShowChannel()).intValue(), setting, 8);
                            } else {
                                m_videoThread1 = new GetVideoThread(VacronViewerLive.this, 1, Integer.valueOf(setting.getShowChannel()).intValue(), setting, Msg01Handler);
                            }
                            // The Timer is assigned before schedule. If schedule throws, the slot
                            // stays marked busy with a Timer that holds no task.
                            m_videoTimer1 = new Timer("VideoTimer1");
                            if (Integer.valueOf(setting.getType()) != SettingsInfo.DeviceType.TYPE_LEXCARD) {
                                // Other types run the task once, 100 ms after this call. Any
                                // repeat has to come from the task itself or from a later restart
                                // of the slot.
                                m_videoTimer1.schedule(m_videoThread1, 100);
                            } else {
                                // Type 8 runs at once and then repeats with a 100 ms fixed delay
                                // between runs, roughly 10 runs a second. It keeps running until
                                // this Timer or the task is cancelled.
                                m_videoTimer1.schedule(m_videoThread1, 0, 100);
                            }
                        }
                    }
                    break;
                case 2:
                    if (isShowVideoView2 == true && m_videoThread2 == null && m_videoTimer2 == null) {
                        if (Integer.valueOf(setting.getShowChannel()) >= 0) {
                            int deviceType = Integer.valueOf(setting.getType());
                            if (deviceType == SettingsInfo.DeviceType.TYPE_DVR_VEHICLE || deviceType == SettingsInfo.DeviceType.TYPE_CLOUD) {
                                m_videoThread2 = new GetVideoThread(VacronViewerLive.this, 2, Integer.valueOf(setting.getShowChannel()).intValue(), setting, setting.getVehicleID());
                            } else if (deviceType == SettingsInfo.DeviceType.TYPE_LEXCARD) {
                                m_videoThread2 = new GetVideoThread(VacronViewerLive.this, 2, Integer.valueOf(setting.getShowChannel()).intValue(), setting, 8);
                            } else {
                                m_videoThread2 = new GetVideoThread(VacronViewerLive.this, 2, Integer.valueOf(setting.getShowChannel()).intValue(), setting, Msg01Handler);
                            }
                            m_videoTimer2 = new Timer("VideoTimer2");
                            if (Integer.valueOf(setting.getType()) != SettingsInfo.DeviceType.TYPE_LEXCARD) {
                                m_videoTimer2.schedule(m_videoThread2, 100);
                            } else {
                                m_videoTimer2.schedule(m_videoThread2, 0, 100);
                            }
                        }
                    }
                    break;
                case 3:
                    if (isShowVideoView3 == true && m_videoThread3 == null && m_videoTimer3 == null) {
                        if (Integer.valueOf(setting.getShowChannel()) >= 0) {
                            int deviceType = Integer.valueOf(setting.getType());
                            if (deviceType == SettingsInfo.DeviceType.TYPE_DVR_VEHICLE || deviceType == SettingsInfo.DeviceType.TYPE_CLOUD) {
                                m_videoThread3 = new GetVideoThread(VacronViewerLive.this, 3, Integer.valueOf(setting.getShowChannel()).intValue(), setting, setting.getVehicleID());
                            } else if (deviceType == SettingsInfo.DeviceType.TYPE_LEXCARD) {
                                m_videoThread3 = new GetVideoThread(VacronViewerLive.this, 3, Integer.valueOf(setting.getShowChannel()).intValue(), setting, 8);
                            } else {
                                m_videoThread3 = new GetVideoThread(VacronViewerLive.this, 3, Integer.valueOf(setting.getShowChannel()).intValue(), setting, Msg01Handler);
                            }
                            m_videoTimer3 = new Timer("m_videoTimer3");
                            if (Integer.valueOf(setting.getType()) != SettingsInfo.DeviceType.TYPE_LEXCARD) {
                                m_videoTimer3.schedule(m_videoThread3, 100);
                            } else {
                                m_videoTimer3.schedule(m_videoThread3, 0, 100);
                            }
                        }
                    }
                    break;
                case 4:
                    if (isShowVideoView5 == true && m_videoThread5 == null && m_videoTimer5 == null) {
                        if (Integer.valueOf(setting.getShowChannel()) >= 0) {
                            int deviceType = Integer.valueOf(setting.getType());
                            if (deviceType == SettingsInfo.DeviceType.TYPE_DVR_VEHICLE || deviceType == SettingsInfo.DeviceType.TYPE_CLOUD) {
                                // Index 4 feeds slot 5, so the number passed to the task is 5, not
                                // 4.
                                m_videoThread5 = new GetVideoThread(VacronViewerLive.this, 5, Integer.valueOf(setting.getShowChannel()).intValue(), setting, setting.getVehicleID());
                            } else if (deviceType == SettingsInfo.DeviceType.TYPE_LEXCARD) {
                                m_videoThread5 = new GetVideoThread(VacronViewerLive.this, 5, Integer.valueOf(setting.getShowChannel()).intValue(), setting, 8);
                            } else {
                                m_videoThread5 = new GetVideoThread(VacronViewerLive.this, 5, Integer.valueOf(setting.getShowChannel()).intValue(), setting, Msg01Handler);
                            }
                            m_videoTimer5 = new Timer("m_videoTimer5");
                            if (Integer.valueOf(setting.getType()) != SettingsInfo.DeviceType.TYPE_LEXCARD) {
                                m_videoTimer5.schedule(m_videoThread5, 100);
                            } else {
                                m_videoTimer5.schedule(m_videoThread5, 0, 100);
                            }
                        }
                    }
                    break;

                case 5:
                    if (isShowVideoView6 == true && m_videoThread6 == null && m_videoTimer6 == null) {
                        if (Integer.valueOf(setting.getShowChannel()) >= 0) {
                            int deviceType = Integer.valueOf(setting.getType());
                            if (deviceType == SettingsInfo.DeviceType.TYPE_DVR_VEHICLE || deviceType == SettingsInfo.DeviceType.TYPE_CLOUD) {
                                // Index 5 feeds slot 6. Cases 5 to 9 are each one slot number
                                // ahead of their index, and more from case 7 on.
                                m_videoThread6 = new GetVideoThread(VacronViewerLive.this, 6, Integer.valueOf(setting.getShowChannel()).intValue(), setting, setting.getVehicleID());
                            } else if (deviceType == SettingsInfo.DeviceType.TYPE_LEXCARD) {
                                m_videoThread6 = new GetVideoThread(VacronViewerLive.this, 6, Integer.valueOf(setting.getShowChannel()).intValue(), setting, 8);
                            } else {
                                m_videoThread6 = new GetVideoThread(VacronViewerLive.this, 6, Integer.valueOf(setting.getShowChannel()).intValue(), setting, Msg01Handler);
                            }
                            m_videoTimer6 = new Timer("m_videoTimer6");
                            if (Integer.valueOf(setting.getType()) != SettingsInfo.DeviceType.TYPE_LEXCARD) {
                                m_videoTimer6.schedule(m_videoThread6, 100);
                            } else {
                                m_videoTimer6.schedule(m_videoThread6, 0, 100);
                            }
                        }
                    }
                    break;

                case 6:
                    if (isShowVideoView7 == true && m_videoThread7 == null && m_videoTimer7 == null) {
                        if (Integer.valueOf(setting.getShowChannel()) >= 0) {
                            int deviceType = Integer.valueOf(setting.getType());
                            if (deviceType == SettingsInfo.DeviceType.TYPE_DVR_VEHICLE || deviceType == SettingsInfo.DeviceType.TYPE_CLOUD) {
                                m_videoThread7 = new GetVideoThread(VacronViewerLive.this, 7, Integer.valueOf(setting.getShowChannel()).intValue(), setting, setting.getVehicleID());
                            } else if (deviceType == SettingsInfo.DeviceType.TYPE_LEXCARD) {
                                m_videoThread7 = new GetVideoThread(VacronViewerLive.this, 7, Integer.valueOf(setting.getShowChannel()).intValue(), setting, 8);
                            } else {
                                m_videoThread7 = new GetVideoThread(VacronViewerLive.this, 7, Integer.valueOf(setting.getShowChannel()).intValue(), setting, Msg01Handler);
                            }
                            m_videoTimer7 = new Timer("m_videoTimer7");
                            if (Integer.valueOf(setting.getType()) != SettingsInfo.DeviceType.TYPE_LEXCARD) {
                                m_videoTimer7.schedule(m_videoThread7, 100);
                            } else {
                                m_videoTimer7.schedule(m_videoThread7, 0, 100);
                            }
                        }
                    }
                    break;
                case 7:
                    if (isShowVideoView9 == true && m_videoThread9 == null && m_videoTimer9 == null) {
                        if (Integer.valueOf(setting.getShowChannel()) >= 0) {
                            int deviceType = Integer.valueOf(setting.getType());
                            if (deviceType == SettingsInfo.DeviceType.TYPE_DVR_VEHICLE || deviceType == SettingsInfo.DeviceType.TYPE_CLOUD) {
                                m_videoThread9 = new GetVideoThread(VacronViewerLive.this, 9, Integer.valueOf(setting.getShowChannel()).intValue(), setting, setting.getVehicleID());
                            } else if (deviceType == SettingsInfo.DeviceType.TYPE_LEXCARD) {
                                m_videoThread9 = new GetVideoThread(VacronViewerLive.this, 9, Integer.valueOf(setting.getShowChannel()).intValue(), setting, 8);
                            } else {
                                m_videoThread9 = new GetVideoThread(VacronViewerLive.this, 9, Integer.valueOf(setting.getShowChannel()).intValue(), setting, Msg01Handler);
                            }
                            m_videoTimer9 = new Timer("m_videoTimer9");
                            if (Integer.valueOf(setting.getType()) != SettingsInfo.DeviceType.TYPE_LEXCARD) {
                                m_videoTimer9.schedule(m_videoThread9, 100);
                            } else {
                                m_videoTimer9.schedule(m_videoThread9, 0, 100);
                            }
                        }
                    }
                    break;
                case 8:
                    if (isShowVideoView10 == true && m_videoThread10 == null && m_videoTimer10 == null) {
                        if (Integer.valueOf(setting.getShowChannel()) >= 0) {
                            int deviceType = Integer.valueOf(setting.getType());
                            if (deviceType == SettingsInfo.DeviceType.TYPE_DVR_VEHICLE || deviceType == SettingsInfo.DeviceType.TYPE_CLOUD) {
                                m_videoThread10 = new GetVideoThread(VacronViewerLive.this, 10, Integer.valueOf(setting.getShowChannel()).intValue(), setting, setting.getVehicleID());
                            } else if (deviceType == SettingsInfo.DeviceType.TYPE_LEXCARD) {
                                m_videoThread10 = new GetVideoThread(VacronViewerLive.this, 10, Integer.valueOf(setting.getShowChannel()).intValue(), setting, 8);
                            } else {
                                m_videoThread10 = new GetVideoThread(VacronViewerLive.this, 10, Integer.valueOf(setting.getShowChannel()).intValue(), setting, Msg01Handler);
                            }
                            m_videoTimer10 = new Timer("m_videoTimer10");
                            if (Integer.valueOf(setting.getType()) != SettingsInfo.DeviceType.TYPE_LEXCARD) {
                                m_videoTimer10.schedule(m_videoThread10, 100);
                            } else {
                                m_videoTimer10.schedule(m_videoThread10, 0, 100);
                            }
                        }
                    }
                    break;
                case 9:
                    if (isShowVideoView11 == true && m_videoThread11 == null && m_videoTimer11 == null) {
                        if (Integer.valueOf(setting.getShowChannel()) >= 0) {
                            int deviceType = Integer.valueOf(setting.getType());
                            if (deviceType == SettingsInfo.DeviceType.TYPE_DVR_VEHICLE || deviceType == SettingsInfo.DeviceType.TYPE_CLOUD) {
                                m_videoThread11 = new GetVideoThread(VacronViewerLive.this, 11, Integer.valueOf(setting.getShowChannel()).intValue(), setting, setting.getVehicleID());
                            } else if (deviceType == SettingsInfo.DeviceType.TYPE_LEXCARD) {
                                m_videoThread11 = new GetVideoThread(VacronViewerLive.this, 11, Integer.valueOf(setting.getShowChannel()).intValue(), setting, 8);
                            } else {
                                m_videoThread11 = new GetVideoThread(VacronViewerLive.this, 11, Integer.valueOf(setting.getShowChannel()).intValue(), setting, Msg01Handler);
                            }
                            m_videoTimer11 = new Timer("m_videoTimer11");
                            if (Integer.valueOf(setting.getType()) != SettingsInfo.DeviceType.TYPE_LEXCARD) {
                                m_videoTimer11.schedule(m_videoThread11, 100);
                            } else {
                                m_videoTimer11.schedule(m_videoThread11, 0, 100);
                            }
                        }
                    }
                    break;
                case 10:
                    // Same slot as case 1, guarded by the same fields. Index 1 and index 10
                    // therefore cannot both have a slot running at the same time.
                    if (isShowVideoView1 == true && m_videoThread1 == null && m_videoTimer1 == null) {
                        if (Integer.valueOf(setting.getShowChannel()) >= 0) {
                            int deviceType = Integer.valueOf(setting.getType());
                            if (deviceType == SettingsInfo.DeviceType.TYPE_DVR_VEHICLE || deviceType == SettingsInfo.DeviceType.TYPE_CLOUD) {
                                m_videoThread1 = new GetVideoThread(VacronViewerLive.this, 1, Integer.valueOf(setting.getShowChannel()).intValue(), setting, setting.getVehicleID());
                            } else if (deviceType == SettingsInfo.DeviceType.TYPE_LEXCARD) {
                                m_videoThread1 = new GetVideoThread(VacronViewerLive.this, 1, Integer.valueOf(setting.getShowChannel()).intValue(), setting, 8);
                            } else {
                                m_videoThread1 = new GetVideoThread(VacronViewerLive.this, 1, Integer.valueOf(setting.getShowChannel()).intValue(), setting, Msg01Handler);
                            }
                            // Only the Timer thread name differs from case 1. The slot fields are
                            // shared, so whichever case runs first owns slot 1.
                            m_videoTimer1 = new Timer("m_videoTimer1");
                            if (Integer.valueOf(setting.getType()) != SettingsInfo.DeviceType.TYPE_LEXCARD) {
                                m_videoTimer1.schedule(m_videoThread1, 100);
                            } else {
                                m_videoTimer1.schedule(m_videoThread1, 0, 100);
                            }
                        }
                    }
                    break;
                case 11:
                    if (isShowVideoView2 == true && m_videoThread2 == null && m_videoTimer2 == null) {
                        if (Integer.valueOf(setting.getShowChannel()) >= 0) {
                            int deviceType = Integer.valueOf(setting.getType());
                            if (deviceType == SettingsInfo.DeviceType.TYPE_DVR_VEHICLE || deviceType == SettingsInfo.DeviceType.TYPE_CLOUD) {
                                m_videoThread2 = new GetVideoThread(VacronViewerLive.this, 2, Integer.valueOf(setting.getShowChannel()).intValue(), setting, setting.getVehicleID());
                            } else if (deviceType == SettingsInfo.DeviceType.TYPE_LEXCARD) {
                                m_videoThread2 = new GetVideoThread(VacronViewerLive.this, 2, Integer.valueOf(setting.getShowChannel()).intValue(), setting, 8);
                            } else {
                                m_videoThread2 = new GetVideoThread(VacronViewerLive.this, 2, Integer.valueOf(setting.getShowChannel()).intValue(), setting, Msg01Handler);
                            }
                            m_videoTimer2 = new Timer("m_videoTimer2");
                            if (Integer.valueOf(setting.getType()) != SettingsInfo.DeviceType.TYPE_LEXCARD) {
                                m_videoTimer2.schedule(m_videoThread2, 100);
                            } else {
                                m_videoTimer2.schedule(m_videoThread2, 0, 100);
                            }
                        }
                    }
                    break;
                case 12:
                    if (isShowVideoView3 == true && m_videoThread3 == null && m_videoTimer3 == null) {
                        if (Integer.valueOf(setting.getShowChannel()) >= 0) {
                            int deviceType = Integer.valueOf(setting.getType());
                            if (deviceType == SettingsInfo.DeviceType.TYPE_DVR_VEHICLE || deviceType == SettingsInfo.DeviceType.TYPE_CLOUD) {
                                m_videoThread3 = new GetVideoThread(VacronViewerLive.this, 3, Integer.valueOf(setting.getShowChannel()).intValue(), setting, setting.getVehicleID());
                            } else if (deviceType == SettingsInfo.DeviceType.TYPE_LEXCARD) {
                                m_videoThread3 = new GetVideoThread(VacronViewerLive.this, 3, Integer.valueOf(setting.getShowChannel()).intValue(), setting, 8);
                            } else {
                                m_videoThread3 = new GetVideoThread(VacronViewerLive.this, 3, Integer.valueOf(setting.getShowChannel()).intValue(), setting, Msg01Handler);
                            }
                            m_videoTimer3 = new Timer("m_videoTimer3");
                            if (Integer.valueOf(setting.getType()) != SettingsInfo.DeviceType.TYPE_LEXCARD) {
                                m_videoTimer3.schedule(m_videoThread3, 100);
                            } else {
                                m_videoTimer3.schedule(m_videoThread3, 0, 100);
                            }
                        }
                    }
                    break;
                case 13:
                    // Same slot as case 4, so index 4 and index 13 share slot 5 and its fields.
                    if (isShowVideoView5 == true && m_videoThread5 == null && m_videoTimer5 == null) {
                        if (Integer.valueOf(setting.getShowChannel()) >= 0) {
                            int deviceType = Integer.valueOf(setting.getType());
                            if (deviceType == SettingsInfo.DeviceType.TYPE_DVR_VEHICLE || deviceType == SettingsInfo.DeviceType.TYPE_CLOUD) {
                                m_videoThread5 = new GetVideoThread(VacronViewerLive.this, 5, Integer.valueOf(setting.getShowChannel()).intValue(), setting, setting.getVehicleID());
                            } else if (deviceType == SettingsInfo.DeviceType.TYPE_LEXCARD) {
                                m_videoThread5 = new GetVideoThread(VacronViewerLive.this, 5, Integer.valueOf(setting.getShowChannel()).intValue(), setting, 8);
                            } else {
                                m_videoThread5 = new GetVideoThread(VacronViewerLive.this, 5, Integer.valueOf(setting.getShowChannel()).intValue(), setting, Msg01Handler);
                            }
                            m_videoTimer5 = new Timer("m_videoTimer5");
                            if (Integer.valueOf(setting.getType()) != SettingsInfo.DeviceType.TYPE_LEXCARD) {
                                m_videoTimer5.schedule(m_videoThread5, 100);
                            } else {
                                m_videoTimer5.schedule(m_videoThread5, 0, 100);
                            }
                        }
                    }
                    break;

                case 14:
                    if (isShowVideoView6 == true && m_videoThread6 == null && m_videoTimer6 == null) {
                        if (Integer.valueOf(setting.getShowChannel()) >= 0) {
                            int deviceType = Integer.valueOf(setting.getType());
                            if (deviceType == SettingsInfo.DeviceType.TYPE_DVR_VEHICLE || deviceType == SettingsInfo.DeviceType.TYPE_CLOUD) {
                                m_videoThread6 = new GetVideoThread(VacronViewerLive.this, 6, Integer.valueOf(setting.getShowChannel()).intValue(), setting, setting.getVehicleID());
                            } else if (deviceType == SettingsInfo.DeviceType.TYPE_LEXCARD) {
                                m_videoThread6 = new GetVideoThread(VacronViewerLive.this, 6, Integer.valueOf(setting.getShowChannel()).intValue(), setting, 8);
                            } else {
                                m_videoThread6 = new GetVideoThread(VacronViewerLive.this, 6, Integer.valueOf(setting.getShowChannel()).intValue(), setting, Msg01Handler);
                            }
                            m_videoTimer6 = new Timer("m_videoTimer6");
                            if (Integer.valueOf(setting.getType()) != SettingsInfo.DeviceType.TYPE_LEXCARD) {
                                m_videoTimer6.schedule(m_videoThread6, 100);
                            } else {
                                m_videoTimer6.schedule(m_videoThread6, 0, 100);
                            }
                        }
                    }
                    break;

                case 15:
                    if (isShowVideoView7 == true && m_videoThread7 == null && m_videoTimer7 == null) {
                        if (Integer.valueOf(setting.getShowChannel()) >= 0) {
                            // This repeats the outer conditions without the show flag. Nothing
                            // between the two checks changes these fields, so the result matches
                            // the outer one.
                            if (m_videoThread7 == null && m_videoTimer7 == null) {
                                if (Integer.valueOf(setting.getShowChannel()) >= 0) {
                                    int deviceType = Integer.valueOf(setting.getType());
                                    if (deviceType == SettingsInfo.DeviceType.TYPE_DVR_VEHICLE || deviceType == SettingsInfo.DeviceType.TYPE_CLOUD) {
                                        m_videoThread7 = new GetVideoThread(VacronViewerLive.this, 7, Integer.valueOf(setting.getShowChannel()).intValue(), setting, setting.getVehicleID());
                                    } else if (deviceType == SettingsInfo.DeviceType.TYPE_LEXCARD) {
                                        m_videoThread7 = new GetVideoThread(VacronViewerLive.this, 7, Integer.valueOf(setting.getShowChannel()).intValue(), setting, 8);
                                    } else {
                                        m_videoThread7 = new GetVideoThread(VacronViewerLive.this, 7, Integer.valueOf(setting.getShowChannel()).intValue(), setting, Msg01Handler);
                                    }
                                    m_videoTimer7 = new Timer("m_videoTimer7");
                                    if (Integer.valueOf(setting.getType()) != SettingsInfo.DeviceType.TYPE_LEXCARD) {
                                        m_videoTimer7.schedule(m_videoThread7, 100);
                                    } else {
                                        m_videoTimer7.schedule(m_videoThread7, 0, 100);
                                    }
                                }
                            }
                        }
                    }
                    break;

                case 16:
                    if (isShowVideoView9 == true && m_videoThread9 == null && m_videoTimer9 == null) {
                        if (Integer.valueOf(setting.getShowChannel()) >= 0) {
                            // Same as case 15. The inner null and channel checks repeat the outer
                            // ones for slot 9.
                            if (m_videoThread9 == null && m_videoTimer9 == null) {
                                if (Integer.valueOf(setting.getShowChannel()) >= 0) {
                                    int deviceType = Integer.valueOf(setting.getType());
                                    if (deviceType == SettingsInfo.DeviceType.TYPE_DVR_VEHICLE || deviceType == SettingsInfo.DeviceType.TYPE_CLOUD) {
                                        m_videoThread9 = new GetVideoThread(VacronViewerLive.this, 9, Integer.valueOf(setting.getShowChannel()).intValue(), setting, setting.getVehicleID());
                                    } else if (deviceType == SettingsInfo.DeviceType.TYPE_LEXCARD) {
                                        m_videoThread9 = new GetVideoThread(VacronViewerLive.this, 9, Integer.valueOf(setting.getShowChannel()).intValue(), setting, 8);
                                    } else {
                                        m_videoThread9 = new GetVideoThread(VacronViewerLive.this, 9, Integer.valueOf(setting.getShowChannel()).intValue(), setting, Msg01Handler);
                                    }
                                    m_videoTimer9 = new Timer("m_videoTimer9");
                                    if (Integer.valueOf(setting.getType()) != SettingsInfo.DeviceType.TYPE_LEXCARD) {
                                        m_videoTimer9.schedule(m_videoThread9, 100);
                                    } else {
                                        m_videoTimer9.schedule(m_videoThread9, 0, 100);
                                    }
                                }
                            }
                        }
                    }
                    break;
            }

            // The reconnect timer is armed after any slot work, including when no slot was started
            // because of a bad index, a busy slot or a negative channel.
            if (mAutoReconnectTimer == null) {
                // The task runs on the reconnect Timer's own thread, not the UI thread, so
                // reconnect(false) is called off the UI thread.
                mAutoReconnectTask = new TimerTask() {
                    public void run() {
                        // This flag is set only for the length of the reconnect call and reset
                        // afterwards.
                        iReconnectForThread = true;
                        reconnect(false);
                        // An exception thrown by reconnect skips this reset and also ends the
                        // Timer's thread. The flag would then stay true.
                        iReconnectForThread = false;
                    }
                };
                // After the task fires, the Timer field stays non-null. This block arms again only
                // once something sets the field back to null.
                mAutoReconnectTimer = new Timer("AutoReconnectTimer");
                // A single run after 60000 ms, which is 60 s. It is not periodic.
                mAutoReconnectTimer.schedule(mAutoReconnectTask, 60000);
            }
        } catch (Exception e) {
            // Failures are only printed. No slot fields are rolled back, so a slot whose Timer was
            // assigned before the failure stays marked busy.
            e.printStackTrace();
        }
    }

	void playVideo16(SettingsInfo settings, int idx) {
		try {

			// Incomplete settings show a short toast and return before any stream thread or the
			// auto-reconnect timer is created. An empty name, IP or port is enough to stop the
			// call.
			if (settings.getName().length() == 0
					|| settings.getIP().length() == 0
					|| settings.getPort().length() == 0) {
				Toast.makeText(
						this,
						getResources().getString(
								R.string.warning_device_info_not_complete),
						Toast.LENGTH_SHORT).show();
				return;
			}

			// Each of the 16 slots starts a stream only when its view is enabled and neither its
			// GetVideoThread nor its Timer exists yet. A repeat call for a busy slot does nothing,
			// so a slot never gets two streams.
			switch (idx) {
			case 1:
				if (isShowVideoView1 && m_videoThread1 == null
						&& m_videoTimer1 == null) {

					// A negative show channel leaves the slot idle. A channel string that is not a
					// number throws NumberFormatException, which the outer catch swallows, so no
					// later slot or reconnect timer is set up in that call.
					if (Integer.valueOf(settings.getShowChannel()) >= 0) {

						// Types 2 and 7 build the thread with the vehicle ID. Every other type
						// gets Msg01Handler instead, so only those other types report through the
						// handler.
						if (Integer.valueOf(settings.getType()) == SettingsInfo.DeviceType.TYPE_DVR_VEHICLE
								|| Integer.valueOf(settings.getType()) == SettingsInfo.DeviceType.TYPE_CLOUD) {
							m_videoThread1 = new GetVideoThread(this, 1,
									Integer.valueOf(settings.getShowChannel()),
									settings, settings.getVehicleID());
						} else {
							m_videoThread1 = new GetVideoThread(this, 1,
									Integer.valueOf(settings.getShowChannel()),
									settings, Msg01Handler);
						}

						// The GetVideoThread is scheduled as a one-shot TimerTask 100 ms after
						// creation, not started as a thread. Its Timer field stays non-null after
						// the task runs, and that alone blocks a restart until the field is
						// cleared.
						m_videoTimer1 = new Timer("videoTimer1");
						m_videoTimer1.schedule(m_videoThread1, 100);

					}
				}
				break;
			case 2:
				if (isShowVideoView2 && m_videoThread2 == null
						&& m_videoTimer2 == null) {
					if (Integer.valueOf(settings.getShowChannel()) >= 0) {

						if (Integer.valueOf(settings.getType()) == SettingsInfo.DeviceType.TYPE_DVR_VEHICLE
								|| Integer.valueOf(settings.getType()) == SettingsInfo.DeviceType.TYPE_CLOUD) {
							m_videoThread2 = new GetVideoThread(this, 2,
									Integer.valueOf(settings.getShowChannel()),
									settings, settings.getVehicleID());
						} else {
							m_videoThread2 = new GetVideoThread(this, 2,
									Integer.valueOf(settings.getShowChannel()),
									settings, Msg01Handler);
						}

						m_videoTimer2 = new Timer("videoTimer2");
						m_videoTimer2.schedule(m_videoThread2, 100);
					}
				}

				break;
			case 3:
				if (isShowVideoView3 && m_videoThread3 == null
						&& m_videoTimer3 == null) {
					if (Integer.valueOf(settings.getShowChannel()) >= 0) {

						if (Integer.valueOf(settings.getType()) == SettingsInfo.DeviceType.TYPE_DVR_VEHICLE
								|| Integer.valueOf(settings.getType()) == SettingsInfo.DeviceType.TYPE_CLOUD) {
							m_videoThread3 = new GetVideoThread(this, 3,
									Integer.valueOf(settings.getShowChannel()),
									settings, settings.getVehicleID());
						} else {
							m_videoThread3 = new GetVideoThread(this, 3,
									Integer.valueOf(settings.getShowChannel()),
									settings, Msg01Handler);
						}

						m_videoTimer3 = new Timer("videoTimer3");
						m_videoTimer3.schedule(m_videoThread3, 100);
					}
				}
				break;
			case 4:
				if (isShowVideoView4 && m_videoThread4 == null
						&& m_videoTimer4 == null) {
					if (Integer.valueOf(settings.getShowChannel()) >= 0) {

						if (Integer.valueOf(settings.getType()) == SettingsInfo.DeviceType.TYPE_DVR_VEHICLE
								|| Integer.valueOf(settings.getType()) == SettingsInfo.DeviceType.TYPE_CLOUD) {
							m_videoThread4 = new GetVideoThread(this, 4,
									Integer.valueOf(settings.getShowChannel()),
									settings, settings.getVehicleID());
						} else {
							m_videoThread4 = new GetVideoThread(this, 4,
									Integer.valueOf(settings.getShowChannel()),
									settings, Msg01Handler);
						}

						m_videoTimer4 = new Timer("videoTimer4");
						m_videoTimer4.schedule(m_videoThread4, 100);
					}
				}
				break;
			case 5:
				if (isShowVideoView5 && m_videoThread5 == null
						&& m_videoTimer5 == null) {
					if (Integer.valueOf(settings.getShowChannel()) >= 0) {

						if (Integer.valueOf(settings.getType()) == SettingsInfo.DeviceType.TYPE_DVR_VEHICLE
								|| Integer.valueOf(settings.getType()) == SettingsInfo.DeviceType.TYPE_CLOUD) {
							m_videoThread5 = new GetVideoThread(this, 5,
									Integer.valueOf(settings.getShowChannel()),
									settings, settings.getVehicleID());
						} else {
							m_videoThread5 = new GetVideoThread(this, 5,
									Integer.valueOf(settings.getShowChannel()),
									settings, Msg01Handler);
						}

						m_videoTimer5 = new Timer("videoTimer5");
						m_videoTimer5.schedule(m_videoThread5, 100);

					}
				}
				break;
			case 6:
				if (isShowVideoView6 && m_videoThread6 == null
						&& m_videoTimer6 == null) {
					if (Integer.valueOf(settings.getShowChannel()) >= 0) {

						if (Integer.valueOf(settings.getType()) == SettingsInfo.DeviceType.TYPE_DVR_VEHICLE
								|| Integer.valueOf(settings.getType()) == SettingsInfo.DeviceType.TYPE_CLOUD) {
							m_videoThread6 = new GetVideoThread(this, 6,
									Integer.valueOf(settings.getShowChannel()),
									settings, settings.getVehicleID());
						} else {
							m_videoThread6 = new GetVideoThread(this, 6,
									Integer.valueOf(settings.getShowChannel()),
									settings, Msg01Handler);
						}
						m_videoTimer6 = new Timer("videoTimer6");
						m_videoTimer6.schedule(m_videoThread6, 100);
					}
				}
				break;
			case 7:
				if (isShowVideoView7 && m_videoThread7 == null
						&& m_videoTimer7 == null) {
					if (Integer.valueOf(settings.getShowChannel()) >= 0) {

						if (Integer.valueOf(settings.getType()) == SettingsInfo.DeviceType.TYPE_DVR_VEHICLE
								|| Integer.valueOf(settings.getType()) == SettingsInfo.DeviceType.TYPE_CLOUD) {
							m_videoThread7 = new GetVideoThread(this, 7,
									Integer.valueOf(settings.getShowChannel()),
									settings, settings.getVehicleID());
						} else {
							m_videoThread7 = new GetVideoThread(this, 7,
									Integer.valueOf(settings.getShowChannel()),
									settings, Msg01Handler);
						}
						m_videoTimer7 = new Timer("videoTimer7");
						m_videoTimer7.schedule(m_videoThread7, 100);
					}
				}
				break;
			case 8:
				if (isShowVideoView8 && m_videoThread8 == null
						&& m_videoTimer8 == null) {
					if (Integer.valueOf(settings.getShowChannel()) >= 0) {

						if (Integer.valueOf(settings.getType()) == SettingsInfo.DeviceType.TYPE_DVR_VEHICLE
								|| Integer.valueOf(settings.getType()) == SettingsInfo.DeviceType.TYPE_CLOUD) {
							m_videoThread8 = new GetVideoThread(this, 8,
									Integer.valueOf(settings.getShowChannel()),
									settings, settings.getVehicleID());
						} else {
							m_videoThread8 = new GetVideoThread(this, 8,
									Integer.valueOf(settings.getShowChannel()),
									settings, Msg01Handler);
						}
						m_videoTimer8 = new Timer("videoTimer8");
						m_videoTimer8.schedule(m_videoThread8, 100);
					}
				}
				break;
			case 9:
				if (isShowVideoView9 && m_videoThread9 == null
						&& m_videoTimer9 == null) {
					if (Integer.valueOf(settings.getShowChannel()) >= 0) {

						if (Integer.valueOf(settings.getType()) == SettingsInfo.DeviceType.TYPE_DVR_VEHICLE
								|| Integer.valueOf(settings.getType()) == SettingsInfo.DeviceType.TYPE_CLOUD) {
							m_videoThread9 = new GetVideoThread(this, 9,
									Integer.valueOf(settings.getShowChannel()),
									settings, settings.getVehicleID());
						} else {
							m_videoThread9 = new GetVideoThread(this, 9,
									Integer.valueOf(settings.getShowChannel()),
									settings, Msg01Handler);
						}
						m_videoTimer9 = new Timer("videoTimer9");
						m_videoTimer9.schedule(m_videoThread9, 100);
					}
				}
				break;
			case 10:
				if (isShowVideoView10 && m_videoThread10 == null
						&& m_videoTimer10 == null) {
					if (Integer.valueOf(settings.getShowChannel()) >= 0) {

						if (Integer.valueOf(settings.getType()) == SettingsInfo.DeviceType.TYPE_DVR_VEHICLE
								|| Integer.valueOf(settings.getType()) == SettingsInfo.DeviceType.TYPE_CLOUD) {
							m_videoThread10 = new GetVideoThread(this, 10,
									Integer.valueOf(settings.getShowChannel()),
									settings, settings.getVehicleID());
						} else {
							m_videoThread10 = new GetVideoThread(this, 10,
									Integer.valueOf(settings.getShowChannel()),
									settings, Msg01Handler);
						}
						m_videoTimer10 = new Timer("videoTimer10");
						m_videoTimer10.schedule(m_videoThread10, 100);

					}
				}
				break;
			case 11:
				if (isShowVideoView11 && m_videoThread11 == null
						&& m_videoTimer11 == null) {
					if (Integer.valueOf(settings.getShowChannel()) >= 0) {

						if (Integer.valueOf(settings.getType()) == SettingsInfo.DeviceType.TYPE_DVR_VEHICLE
								|| Integer.valueOf(settings.getType()) == SettingsInfo.DeviceType.TYPE_CLOUD) {
							m_videoThread11 = new GetVideoThread(this, 11,
									Integer.valueOf(settings.getShowChannel()),
									settings, settings.getVehicleID());
						} else {
							m_videoThread11 = new GetVideoThread(this, 11,
									Integer.valueOf(settings.getShowChannel()),
									settings, Msg01Handler);
						}

						m_videoTimer11 = new Timer("videoTimer11");
						m_videoTimer11.schedule(m_videoThread11, 100);

					}
				}
				break;
			case 12:
				if (isShowVideoView12 && m_videoThread12 == null
						&& m_videoTimer12 == null) {
					if (Integer.valueOf(settings.getShowChannel()) >= 0) {

						if (Integer.valueOf(settings.getType()) == SettingsInfo.DeviceType.TYPE_DVR_VEHICLE
								|| Integer.valueOf(settings.getType()) == SettingsInfo.DeviceType.TYPE_CLOUD) {
							m_videoThread12 = new GetVideoThread(this, 12,
									Integer.valueOf(settings.getShowChannel()),
									settings, settings.getVehicleID());
						} else {
							m_videoThread12 = new GetVideoThread(this, 12,
									Integer.valueOf(settings.getShowChannel()),
									settings, Msg01Handler);
						}

						m_videoTimer12 = new Timer("videoTimer12");
						m_videoTimer12.schedule(m_videoThread12, 100);

					}
				}
				break;
			case 13:
				if (isShowVideoView13 && m_videoThread13 == null
						&& m_videoTimer13 == null) {
					if (Integer.valueOf(settings.getShowChannel()) >= 0) {

						if (Integer.valueOf(settings.getType()) == SettingsInfo.DeviceType.TYPE_DVR_VEHICLE
								|| Integer.valueOf(settings.getType()) == SettingsInfo.DeviceType.TYPE_CLOUD) {
							m_videoThread13 = new GetVideoThread(this, 13,
									Integer.valueOf(settings.getShowChannel()),
									settings, settings.getVehicleID());
						} else {
							m_videoThread13 = new GetVideoThread(this, 13,
									Integer.valueOf(settings.getShowChannel()),
									settings, Msg01Handler);
						}
						m_videoTimer13 = new Timer("videoTimer13");
						m_videoTimer13.schedule(m_videoThread13, 100);

					}
				}
				break;
			case 14:
				if (isShowVideoView14 && m_videoThread14 == null
						&& m_videoTimer14 == null) {
					if (Integer.valueOf(settings.getShowChannel()) >= 0) {

						if (Integer.valueOf(settings.getType()) == SettingsInfo.DeviceType.TYPE_DVR_VEHICLE
								|| Integer.valueOf(settings.getType()) == SettingsInfo.DeviceType.TYPE_CLOUD) {
							m_videoThread14 = new GetVideoThread(this, 14,
									Integer.valueOf(settings.getShowChannel()),
									settings, settings.getVehicleID());
						} else {
							m_videoThread14 = new GetVideoThread(this, 14,
									Integer.valueOf(settings.getShowChannel()),
									settings, Msg01Handler);
						}
						m_videoTimer14 = new Timer("videoTimer14");
						m_videoTimer14.schedule(m_videoThread14, 100);

					}
				}
				break;
			case 15:
				if (isShowVideoView15 && m_videoThread15 == null
						&& m_videoTimer15 == null) {
					if (Integer.valueOf(settings.getShowChannel()) >= 0) {

						if (Integer.valueOf(settings.getType()) == SettingsInfo.DeviceType.TYPE_DVR_VEHICLE
								|| Integer.valueOf(settings.getType()) == SettingsInfo.DeviceType.TYPE_CLOUD) {
							m_videoThread15 = new GetVideoThread(this, 15,
									Integer.valueOf(settings.getShowChannel()),
									settings, settings.getVehicleID());
						} else {
							m_videoThread15 = new GetVideoThread(this, 15,
									Integer.valueOf(settings.getShowChannel()),
									settings, Msg01Handler);
						}
						m_videoTimer15 = new Timer("videoTimer15");
						m_videoTimer15.schedule(m_videoThread15, 100);

					}
				}
				break;
			case 16:
				if (isShowVideoView16 && m_videoThread16 == null
						&& m_videoTimer16 == null) {
					if (Integer.valueOf(settings.getShowChannel()) >= 0) {

						if (Integer.valueOf(settings.getType()) == SettingsInfo.DeviceType.TYPE_DVR_VEHICLE
								|| Integer.valueOf(settings.getType()) == SettingsInfo.DeviceType.TYPE_CLOUD) {
							m_videoThread16 = new GetVideoThread(this, 16,
									Integer.valueOf(settings.getShowChannel()),
									settings, settings.getVehicleID());
						} else {
							m_videoThread16 = new GetVideoThread(this, 16,
									Integer.valueOf(settings.getShowChannel()),
									settings, Msg01Handler);
						}
						m_videoTimer16 = new Timer("videoTimer16");
						m_videoTimer16.schedule(m_videoThread16, 100);

					}
				}

				break;
			default:
				break;
			}

			// Only one auto-reconnect timer is armed at a time. Later calls leave it alone while
			// the field is non-null. It fires once, 60 s after the first successful pass (60 *
			// 1000 = 60000 ms), and does not repeat.
			if (mAutoReconnectTimer == null) {

				mAutoReconnectTask = new TimerTask() {

					@Override
					public void run() {
						// The flag is set only around the call, so reconnect can tell a
						// timer-driven retry from a user action. It is written on the Timer thread
						// and is not volatile. A throw from reconnect would leave it true.
						iReconnectForThread = true;
						reconnect(false);
						iReconnectForThread = false;
					}
				};

				int interval = 60 * 1000;
				mAutoReconnectTimer = new Timer("AutoReconnectTimer");
				mAutoReconnectTimer.schedule(mAutoReconnectTask, interval);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tears down the GPS polling in order: first the reconnect task and its timer, so nothing
	 * reschedules, then the worker, then its timer. Each field is nulled so a later start sees a
	 * clean state. Calling it twice is harmless.
	 */
	void stopGetGPS() {
		if (mGetGPSReconnectTask != null) {
			mGetGPSReconnectTask.cancel();
			mGetGPSReconnectTask = null;
		}

		if (mGetGPSReconnectTimer != null) {
			mGetGPSReconnectTimer.cancel();
			mGetGPSReconnectTimer = null;
		}

		if (m_GetGPSThread != null) {
			// Clearing the running flag and waiting 50 ms gives the worker a chance to see the
			// flag before its TimerTask is cancelled. This blocks the calling thread for that
			// time.
			m_GetGPSThread.SetRunning(false);
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			m_GetGPSThread.cancel();
			m_GetGPSThread = null;
		}

		if (m_GetGPSTimer != null) {
			m_GetGPSTimer.cancel();
			m_GetGPSTimer = null;
		}
	}

	/**
	 * Enables all 16 views so the next playVideo16 call can start any slot. The reconnect button
	 * is shown unselected in this state. It does not start or stop any stream.
	 */
	void setAllPlay() {
		isShowVideoView1 = true;
		isShowVideoView2 = true;
		isShowVideoView3 = true;
		isShowVideoView4 = true;
		isShowVideoView5 = true;
		isShowVideoView6 = true;
		isShowVideoView7 = true;
		isShowVideoView8 = true;
		isShowVideoView9 = true;
		isShowVideoView10 = true;
		isShowVideoView11 = true;
		isShowVideoView12 = true;
		isShowVideoView13 = true;
		isShowVideoView14 = true;
		isShowVideoView15 = true;
		isShowVideoView16 = true;

		buttonReconnect.setSelected(false);
	}

	/**
	 * Disables all 16 views so playVideo16 will not start new streams. Streams that are already
	 * running are not stopped here. The reconnect button is shown selected.
	 */
	void setAllStop() {
		isShowVideoView1 = false;
		isShowVideoView2 = false;
		isShowVideoView3 = false;
		isShowVideoView4 = false;
		isShowVideoView5 = false;
		isShowVideoView6 = false;
		isShowVideoView7 = false;
		isShowVideoView8 = false;
		isShowVideoView9 = false;
		isShowVideoView10 = false;
		isShowVideoView11 = false;
		isShowVideoView12 = false;
		isShowVideoView13 = false;
		isShowVideoView14 = false;
		isShowVideoView15 = false;
		isShowVideoView16 = false;

		buttonReconnect.setSelected(true);

	}

	/**
	 * Switches to showing one channel. The layout code in m_strChannelType decides which channel
	 * the clicked view stands for. A non-numeric layout code throws NumberFormatException to the
	 * caller.
	 */
	void playSingleVideo(int idx) {

		bIsClickPlayBtn = true;

		// Maps the clicked view index to the channel index for the current layout
		int iRealShowViewIdx = idx;
		// Worked examples: for layout 42, view 5 maps to channel 7 and view 1 to channel 5. For
		// layout 44, view 6 maps to 16 and view 2 to 14. In layouts 92, 42, 43 and 44, views
		// outside the listed sets map to 0. In layouts 41 and 99, those views keep their own
		// index. Any layout code not listed here leaves the index unchanged.
		switch (Integer.valueOf(m_strChannelType)) {
		case 92:
			// Views 1 to 3 all map to the same channel, currImageViewIdx + 9, so the result
			// depends on that static field rather than on idx. For example, currImageViewIdx 1
			// gives channel 10.
			if (idx == 1 || idx == 2 || idx == 3)
				iRealShowViewIdx = currImageViewIdx + 9;
			else if (idx == 5 || idx == 6 || idx == 7)
				iRealShowViewIdx = idx + 8;
			else if (idx == 9)
				iRealShowViewIdx = idx + 7;
			else
				iRealShowViewIdx = 0;

			break;
		case 41:
			if (idx == 5 || idx == 6)
				iRealShowViewIdx = idx - 2;
			break;
		case 42:
			if (idx == 5 || idx == 6)
				iRealShowViewIdx = idx + 2;
			else if (idx == 1 || idx == 2)
				iRealShowViewIdx = idx + 4;
			else
				iRealShowViewIdx = 0;
			break;
		case 43:
			if (idx == 5 || idx == 6)
				iRealShowViewIdx = idx + 6;
			else if (idx == 1 || idx == 2)
				iRealShowViewIdx = idx + 8;
			else
				iRealShowViewIdx = 0;
			break;
		case 44:
			if (idx == 5 || idx == 6)
				iRealShowViewIdx = idx + 10;
			else if (idx == 1 || idx == 2)
				iRealShowViewIdx = idx + 12;
			else
				iRealShowViewIdx = 0;
			break;
		case 99:
			if (idx == 5 || idx == 6 || idx == 7)
				iRealShowViewIdx = idx - 1;
			else if (idx == 9 || idx == 10 || idx == 11)
				iRealShowViewIdx = idx - 2;
			break;
		}

		// Layout codes of 41 and above switch to the one mapped channel. Lower codes, including
		// the default "1", stop every stream and reset the channels instead. The flag is set for
		// the clicked view index idx, while initShowView gets the mapped index, so the two can
		// differ.
		if (Integer.valueOf(m_strChannelType) >= 41) {

			showVideoView(idx);

			buttonplaystop.setSelected(true);
			buttonchangchannel.setSelected(true);

			initShowView(iRealShowViewIdx, iRealShowViewIdx);
		} else {
			buttonplaystop.setSelected(true);
			buttonchangchannel.setSelected(true);
			stopVideo(true);
			resetChannels(true);
		}
	}

	/**
	 * Enables one view without starting a stream. Indexes outside 1 to 16 are ignored.
	 */
	void showVideoView(int idx) {

		switch (idx) {
		case 1:
			isShowVideoView1 = true;
			break;
		case 2:
			isShowVideoView2 = true;
			break;
		case 3:
			isShowVideoView3 = true;
			break;
		case 4:
			isShowVideoView4 = true;
			break;
		case 5:
			isShowVideoView5 = true;
			break;
		case 6:
			isShowVideoView6 = true;
			break;
		case 7:
			isShowVideoView7 = true;
			break;
		case 8:
			isShowVideoView8 = true;
			break;
		case 9:
			isShowVideoView9 = true;
			break;
		case 10:
			isShowVideoView10 = true;
			break;
		case 11:
			isShowVideoView11 = true;
			break;
		case 12:
			isShowVideoView12 = true;
			break;
		case 13:
			isShowVideoView13 = true;
			break;
		case 14:
			isShowVideoView14 = true;
			break;
		case 15:
			isShowVideoView15 = true;
			break;
		case 16:
			isShowVideoView16 = true;
			break;
		default:
			break;
		}

	}

    void stopSingleVideo(int channelidx) {
        stopAudio();

        // channel types from 41 stop a single view; others stop all video
        if (Integer.valueOf(m_strChannelType).intValue() >= 41) {
            // channelidx is 1-based and only 1 to 16 have a case. Any other index stops no video,
            // yet audio is still stopped and both buttons are still deselected below.
            switch (channelidx) {
                case 1: {
                    // The view flag is cleared before the thread is torn down, so it already reads
                    // false while the 50 ms pause runs.
                    isShowVideoView1 = false;
                    if (m_videoThread1 != null) {
                        // The running flag is cleared first, then there is a short pause, then
                        // cancel(). Every channel case keeps this order. Calling cancel() straight
                        // away would skip the pause the thread gets after SetRunning(false).
                        m_videoThread1.SetRunning(false);
                        try {
                            // This sleep blocks the calling thread for 50 ms per stopped channel.
                            // When called from the UI thread, the screen is held for that long.
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            // An interrupt only cuts the pause short. Teardown still goes on to
                            // cancel() and clears the field.
                            e.printStackTrace();
                        }
                        m_videoThread1.cancel();
                        // The field is nulled so a repeated stop for the same channel skips the
                        // teardown through the null check.
                        m_videoThread1 = null;
                    }

                    // The timer is cancelled whether or not a thread was present, so a channel
                    // with only a timer left is still cleaned up.
                    if (m_videoTimer1 != null) {
                        m_videoTimer1.cancel();
                        m_videoTimer1 = null;
                    }
                }
                break;

                case 2: {
                    // Cases 2 to 16 repeat case 1 exactly, each on its own numbered flag, thread
                    // and timer. A change to the teardown steps has to be made in all sixteen
                    // cases to keep channels consistent.
                    isShowVideoView2 = false;
                    if (m_videoThread2 != null) {
                        m_videoThread2.SetRunning(false);
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        m_videoThread2.cancel();
                        m_videoThread2 = null;
                    }

                    if (m_videoTimer2 != null) {
                        m_videoTimer2.cancel();
                        m_videoTimer2 = null;
                    }
                }
                break;
                case 3: {
                    isShowVideoView3 = false;
                    if (m_videoThread3 != null) {
                        m_videoThread3.SetRunning(false);
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        m_videoThread3.cancel();
                        m_videoThread3 = null;
                    }

                    if (m_videoTimer3 != null) {
                        m_videoTimer3.cancel();
                        m_videoTimer3 = null;
                    }
                }
                break;
                case 4: {
                    isShowVideoView4 = false;
                    if (m_videoThread4 != null) {
                        m_videoThread4.SetRunning(false);
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        m_videoThread4.cancel();
                        m_videoThread4 = null;
                    }

                    if (m_videoTimer4 != null) {
                        m_videoTimer4.cancel();
                        m_videoTimer4 = null;
                    }
                }
                break;
                case 5: {
                    isShowVideoView5 = false;
                    if (m_videoThread5 != null) {
                        m_videoThread5.SetRunning(false);
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        m_videoThread5.cancel();
                        m_videoThread5 = null;
                    }

                    if (m_videoTimer5 != null) {
                        m_videoTimer5.cancel();
                        m_videoTimer5 = null;
                    }
                }
                break;
                case 6: {
                    isShowVideoView6 = false;
                    if (m_videoThread6 != null) {
                        m_videoThread6.SetRunning(false);
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        m_videoThread6.cancel();
                        m_videoThread6 = null;
                    }

                    if (m_videoTimer6 != null) {
                        m_videoTimer6.cancel();
                        m_videoTimer6 = null;
                    }
                }
                break;
                case 7: {
                    isShowVideoView7 = false;
                    if (m_videoThread7 != null) {
                        m_videoThread7.SetRunning(false);
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        m_videoThread7.cancel();
                        m_videoThread7 = null;
                    }

                    if (m_videoTimer7 != null) {
                        m_videoTimer7.cancel();
                        m_videoTimer7 = null;
                    }
                }
                break;
                case 8: {
                    isShowVideoView8 = false;
                    if (m_videoThread8 != null) {
                        m_videoThread8.SetRunning(false);
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        m_videoThread8.cancel();
                        m_videoThread8 = null;
                    }

                    if (m_videoTimer8 != null) {
                        m_videoTimer8.cancel();
                        m_videoTimer8 = null;
                    }
                }
                break;
                case 9: {
                    isShowVideoView9 = false;
                    if (m_videoThread9 != null) {
                        m_videoThread9.SetRunning(false);
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        m_videoThread9.cancel();
                        m_videoThread9 = null;
                    }

                    if (m_videoTimer9 != null) {
                        m_videoTimer9.cancel();
                        m_videoTimer9 = null;
                    }
                }
                break;
                case 10: {
                    isShowVideoView10 = false;
                    if (m_videoThread10 != null) {
                        m_videoThread10.SetRunning(false);
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        m_videoThread10.cancel();
                        m_videoThread10 = null;
                    }

                    if (m_videoTimer10 != null) {
                        m_videoTimer10.cancel();
                        m_videoTimer10 = null;
                    }
                }
                break;
                case 11: {
                    isShowVideoView11 = false;
                    if (m_videoThread11 != null) {
                        m_videoThread11.SetRunning(false);
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        m_videoThread11.cancel();
                        m_videoThread11 = null;
                    }

                    if (m_videoTimer11 != null) {
                        m_videoTimer11.cancel();
                        m_videoTimer11 = null;
                    }
                }
                break;
                case 12: {
                    isShowVideoView12 = false;
                    if (m_videoThread12 != null) {
                        m_videoThread12.SetRunning(false);
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        m_videoThread12.cancel();
                        m_videoThread12 = null;
                    }

                    if (m_videoTimer12 != null) {
                        m_videoTimer12.cancel();
                        m_videoTimer12 = null;
                    }
                }
                break;
                case 13: {
                    isShowVideoView13 = false;
                    if (m_videoThread13 != null) {
                        m_videoThread13.SetRunning(false);
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        m_videoThread13.cancel();
                        m_videoThread13 = null;
                    }

                    if (m_videoTimer13 != null) {
                        m_videoTimer13.cancel();
                        m_videoTimer13 = null;
                    }
                }
                break;
                case 14: {
                    isShowVideoView14 = false;
                    if (m_videoThread14 != null) {
                        m_videoThread14.SetRunning(false);
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        m_videoThread14.cancel();
                        m_videoThread14 = null;
                    }

                    if (m_videoTimer14 != null) {
                        m_videoTimer14.cancel();
                        m_videoTimer14 = null;
                    }
                }
                break;
                case 15: {
                    isShowVideoView15 = false;
                    if (m_videoThread15 != null) {
                        m_videoThread15.SetRunning(false);
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        m_videoThread15.cancel();
                        m_videoThread15 = null;
                    }

                    if (m_videoTimer15 != null) {
                        m_videoTimer15.cancel();
                        m_videoTimer15 = null;
                    }
                }
                break;
                case 16: {
                    isShowVideoView16 = false;
                    if (m_videoThread16 != null) {
                        m_videoThread16.SetRunning(false);
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        m_videoThread16.cancel();
                        m_videoThread16 = null;
                    }

                    if (m_videoTimer16 != null) {
                        m_videoTimer16.cancel();
                        m_videoTimer16 = null;
                    }
                }
            }
        } else {
            // Below type 41 the index is ignored and all video is stopped through stopVideo(true).
            stopVideo(true);
        }

        // Both buttons are deselected on every path, including an index with no case.
        buttonplaystop.setSelected(false);
        buttonchangchannel.setSelected(false);
    }

    /**
     * Stops the PTZ task and its timer. It is safe to call repeatedly, since each field is checked
     * for null and then cleared.
     */
    void stopPTZ() {
        if (mPtzTask != null) {
            // The 50 ms pause comes before the task is cancelled, matching the delay used when
            // video and audio threads are stopped.
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mPtzTask.cancel();
            mPtzTask = null;
        }

        // The timer is cancelled even when no task is held, so a leftover timer is still released.
        if (mPtzTimer != null) {
            mPtzTimer.cancel();
            mPtzTimer = null;
        }
    }

    /**
     * Stops and releases the current audio thread and its timer. With nothing active it does
     * nothing, so repeated calls are harmless.
     */
    void stopAudio() {
        if (currAudioThread != null) {
            // Audio on the thread is stopped before its running flag is cleared. The thread's
            // teardown then follows the same flag, pause and cancel order used for video.
            currAudioThread.stopAudio();
            currAudioThread.SetRunning(false);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The reference is dropped after cancel() so a later call sees no active audio.
            currAudioThread.cancel();
            currAudioThread = null;
        }
        // The audio timer is cancelled on its own, apart from the thread, so it is released even
        // when no audio thread is held.
        if (mAudioTimer != null) {
            mAudioTimer.cancel();
            mAudioTimer = null;
        }
    }

    /**
     * Stops every channel's fetch thread and timer, cancels auto-reconnect and posts the record
     * button back to unselected. With needsresume true it also blanks all sixteen views, and the
     * caller must be on the UI thread because those views are touched directly. Every running
     * channel adds a 50 ms sleep, so sixteen active channels block the caller for about 800 ms.
     */
    void stopVideo(boolean needsresume) {
        // Frames are held back for about one second. The background thread sets isSetBitmap back
        // to true after that time whether or not anything was restarted. If it is interrupted, the
        // flag stays false.
        if (needsresume) {
            isSetBitmap = false;
            new Thread(){
                @Override
                public void run() {
                    try {
                        sleep(1000);
                        isSetBitmap = true;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
        try {
            // Posted rather than run inline, so the button may change after the rest of this
            // method has finished.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(tbRec != null)
                        tbRec.setSelected(false);
                }
            });

            stopRecord();

            // The reconnect timer is cancelled before the channels are torn down. Its task is
            // cancelled later, after channel 9, so a run already in progress can overlap the first
            // nine stops.
            if (mAutoReconnectTimer != null) {
                mAutoReconnectTimer.cancel();
                mAutoReconnectTimer = null;
            }

            // Each channel is stopped in the same order. The running flag is cleared first, then a
            // 50 ms pause gives the loop a chance to see it, and only then is the thread cancelled
            // and dropped. The timer for that channel is cancelled afterwards. Clearing the
            // reference lets a null check skip the pause on the next call.
            if (m_videoThread1 != null) {
                m_videoThread1.SetRunning(false);
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                m_videoThread1.cancel();
                m_videoThread1 = null;
            }

            if (m_videoTimer1 != null) {
                m_videoTimer1.cancel();
                m_videoTimer1 = null;
            }

            if (m_videoThread2 != null) {
                m_videoThread2.SetRunning(false);
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                m_videoThread2.cancel();
                m_videoThread2 = null;
            }

            if (m_videoTimer2 != null) {
                m_videoTimer2.cancel();
                m_videoTimer2 = null;
            }

            if (m_videoThread3 != null) {
                m_videoThread3.SetRunning(false);
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                m_videoThread3.cancel();
                m_videoThread3 = null;
            }

            if (m_videoTimer3 != null) {
                m_videoTimer3.cancel();
                m_videoTimer3 = null;
            }

            if (m_videoThread4 != null) {
                m_videoThread4.SetRunning(false);
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                m_videoThread4.cancel();
                m_videoThread4 = null;
            }

            if (m_videoTimer4 != null) {
                m_videoTimer4.cancel();
                m_videoTimer4 = null;
            }

            if (m_videoThread5 != null) {
                m_videoThread5.SetRunning(false);
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                m_videoThread5.cancel();
                m_videoThread5 = null;
            }

            if (m_videoTimer5 != null) {
                m_videoTimer5.cancel();
                m_videoTimer5 = null;
            }

            if (m_videoThread6 != null) {
                m_videoThread6.SetRunning(false);
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                m_videoThread6.cancel();
                m_videoThread6 = null;
            }

            if (m_videoTimer6 != null) {
                m_videoTimer6.cancel();
                m_videoTimer6 = null;
            }

            if (m_videoThread7 != null) {
                m_videoThread7.SetRunning(false);
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                m_videoThread7.cancel();
                m_videoThread7 = null;
            }

            if (m_videoTimer7 != null) {
                m_videoTimer7.cancel();
                m_videoTimer7 = null;
            }

            if (m_videoThread8 != null) {
                m_videoThread8.SetRunning(false);
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                m_videoThread8.cancel();
                m_videoThread8 = null;
            }

            if (m_videoTimer8 != null) {
                m_videoTimer8.cancel();
                m_videoTimer8 = null;
            }

            if (m_videoThread9 != null) {
                m_videoThread9.SetRunning(false);
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                m_videoThread9.cancel();
                m_videoThread9 = null;
            }

            if (m_videoTimer9 != null) {
                m_videoTimer9.cancel();
                m_videoTimer9 = null;
            }


            if (mAutoReconnectTask != null) {
                mAutoReconnectTask.cancel();
                mAutoReconnectTask = null;
            }

            if (m_videoThread10 != null) {
                m_videoThread10.SetRunning(false);
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                m_videoThread10.cancel();
                m_videoThread10 = null;
            }

            if (m_videoTimer10 != null) {
                m_videoTimer10.cancel();
                m_videoTimer10 = null;
            }

            if (m_videoThread11 != null) {
                m_videoThread11.SetRunning(false);
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                m_videoThread11.cancel();
                m_videoThread11 = null;
            }

            if (m_videoTimer11 != null) {
                m_videoTimer11.cancel();
                m_videoTimer11 = null;
            }

            if (m_videoThread12 != null) {
                m_videoThread12.SetRunning(false);
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                m_videoThread12.cancel();
                m_videoThread12 = null;
            }

            if (m_videoTimer12 != null) {
                m_videoTimer12.cancel();
                m_videoTimer12 = null;
            }

            if (m_videoThread13 != null) {
                m_videoThread13.SetRunning(false);
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                m_videoThread13.cancel();
                m_videoThread13 = null;
            }

            if (m_videoTimer13 != null) {
                m_videoTimer13.cancel();
                m_videoTimer13 = null;
            }

            if (m_videoThread14 != null) {
                m_videoThread14.SetRunning(false);
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                m_videoThread14.cancel();
                m_videoThread14 = null;
            }

            if (m_videoTimer14 != null) {
                m_videoTimer14.cancel();
                m_videoTimer14 = null;
            }

            if (m_videoThread15 != null) {
                m_videoThread15.SetRunning(false);
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                m_videoThread15.cancel();
                m_videoThread15 = null;
            }

            if (m_videoTimer15 != null) {
                m_videoTimer15.cancel();
                m_videoTimer15 = null;
            }

            if (m_videoThread16 != null) {
                m_videoThread16.SetRunning(false);
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                m_videoThread16.cancel();
                m_videoThread16 = null;
            }

            if (m_videoTimer16 != null) {
                m_videoTimer16.cancel();
                m_videoTimer16 = null;
            }

            // Views are cleared only when a restart is expected. A plain stop leaves the last
            // frame on screen.
            if (needsresume) {
                imageView1.setImageBitmap(null);
                imageView2.setImageBitmap(null);
                imageView3.setImageBitmap(null);
                imageView4.setImageBitmap(null);
                imageView5.setImageBitmap(null);
                imageView6.setImageBitmap(null);
                imageView7.setImageBitmap(null);
                imageView8.setImageBitmap(null);
                imageView9.setImageBitmap(null);
                imageView10.setImageBitmap(null);
                imageView11.setImageBitmap(null);
                imageView12.setImageBitmap(null);
                imageView13.setImageBitmap(null);
                imageView14.setImageBitmap(null);
                imageView15.setImageBitmap(null);
                imageView16.setImageBitmap(null);
                // In hardware decoding the frames are drawn on the surfaces, so clearing the image
                // views alone would not blank them. Each surface gets the black background
                // instead.
                if(HWDecoder){
                    mSurfaceView1.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background_highlight_surface_black));
                    mSurfaceView2.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background_highlight_surface_black));
                    mSurfaceView3.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background_highlight_surface_black));
                    mSurfaceView4.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background_highlight_surface_black));
                    mSurfaceView5.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background_highlight_surface_black));
                    mSurfaceView6.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background_highlight_surface_black));
                    mSurfaceView7.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background_highlight_surface_black));
                    mSurfaceView8.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background_highlight_surface_black));
                    mSurfaceView9.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background_highlight_surface_black));
                    mSurfaceView10.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background_highlight_surface_black));
                    mSurfaceView11.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background_highlight_surface_black));
                    mSurfaceView12.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background_highlight_surface_black));
                    mSurfaceView13.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background_highlight_surface_black));
                    mSurfaceView14.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background_highlight_surface_black));
                    mSurfaceView15.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background_highlight_surface_black));
                    mSurfaceView16.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background_highlight_surface_black));
                }
            }
        } catch (Exception e) {
            e.getMessage();
            Log.i("stopVideo", "重新連線錯誤");
        }
    }

    /**
     * Blocks the calling thread for 10 seconds before clearing all sixteen views. If the sleep is
     * interrupted, nothing is cleared. The views are set directly, so the clearing only works from
     * the UI thread.
     */
    void clearImageBitmap(){
        try {
            Thread.sleep(10000);

            imageView1.setImageBitmap(null);
            imageView2.setImageBitmap(null);
            imageView3.setImageBitmap(null);
            imageView4.setImageBitmap(null);
            imageView5.setImageBitmap(null);
            imageView6.setImageBitmap(null);
            imageView7.setImageBitmap(null);
            imageView8.setImageBitmap(null);
            imageView9.setImageBitmap(null);
            imageView10.setImageBitmap(null);
            imageView11.setImageBitmap(null);
            imageView12.setImageBitmap(null);
            imageView13.setImageBitmap(null);
            imageView14.setImageBitmap(null);
            imageView15.setImageBitmap(null);
            imageView16.setImageBitmap(null);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    //16格
    void initSpinnerSelection16() {

        // All of this runs on the UI thread because it changes the adapter and the spinner.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no channels, the list and selection are left untouched.
                if (m_channelAmt > 0) {
                    // mChannelList is final and shared with the adapter. It is cleared and
                    // refilled, never replaced.
                    mChannelList.clear();
                    String stitle = getResources().getString(R.string.window);
                    mChannelList.add(stitle + " 01 ~ 16");
                    updateAdapter(mAdapterChannel, mChannelList);
                    // m_strChannelType must be a decimal number, otherwise Integer.valueOf throws
                    // inside the posted runnable. Only type 160 resets the four channel4x flags
                    // here.
                    if (Integer.valueOf(m_strChannelType) == 160) {
                        channel41 = false;
                        channel42 = false;
                        channel43 = false;
                        channel44 = false;
                    }

                    Log.i("按下16btn", "resetChannels");
                    // Setting a spinner to the position it already shows does not fire its
                    // selection listener. In that case resetChannels is called by hand so the grid
                    // still reloads.
                    if (spinnerChannel.getSelectedItemPosition() == 0) {
                        resetChannels( true);
                    }
                    spinnerChannel.setSelection(0, true);

                }
            }
        });
    }

    //9格
    void initSpinnerSelection9() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (m_channelAmt > 0) {
                    mChannelList.clear();
                    String stitle = getResources().getString(R.string.window);
                    mChannelList.add(stitle + " 01 ~ 09");
                    mChannelList.add(stitle + " 10 ~ 16");
                    updateAdapter(mAdapterChannel, mChannelList);
                    int isel = 0;

                    // Type 0x63 (99) opens the first page and 0x5c (92) opens the second. Both
                    // clear the channel4x flags. Any other type shows the first page and keeps the
                    // flags as they are.
                    switch (Integer.valueOf(m_strChannelType)) {
                        case 0x63:

                            isel = 0;
                            channel41 = false;
                            channel42 = false;
                            channel43 = false;
                            channel44 = false;
                            break;
                       case 0x5c:

                            isel = 1;
                            channel41 = false;
                            channel42 = false;
                            channel43 = false;
                            channel44 = false;
                            break;
                        default:

                            isel = 0;
                            break;
                    }

                    Log.i("按下9btn", "resetChannels");
                    // As in the 16-grid case, resetChannels is called directly when the chosen
                    // page is already selected, because setSelection alone would not trigger a
                    // reload.
                    if (spinnerChannel.getSelectedItemPosition() == isel) {
                        resetChannels(true);
                    }
                    spinnerChannel.setSelection(isel, true);

                }
            }
        });
    }

    void initSpinnerSelectionPanorama() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Builds a single-entry list with one title, so the selection is always position
                // 0.
                if (m_channelAmt > 0) {
                    mChannelList.clear();
                    String stitle = getResources().getString(R.string.windows);


                    mChannelList.add(stitle);

                    updateAdapter(mAdapterChannel, mChannelList);
                    int isel = 0;



                    // The value is discarded, but a non-numeric m_strChannelType still throws here
                    // and aborts the rest of this runnable.
                    Integer.valueOf(m_strChannelType);
                    // All four channel4x flags are cleared before the reset, whatever the current
                    // type is.
                    channel43 = false;
                    channel44 = false;
                    channel41 = false;
                    channel42 = false;
                    Log.i("按下4btn", "resetChannels");
                    // Same rule as the other layouts: an unchanged selection needs an explicit
                    // resetChannels.
                    if (spinnerChannel.getSelectedItemPosition() == isel) {
                        resetChannels( true);
                    }
                    spinnerChannel.setSelection(isel, true);

                }
            }
        });
    }

	void initSpinnerSelection4()
	{
		// The list, adapter and Spinner are changed on the UI thread, so this method may be called
		// from any thread.
		runOnUiThread(new Runnable() {
			public void run() {
				// With no channels, the list and the current selection stay as they are.
				if (m_channelAmt > 0) {
					mChannelList.clear();

					mChannelList.add(getResources().getString(R.string.window)+" 01 ~ 04");
					mChannelList.add(getResources().getString(R.string.window)+" 05 ~ 08");
					mChannelList.add(getResources().getString(R.string.window)+" 09 ~ 12");
					mChannelList.add(getResources().getString(R.string.window)+" 13 ~ 16");

					updateAdapter(mAdapterChannel, mChannelList);

					int position = 0;

					// Integer.valueOf throws NumberFormatException if m_strChannelType is not
					// numeric. Types other than 41 to 44 keep position 0 and leave the channel4x
					// flags unchanged.
					switch (Integer.valueOf(m_strChannelType)) {
						case 41:
							channel41 = true;
							channel42 = false;
							channel43 = false;
							channel44 = false;
							position = 0;
							break;

						case 42:
							channel41 = false;
							channel42 = true;
							channel43 = false;
							channel44 = false;
							position = 1;
							break;

						case 43:
							channel43 = true;
							channel44 = false;
							channel41 = false;
							channel42 = false;
							position = 2;
							break;

						case 44:
							channel43 = false;
							channel44 = true;
							channel41 = false;
							channel42 = false;
							position = 3;
							break;


					}


					Log.i("按下4btn", "resetChannels");
					// Spinner.setSelection does not notify the listener when the position is
					// already selected, so resetChannels is called directly here. Otherwise
					// choosing the current group again would not reload the channels.
					if(spinnerChannel.getSelectedItemPosition() == position) {
						resetChannels(true);
					}
					spinnerChannel.setSelection(position, true);
				}
			}
		});
	}

	void initSpinnerSelection1()
	{
		runOnUiThread(new Runnable() {
			public void run() {
				if (m_channelAmt > 0) {
					mChannelList.clear();

					int position = 0;

					// This builds one entry per channel, then one more "windows" entry at index
					// m_channelAmt. With 8 channels, positions 0 to 7 are windows 1 to 8 and
					// position 8 is the extra entry.
					for (Integer i = 1; i <= m_channelAmt; i++) {
						mChannelList.add(getResources().getString(R.string.window)+" "+i.toString());
					}

					mChannelList.add(getResources().getString(R.string.windows));

					updateAdapter(mAdapterChannel, mChannelList);

					int currType = Integer.valueOf(m_strChannelType);
					// A single-channel type n selects position n - 1, for example type 5 gives
					// position 4. Types outside 1 to 16 keep position 0 unless a case below
					// changes it.
					if (currType >= 1 && currType <= 16) {
						position = currType - 1;
					}

					// After switching from a split layout, currType holds the cell number in that
					// layout, not a channel number. For example, with prevMultiChannelType 42,
					// cell 5 gives position 6 (window 7) and cell 1 gives position 4 (window 5).
					// This matches the channels that playGPS uses for the same cells.
					if(!isOnCreate) {
						// Map the cell chosen in the previous multi-channel layout to its single-channel position
						switch(prevMultiChannelType) {
							// The 3x3 layout uses cells 1 to 3, 5 to 7 and 9 to 11. These give
							// positions 0 to 8, for example cell 9 gives position 6 (window 7).
							case 99:
								if(currType == 5 || currType == 6 || currType == 7) {
									position = currType - 2;
								}
								else if(currType == 9 || currType == 10 || currType == 11) {
									position = currType - 3;
								}
								break;
							case 41:
								if(currType == 5 || currType == 6) {
									position = currType - 3;
								}
								break;
							case 42:
								if(currType == 5 || currType == 6) {
									position = currType + 1;
								}
								else if(currType == 1 || currType == 2) {
									position = currType + 3;
								}
								break;
							case 43:
								if(currType == 5 || currType == 6) {
									position = currType + 5;
								}
								else if(currType == 1 || currType == 2) {
									position = currType + 7;
								}
								break;
							case 44:
								if(currType == 5 || currType == 6) {
									position = currType + 9;
								}
								else if(currType == 1 || currType == 2) {
									position = currType + 11;
								}
								break;
							// The 92 layout covers windows 10 to 16. Cell 1 gives position 9
							// (window 10), cell 5 gives position 12 and cell 9 gives position 15.
							case 92:
								if(currType == 1 || currType == 2 || currType == 3) {
									position = currType + 8;
								}
								else if(currType == 5 || currType == 6 || currType == 7) {
									position = currType + 7;
								}
								else if(currType == 9) {
									position = currType + 6;
								}
								break;
							// Type 61 selects position 8, the entry after window 8 when there are
							// 8 channels.
							case 61:
								if(currType == 61)
									position = 8;
								else if(currType == 6)
									position = currType - 3;
								break;
							default:
								if(currType == 61)
									position = 8;
								break;
						}
					}
					else { // 畫面初次啟動
						if (currType == 61)
							position = 8;
					}

					Log.i("按下1btn 或 初始下拉選單", "resetChannels");
					if(spinnerChannel.getSelectedItemPosition() == position)
						resetChannels(true);
					spinnerChannel.setSelection(position, true);
				}
			}
		});
	}

	private void playGPS(int channel) {
		// Below 41 the type is a single channel number and GPS comes from settingsInfoGPS. From 41
		// up, the argument is a cell number in the current layout and is mapped to a channel's
		// settings.
		if(Integer.valueOf(m_strChannelType) >= 41)
		{

			switch(channel)
			{
				// In the 4-split layouts the cells are 1, 2, 5 and 6. For type 4x, cell 1 is
				// channel 4*(x-41)+1, for example type 43 with cell 1 plays channel 9.
				case 1:
				{
					switch (Integer.valueOf(m_strChannelType))
					{
						case 41:
							// Each settingsInfo field may be null. A null field skips playback for
							// that cell.
							if(settingsInfo1 != null)
								playGetGPS(settingsInfo1, 1);
						break;
						case 42:
							if(settingsInfo5 != null)
								playGetGPS(settingsInfo5, 5);
						break;
						case 43:
							if(settingsInfo9 != null)
								playGetGPS(settingsInfo9, 9);
						break;
						case 44:
							if(settingsInfo13 != null)
								playGetGPS(settingsInfo13, 13);
						break;

						case 92:
							if(settingsInfo10 != null)
								playGetGPS(settingsInfo10, 10);
							break;
						// In the 99 and 160 layouts, cell 1 maps to channel 1.
						case 99:
						case 160:
							if(settingsInfo1 != null)
								playGetGPS(settingsInfo1, 1);
							break;
					}
					break;
				}
				case 2:
				{
					switch (Integer.valueOf(m_strChannelType))
					{
						case 41:
							if(settingsInfo2 != null)
								playGetGPS(settingsInfo2, 2);
						break;
						case 42:
							if(settingsInfo6 != null)
								playGetGPS(settingsInfo6, 6);
						break;
						case 43:
							if(settingsInfo10 != null)
								playGetGPS(settingsInfo10, 10);
						break;
						case 44:
							if(settingsInfo14 != null)
								playGetGPS(settingsInfo14, 14);
						break;

						case 92:
							if(settingsInfo11 != null)
								playGetGPS(settingsInfo11, 11);
						break;
						case 99:
						case 160:
							if(settingsInfo2 != null)
								playGetGPS(settingsInfo2, 2);
						break;
					}
					break;
				}
				case 3:
				{
					switch (Integer.valueOf(m_strChannelType))
					{
						case 92:
							if(settingsInfo12 != null)
								playGetGPS(settingsInfo12, 12);
							break;

						case 99:
						case 160:
							if(settingsInfo3 != null)
								playGetGPS(settingsInfo3, 3);
							break;
						default:
							break;
					}
					break;
				}
				case 4:
					if(Integer.valueOf(m_strChannelType) == 4 || Integer.valueOf(m_strChannelType) == 160)
					{
						if(settingsInfo4 != null)
							playGetGPS(settingsInfo4, 4);
					}
					break;
				case 5:
				{
					switch (Integer.valueOf(m_strChannelType))
					{
						case 41:
							if(settingsInfo3 != null)
								playGetGPS(settingsInfo3, 3);
						break;
						case 42:
							if(settingsInfo7 != null)
								playGetGPS(settingsInfo7, 7);
						break;
						case 43:
							if(settingsInfo11 != null)
								playGetGPS(settingsInfo11, 11);
						break;
						case 44:
							if(settingsInfo15 != null)
								playGetGPS(settingsInfo15, 15);
						break;

						case 92:
							if(settingsInfo13 != null)
								playGetGPS(settingsInfo13, 13);
						break;
						// For type 99 the cells are 1 to 3, 5 to 7 and 9 to 11, and they map in
						// order to channels 1 to 9. For example, cell 5 gives channel 4.
						case 99:
							if(settingsInfo4 != null)
								playGetGPS(settingsInfo4, 4);
							break;
						// For type 160 the cell number is the channel number.
						case 160:
							if(settingsInfo5 != null)
								playGetGPS(settingsInfo5, 5);
						break;
					}
					break;
				}
				case 6:
				{
					switch (Integer.valueOf(m_strChannelType))
					{
						case 41:
							if(settingsInfo4 != null)
								playGetGPS(settingsInfo4, 4);
						break;
						case 42:
							if(settingsInfo8 != null)
								playGetGPS(settingsInfo8, 8);
						break;
						case 43:
							if(settingsInfo12 != null)
								playGetGPS(settingsInfo12, 12);
						break;
						case 44:
							if(settingsInfo16 != null)
								playGetGPS(settingsInfo16, 16);
						break;

						case 92:
							if(settingsInfo14 != null)
								playGetGPS(settingsInfo14, 14);
						break;
						case 99:
							if(settingsInfo5 != null)
								playGetGPS(settingsInfo5, 5);
						break;
						case 160:
							if(settingsInfo6 != null)
								playGetGPS(settingsInfo6, 6);
						break;
					}
					break;
				}
				case 7:
					switch (Integer.valueOf(m_strChannelType))
					{
						case 92:
							if(settingsInfo15 != null)
								playGetGPS(settingsInfo15, 15);
						break;
						case 99:
							if(settingsInfo6 != null)
								playGetGPS(settingsInfo6, 6);
						break;
						case 7:
						case 160:
							if(settingsInfo7 != null)
								playGetGPS(settingsInfo7, 7);
						break;
					}
					break;
				case 8:
					if(Integer.valueOf(m_strChannelType) == 8 || Integer.valueOf(m_strChannelType) == 160)
					{
						if(settingsInfo8 != null)
							playGetGPS(settingsInfo8, 8);
					}
					break;
				case 9:
					switch (Integer.valueOf(m_strChannelType))
					{
						case 92:
							if(settingsInfo16 != null)
								playGetGPS(settingsInfo16, 16);
						break;
						case 99:
							if(settingsInfo7 != null)
								playGetGPS(settingsInfo7, 7);
						break;
						case 9:
						case 160:
							if(settingsInfo9 != null)
								playGetGPS(settingsInfo9, 9);
						break;
					}
					break;
				case 10:
					if(Integer.valueOf(m_strChannelType) == 10 || Integer.valueOf(m_strChannelType) == 160)
					{
						if(settingsInfo10 != null)
							playGetGPS(settingsInfo10, 10);
					}
					else if(Integer.valueOf(m_strChannelType) == 99)
					{
						if(settingsInfo8 != null)
							playGetGPS(settingsInfo8, 8);
					}
					break;
				case 11:
					if(Integer.valueOf(m_strChannelType) == 11 || Integer.valueOf(m_strChannelType) == 160)
					{
						if(settingsInfo11 != null)
							playGetGPS(settingsInfo11, 11);
					}
					else if(Integer.valueOf(m_strChannelType) == 99)
					{
						if(settingsInfo9 != null)
							playGetGPS(settingsInfo9, 9);
					}
					break;
				case 12:
					// Channel 12 is the only case that also calls showChannelBtn before playing.
					if(Integer.valueOf(m_strChannelType) == 12 || Integer.valueOf(m_strChannelType) == 160) {
						showChannelBtn(12);
						if(settingsInfo12 != null)
							playGetGPS(settingsInfo12, 12);
					}
					break;
				case 13:
					if(Integer.valueOf(m_strChannelType) == 13 || Integer.valueOf(m_strChannelType) == 160)
					{
						if(settingsInfo13 != null)
							playGetGPS(settingsInfo13, 13);
					}
					break;
				case 14:
					if(Integer.valueOf(m_strChannelType) == 14 || Integer.valueOf(m_strChannelType) == 160)
					{
						if(settingsInfo14 != null)
							playGetGPS(settingsInfo14, 14);
					}
					break;
				case 15:
					if(Integer.valueOf(m_strChannelType) == 15 || Integer.valueOf(m_strChannelType) == 160)
					{
						if(settingsInfo15 != null)
							playGetGPS(settingsInfo15, 15);
					}
					break;
				case 16:
					if(Integer.valueOf(m_strChannelType) == 16 || Integer.valueOf(m_strChannelType) == 160)
					{
						if(settingsInfo16 != null)
							playGetGPS(settingsInfo16, 16);
					}
					break;
			}
		}
		else
		{
			if(settingsInfoGPS != null)
				playGetGPS(settingsInfoGPS, Integer.valueOf(m_strChannelType));
		}
	}

	private void reSetSelectInitSpinnerChannel(){
		// A null or empty type falls back to 41 before any parsing. Integer.valueOf would throw
		// NumberFormatException on an empty string.
		if (m_strChannelType == null || m_strChannelType.equals("")) {
			m_strChannelType = "41";
		}
		// The order of these checks decides which spinner layout is built. Type 160 is matched
		// first, then 99 and 92, then 41 to 44.
		if(Integer.valueOf(m_strChannelType) == 160)
		{
			initSpinnerSelection16();
		}
		else if(Integer.valueOf(m_strChannelType) == 99 || Integer.valueOf(m_strChannelType) == 92)
		{
			initSpinnerSelection9();
		}
		else if(Integer.valueOf(m_strChannelType) >= 41 && Integer.valueOf(m_strChannelType) <= 44)
		{
			initSpinnerSelection4();
		}
		else if(Integer.valueOf(m_strChannelType) == 160)
		{
			initSpinnerChannelSelection16();
		}
		else if(Integer.valueOf(m_strChannelType) == 61)
		{
			initSpinnerSelection1();
		}
		else
		{
			// Every other type, including single channels 1 to 16, uses the single-channel list.
			initSpinnerSelection1();
		}
	}

    void initSpinnerChannelSelection16() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no channels the spinner is left untouched.
                if (m_channelAmt > 0) {
                    // The list is rebuilt from scratch on each call so the row indices used below
                    // stay fixed.
                    mChannelList.clear();
                    mChannelList.add(getResources().getString(R.string.window)+" 01 ~ 16");
                    mChannelList.add(getResources().getString(R.string.window)+" 01 ~ 09");
                    mChannelList.add(getResources().getString(R.string.window)+" 10 ~ 16");
                    mChannelList.add(getResources().getString(R.string.window)+" 01 ~ 04");
                    mChannelList.add(getResources().getString(R.string.window)+" 05 ~ 08");
                    mChannelList.add(getResources().getString(R.string.window)+" 09 ~ 12");
                    mChannelList.add(getResources().getString(R.string.window)+" 13 ~ 16");
                    // Single-window rows follow the seven group rows, so window i lands at row
                    // 6+i; the switch below depends on this order.
                    for (Integer i = 1; i <= m_channelAmt; i++) {
                        mChannelList.add(getResources().getString(R.string.window)+" " + i.toString());
                    }
                    updateAdapter(mAdapterChannel, mChannelList);
                    int index=6;
                    // Maps the layout type to a spinner row. Row order is fixed by the seven list
                    // entries above, so 160→0 (01~16), 91/99→1, 92→2, 41..44→3..6, and a single
                    // window n (1..16)→6+n, e.g. type 3 selects row 9 ("window 3").
                    switch (Integer.valueOf(m_strChannelType)) {
                        case 91: case 99: index=1; channel41=false;channel42=false;channel43=false;channel44=false;break;
                        case 92: index=2;channel41=false;channel42=false;channel43=false;channel44=false;break;
                        case 41:
                            index=3;channel41 = true;channel42=false;channel43=false;channel44=false;break;
                        case 42: index=4;channel41=false;channel42 = true;channel43=false;channel44=false;break;
                        case 43:channel43=true;channel44=false;channel41=false;channel42=false;index=5;break;
                        case 44:
                            // Type 44 sets no index, so it keeps the initial 6, which is the "13 ~
                            // 16" row.
                            channel43=false;channel44=true;channel41=false;channel42=false;break;
                        case 160: index=0;channel41=false;channel42=false;channel43=false;channel44=false;break;
                        default:
                            // Integer.valueOf throws NumberFormatException if m_strChannelType is
                            // not numeric; any number outside 1..16 with no case of its own falls
                            // back to row 0.
                            if(Integer.valueOf(m_strChannelType)>=1&&Integer.valueOf(m_strChannelType)<=16){
                                index=6+Integer.valueOf(m_strChannelType);
                            }
                            else index=0;
                    }
                    Log.i("初始化下拉選單16", "resetChannels");
                    spinnerChannel.setSelection(index,true);
                }

            }
        });
    }

    void initSpinnerPtzGotoSelection() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Nothing clears the list first, so each call appends another 16 entries.
                for (Integer i = 1; i <= 16; i++) {
                    mPtzGotoList.add(getResources().getString(R.string.ptz_goto)+i.toString());
                }
                updateAdapter(mAdapterPtzGoto, mPtzGotoList);
            }
        });
    }

    private int getHeigth(int m_channelAmt) {
        int h;
        if (isPort) {
            // In portrait the height keeps a 352:288 aspect. For type 61 it is half the screen
            // width scaled, e.g. width 1080 → 540*288/352 = 441. Otherwise the argument itself is
            // scaled, e.g. 352 → 288.
            if (m_strChannelType.equals("61"))
                h = (getWidth(display) / 2) * 288 / 352;
            else
                h = (m_channelAmt) * 288 / 352;
        } else {
            // In landscape the tile height is the screen height divided by the rows of the layout:
            // quad types and 61 use two rows, 92/99 use three, 160 uses four, and single windows
            // use the full height.
            switch (Integer.valueOf(m_strChannelType)) {
                case 41:
                case 42:
                case 43:
                case 44:
                case 61:
                    h = display.getHeight() / 2;
                    break;
                case 92:
                case 99:
                    h = display.getHeight() / 3;
                    break;
                case 160:
                    h = display.getHeight() / 4;
                    break;
                default:
                    h = display.getHeight();
                    break;
            }
        }
        return h;
    }

    private int getWidth(Display display) {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The Display argument is ignored; the width always comes from the window manager's
        // default display.
        return wm.getDefaultDisplay().getWidth();
    }

    private void imageIntoSingle() {
        setAllPlay();
        // The old layout must be saved before m_strChannelType is overwritten, so imageOutSingle
        // can tell whether to return to layout 61.
        prevMultiChannelType = Integer.valueOf(m_strChannelType);
        // In single view the channel type equals the tapped window's index.
        m_strChannelType = String.valueOf(currImageViewIdx);
        initSpinnerSelection1();
        // Only a layout of 61 marks a pending return, and imageOutSingle consumes this flag.
        if (prevMultiChannelType == 61)
            isGoToWindows = true;
        Log.i("跳到單一畫面", "resetChannels");
        channelSpinner=false;
    }

    private void imageOutSingle() {
        setAllPlay();
        // Only layout 61 is restored here. For every other layout this method only calls
        // setAllPlay.
        if (prevMultiChannelType == 61) {
            // If the flag is not set, the single view was not entered from 61, so the layout is
            // left unchanged.
            if (!isGoToWindows)
                return;
            isGoToWindows = false;
            channel41 = false;
            channel42 = false;
            channel43 = false;
            channel44 = false;
            m_strChannelType = "61";
            initSpinnerSelection1();
            channelSpinner=false;
        }
    }

    // channel is a window number or a playback button id; the channel shown depends on the current layout type
    private void playBackSet(int channel){
        // Window and button ids share one switch, so a R.id.playbackBtnN value must not equal any
        // of 1..16 or another case. The inner switches turn a position in the current layout into
        // an absolute channel, e.g. position 1 in layout 42 is channel 5.
        switch (channel){
            case 1: case R.id.playbackBtn1:
                switch (Integer.valueOf(m_strChannelType)){
                    case 92:initShowView(10,10);showPlayBackVideo(settingsInfo10);break;
                    case 42:initShowView(5,5);showPlayBackVideo(settingsInfo5);break;
                    case 43:initShowView(9,9);showPlayBackVideo(settingsInfo9);break;
                    case 44:initShowView(13,13);showPlayBackVideo(settingsInfo13);break;
                    default:initShowView(1,1);showPlayBackVideo(settingsInfo1);
                }
                break;
            case 2: case R.id.playbackBtn2:
                switch (Integer.valueOf(m_strChannelType)){
                    case 92:initShowView(11,11);showPlayBackVideo(settingsInfo11);break;
                    case 42:initShowView(6,6);showPlayBackVideo(settingsInfo6);break;
                    case 43:initShowView(10,10);showPlayBackVideo(settingsInfo10);break;
                    case 44:initShowView(14,14);showPlayBackVideo(settingsInfo14);break;
                    default:initShowView(2,2);showPlayBackVideo(settingsInfo2);
                }
                break;
            case 3: case R.id.playbackBtn3:
                switch (Integer.valueOf(m_strChannelType)){
                    // Positions 3, 7, 9, 10 and 11 play only under the listed layouts; in any
                    // other layout the tap does nothing.
                    case 99: case 3: case 160:initShowView(3,3);showPlayBackVideo(settingsInfo3);break;
                    case 92:initShowView(12,12);showPlayBackVideo(settingsInfo12);break;
                }
                break;
            case 4: case R.id.playbackBtn4:
                // Positions 4, 8 and 12..16 always play the same channel, whatever the layout.
                initShowView(4,4);showPlayBackVideo(settingsInfo4);break;
            case 5: case R.id.playbackBtn5:
                switch (Integer.valueOf(m_strChannelType)){
                    case 91:initShowView(4,4);showPlayBackVideo(settingsInfo4);break;
                    case 92:initShowView(13,13);showPlayBackVideo(settingsInfo13);break;
                    case 41:initShowView(3,3);showPlayBackVideo(settingsInfo3);break;
                    case 42:initShowView(7,7);showPlayBackVideo(settingsInfo7);break;
                    case 43:initShowView(11,11);showPlayBackVideo(settingsInfo11);break;
                    case 44:initShowView(15,15);showPlayBackVideo(settingsInfo15);break;
                    default:initShowView(5,5);showPlayBackVideo(settingsInfo5);
                }
                break;
            case 6: case R.id.playbackBtn6:
                switch (Integer.valueOf(m_strChannelType)){
                    case 91:initShowView(5,5);showPlayBackVideo(settingsInfo5);break;
                    case 92:initShowView(14,14);showPlayBackVideo(settingsInfo14);break;
                    case 41:initShowView(4,4);showPlayBackVideo(settingsInfo4);break;
                    case 42:initShowView(8,8);showPlayBackVideo(settingsInfo8);break;
                    case 43:initShowView(12,12);showPlayBackVideo(settingsInfo12);break;
                    case 44:initShowView(16,16);showPlayBackVideo(settingsInfo16);break;
                    default:initShowView(6,6);showPlayBackVideo(settingsInfo6);
                }
                break;
            case 7: case R.id.playbackBtn7:
                switch (Integer.valueOf(m_strChannelType)){
                    case 7: case 160:initShowView(7,7);showPlayBackVideo(settingsInfo7);break;
                    case 92:initShowView(15,15);showPlayBackVideo(settingsInfo15);break;
                    case 99:initShowView(6,6);showPlayBackVideo(settingsInfo6);break;
                }
                break;
            case 8: case R.id.playbackBtn8:
                initShowView(8,8);showPlayBackVideo(settingsInfo8);break;
            case 9: case R.id.playbackBtn9:
                switch (Integer.valueOf(m_strChannelType)){
                    case 9: case 160:initShowView(9,9);showPlayBackVideo(settingsInfo9);break;
                    case 92:initShowView(16,16);showPlayBackVideo(settingsInfo16);break;
                    case 99:initShowView(7,7);showPlayBackVideo(settingsInfo7);break;
                }
                break;
            case 10: case R.id.playbackBtn10:
                switch (Integer.valueOf(m_strChannelType)){
                    case 99: initShowView(8,8);showPlayBackVideo(settingsInfo8);break;
                    case 10: case 160:initShowView(10,10);showPlayBackVideo(settingsInfo10);break;
                }
                break;
            case 11: case R.id.playbackBtn11:
                switch (Integer.valueOf(m_strChannelType)){
                    case 99: initShowView(9,9);showPlayBackVideo(settingsInfo9);break;
                    case 11: case 160:initShowView(11,11);showPlayBackVideo(settingsInfo11);break;
                }
                break;
            case 12: case R.id.playbackBtn12:
                initShowView(12,12);showPlayBackVideo(settingsInfo12);break;
            case 13: case R.id.playbackBtn13:
                initShowView(13,13);showPlayBackVideo(settingsInfo13);break;
            case 14: case R.id.playbackBtn14:
                initShowView(14,14);showPlayBackVideo(settingsInfo14);break;
            case 15: case R.id.playbackBtn15:
                initShowView(15,15);showPlayBackVideo(settingsInfo15);break;
            case 16: case R.id.playbackBtn16:
                initShowView(16,16);showPlayBackVideo(settingsInfo16);break;
        }
    }

    // Loads each stored device file and switches type 1 devices on port 34567 to type 5
    private void initDvrToDXDvrDeviceData(){
        // listFiles can return null if the files directory cannot be read, and the loop below
        // would then throw.
        File[] files = getApplicationContext().getFilesDir().listFiles();
        int newInfo_Type = 5;
        String newInfo_HostName = "";
        for (File file : files) {
            if (file.isFile()) {
                String filename = file.getName();
                // Device files are named "Dev_<host>_IP..."; the host sits between index 4 and
                // "_IP". A name where "_IP" comes before index 4 makes substring throw.
                if (filename.contains("Dev_") && filename.contains("_IP")) {
                    newInfo_HostName = filename.substring(4, filename.indexOf("_IP"));
                    settingsInfo = new SettingsInfo(newInfo_HostName);
                    String type = settingsInfo.getType();
                    // A missing type counts as 5, so such devices are never converted.
                    newInfo_Type = type != null ? Integer.valueOf(type) : 5;
                    if (newInfo_Type == 1) {
                        // Integer.parseInt throws on a non-numeric port. The conversion only
                        // changes the in-memory settingsInfo; newInfo_Type and newInfo_HostName
                        // are not used after the loop.
                        if(settingsInfo.getPort() != null && Integer.parseInt(settingsInfo.getPort()) == 34567) {
                            settingsInfo.setType(String.valueOf(5));
                            type = settingsInfo.getType();
                            if (type != null) newInfo_Type = Integer.valueOf(type);
                        }
                    }
                }
            }
        }
    }

    // Fills the shared GPS array from the thread's GPS map, or resets it when the host has no entry
    public String[] getGPSArray(GetVideoThread videoThread, String positionHostName, String XYCdm){
        // The map is looked up again on each access; each entry is a String array of at least 3
        // values (x, y, third value).
        if (videoThread.getGpsMap().get(positionHostName) != null) {
            isVehicleGPS = "1";
            XYGPSPosition[0] = videoThread.getGpsMap().get(positionHostName)[0];
            XYGPSPosition[1] = videoThread.getGpsMap().get(positionHostName)[1];
            XYGPSPosition[2] = XYCdm;
            // An empty third value keeps the previous XYGPSPosition[3], so a stale value can
            // remain from an earlier host.
            if(!videoThread.getGpsMap().get(positionHostName)[2].equals(""))
                XYGPSPosition[3] = videoThread.getGpsMap().get(positionHostName)[2];
            XYGPSPosition[4] = isVehicleGPS;
        } else {
            isVehicleGPS = "0";
            // Without a GPS entry every slot goes back to the same defaults as the static
            // initializer.
            XYGPSPosition[0] = "0000.0000";
            XYGPSPosition[1] = "0000.0000";
            XYGPSPosition[2] = "";
            XYGPSPosition[3] = "000.0";
            XYGPSPosition[4] = "0";
        }
        // This returns the shared static array, not a copy, so callers see later updates and
        // getGPSXY returns the same instance.
        return XYGPSPosition;
    }

    public static String[] getGPSXY(){
        return XYGPSPosition;
    }

    public boolean isStopGetBitemap() {
        return isSetBitmap;
    }

    @Override
    public void setRequestedOrientation() {
    }

    // Throws any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so a checked exception passes through without a throws
        // clause; the return type only lets callers write "throw rethrow(e)".
        throw (T) thrown;
    }

    class RestoreScreenOnClick implements View.OnClickListener{
        @Override
        public void onClick(View arg0) {
            // Leaving full screen hides the restore buttons and shows the tabs and host label
            // again before the layout is recomputed.
            restoreScreenBtn1.setVisibility(View.GONE);
            restoreScreenBtn2.setVisibility(View.GONE);
            restoreScreenBtn3.setVisibility(View.GONE);
            restoreScreenBtn4.setVisibility(View.GONE);
            VacronViewerActivity.mTabHost.getTabWidget().setVisibility(View.VISIBLE);
            textViewHost.setVisibility(View.VISIBLE);
            // The display is fetched again so the size used by resetChannels reflects the current
            // orientation.
            display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            isFullScreen = false;
            Log.i("取消全熒幕", "resetChannels");
            resetChannels(true);
        }
    }

	/**
	 * Hides the tab bar and host label, marks full screen, and shows one restore button chosen
	 * from the channel type and the current window index, then calls resetChannels(true).
	 */
	class FullScreenOnClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			VacronViewerActivity.mTabHost.getTabWidget().setVisibility(View.GONE);  // 隱藏Tab標籤
			textViewHost.setVisibility(View.GONE);
			
			WindowManager windowManager = (WindowManager) getSystemService("window");
			display = windowManager.getDefaultDisplay();
			
			isFullScreen = true;
			
			// Integer.valueOf throws NumberFormatException if m_strChannelType is not numeric; it
			// starts as "1".
			int channelType = Integer.valueOf(m_strChannelType);
			switch ( channelType ){
				// Channel types 41 to 44 and 160 always use the first restore button, whatever
				// window is current.
				case 41: case 42: case 43: case 44:
				case 160:
					restoreScreenBtn1.setVisibility(View.VISIBLE);
					break;
					
				default:
					// 依目前視窗位置顯示對應的還原按鈕
					switch ( currImageViewIdx ){
						case 1: case 2: case 3: case 4:
							restoreScreenBtn1.setVisibility(View.VISIBLE);
							break;
							
						case 5: case 6: case 7: case 8:
							restoreScreenBtn2.setVisibility(View.VISIBLE);
							break;
							
						case 9: case 10: case 11: case 12:
							restoreScreenBtn3.setVisibility(View.VISIBLE);
							break;
							
						case 13: case 14: case 15: case 16:
							restoreScreenBtn4.setVisibility(View.VISIBLE);
							break;
					}
					break;
			}	
			
			Log.i("全醒幕","resetChannels");
			resetChannels(true);
		}
	}

	class GetGPSPosOnClick implements View.OnClickListener{
		@Override
		public void onClick(View arg0) {
			bGoToGPS = true;
		}
	}

	class PlayStopOnclick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// The button's selected state picks stop or play; failures are only logged, so the
			// selected state is not changed here.
			if ( v.isSelected() )
			{
				try
				{
					stopSingleVideo(currImageViewIdx);
				}
				catch ( Exception e )
				{
					String TAG = "Error"; //設定Log顯示模式
					Log.i(TAG, "單視窗停止錯誤"); 
				}
			}
			else
			{
				try
				{
					playSingleVideo(currImageViewIdx);
				}
				catch ( Exception e )
				{
					String TAG = "Error"; //設定Log顯示模式
					Log.i(TAG, "單視窗播放錯誤"); 
				}
			}
			
		}
	}

	class ChangChannelBtnOnClick implements View.OnClickListener{	
		@Override
		public void onClick(View v) {
			((VacronViewerActivity) VacronViewerActivity.mainActivity).switchTab(1);
			
			currImageView = (ImageView) v;
			
		}
		
	}
}
