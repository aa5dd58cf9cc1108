package com.jalviria.E07;

import android.app.Activity;
import android.view.Display;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Live-view screen that arranges up to sixteen camera cells in fixed grid layouts. Each cell index
 * n ties together imageViewn, layoutImageViewn, mSurfaceViewn and tvRecn, so a grid change must
 * update all four sets for the same indices.
 */
public class VacronViewerLive extends Activity implements Orientation.IRequestedOrientation {

    /**
     * Column count of the grid now on screen: 4 after resetLiveViewLayout_4x4 and 3 after
     * resetLiveViewLayout_3x2.
     */
    private int currFilpScreenNum;

    ImageButton buttonSnapshot;
    ImageView imageView1;
    ImageView imageView2;
    ImageView imageView3;
    ImageView imageView4;
    ImageView imageView5;
    ImageView imageView6;
    ImageView imageView7;
    ImageView imageView8;
    ImageView imageView9;
    ImageView imageView10;
    ImageView imageView11;
    ImageView imageView12;
    ImageView imageView13;
    ImageView imageView14;
    ImageView imageView15;
    ImageView imageView16;
    RelativeLayout layoutRowViews1;
    RelativeLayout layoutRowViews2;
    RelativeLayout layoutRowViews3;
    RelativeLayout layoutRowViews4;

    RelativeLayout layoutImageView1;
    RelativeLayout layoutImageView2;
    RelativeLayout layoutImageView3;
    RelativeLayout layoutImageView4;
    RelativeLayout layoutImageView5;
    RelativeLayout layoutImageView6;
    RelativeLayout layoutImageView7;
    RelativeLayout layoutImageView8;
    RelativeLayout layoutImageView9;
    RelativeLayout layoutImageView10;
    RelativeLayout layoutImageView11;
    RelativeLayout layoutImageView12;
    RelativeLayout layoutImageView13;
    RelativeLayout layoutImageView14;
    RelativeLayout layoutImageView15;
    RelativeLayout layoutImageView16;

    TextView tvRec1;
    TextView tvRec2;
    TextView tvRec3;
    TextView tvRec4;
    TextView tvRec5;
    TextView tvRec6;
    TextView tvRec7;
    TextView tvRec8;
    TextView tvRec9;
    TextView tvRec10;
    TextView tvRec11;
    TextView tvRec12;
    TextView tvRec13;
    TextView tvRec14;
    TextView tvRec15;
    TextView tvRec16;

    Display display;
    private SurfaceView mSurfaceView1;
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
     * Switches to a 4x4 grid with all sixteen cells shown at equal size. The work is posted with
     * runOnUiThread, so the method may be called from any thread, but the change is applied later
     * rather than before it returns.
     */
    void resetLiveViewLayout_4x4() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            buttonSnapshot.setVisibility(View.VISIBLE);
            // Set together with the snapshot button so the stored column count matches the grid
            // being built.
            currFilpScreenNum = 4;

            // Integer division drops the remainder, so the cells can fall a few pixels short of
            // the full width. For example, 1081 / 4 gives 270, and four cells cover 1080 pixels.
            // The height comes from this width, not from the screen height.
            int iWidth = getWidth(display) / 4;
            int iHeigth = getHeigth(iWidth);
            layoutImageView1.setVisibility(View.VISIBLE);
            layoutImageView2.setVisibility(View.VISIBLE);
            layoutImageView3.setVisibility(View.VISIBLE);
            layoutImageView4.setVisibility(View.VISIBLE);
            layoutImageView5.setVisibility(View.VISIBLE);
            layoutImageView6.setVisibility(View.VISIBLE);
            layoutImageView7.setVisibility(View.VISIBLE);
            layoutImageView8.setVisibility(View.VISIBLE);
            layoutImageView9.setVisibility(View.VISIBLE);
            layoutImageView10.setVisibility(View.VISIBLE);
            layoutImageView11.setVisibility(View.VISIBLE);
            layoutImageView12.setVisibility(View.VISIBLE);
            layoutImageView13.setVisibility(View.VISIBLE);
            layoutImageView14.setVisibility(View.VISIBLE);
            layoutImageView15.setVisibility(View.VISIBLE);
            layoutImageView16.setVisibility(View.VISIBLE);

