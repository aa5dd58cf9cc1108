package com.jalviria.E07;

import android.app.Activity;
import android.widget.ImageButton;
import java.util.Timer;
import java.util.TimerTask;

public class VacronViewerLive extends Activity implements Orientation.IRequestedOrientation{



    // buttons
    ImageButton buttonplaystop;
    ImageButton buttonchangchannel;



    String m_strChannelType = "1";

    private GetVideoThread m_videoThread1, m_videoThread2, m_videoThread3, m_videoThread4,
            m_videoThread5, m_videoThread6, m_videoThread7, m_videoThread8,
            m_videoThread9, m_videoThread10, m_videoThread11, m_videoThread12,
            m_videoThread13, m_videoThread14, m_videoThread15, m_videoThread16;

    private Timer m_videoTimer1 = null, m_videoTimer2 = null, m_videoTimer3 = null, m_videoTimer4 = null,
            m_videoTimer5 = null, m_videoTimer6 = null, m_videoTimer7 = null, m_videoTimer8 = null,
            m_videoTimer9 = null, m_videoTimer10 = null, m_videoTimer11 = null, m_videoTimer12 = null,
            m_videoTimer13 = null, m_videoTimer14 = null, m_videoTimer15 = null, m_videoTimer16 = null;


    void stopSingleVideo(int channelidx) {
        stopAudio();

        // channel types from 41 stop a single view; others stop all video
        if (Integer.valueOf(m_strChannelType).intValue() >= 41) {
            // channelidx is 1-based and only 1 to 16 have a case. Any other index stops no video,
            // yet audio is still stopped and both buttons are still deselected below.
            switch (channelidx) {
                case 1: {
                    // The view flag is cleared before the thread is torn down, so it already reads
                    // false while the 50 ms pause runs.
                    isShowVideoView1 = false;
                    if (m_videoThread1 != null) {
                        // The running flag is cleared first, then there is a short pause, then
                        // cancel(). Every channel case keeps this order. Calling cancel() straight
                        // away would skip the pause the thread gets after SetRunning(false).
                        m_videoThread1.SetRunning(false);
                        try {
                            // This sleep blocks the calling thread for 50 ms per stopped channel.
                            // When called from the UI thread, the screen is held for that long.
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            // An interrupt only cuts the pause short. Teardown still goes on to
                            // cancel() and clears the field.
                            e.printStackTrace();
                        }
                        m_videoThread1.cancel();
                        // The field is nulled so a repeated stop for the same channel skips the
                        // teardown through the null check.
                        m_videoThread1 = null;
                    }

                    // The timer is cancelled whether or not a thread was present, so a channel
                    // with only a timer left is still cleaned up.
                    if (m_videoTimer1 != null) {
                        m_videoTimer1.cancel();
                        m_videoTimer1 = null;
                    }
                }
                break;

                case 2: {
                    // Cases 2 to 16 repeat case 1 exactly, each on its own numbered flag, thread
                    // and timer. A change to the teardown steps has to be made in all sixteen
                    // cases to keep channels consistent.
                    isShowVideoView2 = false;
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
                }
                break;
                case 3: {
                    isShowVideoView3 = false;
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
                }
                break;
                case 4: {
                    isShowVideoView4 = false;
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
                }
                break;
                case 5: {
                    isShowVideoView5 = false;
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
                }
                break;
                case 6: {
                    isShowVideoView6 = false;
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
                }
                break;
                case 7: {
                    isShowVideoView7 = false;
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
                }
                break;
                case 8: {
                    isShowVideoView8 = false;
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
                }
                break;
                case 9: {
                    isShowVideoView9 = false;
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
                }
                break;
                case 10: {
                    isShowVideoView10 = false;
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
                }
                break;
                case 11: {
                    isShowVideoView11 = false;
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
                }
                break;
                case 12: {
                    isShowVideoView12 = false;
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
                }
                break;
                case 13: {
                    isShowVideoView13 = false;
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
                }
                break;
                case 14: {
                    isShowVideoView14 = false;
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
                }
                break;
                case 15: {
                    isShowVideoView15 = false;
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
                }
                break;
                case 16: {
                    isShowVideoView16 = false;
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
                }
            }
        } else {
            // Below type 41 the index is ignored and all video is stopped through stopVideo(true).
            stopVideo(true);
        }

        // Both buttons are deselected on every path, including an index with no case.
        buttonplaystop.setSelected(false);
        buttonchangchannel.setSelected(false);
    }


    /**
     * Stops the PTZ task and its timer. It is safe to call repeatedly, since each field is checked
     * for null and then cleared.
     */
    void stopPTZ() {
        if (mPtzTask != null) {
            // The 50 ms pause comes before the task is cancelled, matching the delay used when
            // video and audio threads are stopped.
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mPtzTask.cancel();
            mPtzTask = null;
        }

        // The timer is cancelled even when no task is held, so a leftover timer is still released.
        if (mPtzTimer != null) {
            mPtzTimer.cancel();
            mPtzTimer = null;
        }
    }


    /**
     * Each flag starts true and is set false only by stopSingleVideo for its own channel. It is
     * indexed 1 to 16 like the thread and timer fields.
     */
    boolean isShowVideoView1 = true, isShowVideoView2 = true, isShowVideoView3 = true, isShowVideoView4 = true,
            isShowVideoView5 = true, isShowVideoView6 = true, isShowVideoView7 = true, isShowVideoView8 = true,
            isShowVideoView9 = true, isShowVideoView10 = true, isShowVideoView11 = true, isShowVideoView12 = true,
            isShowVideoView13 = true, isShowVideoView14 = true, isShowVideoView15 = true, isShowVideoView16 = true;


    /**
     * Holds at most one audio thread. stopAudio() stops it and clears it, and stopSingleVideo
     * always calls stopAudio() first, whichever channel is being stopped.
     */
    private GetVideoThread currAudioThread = null;

    private Timer mAudioTimer = null;
    /**
     * Stops and releases the current audio thread and its timer. With nothing active it does
     * nothing, so repeated calls are harmless.
     */
    void stopAudio() {
        if (currAudioThread != null) {
            // Audio on the thread is stopped before its running flag is cleared. The thread's
            // teardown then follows the same flag, pause and cancel order used for video.
            currAudioThread.stopAudio();
            currAudioThread.SetRunning(false);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The reference is dropped after cancel() so a later call sees no active audio.
            currAudioThread.cancel();
            currAudioThread = null;
        }
        // The audio timer is cancelled on its own, apart from the thread, so it is released even
        // when no audio thread is held.
        if (mAudioTimer != null) {
            mAudioTimer.cancel();
            mAudioTimer = null;
        }
    }

    /**
     * mPtzTask and mPtzTimer are set elsewhere in the class and are cleared together only by
     * stopPTZ().
     */
    private TimerTask mPtzTask;
    private Timer mPtzTimer;

}
