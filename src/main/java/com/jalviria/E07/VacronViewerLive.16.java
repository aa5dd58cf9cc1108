package com.jalviria.E07;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import java.util.Timer;
import java.util.TimerTask;

public class VacronViewerLive extends Activity implements Orientation.IRequestedOrientation {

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

    RelativeLayout layoutRowViews1;
    RelativeLayout layoutRowViews2;
    RelativeLayout layoutRowViews3;
    RelativeLayout layoutRowViews4;

    boolean isShowVideoView1 = true;
    boolean isShowVideoView2 = true;
    boolean isShowVideoView3 = true;
    boolean isShowVideoView6 = true;

    private Timer m_videoTimer1;
    private Timer m_videoTimer2;
    private Timer m_videoTimer3;
    private Timer m_videoTimer6;

    private GetVideoThread m_videoThread1;
    private GetVideoThread m_videoThread2;
    private GetVideoThread m_videoThread3;
    private GetVideoThread m_videoThread6;

    boolean iReconnectForThread;

    private Handler Msg01Handler;


    /**
     * Collapses every tile and row so a caller can show only the tiles it needs. Views hidden here
     * stay hidden until something sets them visible and sizes them again.
     */
    void resetLiveViewLayout() {
        layoutImageView1.setVisibility(View.GONE);
        layoutImageView2.setVisibility(View.GONE);
        layoutImageView3.setVisibility(View.GONE);
        layoutImageView4.setVisibility(View.GONE);
        layoutImageView5.setVisibility(View.GONE);
        layoutImageView6.setVisibility(View.GONE);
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

        // Width and height are written straight into the existing layout params without
        // requestLayout, so the zero size shows only when a later layout pass runs.
        imageView1.getLayoutParams().width = 0;
        imageView1.getLayoutParams().height = 0;

        imageView2.getLayoutParams().width = 0;
        imageView2.getLayoutParams().height = 0;

        imageView3.getLayoutParams().width = 0;
        imageView3.getLayoutParams().height = 0;

        imageView4.getLayoutParams().width = 0;
        imageView4.getLayoutParams().height = 0;


        imageView5.getLayoutParams().width = 0;
        imageView5.getLayoutParams().height = 0;

        imageView6.getLayoutParams().width = 0;
        imageView6.getLayoutParams().height = 0;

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

        // The size is in scaled pixels and must stay above zero, so 0.01 makes the label too small
        // to see without removing it.
        tvRec1.setTextSize((float) 0.01);
        tvRec2.setTextSize((float) 0.01);
        tvRec3.setTextSize((float) 0.01);
        tvRec4.setTextSize((float) 0.01);

        tvRec5.setTextSize((float) 0.01);
        tvRec6.setTextSize((float) 0.01);
        tvRec7.setTextSize((float) 0.01);
        tvRec8.setTextSize((float) 0.01);

        tvRec9.setTextSize((float) 0.01);
        tvRec10.setTextSize((float) 0.01);
        tvRec11.setTextSize((float) 0.01);
        tvRec12.setTextSize((float) 0.01);

        tvRec13.setTextSize((float) 0.01);
        tvRec14.setTextSize((float) 0.01);
        tvRec15.setTextSize((float) 0.01);
        tvRec16.setTextSize((float) 0.01);

        // Rows are hidden after their tiles; hiding a row also hides any tile left inside it.
        layoutRowViews1.setVisibility(View.GONE);
        layoutRowViews2.setVisibility(View.GONE);
        layoutRowViews3.setVisibility(View.GONE);
        layoutRowViews4.setVisibility(View.GONE);
    }

    private Timer mAutoReconnectTimer;
    private TimerTask mAutoReconnectTask;

