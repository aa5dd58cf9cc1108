package com.jalviria.E07;

import android.app.Activity;
import android.util.Log;
import android.view.SurfaceView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class VacronViewerLive extends Activity  implements  Orientation.IRequestedOrientation{

    private ArrayAdapter<String> mAdapterChannel;

    Spinner spinnerChannel;

    /**
     * When false, new frames are not shown. stopVideo clears it for about one second during a
     * restart.
     */
    boolean isSetBitmap = true;

    boolean channel41 = false;
    boolean channel42 = false;
    boolean channel43 = false;
    boolean channel44 = false;

    /**
     * Kept as a string but always parsed as a decimal integer by the layout setters.
     */
    String m_strChannelType = "1";
    /**
     * Layout setters do nothing while this is 0 or less.
     */
    int m_channelAmt = 8;
    ImageButton tbRec;



    /**
     * Stops every channel's fetch thread and timer, cancels auto-reconnect and posts the record
     * button back to unselected. With needsresume true it also blanks all sixteen views, and the
     * caller must be on the UI thread because those views are touched directly. Every running
     * channel adds a 50 ms sleep, so sixteen active channels block the caller for about 800 ms.
     */
    void stopVideo(boolean needsresume) {
        // Frames are held back for about one second. The background thread sets isSetBitmap back
        // to true after that time whether or not anything was restarted. If it is interrupted, the
        // flag stays false.
        if (needsresume) {
            isSetBitmap = false;
            new Thread(){
                @Override
                public void run() {
                    try {
                        sleep(1000);
                        isSetBitmap = true;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
        try {
            // Posted rather than run inline, so the button may change after the rest of this
            // method has finished.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(tbRec != null)
                        tbRec.setSelected(false);
                }
            });

            stopRecord();

            // The reconnect timer is cancelled before the channels are torn down. Its task is
            // cancelled later, after channel 9, so a run already in progress can overlap the first
            // nine stops.
            if (mAutoReconnectTimer != null) {
                mAutoReconnectTimer.cancel();
                mAutoReconnectTimer = null;
            }

            // Each channel is stopped in the same order. The running flag is cleared first, then a
            // 50 ms pause gives the loop a chance to see it, and only then is the thread cancelled
            // and dropped. The timer for that channel is cancelled afterwards. Clearing the
            // reference lets a null check skip the pause on the next call.
            if (m_videoThread1 != null) {
                m_videoThread1.SetRunning(false);
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                m_videoThread1.cancel();
                m_videoThread1 = null;
            }

            if (m_videoTimer1 != null) {
                m_videoTimer1.cancel();
                m_videoTimer1 = null;
            }

            if (m_videoThread2 != null) {
                m_videoThread2.SetRunning(false);
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                m_videoThread2.cancel();
                m_videoThread2 = null;
            }

            if (m_videoTimer2 != null) {
                m_videoTimer2.cancel();
                m_videoTimer2 = null;
            }

            if (m_videoThread3 != null) {
                m_videoThread3.SetRunning(false);
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                m_videoThread3.cancel();
                m_videoThread3 = null;
            }

            if (m_videoTimer3 != null) {
                m_videoTimer3.cancel();
                m_videoTimer3 = null;
            }

            if (m_videoThread4 != null) {
                m_videoThread4.SetRunning(false);
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                m_videoThread4.cancel();
                m_videoThread4 = null;
            }

            if (m_videoTimer4 != null) {
                m_videoTimer4.cancel();
                m_videoTimer4 = null;
            }

            if (m_videoThread5 != null) {
                m_videoThread5.SetRunning(false);
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                m_videoThread5.cancel();
                m_videoThread5 = null;
            }

            if (m_videoTimer5 != null) {
                m_videoTimer5.cancel();
                m_videoTimer5 = null;
            }

            if (m_videoThread6 != null) {
                m_videoThread6.SetRunning(false);
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                m_videoThread6.cancel();
                m_videoThread6 = null;
            }

            if (m_videoTimer6 != null) {
                m_videoTimer6.cancel();
                m_videoTimer6 = null;
            }

            if (m_videoThread7 != null) {
                m_videoThread7.SetRunning(false);
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                m_videoThread7.cancel();
                m_videoThread7 = null;
            }

            if (m_videoTimer7 != null) {
                m_videoTimer7.cancel();
                m_videoTimer7 = null;
            }

            if (m_videoThread8 != null) {
                m_videoThread8.SetRunning(false);
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                m_videoThread8.cancel();
                m_videoThread8 = null;
            }

            if (m_videoTimer8 != null) {
                m_videoTimer8.cancel();
                m_videoTimer8 = null;
            }

            if (m_videoThread9 != null) {
                m_videoThread9.SetRunning(false);
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                m_videoThread9.cancel();
                m_videoThread9 = null;
            }

            if (m_videoTimer9 != null) {
                m_videoTimer9.cancel();
                m_videoTimer9 = null;
            }


            if (mAutoReconnectTask != null) {
                mAutoReconnectTask.cancel();
                mAutoReconnectTask = null;
            }

            if (m_videoThread10 != null) {
                m_videoThread10.SetRunning(false);
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                m_videoThread10.cancel();
                m_videoThread10 = null;
            }

            if (m_videoTimer10 != null) {
                m_videoTimer10.cancel();
                m_videoTimer10 = null;
            }

            if (m_videoThread11 != null) {
                m_videoThread11.SetRunning(false);
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                m_videoThread11.cancel();
                m_videoThread11 = null;
            }

            if (m_videoTimer11 != null) {
                m_videoTimer11.cancel();
                m_videoTimer11 = null;
            }

            if (m_videoThread12 != null) {
                m_videoThread12.SetRunning(false);
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                m_videoThread12.cancel();
                m_videoThread12 = null;
            }

            if (m_videoTimer12 != null) {
                m_videoTimer12.cancel();
                m_videoTimer12 = null;
            }

            if (m_videoThread13 != null) {
                m_videoThread13.SetRunning(false);
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                m_videoThread13.cancel();
                m_videoThread13 = null;
            }

            if (m_videoTimer13 != null) {
                m_videoTimer13.cancel();
                m_videoTimer13 = null;
            }

            if (m_videoThread14 != null) {
                m_videoThread14.SetRunning(false);
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                m_videoThread14.cancel();
                m_videoThread14 = null;
            }

            if (m_videoTimer14 != null) {
                m_videoTimer14.cancel();
                m_videoTimer14 = null;
            }

            if (m_videoThread15 != null) {
                m_videoThread15.SetRunning(false);
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                m_videoThread15.cancel();
                m_videoThread15 = null;
            }

            if (m_videoTimer15 != null) {
                m_videoTimer15.cancel();
                m_videoTimer15 = null;
            }

            if (m_videoThread16 != null) {
                m_videoThread16.SetRunning(false);
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                m_videoThread16.cancel();
                m_videoThread16 = null;
            }

            if (m_videoTimer16 != null) {
                m_videoTimer16.cancel();
                m_videoTimer16 = null;
            }

            // Views are cleared only when a restart is expected. A plain stop leaves the last
            // frame on screen.
            if (needsresume) {
                imageView1.setImageBitmap(null);
                imageView2.setImageBitmap(null);
                imageView3.setImageBitmap(null);
                imageView4.setImageBitmap(null);
                imageView5.setImageBitmap(null);
                imageView6.setImageBitmap(null);
                imageView7.setImageBitmap(null);
                imageView8.setImageBitmap(null);
                imageView9.setImageBitmap(null);
                imageView10.setImageBitmap(null);
                imageView11.setImageBitmap(null);
                imageView12.setImageBitmap(null);
                imageView13.setImageBitmap(null);
                imageView14.setImageBitmap(null);
                imageView15.setImageBitmap(null);
                imageView16.setImageBitmap(null);
                // In hardware decoding the frames are drawn on the surfaces, so clearing the image
                // views alone would not blank them. Each surface gets the black background
                // instead.
                if(HWDecoder){
                    mSurfaceView1.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background_highlight_surface_black));
                    mSurfaceView2.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background_highlight_surface_black));
                    mSurfaceView3.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background_highlight_surface_black));
                    mSurfaceView4.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background_highlight_surface_black));
                    mSurfaceView5.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background_highlight_surface_black));
                    mSurfaceView6.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background_highlight_surface_black));
                    mSurfaceView7.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background_highlight_surface_black));
                    mSurfaceView8.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background_highlight_surface_black));
                    mSurfaceView9.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background_highlight_surface_black));
                    mSurfaceView10.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background_highlight_surface_black));
                    mSurfaceView11.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background_highlight_surface_black));
                    mSurfaceView12.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background_highlight_surface_black));
                    mSurfaceView13.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background_highlight_surface_black));
                    mSurfaceView14.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background_highlight_surface_black));
                    mSurfaceView15.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background_highlight_surface_black));
                    mSurfaceView16.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background_highlight_surface_black));
                }
            }
        } catch (Exception e) {
            e.getMessage();
            Log.i("stopVideo", "重新連線錯誤");
        }
    }
    private TimerTask mAutoReconnectTask;
    private Timer mAutoReconnectTimer;

    /**
     * Blocks the calling thread for 10 seconds before clearing all sixteen views. If the sleep is
     * interrupted, nothing is cleared. The views are set directly, so the clearing only works from
     * the UI thread.
     */
    void clearImageBitmap(){
        try {
            Thread.sleep(10000);

            imageView1.setImageBitmap(null);
            imageView2.setImageBitmap(null);
            imageView3.setImageBitmap(null);
            imageView4.setImageBitmap(null);
            imageView5.setImageBitmap(null);
            imageView6.setImageBitmap(null);
            imageView7.setImageBitmap(null);
            imageView8.setImageBitmap(null);
            imageView9.setImageBitmap(null);
            imageView10.setImageBitmap(null);
            imageView11.setImageBitmap(null);
            imageView12.setImageBitmap(null);
            imageView13.setImageBitmap(null);
            imageView14.setImageBitmap(null);
            imageView15.setImageBitmap(null);
            imageView16.setImageBitmap(null);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    //16格
    void initSpinnerSelection16() {

        // All of this runs on the UI thread because it changes the adapter and the spinner.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no channels, the list and selection are left untouched.
                if (m_channelAmt > 0) {
                    // mChannelList is final and shared with the adapter. It is cleared and
                    // refilled, never replaced.
                    mChannelList.clear();
                    String stitle = getResources().getString(R.string.window);
                    mChannelList.add(stitle + " 01 ~ 16");
                    updateAdapter(mAdapterChannel, mChannelList);
                    // m_strChannelType must be a decimal number, otherwise Integer.valueOf throws
                    // inside the posted runnable. Only type 160 resets the four channel4x flags
                    // here.
                    if (Integer.valueOf(m_strChannelType) == 160) {
                        channel41 = false;
                        channel42 = false;
                        channel43 = false;
                        channel44 = false;
                    }

                    Log.i("按下16btn", "resetChannels");
                    // Setting a spinner to the position it already shows does not fire its
                    // selection listener. In that case resetChannels is called by hand so the grid
                    // still reloads.
                    if (spinnerChannel.getSelectedItemPosition() == 0) {
                        resetChannels( true);
                    }
                    spinnerChannel.setSelection(0, true);

                }
            }
        });
    }
    //9格
    void initSpinnerSelection9() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (m_channelAmt > 0) {
                    mChannelList.clear();
                    String stitle = getResources().getString(R.string.window);
                    mChannelList.add(stitle + " 01 ~ 09");
                    mChannelList.add(stitle + " 10 ~ 16");
                    updateAdapter(mAdapterChannel, mChannelList);
                    int isel = 0;

                    // Type 0x63 (99) opens the first page and 0x5c (92) opens the second. Both
                    // clear the channel4x flags. Any other type shows the first page and keeps the
                    // flags as they are.
                    switch (Integer.valueOf(m_strChannelType)) {
                        case 0x63:

                            isel = 0;
                            channel41 = false;
                            channel42 = false;
                            channel43 = false;
                            channel44 = false;
                            break;
                       case 0x5c:

                            isel = 1;
                            channel41 = false;
                            channel42 = false;
                            channel43 = false;
                            channel44 = false;
                            break;
                        default:

                            isel = 0;
                            break;
                    }

                    Log.i("按下9btn", "resetChannels");
                    // As in the 16-grid case, resetChannels is called directly when the chosen
                    // page is already selected, because setSelection alone would not trigger a
                    // reload.
                    if (spinnerChannel.getSelectedItemPosition() == isel) {
                        resetChannels(true);
                    }
                    spinnerChannel.setSelection(isel, true);

                }
            }
        });
    }


    void initSpinnerSelectionPanorama() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Builds a single-entry list with one title, so the selection is always position
                // 0.
                if (m_channelAmt > 0) {
                    mChannelList.clear();
                    String stitle = getResources().getString(R.string.windows);


                    mChannelList.add(stitle);

                    updateAdapter(mAdapterChannel, mChannelList);
                    int isel = 0;



                    // The value is discarded, but a non-numeric m_strChannelType still throws here
                    // and aborts the rest of this runnable.
                    Integer.valueOf(m_strChannelType);
                    // All four channel4x flags are cleared before the reset, whatever the current
                    // type is.
                    channel43 = false;
                    channel44 = false;
                    channel41 = false;
                    channel42 = false;
                    Log.i("按下4btn", "resetChannels");
                    // Same rule as the other layouts: an unchanged selection needs an explicit
                    // resetChannels.
                    if (spinnerChannel.getSelectedItemPosition() == isel) {
                        resetChannels( true);
                    }
                    spinnerChannel.setSelection(isel, true);

                }
            }
        });
    }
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

    /**
     * Each of the sixteen channels owns one fetch thread and one timer. stopVideo cancels and
     * nulls both, so null means that slot is stopped.
     */
    private GetVideoThread m_videoThread1;
    private Timer m_videoTimer1;
    private GetVideoThread m_videoThread2;
    private Timer m_videoTimer2;
    private GetVideoThread m_videoThread3;
    private Timer m_videoTimer3;
    private GetVideoThread m_videoThread4;
    private Timer m_videoTimer4;
    private GetVideoThread m_videoThread5;
    private Timer m_videoTimer5;
    private GetVideoThread m_videoThread6;
    private Timer m_videoTimer6;
    private GetVideoThread m_videoThread7;
    private Timer m_videoTimer7;
    private GetVideoThread m_videoThread8;
    private Timer m_videoTimer8;
    private GetVideoThread m_videoThread9;
    private Timer m_videoTimer9;
    private GetVideoThread m_videoThread10;
    private Timer m_videoTimer10;
    private GetVideoThread m_videoThread11;
    private Timer m_videoTimer11;
    private GetVideoThread m_videoThread12;
    private Timer m_videoTimer12;
    private GetVideoThread m_videoThread13;
    private Timer m_videoTimer13;
    private GetVideoThread m_videoThread14;
    private Timer m_videoTimer14;
    private GetVideoThread m_videoThread15;
    private Timer m_videoTimer15;
    private GetVideoThread m_videoThread16;
    private Timer m_videoTimer16;
    private final List<String> mChannelList;

    // SurfaceView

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
     * When true, stopVideo also resets the sixteen surface backgrounds to black on a restart.
     */
    private boolean HWDecoder;
}
