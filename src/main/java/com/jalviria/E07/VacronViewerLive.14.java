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
 * 실시간 영상 화면
 */
public class VacronViewerLive extends Activity implements Orientation.IRequestedOrientation  {
    /**
     * Number of cells per grid side in the current layout: 3 for 3x3, 2 for 2x2. It is also the
     * divisor for the cell width, so it must never be 0.
     */
    private int                 currFilpScreenNum; // 現在のスクリーン枚数 (filpScreen)
    Display     display;
    /**
     * The cells are numbered four per row: row n holds cells 4n-3 to 4n. A 3x3 layout uses cells
     * 1-3, 5-7 and 9-11, and a 2x2 layout uses cells 1, 2, 5 and 6.
     */
    ImageView   imageView1,imageView2,imageView3,imageView4   ,imageView5,imageView6,imageView7,imageView8     ;
    ImageView   imageView9 ,imageView10,imageView11,imageView12,imageView13,imageView14,imageView15,imageView16;
    RelativeLayout  layoutImageView1,layoutImageView2,layoutImageView3,layoutImageView4     ,layoutImageView5,layoutImageView6,layoutImageView7,layoutImageView8     ;
    RelativeLayout  layoutImageView9 ,layoutImageView10,layoutImageView11,layoutImageView12,layoutImageView13,layoutImageView14,layoutImageView15,layoutImageView16;
    /**
     * One container per grid row. A layout switch shows only the first currFilpScreenNum rows.
     */
    RelativeLayout  layoutRowViews1,layoutRowViews2,layoutRowViews3,layoutRowViews4;
    TextView    tvRec1,   tvRec2,   tvRec3,   tvRec4;
    ImageButton buttonSnapshot; // 스냅샷 버튼
    TextView    tvRec5,   tvRec6,   tvRec7,   tvRec8;
    TextView    tvRec9,   tvRec10,  tvRec11,  tvRec12;
    TextView    tvRec13,  tvRec14,  tvRec15,  tvRec16;

    private SurfaceView     mSurfaceView1;         // Surface1
    private SurfaceView     mSurfaceView2;         // Surface2
    private SurfaceView     mSurfaceView3;         // Surface3
    private SurfaceView     mSurfaceView4;         // Surface4

    private SurfaceView     mSurfaceView5;         // Surface5
    private SurfaceView     mSurfaceView6;         // Surface6
    private SurfaceView     mSurfaceView7;         // Surface7
    private SurfaceView     mSurfaceView8;         // Surface8

    private SurfaceView     mSurfaceView9;         // Surface9
    private SurfaceView     mSurfaceView10;        // Surface10
    private SurfaceView     mSurfaceView11;        // Surface11
    private SurfaceView     mSurfaceView12;        // Surface12

    private SurfaceView     mSurfaceView13;        // Surface13
    private SurfaceView     mSurfaceView14;        // Surface14
    private SurfaceView     mSurfaceView15;        // Surface15
    private SurfaceView     mSurfaceView16;        // Surface16

