package com.jalviria.E07;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import com.jalviria.E07.util.ManageApplication;
import com.jalviria.E07.util.Util;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

public class VacronViewerLive 
	extends Activity
	implements Orientation.IRequestedOrientation
{

	/**
	 * This is static, so the focused view index is shared by all instances and keeps its value
	 * across activity restarts.
	 */
	static int currImageViewIdx = 1;
	
	OrientationEventListener mOrientationEventListener;
	private static boolean oriChanged = false;
	Display display;
	
	private ManageApplication application;
	
    Handler mhandler01;

	TextView textViewHost;
	boolean bGoToGPS = false;
	String m_strChannelType = "1";
	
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
		mhandler01.removeCallbacks(connServGetMenuCategroyData);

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
	
	int mScreenWidth;
	private boolean isPort;
	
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
	
	int currDisplayPos;
	boolean pushMsgIsRunning;
	ArrayList<HashMap<String, String>> alarmDatas;
	private int currStatus;// 所在階段
	private TextView tip;
	private int time;// 動畫持續時間
	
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
	
	boolean bDestroy = false;
	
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
	
	int m_channelAmt = 8;
	
	SettingsInfo settingsInfo;
	
	SettingsInfo settingsInfo1, settingsInfo2, 
						 settingsInfo3, settingsInfo4,
						 settingsInfo5, settingsInfo6, 
						 settingsInfo7, settingsInfo8,
						 settingsInfo9, settingsInfo10,
						 settingsInfo11, settingsInfo12,
						 settingsInfo13, settingsInfo14,
						 settingsInfo15, settingsInfo16;
	
	private GetVideoThread m_videoThread1;
	private GetVideoThread m_videoThread2;
	private GetVideoThread m_videoThread3;
	private GetVideoThread m_videoThread4;
	private GetVideoThread m_videoThread5;
	private GetVideoThread m_videoThread6;
	private GetVideoThread m_videoThread7;
	private GetVideoThread m_videoThread8;
	private GetVideoThread m_videoThread9;
	private GetVideoThread m_videoThread10;
	private GetVideoThread m_videoThread11;
	private GetVideoThread m_videoThread12;
	private GetVideoThread m_videoThread13;
	private GetVideoThread m_videoThread14;
	private GetVideoThread m_videoThread15;
	private GetVideoThread m_videoThread16;
	private Timer m_videoTimer1;
	private Timer m_videoTimer2;
	private Timer m_videoTimer3;
	private Timer m_videoTimer4;
	private Timer m_videoTimer5;
	private Timer m_videoTimer6;
	private Timer m_videoTimer7;
	private Timer m_videoTimer8;
	private Timer m_videoTimer9;
	private Timer m_videoTimer10;
	private Timer m_videoTimer11;
	private Timer m_videoTimer12;
	private Timer m_videoTimer13;
	private Timer m_videoTimer14;
	private Timer m_videoTimer15;
	private Timer m_videoTimer16;
	
	private Runnable connServGetMenuCategroyData;
	
	boolean isLandscapeMode;
	private int currFilpScreenNum;	
	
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
			if ((Integer.valueOf(settingsInfo.getType()) == 4) ||
				(Integer.valueOf(settingsInfo.getType()) == 9) ||
				(Integer.valueOf(settingsInfo.getType()) == 3) ||
				(Integer.valueOf(settingsInfo.getType()) == 5) ||
				(Integer.valueOf(settingsInfo.getType()) == 10))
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
}
