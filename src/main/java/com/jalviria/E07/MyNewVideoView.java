/*
 * A VideoView whose size the caller sets. changeVideoSize stores the width and height, fixes the
 * surface buffer to them and requests layout. onMeasure then reports exactly that size.
 */
package com.jalviria.E07;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class MyNewVideoView extends VideoView {

    int mVideoWidth = 0;
    int mVideoHeight = 0;
    DisplayMode screenMode = DisplayMode.ORIGINAL;

    public MyNewVideoView(Context context) {
        super(context);
    }

    public MyNewVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyNewVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Parent measure specs are ignored, so the view measures 0 by 0 until changeVideoSize is
        // called.
        setMeasuredDimension(mVideoWidth, mVideoHeight);
    }


    public void changeVideoSize(int w, int h) {
        mVideoWidth = w;
        mVideoHeight = h;

        getHolder().setFixedSize(mVideoWidth, mVideoHeight);
        requestLayout();
        invalidate();
    }

    public enum DisplayMode {
        ORIGINAL,
        FULL_SCREEN,
        ZOOM

    }

}