    // 3x3分割表示にレイアウトを切り替える
    void resetLiveViewLayout_3x3() {
        VacronViewerLive.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                buttonSnapshot.setVisibility(View.VISIBLE);
                // This is set before the width is divided, because the division uses it.
                currFilpScreenNum = 3;
                // 画面表示サイズ
                int width = getWidth(display);
                int height;
                // Integer division drops the remainder. For example, a width of 1000 gives cells
                // 333 wide, leaving 1 pixel unused. A width of 1080 gives exactly 360.
                width = width / currFilpScreenNum;

                // The cell height is derived from the cell width alone, so every visible cell has
                // the same size.
                height = getHeigth(width);

                {
                    // Cells 4, 8, 12 and 13-16 lie outside the 3x3 grid. They are hidden here and
                    // given a 0x0 size below. This keeps them from taking space even if only one
                    // of those two settings is later changed.
                    layoutImageView1.setVisibility(View.VISIBLE);
                    layoutImageView2.setVisibility(View.VISIBLE);
                    layoutImageView3.setVisibility(View.VISIBLE);
                    layoutImageView4.setVisibility(View.GONE);
                    layoutImageView5.setVisibility(View.VISIBLE);
                    layoutImageView6.setVisibility(View.VISIBLE);
                    layoutImageView7.setVisibility(View.VISIBLE);
                    layoutImageView8.setVisibility(View.GONE);
                    layoutImageView9.setVisibility(View.VISIBLE);
                    layoutImageView10.setVisibility(View.VISIBLE);
                    layoutImageView11.setVisibility(View.VISIBLE);
                    layoutImageView12.setVisibility(View.GONE);
                    layoutImageView13.setVisibility(View.GONE);
                    layoutImageView14.setVisibility(View.GONE);
                    layoutImageView15.setVisibility(View.GONE);
                    layoutImageView16.setVisibility(View.GONE);

                    // The layout params are changed in place, not through setLayoutParams. The new
                    // sizes only take effect after the requestLayout calls at the end of this
                    // method.
                    imageView1.getLayoutParams().width = width;
                    imageView1.getLayoutParams().height = height;
                    imageView2.getLayoutParams().width = width;
                    imageView2.getLayoutParams().height = height;
                    imageView3.getLayoutParams().width = width;
                    imageView3.getLayoutParams().height = height;
                    imageView4.getLayoutParams().width = 0;
                    imageView4.getLayoutParams().height = 0;
                    imageView5.getLayoutParams().width = width;
                    imageView5.getLayoutParams().height = height;
                    imageView6.getLayoutParams().width = width;
                    imageView6.getLayoutParams().height = height;
                    imageView7.getLayoutParams().width = width;
                    imageView7.getLayoutParams().height = height;
                    imageView8.getLayoutParams().width = 0;
                    imageView8.getLayoutParams().height = 0;
                    imageView9.getLayoutParams().width = width;
                    imageView9.getLayoutParams().height = height;
                    imageView10.getLayoutParams().width = width;
                    imageView10.getLayoutParams().height = height;
                    imageView11.getLayoutParams().width = width;
                    imageView11.getLayoutParams().height = height;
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

                    //SurfaceView非表示化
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

                    // セルのテキストサイズ指定
                    tvRec1.setTextSize(10);    tvRec2.setTextSize(10);  tvRec3.setTextSize(10);  tvRec4.setTextSize(0.01f);
                    tvRec5.setTextSize(10);    tvRec6.setTextSize(10);  tvRec7.setTextSize(10);  tvRec8.setTextSize(0.01f);
                    tvRec9.setTextSize(10);    tvRec10.setTextSize(10.01f); tvRec11.setTextSize(10.01f); tvRec12.setTextSize(0.01f);
                    tvRec13.setTextSize(0.01f);  tvRec14.setTextSize(0.01f);  tvRec15.setTextSize(0.01f);  tvRec16.setTextSize(0.01f);
                    // TextView非表示化
                    tvRec1.setVisibility(View.GONE);    tvRec2.setVisibility(View.GONE);  tvRec3.setVisibility(View.GONE);  tvRec4.setVisibility(View.GONE);
                    tvRec5.setVisibility(View.GONE);    tvRec6.setVisibility(View.GONE);  tvRec7.setVisibility(View.GONE);  tvRec8.setVisibility(View.GONE);
                    tvRec9.setVisibility(View.GONE);    tvRec10.setVisibility(View.GONE); tvRec11.setVisibility(View.GONE); tvRec12.setVisibility(View.GONE);
                    tvRec13.setVisibility(View.GONE);    tvRec14.setVisibility(View.GONE); tvRec15.setVisibility(View.GONE); tvRec16.setVisibility(View.GONE);
                }
                // Layout params were changed without setLayoutParams, so a new layout pass is
                // requested on each row that is shown.
                layoutRowViews1.requestLayout    (); layoutRowViews1.invalidate    (); layoutRowViews2.requestLayout(); layoutRowViews2.invalidate();
                layoutRowViews3.requestLayout    (); layoutRowViews3.invalidate    ();
                // Rows 1-3 make up the 3x3 grid. Row 4 is removed from the layout.
                layoutRowViews1.setVisibility(View.VISIBLE);
                layoutRowViews2.setVisibility(View.VISIBLE);
                layoutRowViews3.setVisibility(View.VISIBLE);
                layoutRowViews4.setVisibility(View.GONE);
            }
        });
    }

    // 2x2分割表示にレイアウトを切り替える
    void resetLiveViewLayout_2x2() {
        VacronViewerLive.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                buttonSnapshot.setVisibility(View.VISIBLE);
                // This is set before the width is divided, because the division uses it.
                currFilpScreenNum = 2; // スクリーンを更新
                // 画面表示サイズ
                int width = getWidth(display);
                int height;

                // For example, a width of 1080 gives cells 540 wide. An odd width such as 1081
                // also gives 540, leaving 1 pixel unused.
                width = width / currFilpScreenNum;
                height = getHeigth(width);

                {
                    // Only cells 1, 2, 5 and 6 are used. These are the first two cells of rows 1
                    // and 2.
                    layoutImageView1.setVisibility(View.VISIBLE);
                    layoutImageView2.setVisibility(View.VISIBLE);
                    layoutImageView3.setVisibility(View.GONE);
                    layoutImageView4.setVisibility(View.GONE);
                    layoutImageView5.setVisibility(View.VISIBLE);
                    layoutImageView6.setVisibility(View.VISIBLE);
                    layoutImageView7.setVisibility(View.GONE);
                    layoutImageView8.setVisibility(View.GONE);
                    layoutImageView9.setVisibility(View.GONE);
                    layoutImageView10.setVisibility(View.GONE);
                    layoutImageView11.setVisibility(View.GONE);
                    layoutImageView12.setVisibility(View.GONE);
                    layoutImageView13.setVisibility(View.GONE);
                    layoutImageView14.setVisibility(View.GONE);
                    layoutImageView15.setVisibility(View.GONE);
                    layoutImageView16.setVisibility(View.GONE);

                    // Cells in use take the computed size, and every other cell is set to 0x0.
                    // These values only take effect after requestLayout below.
                    imageView1.getLayoutParams().width = width;
                    imageView1.getLayoutParams().height = height;
                    imageView2.getLayoutParams().width = width;
                    imageView2.getLayoutParams().height = height;
                    imageView3.getLayoutParams().width = 0;
                    imageView3.getLayoutParams().height = 0;
                    imageView4.getLayoutParams().width = 0;
                    imageView4.getLayoutParams().height = 0;
                    imageView5.getLayoutParams().width = width;
                    imageView5.getLayoutParams().height = height;
                    imageView6.getLayoutParams().width = width;
                    imageView6.getLayoutParams().height = height;
                    imageView7.getLayoutParams().width = 0;
                    imageView7.getLayoutParams().height = 0;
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


                    //SurfaceView非表示化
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

                    // セルのテキストサイズ指定
                    tvRec1.setTextSize(14);    tvRec2.setTextSize(14);  tvRec3.setTextSize(0.01f);  tvRec4.setTextSize(0.01f);
                    tvRec5.setTextSize(14);    tvRec6.setTextSize(14);  tvRec7.setTextSize(0.01f);  tvRec8.setTextSize(0.01f);
                    tvRec9.setTextSize(0.01f);    tvRec10.setTextSize(0.01f); tvRec11.setTextSize(0.01f); tvRec12.setTextSize(0.01f);
                    tvRec13.setTextSize(0.01f);  tvRec14.setTextSize(0.01f);  tvRec15.setTextSize(0.01f);  tvRec16.setTextSize(0.01f);

                    // TextView非表示化
                    tvRec1.setVisibility(View.GONE);    tvRec2.setVisibility(View.GONE);  tvRec3.setVisibility(View.GONE);  tvRec4.setVisibility(View.GONE);
                    tvRec5.setVisibility(View.GONE);    tvRec6.setVisibility(View.GONE);  tvRec7.setVisibility(View.GONE);  tvRec8.setVisibility(View.GONE);
                    tvRec9.setVisibility(View.GONE);    tvRec10.setVisibility(View.GONE); tvRec11.setVisibility(View.GONE); tvRec12.setVisibility(View.GONE);
                    tvRec13.setVisibility(View.GONE);    tvRec14.setVisibility(View.GONE); tvRec15.setVisibility(View.GONE); tvRec16.setVisibility(View.GONE);
                }
                // A layout pass is requested on all four rows so the in-place size changes are
                // applied before rows 3 and 4 are removed.
                layoutRowViews1.requestLayout    (); layoutRowViews1.invalidate    (); layoutRowViews2.requestLayout(); layoutRowViews2.invalidate();
                layoutRowViews3.requestLayout    (); layoutRowViews3.invalidate    (); layoutRowViews4.requestLayout(); layoutRowViews4.invalidate();
                // Rows 1 and 2 make up the 2x2 grid. Rows 3 and 4 are removed from the layout.
                layoutRowViews1.setVisibility(View.VISIBLE);
                layoutRowViews2.setVisibility(View.VISIBLE);
                layoutRowViews3.setVisibility(View.GONE);
                layoutRowViews4.setVisibility(View.GONE);
            }
        });
    }
}
