package com.jalviria.E07;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import java.util.Timer;
import java.util.TimerTask;

public class VacronViewerLive extends Activity implements Orientation.IRequestedOrientation {
	
	static ImageView currImageView = null;
	static int currImageViewIdx = 1;
	ImageView imageView1, imageView2, imageView3, imageView4;
	ImageView imageView5, imageView6, imageView7, imageView8;
	ImageView imageView9, imageView10, imageView11, imageView12;
	ImageView imageView13, imageView14, imageView15, imageView16;
	
	boolean isShowVideoView1 = true;
	boolean isShowVideoView2 = true;
	boolean isShowVideoView5 = true ;
	boolean isShowVideoView6 = true;
	boolean channel41 = false;
	boolean channel42 = false;
	boolean channel43 = false;
	boolean channel44 = false;
	int reSingleVireID = 0 ;
	
	
	private Timer m_videoTimer1 = null;
	private Timer m_videoTimer2 = null;
	private Timer m_videoTimer5 = null;
	private Timer m_videoTimer6 = null;
	
	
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
	private GetVideoThread currVideoThread = null;
	private TextView currRecTextView = null;
	
	
	private SurfaceView mSurfaceView1 = null;
	private SurfaceView mSurfaceView2 = null;
	private SurfaceView mSurfaceView3 = null;
	private SurfaceView mSurfaceView4 = null;
	private SurfaceView mSurfaceView5 = null;
	private SurfaceView mSurfaceView6 = null;
	private SurfaceView mSurfaceView7 = null;
	private SurfaceView mSurfaceView8 = null;
	private SurfaceView mSurfaceView9 = null;
	private SurfaceView mSurfaceView10 = null;
	private SurfaceView mSurfaceView11 = null;
	private SurfaceView mSurfaceView12 = null;
	private SurfaceView mSurfaceView13 = null;
	private SurfaceView mSurfaceView14 = null;
	private SurfaceView mSurfaceView15 = null;
	private SurfaceView mSurfaceView16 = null;
	private SurfaceView currmSurfaceView = null;
	
	private Handler Msg01Handler;
	boolean iReconnectForThread;
	
	ImageButton tbRec, buttonplaystop, buttonchangchannel;
	TextView tvRec1,tvRec2,tvRec3,tvRec4,tvRec5,tvRec6,tvRec7,tvRec8;
	TextView tvRec9,tvRec10,tvRec11,tvRec12,tvRec13,tvRec14,tvRec15,tvRec16;
	Spinner spinnerChannel;
	long pressedImageViewTime ; //上次点击图片的时间
	String m_strChannelType = "1";
	RelativeLayout layoutPTZControl;
	LinearLayout layoutPlayControl;
	private Timer mAutoReconnectTimer;
	private TimerTask mAutoReconnectTask;
	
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
							case 7:
							case 2:
								m_videoThread1 = new GetVideoThread(this, 1,Integer.valueOf(info.getShowChannel()), info, info.getVehicleID());
								break;
							case 8:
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
			    			if(Integer.valueOf(info.getType())==8){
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
							case 7:
							case 2:
								m_videoThread2 = new GetVideoThread(this, 2,Integer.valueOf(info.getShowChannel()), info, info.getVehicleID());
								break;
							case 8:
								m_videoThread2 = new GetVideoThread(this, 2,Integer.valueOf(info.getShowChannel()), info, 8);
								break;
							default:
								m_videoThread2 = new GetVideoThread(this, 2, Integer.valueOf(info.getShowChannel()), info,Msg01Handler);
								break;
							}
			    			m_videoTimer2 = new Timer("VideoTimer2");
			    			if(Integer.valueOf(info.getType())==8){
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
								case 7:
								case 2:
									m_videoThread5 = new GetVideoThread(this, 5,Integer.valueOf(info.getShowChannel()), info, info.getVehicleID());
									break;
								case 8:
									m_videoThread5 = new GetVideoThread(this, 5,Integer.valueOf(info.getShowChannel()), info, 8);
									break;
								default:
									m_videoThread5 = new GetVideoThread(this, 5, Integer.valueOf(info.getShowChannel()), info,Msg01Handler);
									break;
								}
			    			m_videoTimer5 = new Timer("m_videoTimer5");
			    			if(Integer.valueOf(info.getType())==8){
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
								case 7:
								case 2:
									m_videoThread6 = new GetVideoThread(this, 6,Integer.valueOf(info.getShowChannel()), info, info.getVehicleID());
									break;
								case 8:
									m_videoThread6 = new GetVideoThread(this, 6,Integer.valueOf(info.getShowChannel()), info, 8);
									break;
								default:
									m_videoThread6 = new GetVideoThread(this, 6, Integer.valueOf(info.getShowChannel()), info,Msg01Handler);
									break;
								}
			    			m_videoTimer6 = new Timer("m_videoTimer6");
			    			if(Integer.valueOf(info.getType())==8){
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
		if (mode!=1)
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
}
