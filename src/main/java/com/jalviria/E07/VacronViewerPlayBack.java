/*
 * Plays back a recorded time range from a networked device, using connection details and start/end
 * times taken from the launching intent. For device type "10", playBack starts a
 * GetE07PlayBackThread. That thread reports progress, errors, decoder sizes and the end of
 * playback through Msg01Handler as numbered messages. On API 16 and later, frames go to a
 * MediaDecoder drawing on a SurfaceView; otherwise bitmaps arrive through refreshImage into an
 * ImageView. The play/stop button and the seek bar share btnStatus and currPlayTime, the position
 * to resume from. onResume starts playback, and onPause and stopVideo tear down the thread, any
 * recording and the decoder.
 */
package com.jalviria.E07;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.jalviria.E07.util.ManageApplication;
import com.jalviria.E07.util.Util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class VacronViewerPlayBack extends Activity {
	private GetE07PlayBackThread m_E07videoThread = null;
	private SurfaceView mSurfaceView = null;
	private LinearLayout ll01 = null,ll02=null,ll03=null;
	private ImageView imageView1 = null;
	private ImageButton ibtnAction = null;
	private TextView tvProcessStatus,tvTotalTime;
	private SeekBar seekbar = null;
	private ProgressBar probar = null;
	private LinearLayout llplayAction = null,llplayBack03 = null;
	private TextView RecordListAlarmMsg = null;
	/**
	 * All of these are read from the intent extras in onCreate. The two time strings hold a date
	 * in their first 10 characters and a time starting at index 11.
	 */
	private String playBack_StartTime = "",playBack_EndTime = "",playBack_Channel = "",playBack_IPAddress = "",Stream_Port = "";
	private String Account = "",Password = "";
	private String deviceName = "",recordType = "";
	private String isPush = "",deviceType = "";
	private String playType = "Start";
	/**
	 * "P" means playback should run, so releasing the seek bar restarts it; "S" means it was
	 * stopped by the user, by an error status or by reaching the end.
	 */
	private String btnStatus = "P"; // P: Play S: Stop
	/**
	 * Position to resume from. Empty means start at playBack_StartTime. It is updated by progress
	 * messages and by seek bar moves.
	 */
	private String currPlayTime = "";
	/**
	 * Set once in checkOSCanHWDecode. When false, mSurfaceView stays null, so every use of
	 * mSurfaceView or a new MediaDecoder is guarded by this flag.
	 */
	private boolean canHWDecode=false;
	
	private MediaDecoder mDecoder = null;
	/**
	 * Always "Y" or "N" after onCreate. "Y" shows the draggable seek bar; "N" shows only the
	 * read-only progress bar.
	 */
	private String remotePlayBack = "N";
	private Bundle bundle;
    private ManageApplication application=null;
    private PowerManager mPowerManager = null;
	private PowerManager.WakeLock mWakeLock = null;

	Button tbRec = null;
	TextView tvRec1 = null;
	private TimerTask mShowRecTextTask=null;
	/**
	 * Created by startRecord and cancelled and nulled by stopRecord; the null check in startRecord
	 * keeps a second blinking timer from starting.
	 */
	private Timer mShowRecTextTimer=null;
	private String recID="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
        application=(ManageApplication)this.getApplication();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Window features must be requested before setContentView, which follows.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.playback);

		tvProcessStatus = (TextView)findViewById(R.id.tvProcessStatus);
		tvTotalTime = (TextView)findViewById(R.id.tvTotalTime);
		imageView1 = (ImageView)findViewById(R.id.imageView001);
		ibtnAction = (ImageButton)findViewById(R.id.ibtnAction);
		seekbar = (SeekBar)findViewById(R.id.seekBar1);
		probar = (ProgressBar)findViewById(R.id.progressBar1);
		llplayAction = (LinearLayout)findViewById(R.id.llPlayAction);
		llplayBack03 = (LinearLayout)findViewById(R.id.llPlayBack03);
		RecordListAlarmMsg = (TextView)findViewById(R.id.tvRecordListAlarmMsg);
		ll01 = (LinearLayout)findViewById(R.id.ll01);
		ll02 = (LinearLayout)findViewById(R.id.ll02);
		ll03 = (LinearLayout)findViewById(R.id.ll03);	
		tvRec1 = (TextView) findViewById(R.id.textRec1);
		
		tbRec = (Button) findViewById(R.id.buttonRecord);
		tbRec.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button's selected state records whether recording was requested. The stop
				// path also hides the REC label at once, without waiting for the delayed hide from
				// stopRecord.
				if (!v.isSelected()) {
					startRecord();
					tbRec.setTextColor(Color.RED);
					tbRec.setSelected(true);
				} else {
					stopRecord();
					tbRec.setSelected(false);
					tbRec.setTextColor(Color.WHITE);
					tvRec1.setVisibility(View.GONE);
				}
			}
		});
		
		// Get playBack information.
		bundle = this.getIntent().getExtras();
		
		// A missing value or any value other than "Y" (in any case) becomes "N", and so does any
		// exception thrown while reading it.
		try{
			remotePlayBack = (String)bundle.getSerializable("remotePlayBack");
			
			if(remotePlayBack == null || !remotePlayBack.equalsIgnoreCase("Y"))
				remotePlayBack = "N";
		}catch(Exception ex){
			remotePlayBack = "N";
		}		
		// These extras are read outside any try, so a missing extras bundle throws here; a missing
		// key just leaves the field null.
		playBack_Channel = (String)bundle.getSerializable("Channel");
		playBack_StartTime = (String)bundle.getSerializable("StartDatTime");
		playBack_EndTime = (String)bundle.getSerializable("EndDatTime");
		playBack_IPAddress = (String)bundle.getSerializable("IPAddress");
		Stream_Port = (String)bundle.getSerializable("Stream_Port");
		Account = (String)bundle.getSerializable("Account");
		Password = (String)bundle.getSerializable("Password");
		deviceName = (String)bundle.getSerializable("deviceName");
		deviceType = (String)bundle.getSerializable("deviceType");
		recID= (String)bundle.getSerializable("ID");
		
		try{
			recordType = (String)bundle.getSerializable("recordType");
		}catch(Exception ex){}
		// An absent or empty record type falls back to "AMRH", which is passed on to the playback
		// thread.
		if(recordType == null || recordType.equals(""))
			recordType = "AMRH";
		
		try{
			playType = (String)bundle.getSerializable("PlayType");
		}catch(Exception ex){}
		if(playType == null || playType.equals(""))
			playType = "Start";
		
		// This must run before any playback, since it binds mSurfaceView, which playBack and
		// message 6 hand to MediaDecoder.
		checkOSCanHWDecode();
		
		try
		{
			// Any exception while marking this record as read is swallowed, so opening playback
			// never fails at this step.
			String mTIME = (String)bundle.getSerializable("TIME");
			Util.updateIsReadField(this, playBack_IPAddress, mTIME, playBack_Channel, Stream_Port);
		}
		catch(Exception e){}

		// Set the total time
		setTotalTime(playBack_StartTime,playBack_EndTime);
		// Starts in the playing state; playback itself begins in onResume, which runs after
		// onCreate.
		btnStatus = "P";
		ibtnAction.setImageDrawable(getResources().getDrawable(R.drawable.playback_stop));
		buttonSetting(); // Set the seclection of "Play,Stop..."
		mPowerManager = (PowerManager) getSystemService( Context.POWER_SERVICE );
   		// The screen-bright wake lock is acquired in onResume and released in onPause, so it is
   		// held only while the activity is in the foreground.
   		mWakeLock = mPowerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "BackLight");
		
	// Set the status of play back function.
		if(remotePlayBack.equals("Y")){
			seekbar.setVisibility(View.VISIBLE);
			probar.setVisibility(View.GONE);
		}else{
			seekbar.setVisibility(View.GONE);
			probar.setVisibility(View.VISIBLE);
			tvTotalTime.setVisibility(View.GONE);
			RecordListAlarmMsg.setVisibility(View.GONE);
		}
	}
	
    @Override
    public void onStop(){
    	// Reports this activity as stopped. When isAllActivityAlive returns false, Util removes
    	// the Wi-Fi network.
    	application.addActivityStatus(this, false);
    	if(!application.isAllActivityAlive())
    		Util.removeWiFiNetwork(this);    	
		super.onStop();
    }
    
	@Override
    protected void onResume()
	{
		super.onResume();
        application.addActivityStatus(this, true);
        if(!mWakeLock.isHeld())
    		mWakeLock.acquire();

		// Playback needs both an address and a start time. Without them, stopVideo clears any
		// leftover thread and the button shows "play".
		if (playBack_IPAddress != null && !playBack_IPAddress.equals("")
		 && playBack_StartTime != null && !playBack_StartTime.equals(""))
		{
			playBack();
			ibtnAction.setImageDrawable(getResources().getDrawable(R.drawable.playback_stop));
			btnStatus = "P";
		}
		else
		{
			stopVideo("");
			ibtnAction.setImageDrawable(getResources().getDrawable(R.drawable.playback_play));
		}
	}
	
	/**
	 * Created on the main thread, so handleMessage runs there even when the playback thread or the
	 * timers post to it. Codes: 1 status, 2 current time, 3 and 4 error dialogs, 5 end reached, 6
	 * decoder size, 7 failure, 8 REC label state.
	 */
	private Handler Msg01Handler =new Handler()
	{
		public void handleMessage(Message m)
		{
			super.handleMessage(m);
			int msgID = m.what;
			switch (msgID)
			{
				case 1: //playBack result message
					String msg = (String)m.obj;
					setProcessStatus(msg);					
					// Status "4" means playback stopped, so the thread and decoder are also torn
					// down and the button flips to "play".
					if(msg.equals("4"))
					{
						ibtnAction.setImageDrawable(getResources().getDrawable(R.drawable.playback_play));
						btnStatus = "S";
						stopVideo("");
					}
					break;
				case 2: //playBack showtime message
					// setProgress on the seek bar calls onProgressChanged synchronously when the
					// value changes, which rewrites currPlayTime from the rounded percentage.
					// setcurrPlayTime afterwards restores the exact time. For example, with a
					// start of 10:00:00, an end of 10:10:00 and a current time of 10:05:00,
					// progress is 50.
					String[] currTime = (String[])m.obj;
					setTotalTime(currTime[0],currTime[1]);
					seekbar.setProgress(timeToProgress(playBack_StartTime,playBack_EndTime,currTime[0]));
					probar.setProgress(timeToProgress(playBack_StartTime,playBack_EndTime,currTime[0]));
					setcurrPlayTime(currTime[0]);
					setProcessStatus("3");
					break;
				case 3: //error message
					try
					{
						// Any exception from building the dialog is ignored. OK only resets the
						// button image and status text; it does not call stopVideo.
						new android.app.AlertDialog.Builder(VacronViewerPlayBack.this)
						.setCancelable(false)
						.setTitle(getResources().getString(R.string.PlayBackAlarmMsgTitleError))
						.setMessage(getResources().getString(R.string.PlayBackError01))
						.setPositiveButton(getResources().getString(R.string.ok),
												new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which){
								ibtnAction.setImageDrawable(getResources().getDrawable(R.drawable.playback_play));
								setProcessStatus("4");
							}
						}).show();						
					}catch(Exception ex){}
					break;
				case 4: //error message
					try
					{
						new android.app.AlertDialog.Builder(VacronViewerPlayBack.this)
						.setCancelable(false)
						.setTitle(getResources().getString(R.string.PlayBackAlarmMsgTitleError))
						.setMessage(getResources().getString(R.string.PlayBackError02))
						.setPositiveButton(getResources().getString(R.string.ok),
												new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which){
								ibtnAction.setImageDrawable(getResources().getDrawable(R.drawable.playback_play));
								setProcessStatus("4");
							}
						}).setNegativeButton(getResources().getString(R.string.cancel),
												new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which){
								ibtnAction.setImageDrawable(getResources().getDrawable(R.drawable.playback_play));
								setProcessStatus("4");
							}
						}).show();						
					}catch(Exception ex){}
					break;
				case 5: //playBack finish message
					// Setting the seek bar to 100 fires its listener, which sets currPlayTime to
					// the end time. Resetting currPlayTime to the start afterwards makes the next
					// play begin from the beginning.
					seekbar.setProgress(100);
					probar.setProgress(100);
					setProcessStatus("4");
					setTotalTime(playBack_EndTime,playBack_EndTime);
					btnStatus = "S";
					ibtnAction.setImageDrawable(getResources().getDrawable(R.drawable.playback_play));
					stopVideo("");
					currPlayTime = playBack_StartTime;
					break;
				case 6:
					if(canHWDecode) {
						if (mDecoder == null) {
							mDecoder = new MediaDecoder(mSurfaceView.getHolder(), VacronViewerPlayBack.this,mSurfaceView.getWidth(),mSurfaceView.getHeight());
						}
						// The message object is {width, height}. The decoder is created lazily at
						// the surface's current size if playBack has not already made one.
						int[] wh = (int[]) m.obj;
						mDecoder.createDecoder(wh[0], wh[1]);
						if(deviceType.equals("4")){
						}
					}
					break;
				case 7: //playBack fail message
					// Playback failure tears down playback, and OK closes the activity.
					stopVideo("");
					new android.app.AlertDialog.Builder(VacronViewerPlayBack.this)
					.setCancelable(false)
					.setTitle(getResources().getString(R.string.PlayBackAlarmMsgTitleMsg))
					.setMessage(getResources().getString(R.string.PlayBackPlayProgressMsg02))
					.setPositiveButton(getResources().getString(R.string.ok),
											new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which){
							finish();
						}
					}).show();
					break;
				case 8: // recording info
					// "1" hides the label (GONE), "2" makes it INVISIBLE and "3" VISIBLE; the
					// timer alternating "2" and "3" makes it blink. Other numbers are ignored, and
					// a non-numeric string throws.
					switch(Integer.valueOf((String) m.obj))
					{
					case 1 :
						tvRec1.setVisibility(View.GONE);
						break;
					case 2:
						tvRec1.setVisibility(View.INVISIBLE);
						break;
					case 3:
						tvRec1.setVisibility(View.VISIBLE);		
						break;
					}
					break;
			}
		}
    };

    /**
     * Status codes "1" to "4" map to the PlayBackAction strings; null and any other value leave
     * the text unchanged.
     */
    public void setProcessStatus(String status){
    	if(status != null){
	    	if(status.equals("1"))
				tvProcessStatus.setText(getResources().getString(R.string.PlayBackAction1));
			else if(status.equals("2"))
				tvProcessStatus.setText(getResources().getString(R.string.PlayBackAction2));
			else if(status.equals("3"))
				tvProcessStatus.setText(getResources().getString(R.string.PlayBackAction3));
			else if(status.equals("4"))
				tvProcessStatus.setText(getResources().getString(R.string.PlayBackAction4));
    	}
    }

    public void setcurrPlayTime(String time){
    	currPlayTime = time;
    }
    
    /**
     * Drops the first 11 characters (date and separator) of each time, so the label reads like
     * "10:05:00/10:10:00". Null or too-short input is logged and the label is left as it was.
     */
    public void setTotalTime(String starttime,String endtime){
    	try{
	    	String strStart = starttime.substring(11,starttime.length());
	    	String strEnd = endtime.substring(11,endtime.length());
	    	tvTotalTime.setText(strStart+"/"+strEnd);
    	}catch(Exception ex){
    		Log.e("TAG", "VacronViewerPlayBack B01:" + ex.getMessage());
    	}
    }

	@Override
	protected void onPause()
	{
		// The activity is not visible.
		stopVideo("");
		ibtnAction.setImageDrawable(getResources().getDrawable(R.drawable.playback_play));
		btnStatus = "S";
		
		if(mWakeLock.isHeld())
    		mWakeLock.release();
		super.onPause();
	}
	
	/**
	 * Resets the record button on the UI thread and stops recording. It then clears the running
	 * flag on the thread, blocks the caller for 100 ms and interrupts it. Finally it drops both
	 * the thread and decoder references, so the next playBack creates fresh ones.
	 */
	private void stopVideo(final String jumpProcess)
	{ 
		try {
			runOnUiThread(new Runnable(){
				@Override
				public void run(){
					if (tbRec != null) {
						tbRec.setSelected(false);
						tbRec.setTextColor(Color.WHITE);
					}
				}
			});
			// This has to come before the thread reference is nulled, because stopRecord reaches
			// the recorder through m_E07videoThread.
			stopRecord();
		} catch (Exception e) {
		}
		// Stop play back video.
		if(m_E07videoThread!=null) {
			m_E07videoThread.setRunning(false);
			try {
				Thread.sleep(100);
				m_E07videoThread.interrupt();
			} catch (Exception e) {
				e.printStackTrace();
			}
			m_E07videoThread = null;
		}
		if (canHWDecode && mDecoder != null) {
			mDecoder.release();
			mDecoder = null; 
		}
	}

	/**
	 * May be called from a non-UI thread; the bitmap is posted to the UI thread before being set
	 * on the ImageView.
	 */
	public void refreshImage(Bitmap img) {
		final Bitmap bitmap = img;
		runOnUiThread(new Runnable(){
        	public void run(){
        		imageView1.setImageBitmap(bitmap);
        	}
        });
	}
	
	private void playBack(){
		
		try {
			  // Blocks the calling thread for 200 ms. That is the UI thread when called from
			  // onResume, the button or the seek bar.
			  Thread.sleep(200);
		} catch (InterruptedException e) { }
		
		//client decode
		if (canHWDecode && mDecoder == null) {
				mDecoder = new MediaDecoder(mSurfaceView.getHolder(),VacronViewerPlayBack.this,mSurfaceView.getWidth(),mSurfaceView.getHeight());
		}
		
		// Only device type "10" starts a playback thread; for other types this method only
		// prepares the decoder.
		if (deviceType.equals("10")){
			if(playBack_IPAddress.length() == 0 || Stream_Port.length() == 0){
				Toast.makeText(this,getResources().getString(R.string.warning_device_info_not_complete), Toast.LENGTH_SHORT).show();
			}else{
				Log.i("TAG", "playBack_Channel:"+playBack_Channel);
				// The null check prevents a second concurrent thread; stopVideo nulls it so
				// playback can restart.
				if (m_E07videoThread==null) {
					// The channel must parse as an integer, or a NumberFormatException propagates;
					// a negative channel starts nothing.
					if(Integer.valueOf(playBack_Channel)>=0)
					{
						// Resumes from currPlayTime when set. An empty or null account becomes
						// "admin" and a null password becomes "".
						m_E07videoThread = new GetE07PlayBackThread(this, playBack_IPAddress,
								Stream_Port, 
								(Account !=null && !Account .equals("")) ? Account : "admin",
										(Password !=null) ? Password : "",
												playBack_Channel, 
												(currPlayTime.equals("") ? playBack_StartTime : currPlayTime),
												playBack_EndTime, Msg01Handler, playBack_StartTime,recordType, canHWDecode, mDecoder, recID);
						this.m_E07videoThread.start();	
					}	
				}
			}
		} 
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// In landscape the controls are hidden. With hardware decoding, ll02 and ll03 collapse to
		// zero size so ll01, which holds the surface, gets the screen.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			llplayAction.setVisibility(View.GONE);
			seekbar.setVisibility(View.GONE);
			probar.setVisibility(View.GONE);
			llplayBack03.setVisibility(View.GONE);
			RecordListAlarmMsg.setVisibility(View.GONE);
			
			if(canHWDecode) {
				LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(0,0);
				ll02.setLayoutParams(lllp);
				ll03.setLayoutParams(lllp);
			}
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			llplayAction.setVisibility(View.VISIBLE);
			if(remotePlayBack.equals("Y")){
				seekbar.setVisibility(View.VISIBLE);
				probar.setVisibility(View.GONE);
				RecordListAlarmMsg.setVisibility(View.VISIBLE);
			}else{ 
				seekbar.setVisibility(View.GONE);
				probar.setVisibility(View.VISIBLE);
				tvTotalTime.setVisibility(View.GONE);
				RecordListAlarmMsg.setVisibility(View.GONE);
			}
			llplayBack03.setVisibility(View.VISIBLE);
			
			if(canHWDecode) {
				// Portrait restores the same 1.5 weights.
				LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
				lllp.weight = 1.5F; // Layout weight
				ll02.setLayoutParams(lllp);
				ll03.setLayoutParams(lllp);
			}
		}
	}
	
	// ===========================================================
	// Private Methods
	// ===========================================================
	private void buttonSetting()
	{
		ibtnAction.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// For device type "4", pressing stop only changes the button and status text;
				// stopVideo is not called, so an existing thread keeps running.
				if(btnStatus.equals("P")){					
					btnStatus = "S";
					ibtnAction.setImageDrawable(getResources().getDrawable(R.drawable.playback_play));
					setProcessStatus("4");
					if(!deviceType.equals("4"))
						stopVideo("");
				}else{
					btnStatus = "P";
					// If currPlayTime is empty, the label uses the start time and timeToProgress
					// fails on "" and returns 0, so both bars show 0.
					setTotalTime((currPlayTime.equals("") ? playBack_StartTime : currPlayTime),playBack_EndTime);
					seekbar.setProgress(timeToProgress(playBack_StartTime,playBack_EndTime,currPlayTime));
					probar.setProgress(timeToProgress(playBack_StartTime,playBack_EndTime,currPlayTime));
					if(deviceType.equals("4"))
						playBack();
					else
						playBack();
					ibtnAction.setImageDrawable(getResources().getDrawable(R.drawable.playback_stop));
				}
			}
		});
				 
		seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Fires for both user drags and programmatic setProgress calls, so both update
				// currPlayTime and the label.
				currPlayTime = progressToTime(playBack_StartTime,playBack_EndTime,progress);
				setTotalTime(currPlayTime,playBack_EndTime);
			}
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Dragging stops playback; the thread is then restarted at the new position when
				// the finger lifts.
				stopVideo("Y");
			}
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Blocks the UI thread for 300 ms, plus 200 ms inside playBack, before the new
				// thread starts.
				if(btnStatus.equals("P")){ // "Stop" status can't playback.
					try{
						Thread.sleep(300); // Short pause before restarting playback.
						playBack();
					}catch(Exception ex){}
				}
			}
		});
	}
	
	/*
	 * Convert progress (0-100) to the time between start and end.
	 * */
	private String progressToTime(String startDateTime,String endDateTime,int progress){
		String retVal = "";
		SimpleDateFormat format = new SimpleDateFormat();
		format.applyPattern("yyyy-MM-dd+HH:mm:ss");
		
		try{
			// sdt holds the end and edt the start, so diff is the range length in milliseconds.
			Date sdt = format.parse(endDateTime);
			Date edt = format.parse(startDateTime);
			
		    Calendar c = Calendar.getInstance();
		    c.setTime(sdt);	 
		    Date t1 = c.getTime();
		    Calendar d = Calendar.getInstance();
		    d.setTime(edt);	 
		    Date t2 = d.getTime();
		    
		    long diff = t1.getTime() - t2.getTime();
			// Long division truncates sub-second fractions before Math.round, so the result is
			// rounded down to whole seconds.
			int totalSeconds = Math.round(diff*(long)progress/100/1000);
			
		    sdt = format.parse(startDateTime);
		    c = Calendar.getInstance(); 
		    c.setTime(sdt); 
		    c.add(Calendar.SECOND,totalSeconds);
		    
		    Date curDate = c.getTime();
		    retVal = new String(format.format(curDate));
		    c = null;
		}catch(Exception ex){}

		return retVal;
	}
	
	/*
	 * Convert the current time to progress (0-100) between start and end.
	 * yyyy-MM-dd HH:mm:ss
	 * */
	private int timeToProgress(String startDateTime,String endDateTime,String currDateTime){
		int progress = 0;
		
		SimpleDateFormat format = new SimpleDateFormat();
		format.applyPattern("yyyy-MM-dd HH:mm:ss");
		
		try{
			Date sdt = format.parse(endDateTime.substring(0,10)+" "+endDateTime.substring(11,19));
			Date edt = format.parse(startDateTime.substring(0,10)+" "+startDateTime.substring(11,19));
			Date cdt = format.parse(currDateTime.substring(0,10)+" "+currDateTime.substring(11,19));
			
		    Calendar c = Calendar.getInstance();
		    c.setTime(sdt);	 
		    Date t1 = c.getTime();
		    Calendar d = Calendar.getInstance();
		    d.setTime(edt);	 
		    Date t2 = d.getTime();
		    Calendar e = Calendar.getInstance();
		    e.setTime(cdt);	 
		    Date t3 = e.getTime();
		    
		    long diff = t1.getTime() - t2.getTime();
			long diff2 = t3.getTime() - t2.getTime();
			
			// A current time before the start gives a negative value. If start, end and current
			// are all equal, 0/0 is NaN and rounds to 0.
			progress = Math.round((float)diff2/(float)diff*100);
		    c = null;
		}catch(Exception ex){}
		
		return progress;
	}
	
	/*
	 * If the activity was opened from a push, restart VacronViewerActivity.
	 * */
	@Override
	protected void onDestroy() {
		stopVideo("");
		if(isPush != null && isPush.equals("Y")){
			// If the main activity of this app is still alive, finish it.
			if(Util.CheckActivityExist(this,"com.jalviria.vacronviewer","VacronViewerActivity")){
				try{
					VacronViewerActivity.mainActivity.finish();
				}catch(Exception ex){}
				try{ Thread.sleep(250); }catch(Exception ex){};
			}
			
			Intent intent = new Intent(VacronViewerPlayBack.this, VacronViewerActivity.class);
			intent.putExtra("ISPUSH", "Y");
			startActivity(intent);
		}
		// stopVideo releases the decoder only when canHWDecode is true; this releases any decoder
		// that is still held.
		if (mDecoder != null) {
			mDecoder.release();
			mDecoder = null;
		}
		super.onDestroy();
	}
	

	private void checkOSCanHWDecode() {
		Log.i("TAG", "SDK:"+Build.VERSION.SDK_INT);
		// JELLY_BEAN is API level 16. Below it, mSurfaceView is never bound and frames are shown
		// as bitmaps through refreshImage.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){// check OS
			canHWDecode = true;
			mSurfaceView = (SurfaceView)findViewById(R.id.surfaceView1); 		
			mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
				@Override
				public void surfaceChanged(SurfaceHolder holder, int format,
						int width, int height) { }
				@Override
				public void surfaceCreated(SurfaceHolder holder) { }
				@Override
				public void surfaceDestroyed(SurfaceHolder holder) { }

			});
			
			LinearLayout.LayoutParams lllpsf = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			// Collapsing the ImageView to 0x0 with weight 0 lets the surface view take all of
			// ll01.
			LinearLayout.LayoutParams lllpiv = new LinearLayout.LayoutParams(0,0); // Set the image layout width
			lllpsf.weight = 1.2F; // Layout weight
			lllpiv.weight = 0F;
			ll01.setLayoutParams(lllpsf); 
			imageView1.setLayoutParams(lllpiv);
		} else {
			canHWDecode = false;
		}
	}

	void startRecord() {
		// Without mounted external storage, it warns and returns before recording or starting the
		// timer. The button is still left selected, so the next click goes to stopRecord.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this,getResources().getString(R.string.insert_sd), Toast.LENGTH_LONG).show();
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
		// Recording starts only if a playback thread exists and is not already recording; the
		// blinking timer starts either way.
		if(m_E07videoThread != null){
			if(!m_E07videoThread.isRecording()){
				m_E07videoThread.startRecordingToFile();
			}			
		}
		
		if (mShowRecTextTimer==null){
			mShowRecTextTask=new TimerTask(){
				@Override
				public void run() {
					if (tvRec1 != null) {							
						// isShown is false while the label is INVISIBLE or GONE. Each tick
						// therefore either hides a shown label ("2") or, while the thread is
						// recording, shows it ("3"). The timer thread changes views only through
						// the handler.
						if ( tvRec1.isShown())
						{
							try {
								Message m = new Message();
								m.what = 8;
								m.obj = "2";Msg01Handler.sendMessage(m);								
							} catch (Exception e) {
								e.printStackTrace();
							}		
						}
						else 
						{
							if(m_E07videoThread != null){
								if(m_E07videoThread.isRecording())
								{try {
									Message m = new Message();
									m.what = 8;
									m.obj = "3";Msg01Handler.sendMessage(m);
								} catch (Exception e) {
									e.printStackTrace();
								}
								}	
							}	
						}		
					}
				}
			};
			mShowRecTextTimer=new Timer("ShowRecTextTimer");
			// First tick runs immediately, then every 1000 ms on the timer's own thread.
			mShowRecTextTimer.schedule(mShowRecTextTask, 0,1000);
		}
	}

	void stopRecord() {
		if(m_E07videoThread != null){
			if(m_E07videoThread.isRecording()){
				// stopRecordingToFile runs on a new thread so the caller, often the UI thread, is
				// not blocked by it.
				new Thread(new Runnable(){
					@Override
					public void run() {
						m_E07videoThread.stopRecordingToFile();
					}
				}).start();
			}
		}
		if (mShowRecTextTask!=null) {
			mShowRecTextTask.cancel();
			mShowRecTextTask=null;
		}
		if (mShowRecTextTimer!=null) {
			mShowRecTextTimer.cancel();
			mShowRecTextTimer =null;
		}
		
		if (tvRec1 != null) {
			try {
				// The hide message is posted 500 ms after the timer is cancelled, so it is queued
				// after any message the timer had already sent and the label ends up GONE.
				new Thread(new Runnable(){
					public void run(){
						try {
							Thread.sleep(500);
							Message m = new Message();
							m.what = 8;
							m.obj = "1";
							Msg01Handler.sendMessage(m);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}			
				}).start();	
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns the device name taken from the intent extras, or null if the extra was absent.
	 */
	public String getDeviceName(){ return deviceName;}
}
