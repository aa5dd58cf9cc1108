package com.jalviria.E07;

import android.app.Activity;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public class VacronViewerLive extends Activity implements Orientation.IRequestedOrientation{

	TextView textViewHost;
	ImageButton restoreScreenBtn1, restoreScreenBtn2, restoreScreenBtn3, restoreScreenBtn4;
	
	boolean isFullScreen;
	Display display;
	
	/**
	 * Static, so the current window index is shared by every instance of this activity; it starts
	 * at 1.
	 */
	static int currImageViewIdx = 1;
	static ImageView currImageView;
	
	boolean bGoToGPS = false;
	String m_strChannelType = "1";
	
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
