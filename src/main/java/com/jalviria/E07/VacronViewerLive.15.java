package com.jalviria.E07;

import android.app.Activity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
* 摄像机远程监控主类
*/
public class VacronViewerLive extends Activity implements Orientation.IRequestedOrientation{
	
	// camera视频播放画布对象,最大16支camera同时播放
	private SurfaceView mSurfaceView1;
	/**
	 * The SurfaceViews are numbered 1..16 to match the cell indices in currImageViewIdx, and each
	 * ImageView and layoutImageView field with the same number belongs to the same cell.
	 */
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
	/**
	 * This is the 1-based index (1..16) of the camera cell shown in the 1x1 layout. It is static,
	 * so it is shared by all instances of this activity and keeps its value after the activity is
	 * recreated.
	 */
	static int currImageViewIdx = 1;
	
	ImageButton buttonSnapshot;
	private boolean isDVR_NVR_Device;
	/**
	 * When true, and the device is a DVR/NVR, video is drawn on the SurfaceViews instead of the
	 * ImageViews.
	 */
	private boolean HWDecoder;

	/**
	 * The screen width in pixels. It is used as the width of the enlarged cell, and its height is
	 * derived from it.
	 */
	int mScreenWidth;
	/**
	 * The page-layout value for the current playback screen. It is set to 1 when the 1x1 layout is
	 * applied.
	 */
	private int currFilpScreenNum;  //当前播放画面翻页的界面配置值

	ImageView imageView1, imageView2, imageView3, imageView4;
	ImageView imageView5, imageView6, imageView7, imageView8;
	ImageView imageView9, imageView10, imageView11, imageView12;
	ImageView imageView13, imageView14, imageView15, imageView16;
	/**
	 * The four row containers each hold four cells. A row must be visible for any of its cells to
	 * appear.
	 */
	RelativeLayout layoutRowViews1, layoutRowViews2, layoutRowViews3, layoutRowViews4;
	RelativeLayout layoutImageView1, layoutImageView2, layoutImageView3, layoutImageView4;
	RelativeLayout layoutImageView5, layoutImageView6, layoutImageView7, layoutImageView8;
	RelativeLayout layoutImageView9, layoutImageView10, layoutImageView11, layoutImageView12;
	RelativeLayout layoutImageView13, layoutImageView14, layoutImageView15, layoutImageView16;
	TextView tvRec1, tvRec2, tvRec3, tvRec4;
	TextView tvRec5, tvRec6, tvRec7, tvRec8;
	TextView tvRec9, tvRec10, tvRec11, tvRec12;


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

}
