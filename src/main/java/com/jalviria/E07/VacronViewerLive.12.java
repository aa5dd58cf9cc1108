package com.jalviria.E07;

import android.app.Activity;
import android.util.Log;
import java.util.Timer;
import java.util.TimerTask;

public class VacronViewerLive extends Activity implements Orientation.IRequestedOrientation{
	
	/**
	 * This index is static, so every instance of this activity shares the same selected view.
	 */
	static int currImageViewIdx = 1;
	String PTZAccount;
	int PTZChannel;
	String PTZIP;
	String PTZPassword;
	String PTZPort;
	boolean isReseumetShowBtn;
	SettingsInfo settingsInfo;
	boolean isSetBitmap = true;
	boolean channelSpinner = false;
	String m_strChannelType = "1";
	int currPtzPoint = 0;
	/**
	 * This is the default speed for the numbered PTZ commands. The DX commands use the _DX fields
	 * below instead.
	 */
	int currPtzSpeed = 5;
	int currPtzSpees_DX = 5;
	int currPtzMultiple_DX = 1;
	int currPtzPreset_DX = 0;
	int currPtzTour_DX = 0;
	boolean isAutoPanOpened = false;
	private TimerTask mPtzTask;
	private Timer mPtzTimer;

	void ptzUp() {
		// Each movement sends its command at once, then sends command 11 on a second timer 200 ms
		// later. The same pair appears in ptzDown, ptzLeft, ptzRight, ptzZoom, ptzFocus and
		// ptzIris, so change the delay in all of them together.
		mPtzTask = new PTZControlThread(VacronViewerLive.this, PTZChannel, 1, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
		mPtzTimer = new Timer("PtzTimer");
		mPtzTimer.schedule((PTZControlThread)mPtzTask, 0);
		
		// After this line mPtzTask and mPtzTimer point only at the delayed task and its timer.
		mPtzTask = new PTZControlThread(VacronViewerLive.this, PTZChannel, 11, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
		mPtzTimer = new Timer("PtzTimer");
		mPtzTimer.schedule((PTZControlThread)mPtzTask, 200);
	}
	void ptzDown() {
		mPtzTask = new PTZControlThread(VacronViewerLive.this, PTZChannel, 2, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
		mPtzTimer = new Timer("PtzTimer");
		mPtzTimer.schedule((PTZControlThread)mPtzTask, 0);
		
		mPtzTask = new PTZControlThread(VacronViewerLive.this, PTZChannel, 11, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
		mPtzTimer = new Timer("PtzTimer");
		mPtzTimer.schedule((PTZControlThread)mPtzTask, 200);
	}
	void ptzLeft() {
		mPtzTask = new PTZControlThread(VacronViewerLive.this, PTZChannel, 3, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
		mPtzTimer = new Timer("PtzTimer");
		mPtzTimer.schedule((PTZControlThread)mPtzTask, 0);
		
		mPtzTask = new PTZControlThread(VacronViewerLive.this, PTZChannel, 11, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
		mPtzTimer = new Timer("PtzTimer");
		mPtzTimer.schedule((PTZControlThread)mPtzTask, 200);
	}
	void ptzRight() {
		mPtzTask = new PTZControlThread(VacronViewerLive.this, PTZChannel, 4, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
		mPtzTimer = new Timer("PtzTimer");
		mPtzTimer.schedule((PTZControlThread)mPtzTask, 0);
		
		mPtzTask = new PTZControlThread(VacronViewerLive.this, PTZChannel, 11, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
		mPtzTimer = new Timer("PtzTimer");
		mPtzTimer.schedule((PTZControlThread)mPtzTask, 200);
	}
	
	void ptzAutoPan() {
		if(isAutoPanOpened) {
			// Command 16 is sent while auto pan is open and 15 while it is not. The flag is not
			// changed here.
			mPtzTask = new PTZControlThread(VacronViewerLive.this, PTZChannel, 16, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
		}
		else {
			mPtzTask = new PTZControlThread(VacronViewerLive.this, PTZChannel, 15, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
		}
		mPtzTimer = new Timer("PtzTimer");
		mPtzTimer.schedule((PTZControlThread)mPtzTask, 0);
	}
	void ptzGoto() {
		mPtzTask = new PTZControlThread(VacronViewerLive.this, PTZChannel, 17, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
		mPtzTimer = new Timer("PtzTimer");
		mPtzTimer.schedule((PTZControlThread)mPtzTask, 0);
	}
	
	void ptzZoom(boolean isZoomIn) {
		if(isZoomIn){
			mPtzTask = new PTZControlThread(VacronViewerLive.this, PTZChannel, 7, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
		}
		else {
			mPtzTask = new PTZControlThread(VacronViewerLive.this, PTZChannel, 8, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
		}
		mPtzTimer = new Timer("PtzTimer");
		mPtzTimer.schedule((PTZControlThread)mPtzTask, 0);
		
		mPtzTask = new PTZControlThread(VacronViewerLive.this, PTZChannel, 11, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
		mPtzTimer = new Timer("PtzTimer");
		mPtzTimer.schedule((PTZControlThread)mPtzTask, 200);
	}
	void ptzFocus(boolean isFocusIn) {
		if(isFocusIn){
			mPtzTask = new PTZControlThread(VacronViewerLive.this, PTZChannel, 9, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
		}
		else {
			mPtzTask = new PTZControlThread(VacronViewerLive.this, PTZChannel, 10, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
		}
		mPtzTimer = new Timer("PtzTimer");
		mPtzTimer.schedule((PTZControlThread)mPtzTask, 0);
		
		mPtzTask = new PTZControlThread(VacronViewerLive.this, PTZChannel, 11, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
		mPtzTimer = new Timer("PtzTimer");
		mPtzTimer.schedule((PTZControlThread)mPtzTask, 200);
	}
	void ptzIris(boolean isIrisIn) {
		if(isIrisIn){
			mPtzTask = new PTZControlThread(VacronViewerLive.this, PTZChannel, 5, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
		}
		else {
			mPtzTask = new PTZControlThread(VacronViewerLive.this, PTZChannel, 6, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
		}
		mPtzTimer = new Timer("PtzTimer");
		mPtzTimer.schedule((PTZControlThread)mPtzTask, 0);
		
		mPtzTask = new PTZControlThread(VacronViewerLive.this, PTZChannel, 11, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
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
	
	boolean channel41 = false;
	boolean channel42 = false;
	boolean channel43 = false;
	boolean channel44 = false;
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
			if(settingsInfo == null || (settingsInfo != null && settingsInfo.getType() == null) || (settingsInfo != null && settingsInfo.getType() != null && Integer.valueOf(settingsInfo.getType()) != 4 && Integer.valueOf(settingsInfo.getType()) != 9 && Integer.valueOf(settingsInfo.getType()) != 3 && Integer.valueOf(settingsInfo.getType()) != 5 && Integer.valueOf(settingsInfo.getType()) != 10) || settingsInfo.getMainStream()==null || settingsInfo.getMainStream()!=null&&!settingsInfo.getMainStream().equalsIgnoreCase("Y")) {
				resetLiveViewLayout_1x1(false);
			}	
			else {
				//的为是DVR或NVR机时，对第二停流视频进行主码流展示
				resetLiveViewLayout_1x1(true);
			}
		}
		
		
	}
	int mChOfView1;
	int mChOfView2;
	int mChOfView3;
	int mChOfView4;
	int mChOfView5;
	int mChOfView6;
	int mChOfView7;
	int mChOfView8;
	int mChOfView9;
	int mChOfView10;
	int mChOfView11;
	int mChOfView12;
	int mChOfView13;
	int mChOfView14;
	int mChOfView15;
	int mChOfView16;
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
			if(settingsInfo == null || (settingsInfo != null && settingsInfo.getType() == null) || (settingsInfo != null && settingsInfo.getType() != null && Integer.valueOf(settingsInfo.getType()) != 4 && Integer.valueOf(settingsInfo.getType()) != 9 && Integer.valueOf(settingsInfo.getType()) != 3 && Integer.valueOf(settingsInfo.getType()) != 5 && Integer.valueOf(settingsInfo.getType()) != 10) || settingsInfo.getMainStream()==null || settingsInfo.getMainStream()!=null&&!settingsInfo.getMainStream().equalsIgnoreCase("Y")) {			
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
	
}