            // Only the layout-params fields are written here, which does not trigger a new layout
            // by itself. The requestLayout calls on the row containers at the end are what apply
            // these sizes.
            imageView1.getLayoutParams().width = iWidth;
            imageView1.getLayoutParams().height = iHeigth;
            imageView2.getLayoutParams().width = iWidth;
            imageView2.getLayoutParams().height = iHeigth;
            imageView3.getLayoutParams().width = iWidth;
            imageView3.getLayoutParams().height = iHeigth;
            imageView4.getLayoutParams().width = iWidth;
            imageView4.getLayoutParams().height = iHeigth;

            imageView5.getLayoutParams().width = iWidth;
            imageView5.getLayoutParams().height = iHeigth;
            imageView6.getLayoutParams().width = iWidth;
            imageView6.getLayoutParams().height = iHeigth;
            imageView7.getLayoutParams().width = iWidth;
            imageView7.getLayoutParams().height = iHeigth;
            imageView8.getLayoutParams().width = iWidth;
            imageView8.getLayoutParams().height = iHeigth;

            imageView9.getLayoutParams().width = iWidth;
            imageView9.getLayoutParams().height = iHeigth;
            imageView10.getLayoutParams().width = iWidth;
            imageView10.getLayoutParams().height = iHeigth;
            imageView11.getLayoutParams().width = iWidth;
            imageView11.getLayoutParams().height = iHeigth;
            imageView12.getLayoutParams().width = iWidth;
            imageView12.getLayoutParams().height = iHeigth;

            imageView13.getLayoutParams().width = iWidth;
            imageView13.getLayoutParams().height = iHeigth;
            imageView14.getLayoutParams().width = iWidth;
            imageView14.getLayoutParams().height = iHeigth;
            imageView15.getLayoutParams().width = iWidth;
            imageView15.getLayoutParams().height = iHeigth;
            imageView16.getLayoutParams().width = iWidth;
            imageView16.getLayoutParams().height = iHeigth;

            // In both grid modes every surface view is hidden, so only the image views show
            // content in the cells.
            mSurfaceView1.setVisibility(View.GONE);
            mSurfaceView2.setVisibility(View.GONE);
            mSurfaceView3.setVisibility(View.GONE);
            mSurfaceView4.setVisibility(View.GONE);
            mSurfaceView5.setVisibility(View.GONE);
            mSurfaceView6.setVisibility(View.GONE);
            mSurfaceView7.setVisibility(View.GONE);
            mSurfaceView8.setVisibility(View.GONE);
            mSurfaceView9.setVisibility(View.GONE);
            mSurfaceView10.setVisibility(View.GONE);
            mSurfaceView11.setVisibility(View.GONE);
            mSurfaceView12.setVisibility(View.GONE);
            mSurfaceView13.setVisibility(View.GONE);
            mSurfaceView14.setVisibility(View.GONE);
            mSurfaceView15.setVisibility(View.GONE);
            mSurfaceView16.setVisibility(View.GONE);

            // The label text size is set even though the labels are hidden just below. It only
            // matters if another path makes the labels visible again.
            tvRec1.setTextSize(10.0F);
            tvRec2.setTextSize(10.0F);
            tvRec3.setTextSize(10.0F);
            tvRec4.setTextSize(10.0F);
            tvRec5.setTextSize(10.0F);
            tvRec6.setTextSize(10.0F);
            tvRec7.setTextSize(10.0F);
            tvRec8.setTextSize(10.0F);
            tvRec9.setTextSize(10.0F);
            tvRec10.setTextSize(10.0F);
            tvRec11.setTextSize(10.0F);
            tvRec12.setTextSize(10.0F);
            tvRec13.setTextSize(10.0F);
            tvRec14.setTextSize(10.0F);
            tvRec15.setTextSize(10.0F);
            tvRec16.setTextSize(10.0F);

