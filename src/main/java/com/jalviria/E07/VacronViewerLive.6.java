package com.jalviria.E07;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import com.jalviria.E07.util.SaveSetData;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Live view activity: channel initialisation, video playback dispatch and the
 * GPS / auto reconnect timers.
 */
public class VacronViewerLive extends Activity implements Orientation.IRequestedOrientation
{
	//==========================================
	boolean bIsClickPlayBtn	= false;
	ImageButton 		buttonplaystop;
    TextView			textViewHost;

	//==========================================

	private int 		chennelId = -1;

	boolean channelSpinner =false;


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
					if((Integer.valueOf(settingsInfo.getType()) == 4 ||
					  Integer.valueOf(settingsInfo.getType()) == 9 ||
					  Integer.valueOf(settingsInfo.getType()) == 3 ||
					  Integer.valueOf(settingsInfo.getType()) == 5 ||
					  Integer.valueOf(settingsInfo.getType()) == 10) &&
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
				 if(Integer.valueOf(settingsInfoDT.getType()) == 2 ||
			    		Integer.valueOf(settingsInfoDT.getType()) == 7)
			    {
					 m_videoThread1 = new GetVideoThread(this, index,
				    		Integer.valueOf(settingsInfoDT.getShowChannel()), settingsInfoDT, settingsInfoDT.getVehicleID());
			    }
				else if( Integer.valueOf(settingsInfoDT.getType()) == 8 )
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
				 if(Integer.valueOf(settingsInfoDT.getType()) == 8)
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


	 boolean iReconnectForThread;


	//=================================
	private GetVideoThread 				m_videoThread1;
	private Timer 						m_videoTimer1;

	private TimerTask					mAutoReconnectTask;
	private Timer						mAutoReconnectTimer;


	SaveSetData  saveSetData ;
	SettingsInfo settingsInfo;
	SettingsInfo settingsInfo1;
	SettingsInfo settingsInfo2;
	SettingsInfo settingsInfo3;
	SettingsInfo settingsInfo4;
	SettingsInfo settingsInfo5;
	SettingsInfo settingsInfo6;
	SettingsInfo settingsInfo7;
	SettingsInfo settingsInfo8;
	SettingsInfo settingsInfo9;
	SettingsInfo settingsInfo10;
	SettingsInfo settingsInfo11;
	SettingsInfo settingsInfo12;
	SettingsInfo settingsInfo13;
	SettingsInfo settingsInfo14;
	SettingsInfo settingsInfo15;
	SettingsInfo settingsInfo16;

	// GetGPS
	private GetVideoThread 				m_GetGPSThread;
	private Timer 						m_GetGPSTimer;

	private Timer							mGetGPSReconnectTimer;
	private  TimerTask				 		mGetGPSReconnectTask;

	SettingsInfo 	settingsInfoGPS;
	///////////////////////////////////////////

	//Vacron Spinner
	SettingsInfo 	settingsInfoSpinner;

	String m_strChannelType = "1";
	String m_strDeviceId = "";

	private Handler Msg01Handler;
	//=================================


	static int currImageViewIdx = 1;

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

}
