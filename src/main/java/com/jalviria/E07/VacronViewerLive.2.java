package com.jalviria.E07;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import com.jalviria.E07.util.Util;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

/**
 * Live-view activity for up to 16 channels, each with its own video thread, channel button and
 * view-to-channel slot; the constructor resets shared state and builds the handlers and the
 * alarm-tip runnable.
 */
public class VacronViewerLive extends Activity implements Orientation.IRequestedOrientation {
   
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
    private final int PTZCONTROL_PRESET = 12;
    private final int PTZCONTROL_CLEARPRESET = 13;
    private final int PTZCONTROL_CLEARALLPRESET = 14;
    private final int PTZACTION_CRUISE_START = 15;
    private final int PTZACTION_CRUISE_STOP = 16;
    private final int PTZACTION_GOTO_PRESET= 17;

    // PTZ Control 所有功能的 String
    public final String PTZCONTROL_UP_DX = "DirectionUp";
    public final String PTZCONTROL_DOWN_DX = "DirectionDown";
    public final String PTZCONTROL_LEFT_DX = "DirectionLeft"; 
    public final String PTZCONTROL_RIGHT_DX = "DirectionRight"; 
    public final String PTZCONTROL_LEFTUP_DX = "DirectionLeftUp"; 
    public final String PTZCONTROL_IRIS_LEFTDOWN_DX = "DirectionLeftDown"; 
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
    public final String PTZCONTROL_AUTOPAN_ON_DX = "AutoPanOn";
    public final String PTZCONTROL_AUTOPAN_ON_DX_OFF_DX = "AutoPanOff";
    public final String PTZCONTROL_SET_LIMITLEFT_DX = "SetLimitLeft";
    public final String PTZCONTROL_SET_LIMITRIGHT_DX = "SetLimitRight";
    public final String PTZCONTROL_AUTOSCAN_ON_DX = "AutoScanOn";
    public final String PTZCONTROL_AUTOSCAN_OFF_DX = "AutoScanOff";
    public final String PTZCONTROL_POSITION_DX = "Position";
    public final String PTZCONTROL_MENU_DX = "Menu";
    public final String PTZCONTROL_DEFAULT_DX = "Default"; 
    
    private GetVideoThread m_videoThread1 = null;
    private GetVideoThread m_videoThread2 = null;
    private GetVideoThread m_videoThread3 = null;
    private GetVideoThread m_videoThread4 = null;
    private GetVideoThread m_videoThread5 = null;
    private GetVideoThread m_videoThread6 = null;
    private GetVideoThread m_videoThread7 = null;
    private GetVideoThread m_videoThread8 = null;
    private GetVideoThread m_videoThread9 = null;
    private GetVideoThread m_videoThread10 = null;
    private GetVideoThread m_videoThread11 = null;
    private GetVideoThread m_videoThread12 = null;
    private GetVideoThread m_videoThread13 = null;
    private GetVideoThread m_videoThread14 = null;
    private GetVideoThread m_videoThread15 = null;
    private GetVideoThread m_videoThread16 = null;
    
    private GetVideoThread m_GetGPSThread = null;
    
    private Timer m_GetGPSTimer = null;
    
    boolean isOnCreate = false;

    ImageButton channelBtn1 =null;
    ImageButton channelBtn2 =null;
    ImageButton channelBtn3 =null;
    ImageButton channelBtn4 =null;
    ImageButton channelBtn5 =null;
    ImageButton channelBtn6 =null;
    ImageButton channelBtn7 =null;
    ImageButton channelBtn8 =null;
    ImageButton channelBtn9 =null;
    ImageButton channelBtn10 =null;
    ImageButton channelBtn11 =null;
    ImageButton channelBtn12 =null;
    ImageButton channelBtn13 =null;
    ImageButton channelBtn14 =null;
    ImageButton channelBtn15 =null;
    ImageButton channelBtn16 =null;
    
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
    
    private int currStatus = 0;
    private TextView tip;
    private int time;
    
    long pressedImageViewTime = 0; 
    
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
        DOFindAttributehandler = new Handler() {
            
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
                
                // handleMessage runs on the thread that owns the Handler, which here is the thread
                // that built the activity, so the 3-second sleep holds that thread and its message
                // queue for the whole delay.
                if (currChannelBtn!=null){
                 try {
                        
                        Thread.sleep(3000);
                        // Hiding the button with GONE also drops it from the layout, so nearby
                        // views can shift once it disappears.
                        currChannelBtn.setVisibility(View.GONE);
                        currChannelBtn.setFocusable(true);
                        
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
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
        connServGetMenuCategroyData = new Runnable() {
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
                mhandler01.postDelayed(connServGetMenuCategroyData, 2000);
                System.gc();
            }
        };
    }
    
}
