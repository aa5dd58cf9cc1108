package com.jalviria.E07;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;
import java.util.Timer;
import java.util.TimerTask;

public class VacronViewerLive extends Activity implements Orientation.IRequestedOrientation {

	boolean isShowVideoView1 = true;
	boolean isShowVideoView2 = true;
	boolean isShowVideoView5 = true;
	boolean isShowVideoView6 = true;
	boolean iReconnectForThread = false;
	private Timer mAutoReconnectTimer = null;
	private TimerTask mAutoReconnectTask = null;
	private Timer m_videoTimer1 = null;
	private Timer m_videoTimer2 = null;
	private Timer m_videoTimer5 = null ;
	private Timer m_videoTimer6 = null;			 
	private GetVideoThread m_videoThread1 = null;
	private GetVideoThread m_videoThread2 = null;
	private GetVideoThread m_videoThread5 = null;
	private GetVideoThread m_videoThread6 = null;
	private Handler Msg01Handler;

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
}
