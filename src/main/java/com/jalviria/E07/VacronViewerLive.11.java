package com.jalviria.E07;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Environment;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import com.jalviria.E07.util.SaveSetData;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class VacronViewerLive extends Activity implements Orientation.IRequestedOrientation {
	static ImageView currImageView = null;

	static int currImageViewIdx = 1;

	ToggleButton tbPtzAutoPan;
	ImageButton tbRec;


	SettingsInfo settingsInfo,settingsInfo1,settingsInfo2,settingsInfo3,settingsInfo4,
			settingsInfo5,settingsInfo6,settingsInfo7,settingsInfo8,settingsInfo9,
			settingsInfo10,settingsInfo11,settingsInfo12,settingsInfo13,settingsInfo14,
			settingsInfo15,settingsInfo16;

    SaveSetData saveSetData;
    int PTZDeviceType = 0;
    String PTZAccount;
    String PTZPassword;
    String PTZIP;
    String PTZPort;
    int PTZChannel;


    String  m_strChannelType = "1";
    String m_strName = "";

	int currChannel = 0;
	private GetVideoThread currVideoThread = null;

	private TextView currRecTextView = null;

    private Timer mShowRecTextTimer;
	private TimerTask mShowRecTextTask;

	private SurfaceView currmSurfaceView;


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
			if (android.os.Build.VERSION.SDK_INT > 29)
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
                            // This pair reads settingsInfo14 but passes 2 as the channel to
                            // setPTZData, so the saved show-channel is looked up under a different
                            // index than the settings entry.
                            if (settingsInfo14 != null)
                            {
                                setPTZData(settingsInfo14,2);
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
                                setPTZData(settingsInfo4,Integer.valueOf(4));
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
                                setPTZData(settingsInfo3,Integer.valueOf(3));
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
                                setPTZData(settingsInfo5,Integer.valueOf(5));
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
                                setPTZData(settingsInfo6,Integer.valueOf(6));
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
                                setPTZData(settingsInfo7,Integer.valueOf(7));
                            }
                            break;
                        case 160:
                            if (settingsInfo7 != null)
                            {
                                setPTZData(settingsInfo7,Integer.valueOf(7));
                            }
                            break;
                        case 99:
                            if (settingsInfo6 != null)
                            {
                                setPTZData(settingsInfo6,Integer.valueOf(6));
                            }
                            break;
                        case 92:
                            if (settingsInfo15 != null)
                            {
                                setPTZData(settingsInfo15,Integer.valueOf(15));
                            }
                            break;
                    }
                }break;
                case 8:{
                    switch (Integer.valueOf(m_strChannelType)){
                        case 8:
                            if (settingsInfo8 != null)
                            {
                                setPTZData(settingsInfo8,Integer.valueOf(8));
                            }
                            break;
                        case 160:
                            if (settingsInfo8 != null)
                            {
                                setPTZData(settingsInfo8,Integer.valueOf(8));
                            }
                            break;
                    }
                }break;
                case 9:{
                    switch (Integer.valueOf(m_strChannelType)){
                        case 9:
                            if (settingsInfo9 != null)
                            {
                                setPTZData(settingsInfo9,Integer.valueOf(9));
                            }
                            break;
                        case 160:
                            if (settingsInfo9 != null)
                            {
                                setPTZData(settingsInfo9,Integer.valueOf(9));
                            }
                            break;
                        case 99:
                            if (settingsInfo7 != null)
                            {
                                setPTZData(settingsInfo7,Integer.valueOf(7));
                            }
                            break;
                        case 92:
                            if (settingsInfo16 != null)
                            {
                                setPTZData(settingsInfo16,Integer.valueOf(16));
                            }
                            break;
                    }

                }break;
                case 10:{
                    switch (Integer.valueOf(m_strChannelType)){
                        case 160:
                            if (settingsInfo10 != null)
                            {
                                setPTZData(settingsInfo10,Integer.valueOf(10));
                            }
                            break;
                        case 10:
                            if (settingsInfo10 != null)
                            {
                                setPTZData(settingsInfo10,Integer.valueOf(10));
                            }
                            break;
                        case 99:
                            if (settingsInfo8 != null)
                            {
                                setPTZData(settingsInfo8,Integer.valueOf(8));
                            }
                            break;
                    }
                }break;
                case 11:{
                    switch (Integer.valueOf(m_strChannelType)){
                        case 160:
                            if (settingsInfo11 != null)
                            {
                                setPTZData(settingsInfo11,Integer.valueOf(11));
                            }
                            break;
                        case 11:
                            if (settingsInfo11 != null)
                            {
                                setPTZData(settingsInfo11,Integer.valueOf(11));
                            }
                            break;
                        case 99:
                            if (settingsInfo9 != null)
                            {
                                setPTZData(settingsInfo9,Integer.valueOf(9));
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
                                setPTZData(settingsInfo12,Integer.valueOf(12));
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
                                setPTZData(settingsInfo13,Integer.valueOf(13));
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
                                setPTZData(settingsInfo14,Integer.valueOf(14));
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
                                setPTZData(settingsInfo15,Integer.valueOf(15));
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
                                setPTZData(settingsInfo16,Integer.valueOf(16));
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
	boolean isAutoPanOpened = false;

	void gotoPTZ()
	{

        // Control mode 1 is set before the device is looked up; the lookup uses currImageViewIdx,
        // the pane index from 1 to 16.
        setControlMode(1);
		setPTSsettingsInfo(currImageViewIdx);


		// Entering PTZ always starts with auto-pan off, both the button and the flag.
		tbPtzAutoPan.setChecked(false);
		isAutoPanOpened = false;

	}

	void exitPTZ()
	{
		setControlMode(0);

	}





}