            tvRec1.setVisibility(View.GONE);
            tvRec2.setVisibility(View.GONE);
            tvRec3.setVisibility(View.GONE);
            tvRec4.setVisibility(View.GONE);
            tvRec5.setVisibility(View.GONE);
            tvRec6.setVisibility(View.GONE);
            tvRec7.setVisibility(View.GONE);
            tvRec8.setVisibility(View.GONE);
            tvRec9.setVisibility(View.GONE);
            tvRec10.setVisibility(View.GONE);
            tvRec11.setVisibility(View.GONE);
            tvRec12.setVisibility(View.GONE);
            tvRec13.setVisibility(View.GONE);
            tvRec14.setVisibility(View.GONE);
            tvRec15.setVisibility(View.GONE);
            tvRec16.setVisibility(View.GONE);


            // The four rows are relaid out and redrawn before they are made visible, so they
            // appear with the new cell sizes.
            layoutRowViews1.requestLayout();
            layoutRowViews1.invalidate();
            layoutRowViews2.requestLayout();
            layoutRowViews2.invalidate();
            layoutRowViews3.requestLayout();
            layoutRowViews3.invalidate();
            layoutRowViews4.requestLayout();
            layoutRowViews4.invalidate();
            layoutRowViews1.setVisibility(View.VISIBLE);
            layoutRowViews2.setVisibility(View.VISIBLE);
            layoutRowViews3.setVisibility(View.VISIBLE);
            layoutRowViews4.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Switches to a 3x2 grid. Cells 1-3 and 5-7 are shown; cells 4 and 8-16 are hidden. Like the
     * 4x4 mode, this is posted to the UI thread and applied asynchronously.
     */
    void resetLiveViewLayout_3x2() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                buttonSnapshot.setVisibility(View.VISIBLE);
                // Three columns here, matching the divisor used for the cell width below.
                currFilpScreenNum = 3;

                // Two rows of three cells; the fourth column and rows three and four are hidden
                int iWidth = getWidth(display) / 3;
                int iHeigth = getHeigth(iWidth);
                layoutImageView1.setVisibility(View.VISIBLE);
                layoutImageView2.setVisibility(View.VISIBLE);
                layoutImageView3.setVisibility(View.VISIBLE);
                // Cell 4 is the fourth column of row one, and cell 8 is the fourth column of row
                // two. Cells 9-16 are rows three and four.
                layoutImageView4.setVisibility(View.GONE);
                layoutImageView5.setVisibility(View.VISIBLE);
                layoutImageView6.setVisibility(View.VISIBLE);
                layoutImageView7.setVisibility(View.VISIBLE);
                layoutImageView8.setVisibility(View.GONE);
                layoutImageView9.setVisibility(View.GONE);
                layoutImageView10.setVisibility(View.GONE);
                layoutImageView11.setVisibility(View.GONE);
                layoutImageView12.setVisibility(View.GONE);
                layoutImageView13.setVisibility(View.GONE);
                layoutImageView14.setVisibility(View.GONE);
                layoutImageView15.setVisibility(View.GONE);
                layoutImageView16.setVisibility(View.GONE);

                imageView1.getLayoutParams().width = iWidth;
                imageView1.getLayoutParams().height = iHeigth;
                imageView2.getLayoutParams().width = iWidth;
                imageView2.getLayoutParams().height = iHeigth;
                imageView3.getLayoutParams().width = iWidth;
                imageView3.getLayoutParams().height = iHeigth;
                // Hidden cells are also given zero size, not just marked GONE. If a parent layout
                // becomes visible again without going through a reset, these cells still take up
                // no space.
                imageView4.getLayoutParams().width = 0;
                imageView4.getLayoutParams().height = 0;

                imageView5.getLayoutParams().width = iWidth;
                imageView5.getLayoutParams().height = iHeigth;
                imageView6.getLayoutParams().width = iWidth;
                imageView6.getLayoutParams().height = iHeigth;
                imageView7.getLayoutParams().width = iWidth;
                imageView7.getLayoutParams().height = iHeigth;
                imageView8.getLayoutParams().width = 0;
                imageView8.getLayoutParams().height = 0;