    /**
     * Starts streaming for one slot, videoNum 1 to 4, then arms a single reconnect timer. Name, IP
     * and port must all be non-empty; a null from any getter, or a ShowChannel or Type that does
     * not parse as an integer, throws and is only printed by the catch below, so nothing starts.
     */
    void playVideoPanorama(final SettingsInfo setInfo, final int videoNum) {
        try {
            if (setInfo.getName().length() != 0 && setInfo.getIP().length() != 0 && setInfo.getPort().length() != 0) {
                // videoNum 4 fills the fields numbered 6 and passes 6 as the view index to
                // GetVideoThread, so slot 4 drives the sixth view. Any videoNum outside 1 to 4
                // starts no stream but still arms the reconnect timer.
                switch (videoNum) {

                    case 1:
                        if (isShowVideoView1) {
                            // A slot starts only when both its thread and its timer are null. A
                            // second call for a running slot does nothing, so both fields must be
                            // cleared before the slot can restart.
                            if (m_videoThread1 == null && m_videoTimer1 == null) {
                                // A negative ShowChannel leaves the slot idle, and no timer is
                                // created for it.
                                if (Integer.valueOf(setInfo.getShowChannel()) >= 0) {
                                    switch (Integer.valueOf(setInfo.getType())) {

                                        // Types 2 and 7 pass the vehicle ID and type 8 passes the
                                        // literal 8, so neither receives Msg01Handler. Only the
                                        // default path gets the handler.
                                        case 2:
                                        case 7:

                                            m_videoThread1 = new GetVideoThread(this, 1, Integer.valueOf(setInfo.getShowChannel()), setInfo, setInfo.getVehicleID());
                                            break;

                                        case 8:

                                            m_videoThread1 = new GetVideoThread(this, 1, Integer.valueOf(setInfo.getShowChannel()), setInfo, 8);
                                            break;

                                        default:

                                            m_videoThread1 = new GetVideoThread(this, 1, Integer.valueOf(setInfo.getShowChannel()), setInfo, Msg01Handler);
                                            break;

                                    }
                                    // A java.util.Timer runs on its own background thread.
                                    // GetVideoThread therefore runs off the UI thread and must not
                                    // touch views directly.
                                    m_videoTimer1 = new Timer("VideoTimer1");
                                    // Type 8 repeats every 100 ms starting at once. Every other
                                    // type runs a single time after a 100 ms delay, so repeated
                                    // fetching for those types has to come from inside
                                    // GetVideoThread.
                                    if (Integer.valueOf(setInfo.getType()) == 8) {
                                        m_videoTimer1.schedule(m_videoThread1, 0, 100);
                                    } else {
                                        m_videoTimer1.schedule(m_videoThread1, 100);
                                    }
                                }
                            }
                        }
                        break;

                    case 2:
                        if (isShowVideoView2) {
                            if (m_videoThread2 == null && m_videoTimer2 == null) {
                                if (Integer.valueOf(setInfo.getShowChannel()) >= 0) {
                                    switch (Integer.valueOf(setInfo.getType())) {

                                        case 2:
                                        case 7:

                                            m_videoThread2 = new GetVideoThread(this, 2, Integer.valueOf(setInfo.getShowChannel()), setInfo, setInfo.getVehicleID());
                                            break;

                                        case 8:

                                            m_videoThread2 = new GetVideoThread(this, 2, Integer.valueOf(setInfo.getShowChannel()), setInfo, 8);
                                            break;

                                        default:

                                            m_videoThread2 = new GetVideoThread(this, 2, Integer.valueOf(setInfo.getShowChannel()), setInfo, Msg01Handler);
                                            break;
                                    }
                                    m_videoTimer2 = new Timer("VideoTimer2");
                                    if (Integer.valueOf(setInfo.getType()) == 8) {
                                        m_videoTimer2.schedule(m_videoThread2, 0, 100);
                                    } else {
                                        m_videoTimer2.schedule(m_videoThread2, 100);
                                    }
                                }
                            }
                        }
                        break;


                    case 3:
                        if (isShowVideoView3) {
                            if (m_videoThread3 == null && m_videoTimer3 == null) {
                                if (Integer.valueOf(setInfo.getShowChannel()) >= 0) {
                                    switch (Integer.valueOf(setInfo.getType())) {

                                        case 2:
                                        case 7:

                                            m_videoThread3 = new GetVideoThread(this, 3, Integer.valueOf(setInfo.getShowChannel()), setInfo, setInfo.getVehicleID());
                                            break;

                                        case 8:

                                            m_videoThread3 = new GetVideoThread(this, 3, Integer.valueOf(setInfo.getShowChannel()), setInfo, 8);
                                            break;

                                        default:

                                            m_videoThread3 = new GetVideoThread(this, 3, Integer.valueOf(setInfo.getShowChannel()), setInfo, Msg01Handler);
                                            break;
                                    }
                                    // This timer's thread name uses the field name, unlike the
                                    // VideoTimer1 and VideoTimer2 pattern; the name only shows up
                                    // in thread dumps.
                                    m_videoTimer3 = new Timer("m_videoTimer3");
                                    if (Integer.valueOf(setInfo.getType()) == 8) {
                                        m_videoTimer3.schedule(m_videoThread3, 0, 100);

                                    } else {
                                        m_videoTimer3.schedule(m_videoThread3, 100);

                                    }

                                }
                            }
                        }
                        break;

                    case 4:
                        if (isShowVideoView6) {
                            if (m_videoThread6 == null && m_videoTimer6 == null) {
                                if (Integer.valueOf(setInfo.getShowChannel()) >= 0) {
                                    switch (Integer.valueOf(setInfo.getType())) {

                                        case 2:
                                        case 7:

                                            m_videoThread6 = new GetVideoThread(this, 6, Integer.valueOf(setInfo.getShowChannel()), setInfo, setInfo.getVehicleID());
                                            break;

                                        case 8:

                                            m_videoThread6 = new GetVideoThread(this, 6, Integer.valueOf(setInfo.getShowChannel()), setInfo, 8);
                                            break;

                                        default:

                                            m_videoThread6 = new GetVideoThread(this, 6, Integer.valueOf(setInfo.getShowChannel()), setInfo, Msg01Handler);
                                            break;
                                    }
                                    m_videoTimer6 = new Timer("m_videoTimer6");
                                    if (Integer.valueOf(setInfo.getType()) == 8) {
                                        m_videoTimer6.schedule(m_videoThread6, 0, 100);
                                    } else {
                                        m_videoTimer6.schedule(m_videoThread6, 100);
                                    }
                                }
                            }
                        }
                        break;
                }

                // Only one reconnect timer is ever armed. Later calls, for any slot, reuse it
                // until mAutoReconnectTimer is set back to null.
                if (mAutoReconnectTimer == null) {
                    // The flag is set on the timer thread around reconnect(false), so the
                    // reconnect code can tell this path from a user request. The flag is a plain
                    // boolean, so other threads may not see the change at once.
                    mAutoReconnectTask = new TimerTask() {
                        @Override
                        public void run() {
                            // If reconnect throws, the flag stays true, because no finally resets
                            // it.
                            iReconnectForThread = true;
                            reconnect(false);
                            iReconnectForThread = false;
                        }
                    };

                    mAutoReconnectTimer = new Timer("AutoReconnectTimer");
                    // Fires once, 60 seconds after the first successful call, with no repeat.
                    mAutoReconnectTimer.schedule(mAutoReconnectTask, 60000);
                }

            } else {
                // Shown only when the name, IP or port is empty.
                Toast.makeText(this, getResources().getString(R.string.warning_device_info_not_complete), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
