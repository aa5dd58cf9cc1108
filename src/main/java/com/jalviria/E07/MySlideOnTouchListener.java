package com.jalviria.E07;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

//攔截 onTouch 事件, 左右滑動切換CH
class MySlideOnTouchListener implements View.OnTouchListener {

    Activity mActivity = null;
    float downX = -1, upX = -1;
    boolean move = false;

    public MySlideOnTouchListener(Activity _mActivity) {
        mActivity = _mActivity;
    }

    /**
     * Detects horizontal swipes: a move longer than a quarter of the screen width switches
     * channel, e.g. with width 1080 the finger must travel at least 270 px.
     */
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //用戶按下螢幕

                downX = event.getRawX();
                break;

            case MotionEvent.ACTION_MOVE:
                move = true;
                break;
            case MotionEvent.ACTION_UP:
                /*
                The ACTION_UP constant defined in the MotionEvent class is used to recognize the "finger up" event. This event indicates that the user has lifted their finger. You simply need to check for the ACTION_UP constant in the onTouchEvent() method and execute code in response.
                 */
                //用戶離開螢幕
                upX = event.getRawX();

                //切換CH
                if (move) {
                    // mScreenWidth / 4 is integer division when the width is an int, so 1081 also
                    // gives 270.
                    if (upX >= (downX + ((VacronViewerLive) this.mActivity).mScreenWidth / 4)) {
                        //高於 1/4 螢幕寬度才會變換
                        int nType = Integer.valueOf(((VacronViewerLive) this.mActivity).m_strChannelType).intValue();

                        //for CH9 一個 WebCam
                        if (nType == 61)
                            return false;

                        ((VacronViewerLive) this.mActivity).stopVideo(true);
                        ((VacronViewerLive) this.mActivity).slideToRight();
                    } else if (upX <= (downX - ((VacronViewerLive) this.mActivity).mScreenWidth / 4)) {
                        //向左超過 1/4 螢幕寬度才會變換
                        int nType = Integer.valueOf(((VacronViewerLive) this.mActivity).m_strChannelType).intValue();

                        //for CH9 一個 WebCam
                        if (nType == 61)
                            return false;

                        ((VacronViewerLive) this.mActivity).stopVideo(true);
                        ((VacronViewerLive) this.mActivity).slideToLeft();

                    }
                }
                // Reset even when no switch happened, so a later tap without movement is not
                // treated as a swipe.
                move = false;
                break;
        }

        // Always false so the event also reaches the view's other handlers.
        return false;

    }
}