                imageView9.getLayoutParams().width = 0;
                imageView9.getLayoutParams().height = 0;
                imageView10.getLayoutParams().width = 0;
                imageView10.getLayoutParams().height = 0;
                imageView11.getLayoutParams().width = 0;
                imageView11.getLayoutParams().height = 0;
                imageView12.getLayoutParams().width = 0;
                imageView12.getLayoutParams().height = 0;

                imageView13.getLayoutParams().width = 0;
                imageView13.getLayoutParams().height = 0;
                imageView14.getLayoutParams().width = 0;
                imageView14.getLayoutParams().height = 0;
                imageView15.getLayoutParams().width = 0;
                imageView15.getLayoutParams().height = 0;
                imageView16.getLayoutParams().width = 0;
                imageView16.getLayoutParams().height = 0;

                mSurfaceView1.setVisibility(View.GONE);
                mSurfaceView2.setVisibility(View.GONE);
                mSurfaceView3.setVisibility(View.GONE);
                mSurfaceView4.setVisibility(View.GONE);
                mSurfaceView5.setVisibility(View.GONE);
                mSurfaceView6.setVisibility(View.GONE);
                mSurfaceView7.setVisibility(View.GONE);
                mSurfaceView8.setVisibility(View.GONE);
                mSurfaceView9.setVisibility(View.GONE);
                mSurfaceView10.setVisibility(View.GONE);
            mSurfaceView11.setVisibility(View.GONE);
            mSurfaceView12.setVisibility(View.GONE);
            mSurfaceView13.setVisibility(View.GONE);
            mSurfaceView14.setVisibility(View.GONE);
            mSurfaceView15.setVisibility(View.GONE);
            mSurfaceView16.setVisibility(View.GONE);

            tvRec1.setTextSize(10.0F);
            tvRec2.setTextSize(10.0F);
            tvRec3.setTextSize(10.0F);
            // The hidden cells get a near-zero text size in place of 10, matching the zero-size
            // image views, so their labels stay out of the way even if they are shown.
            tvRec4.setTextSize(0.01F);
            tvRec5.setTextSize(10.0F);
            tvRec6.setTextSize(10.0F);
            tvRec7.setTextSize(10.0F);
            tvRec8.setTextSize(0.01F);
            tvRec9.setTextSize(0.01F);
            tvRec10.setTextSize(0.01F);
            tvRec11.setTextSize(0.01F);
            tvRec12.setTextSize(0.01F);
            tvRec13.setTextSize(0.01F);
            tvRec14.setTextSize(0.01F);
            tvRec15.setTextSize(0.01F);
            tvRec16.setTextSize(0.01F);

            tvRec1.setVisibility(View.GONE);
            tvRec2.setVisibility(View.GONE);
            tvRec3.setVisibility(View.GONE);
            tvRec4.setVisibility(View.GONE);
            tvRec5.setVisibility(View.GONE);
            tvRec6.setVisibility(View.GONE);
            tvRec7.setVisibility(View.GONE);
            tvRec8.setVisibility(View.GONE);
            tvRec9.setVisibility(View.GONE);
            tvRec10.setVisibility(View.GONE);
            tvRec11.setVisibility(View.GONE);
            tvRec12.setVisibility(View.GONE);
            tvRec13.setVisibility(View.GONE);
            tvRec14.setVisibility(View.GONE);
            tvRec15.setVisibility(View.GONE);
            tvRec16.setVisibility(View.GONE);


            // Row four gets no requestLayout or invalidate here, because it is hidden just below
            // along with row three. Only rows one and two are shown in this mode.
            layoutRowViews1.requestLayout();
            layoutRowViews1.invalidate();
            layoutRowViews2.requestLayout();
            layoutRowViews2.invalidate();
            layoutRowViews3.requestLayout();
            layoutRowViews3.invalidate();
            layoutRowViews1.setVisibility(View.VISIBLE);
            layoutRowViews2.setVisibility(View.VISIBLE);
            // Rows three and four must be hidden here. Otherwise cells left over from the 4x4 mode
            // would remain laid out below the two active rows.
            layoutRowViews3.setVisibility(View.GONE);
            layoutRowViews4.setVisibility(View.GONE);


            }
        });

    }

}
