/*
 * Installs long-press handling on image views kept in a map keyed 1..n, and defines a SurfaceView
 * subclass that draws itself. A long press counts only on the view at
 * VacronViewerLive.currImageViewIdx. It then switches the main activity to tab 1, records that
 * view as currImageView and sets bLongClick.
 */
package com.jalviria.E07;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import java.util.Map;

class MyImageOnLongClickListener {

    Map<Integer, ImageView> mapImageView;
    Activity mActivity = null;
    int index = 0;

    public MyImageOnLongClickListener(Map<Integer, ImageView> mapImageView, Activity _mActivity) {
        this.mapImageView = mapImageView;
        this.mActivity = _mActivity;
    }


    public void longClickListent() {

        // Keys are read as 1 through size(), so the map must hold exactly those keys. A gap makes
        // get(i) return null, and setting the listener then throws NullPointerException.
        for (int i = 1; i <= this.mapImageView.size(); i++) {
            index = i;
            mapImageView.get(i).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    if (mapImageView.get(VacronViewerLive.currImageViewIdx).getId() == view.getId()) {
                        ((VacronViewerActivity) VacronViewerActivity.mainActivity).switchTab(1);
                        VacronViewerLive.currImageView = (ImageView) view;
                        //目前的View改成選定的View
                        VacronViewerLive.bLongClick = true;
                        Log.i("@長按監聽事件@", "" + VacronViewerLive.bLongClick);
                        // Returning true consumes the press so no click follows. The false path
                        // below clears bLongClick and lets normal click handling run.
                        return true;
                    }

                    VacronViewerLive.bLongClick = false;

                    return false;
                }

            });

        }

    }


    public class mySelfSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

        private Bitmap scaled;

        public mySelfSurfaceView(Context context, AttributeSet attrs) {
            super(context, attrs);
            // Without this a SurfaceView skips draw(), so the override would never run.
            setWillNotDraw(false); // 自行繪畫顯示畫面
            this.getHolder().addCallback(this); // 註冊
        }

        @Override
        public void draw(Canvas canvas) {
            Log.i("TAG", "M001");

            super.draw(canvas);
        }

        @Override
        public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void surfaceCreated(SurfaceHolder arg0) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder arg0) {
        }

    }

}
