package com.jalviria.E07;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Live viewer screen that runs one video fetch task per display slot. Slots are numbered 1, 2, 3,
 * 5, 6, 7, 9, 10 and 11, and each has its own show flag, Timer and GetVideoThread field. A slot
 * counts as busy while either its Timer or its task field is non-null. Both fields must be cleared
 * before playVideo9 will start that slot again.
 */
public class VacronViewerLive extends Activity implements
        Orientation.IRequestedOrientation {
    /**
     * True only while the auto-reconnect task is inside its reconnect(false) call, so reconnect
     * can tell a timer-driven call from any other caller. It is set and cleared on the reconnect
     * Timer's thread, not on the UI thread.
     */
    boolean iReconnectForThread = false;

    /**
     * Per-slot gate checked by playVideo9. When a flag is false its slot is never started,
     * whatever the device settings say. All flags start true.
     */
    boolean isShowVideoView1 = true;
    boolean isShowVideoView2 = true;
    boolean isShowVideoView3 = true;
    boolean isShowVideoView5 = true;
    boolean isShowVideoView6 = true;
    boolean isShowVideoView7 = true;
    boolean isShowVideoView9 = true;
    boolean isShowVideoView10 = true;
    boolean isShowVideoView11 = true;

    /**
     * One Timer per slot. Each java.util.Timer owns its own background thread, so every started
     * slot adds a thread.
     */
    private Timer m_videoTimer1 = null;
    private Timer m_videoTimer2 = null;
    private Timer m_videoTimer3 = null;
    private Timer m_videoTimer5 = null;
    private Timer m_videoTimer6 = null;
    private Timer m_videoTimer7 = null;
    private Timer m_videoTimer9 = null;
    private Timer m_videoTimer10 = null;
    private Timer m_videoTimer11 = null;

    /**
     * The task scheduled on the matching Timer. A TimerTask instance can be scheduled only once,
     * so a new one is built every time a slot starts. Scheduling an old instance again would throw
     * IllegalStateException, which the catch in playVideo9 would only print.
     */
    private GetVideoThread m_videoThread1 = null;
    private GetVideoThread m_videoThread2 = null;
    private GetVideoThread m_videoThread3 = null;
    private GetVideoThread m_videoThread5 = null;
    private GetVideoThread m_videoThread6 = null;
    private GetVideoThread m_videoThread7 = null;
    private GetVideoThread m_videoThread9 = null;
    private GetVideoThread m_videoThread10 = null;
    private GetVideoThread m_videoThread11 = null;

    /**
     * One-shot reconnect task and its Timer. They are created together in playVideo9 and only
     * while the Timer field is null, so further calls never stack a second pending reconnect.
     */
    private TimerTask mAutoReconnectTask = null;
    private Timer mAutoReconnectTimer = null;

    /**
     * Handed to fetch tasks for device types other than 2, 7 and 8. Those types get the vehicle id
     * or the constant 8 instead.
     */
    private Handler Msg01Handler;

    /**
     * Starts the fetch task for the slot chosen by index, if that slot is shown and idle. It then
     * arms the 60 s auto-reconnect if none is pending. Index 1..9 maps to slots 1, 2, 3, 5, 6, 7,
     * 9, 10, 11. Index 10..16 maps again to slots 1, 2, 3, 5, 6, 7, 9. For example, index 4 and
     * index 13 both start slot 5. Any other index starts nothing but still arms the reconnect
     * timer.
     */
    void playVideo9(SettingsInfo setting, int index) {
        // Everything runs inside one try. A null field in setting, or a show channel or type that
        // is not a decimal integer, makes Integer.valueOf throw NumberFormatException. That
        // exception is printed here and the method returns before the reconnect timer is armed.
        try {
            // All three fields must be non-empty. An empty name, IP or port stops the method
            // before any slot or reconnect timer is touched.
            if (setting.getName().length() == 0 || setting.getIP().length() == 0 || setting.getPort().length() == 0) {
                // Toast.makeText needs a thread with a Looper, so this warning path expects to be
                // called from the UI thread or another looper thread.
                Toast toast = Toast.makeText(VacronViewerLive.this, getResources().getString(R.string.warning_device_info_not_complete), Toast.LENGTH_SHORT);
                toast.show();
                return;
            }
            // Device types 2 and 7 are started with the vehicle id, type 8 is polled every 100 ms
            switch (index) {
                case 1:
                    // Starts the slot only if it is shown and has neither a task nor a Timer. A
                    // second call for a running slot is a no-op here, so one slot never gets two
                    // concurrent fetch tasks.
                    if (isShowVideoView1 == true && m_videoThread1 == null && m_videoTimer1 == null) {
                        // A negative show channel leaves the slot idle without any message. Zero
                        // is accepted.
                        if (Integer.valueOf(setting.getShowChannel()) >= 0) {
                            // The type string is parsed again below for the scheduling choice.
                            // Both parses read the same setting, so they agree.
                            int deviceType = Integer.valueOf(setting.getType());
                            if (deviceType == 2 || deviceType == 7) {
                                // The first constructor argument after the activity is the slot
                                // number, not the switch index. Here it is 1.
                                m_videoThread1 = new GetVideoThread(VacronViewerLive.this, 1, Integer.valueOf(setting.getShowChannel()).intValue(), setting, setting.getVehicleID());
                            } else if (deviceType == 8) {
                                m_videoThread1 = new GetVideoThread(VacronViewerLive.this, 1, Integer.valueOf(setting.getShowChannel()).intValue(), setting, 8);
                            } else {
                                m_videoThread1 = new GetVideoThread(VacronViewerLive.this, 1, Integer.valueOf(setting.getShowChannel()).intValue(), setting, Msg01Handler);
                            }
                            // The Timer is assigned before schedule. If schedule throws, the slot
                            // stays marked busy with a Timer that holds no task.
                            m_videoTimer1 = new Timer("VideoTimer1");
                            if (Integer.valueOf(setting.getType()) != 8) {
                                // Other types run the task once, 100 ms after this call. Any
                                // repeat has to come from the task itself or from a later restart
                                // of the slot.
                                m_videoTimer1.schedule(m_videoThread1, 100);
                            } else {
                                // Type 8 runs at once and then repeats with a 100 ms fixed delay
                                // between runs, roughly 10 runs a second. It keeps running until
                                // this Timer or the task is cancelled.
                                m_videoTimer1.schedule(m_videoThread1, 0, 100);
                            }
                        }
                    }
                    break;
                case 2:
                    if (isShowVideoView2 == true && m_videoThread2 == null && m_videoTimer2 == null) {
                        if (Integer.valueOf(setting.getShowChannel()) >= 0) {
                            int deviceType = Integer.valueOf(setting.getType());
                            if (deviceType == 2 || deviceType == 7) {
                                m_videoThread2 = new GetVideoThread(VacronViewerLive.this, 2, Integer.valueOf(setting.getShowChannel()).intValue(), setting, setting.getVehicleID());
                            } else if (deviceType == 8) {
                                m_videoThread2 = new GetVideoThread(VacronViewerLive.this, 2, Integer.valueOf(setting.getShowChannel()).intValue(), setting, 8);
                            } else {
                                m_videoThread2 = new GetVideoThread(VacronViewerLive.this, 2, Integer.valueOf(setting.getShowChannel()).intValue(), setting, Msg01Handler);
                            }
                            m_videoTimer2 = new Timer("VideoTimer2");
                            if (Integer.valueOf(setting.getType()) != 8) {
                                m_videoTimer2.schedule(m_videoThread2, 100);
                            } else {
                                m_videoTimer2.schedule(m_videoThread2, 0, 100);
                            }
                        }
                    }
                    break;
                case 3:
                    if (isShowVideoView3 == true && m_videoThread3 == null && m_videoTimer3 == null) {
                        if (Integer.valueOf(setting.getShowChannel()) >= 0) {
                            int deviceType = Integer.valueOf(setting.getType());
                            if (deviceType == 2 || deviceType == 7) {
                                m_videoThread3 = new GetVideoThread(VacronViewerLive.this, 3, Integer.valueOf(setting.getShowChannel()).intValue(), setting, setting.getVehicleID());
                            } else if (deviceType == 8) {
                                m_videoThread3 = new GetVideoThread(VacronViewerLive.this, 3, Integer.valueOf(setting.getShowChannel()).intValue(), setting, 8);
                            } else {
                                m_videoThread3 = new GetVideoThread(VacronViewerLive.this, 3, Integer.valueOf(setting.getShowChannel()).intValue(), setting, Msg01Handler);
                            }
                            m_videoTimer3 = new Timer("m_videoTimer3");
                            if (Integer.valueOf(setting.getType()) != 8) {
                                m_videoTimer3.schedule(m_videoThread3, 100);
                            } else {
                                m_videoTimer3.schedule(m_videoThread3, 0, 100);
                            }
                        }
                    }
                    break;
                case 4:
                    if (isShowVideoView5 == true && m_videoThread5 == null && m_videoTimer5 == null) {
                        if (Integer.valueOf(setting.getShowChannel()) >= 0) {
                            int deviceType = Integer.valueOf(setting.getType());
                            if (deviceType == 2 || deviceType == 7) {
                                // Index 4 feeds slot 5, so the number passed to the task is 5, not
                                // 4.
                                m_videoThread5 = new GetVideoThread(VacronViewerLive.this, 5, Integer.valueOf(setting.getShowChannel()).intValue(), setting, setting.getVehicleID());
                            } else if (deviceType == 8) {
                                m_videoThread5 = new GetVideoThread(VacronViewerLive.this, 5, Integer.valueOf(setting.getShowChannel()).intValue(), setting, 8);
                            } else {
                                m_videoThread5 = new GetVideoThread(VacronViewerLive.this, 5, Integer.valueOf(setting.getShowChannel()).intValue(), setting, Msg01Handler);
                            }
                            m_videoTimer5 = new Timer("m_videoTimer5");
                            if (Integer.valueOf(setting.getType()) != 8) {
                                m_videoTimer5.schedule(m_videoThread5, 100);
                            } else {
                                m_videoTimer5.schedule(m_videoThread5, 0, 100);
                            }
                        }
                    }
                    break;

                case 5:
                    if (isShowVideoView6 == true && m_videoThread6 == null && m_videoTimer6 == null) {
                        if (Integer.valueOf(setting.getShowChannel()) >= 0) {
                            int deviceType = Integer.valueOf(setting.getType());
                            if (deviceType == 2 || deviceType == 7) {
                                // Index 5 feeds slot 6. Cases 5 to 9 are each one slot number
                                // ahead of their index, and more from case 7 on.
                                m_videoThread6 = new GetVideoThread(VacronViewerLive.this, 6, Integer.valueOf(setting.getShowChannel()).intValue(), setting, setting.getVehicleID());
                            } else if (deviceType == 8) {
                                m_videoThread6 = new GetVideoThread(VacronViewerLive.this, 6, Integer.valueOf(setting.getShowChannel()).intValue(), setting, 8);
                            } else {
                                m_videoThread6 = new GetVideoThread(VacronViewerLive.this, 6, Integer.valueOf(setting.getShowChannel()).intValue(), setting, Msg01Handler);
                            }
                            m_videoTimer6 = new Timer("m_videoTimer6");
                            if (Integer.valueOf(setting.getType()) != 8) {
                                m_videoTimer6.schedule(m_videoThread6, 100);
                            } else {
                                m_videoTimer6.schedule(m_videoThread6, 0, 100);
                            }
                        }
                    }
                    break;

                case 6:
                    if (isShowVideoView7 == true && m_videoThread7 == null && m_videoTimer7 == null) {
                        if (Integer.valueOf(setting.getShowChannel()) >= 0) {
                            int deviceType = Integer.valueOf(setting.getType());
                            if (deviceType == 2 || deviceType == 7) {
                                m_videoThread7 = new GetVideoThread(VacronViewerLive.this, 7, Integer.valueOf(setting.getShowChannel()).intValue(), setting, setting.getVehicleID());
                            } else if (deviceType == 8) {
                                m_videoThread7 = new GetVideoThread(VacronViewerLive.this, 7, Integer.valueOf(setting.getShowChannel()).intValue(), setting, 8);
                            } else {
                                m_videoThread7 = new GetVideoThread(VacronViewerLive.this, 7, Integer.valueOf(setting.getShowChannel()).intValue(), setting, Msg01Handler);
                            }
                            m_videoTimer7 = new Timer("m_videoTimer7");
                            if (Integer.valueOf(setting.getType()) != 8) {
                                m_videoTimer7.schedule(m_videoThread7, 100);
                            } else {
                                m_videoTimer7.schedule(m_videoThread7, 0, 100);
                            }
                        }
                    }
                    break;
                case 7:
                    if (isShowVideoView9 == true && m_videoThread9 == null && m_videoTimer9 == null) {
                        if (Integer.valueOf(setting.getShowChannel()) >= 0) {
                            int deviceType = Integer.valueOf(setting.getType());
                            if (deviceType == 2 || deviceType == 7) {
                                m_videoThread9 = new GetVideoThread(VacronViewerLive.this, 9, Integer.valueOf(setting.getShowChannel()).intValue(), setting, setting.getVehicleID());
                            } else if (deviceType == 8) {
                                m_videoThread9 = new GetVideoThread(VacronViewerLive.this, 9, Integer.valueOf(setting.getShowChannel()).intValue(), setting, 8);
                            } else {
                                m_videoThread9 = new GetVideoThread(VacronViewerLive.this, 9, Integer.valueOf(setting.getShowChannel()).intValue(), setting, Msg01Handler);
                            }
                            m_videoTimer9 = new Timer("m_videoTimer9");
                            if (Integer.valueOf(setting.getType()) != 8) {
                                m_videoTimer9.schedule(m_videoThread9, 100);
                            } else {
                                m_videoTimer9.schedule(m_videoThread9, 0, 100);
                            }
                        }
                    }
                    break;
                case 8:
                    if (isShowVideoView10 == true && m_videoThread10 == null && m_videoTimer10 == null) {
                        if (Integer.valueOf(setting.getShowChannel()) >= 0) {
                            int deviceType = Integer.valueOf(setting.getType());
                            if (deviceType == 2 || deviceType == 7) {
                                m_videoThread10 = new GetVideoThread(VacronViewerLive.this, 10, Integer.valueOf(setting.getShowChannel()).intValue(), setting, setting.getVehicleID());
                            } else if (deviceType == 8) {
                                m_videoThread10 = new GetVideoThread(VacronViewerLive.this, 10, Integer.valueOf(setting.getShowChannel()).intValue(), setting, 8);
                            } else {
                                m_videoThread10 = new GetVideoThread(VacronViewerLive.this, 10, Integer.valueOf(setting.getShowChannel()).intValue(), setting, Msg01Handler);
                            }
                            m_videoTimer10 = new Timer("m_videoTimer10");
                            if (Integer.valueOf(setting.getType()) != 8) {
                                m_videoTimer10.schedule(m_videoThread10, 100);
                            } else {
                                m_videoTimer10.schedule(m_videoThread10, 0, 100);
                            }
                        }
                    }
                    break;
                case 9:
                    if (isShowVideoView11 == true && m_videoThread11 == null && m_videoTimer11 == null) {
                        if (Integer.valueOf(setting.getShowChannel()) >= 0) {
                            int deviceType = Integer.valueOf(setting.getType());
                            if (deviceType == 2 || deviceType == 7) {
                                m_videoThread11 = new GetVideoThread(VacronViewerLive.this, 11, Integer.valueOf(setting.getShowChannel()).intValue(), setting, setting.getVehicleID());
                            } else if (deviceType == 8) {
                                m_videoThread11 = new GetVideoThread(VacronViewerLive.this, 11, Integer.valueOf(setting.getShowChannel()).intValue(), setting, 8);
                            } else {
                                m_videoThread11 = new GetVideoThread(VacronViewerLive.this, 11, Integer.valueOf(setting.getShowChannel()).intValue(), setting, Msg01Handler);
                            }
                            m_videoTimer11 = new Timer("m_videoTimer11");
                            if (Integer.valueOf(setting.getType()) != 8) {
                                m_videoTimer11.schedule(m_videoThread11, 100);
                            } else {
                                m_videoTimer11.schedule(m_videoThread11, 0, 100);
                            }
                        }
                    }
                    break;
                case 10:
                    // Same slot as case 1, guarded by the same fields. Index 1 and index 10
                    // therefore cannot both have a slot running at the same time.
                    if (isShowVideoView1 == true && m_videoThread1 == null && m_videoTimer1 == null) {
                        if (Integer.valueOf(setting.getShowChannel()) >= 0) {
                            int deviceType = Integer.valueOf(setting.getType());
                            if (deviceType == 2 || deviceType == 7) {
                                m_videoThread1 = new GetVideoThread(VacronViewerLive.this, 1, Integer.valueOf(setting.getShowChannel()).intValue(), setting, setting.getVehicleID());
                            } else if (deviceType == 8) {
                                m_videoThread1 = new GetVideoThread(VacronViewerLive.this, 1, Integer.valueOf(setting.getShowChannel()).intValue(), setting, 8);
                            } else {
                                m_videoThread1 = new GetVideoThread(VacronViewerLive.this, 1, Integer.valueOf(setting.getShowChannel()).intValue(), setting, Msg01Handler);
                            }
                            // Only the Timer thread name differs from case 1. The slot fields are
                            // shared, so whichever case runs first owns slot 1.
                            m_videoTimer1 = new Timer("m_videoTimer1");
                            if (Integer.valueOf(setting.getType()) != 8) {
                                m_videoTimer1.schedule(m_videoThread1, 100);
                            } else {
                                m_videoTimer1.schedule(m_videoThread1, 0, 100);
                            }
                        }
                    }
                    break;
                case 11:
                    if (isShowVideoView2 == true && m_videoThread2 == null && m_videoTimer2 == null) {
                        if (Integer.valueOf(setting.getShowChannel()) >= 0) {
                            int deviceType = Integer.valueOf(setting.getType());
                            if (deviceType == 2 || deviceType == 7) {
                                m_videoThread2 = new GetVideoThread(VacronViewerLive.this, 2, Integer.valueOf(setting.getShowChannel()).intValue(), setting, setting.getVehicleID());
                            } else if (deviceType == 8) {
                                m_videoThread2 = new GetVideoThread(VacronViewerLive.this, 2, Integer.valueOf(setting.getShowChannel()).intValue(), setting, 8);
                            } else {
                                m_videoThread2 = new GetVideoThread(VacronViewerLive.this, 2, Integer.valueOf(setting.getShowChannel()).intValue(), setting, Msg01Handler);
                            }
                            m_videoTimer2 = new Timer("m_videoTimer2");
                            if (Integer.valueOf(setting.getType()) != 8) {
                                m_videoTimer2.schedule(m_videoThread2, 100);
                            } else {
                                m_videoTimer2.schedule(m_videoThread2, 0, 100);
                            }
                        }
                    }
                    break;
                case 12:
                    if (isShowVideoView3 == true && m_videoThread3 == null && m_videoTimer3 == null) {
                        if (Integer.valueOf(setting.getShowChannel()) >= 0) {
                            int deviceType = Integer.valueOf(setting.getType());
                            if (deviceType == 2 || deviceType == 7) {
                                m_videoThread3 = new GetVideoThread(VacronViewerLive.this, 3, Integer.valueOf(setting.getShowChannel()).intValue(), setting, setting.getVehicleID());
                            } else if (deviceType == 8) {
                                m_videoThread3 = new GetVideoThread(VacronViewerLive.this, 3, Integer.valueOf(setting.getShowChannel()).intValue(), setting, 8);
                            } else {
                                m_videoThread3 = new GetVideoThread(VacronViewerLive.this, 3, Integer.valueOf(setting.getShowChannel()).intValue(), setting, Msg01Handler);
                            }
                            m_videoTimer3 = new Timer("m_videoTimer3");
                            if (Integer.valueOf(setting.getType()) != 8) {
                                m_videoTimer3.schedule(m_videoThread3, 100);
                            } else {
                                m_videoTimer3.schedule(m_videoThread3, 0, 100);
                            }
                        }
                    }
                    break;
                case 13:
                    // Same slot as case 4, so index 4 and index 13 share slot 5 and its fields.
                    if (isShowVideoView5 == true && m_videoThread5 == null && m_videoTimer5 == null) {
                        if (Integer.valueOf(setting.getShowChannel()) >= 0) {
                            int deviceType = Integer.valueOf(setting.getType());
                            if (deviceType == 2 || deviceType == 7) {
                                m_videoThread5 = new GetVideoThread(VacronViewerLive.this, 5, Integer.valueOf(setting.getShowChannel()).intValue(), setting, setting.getVehicleID());
                            } else if (deviceType == 8) {
                                m_videoThread5 = new GetVideoThread(VacronViewerLive.this, 5, Integer.valueOf(setting.getShowChannel()).intValue(), setting, 8);
                            } else {
                                m_videoThread5 = new GetVideoThread(VacronViewerLive.this, 5, Integer.valueOf(setting.getShowChannel()).intValue(), setting, Msg01Handler);
                            }
                            m_videoTimer5 = new Timer("m_videoTimer5");
                            if (Integer.valueOf(setting.getType()) != 8) {
                                m_videoTimer5.schedule(m_videoThread5, 100);
                            } else {
                                m_videoTimer5.schedule(m_videoThread5, 0, 100);
                            }
                        }
                    }
                    break;

                case 14:
                    if (isShowVideoView6 == true && m_videoThread6 == null && m_videoTimer6 == null) {
                        if (Integer.valueOf(setting.getShowChannel()) >= 0) {
                            int deviceType = Integer.valueOf(setting.getType());
                            if (deviceType == 2 || deviceType == 7) {
                                m_videoThread6 = new GetVideoThread(VacronViewerLive.this, 6, Integer.valueOf(setting.getShowChannel()).intValue(), setting, setting.getVehicleID());
                            } else if (deviceType == 8) {
                                m_videoThread6 = new GetVideoThread(VacronViewerLive.this, 6, Integer.valueOf(setting.getShowChannel()).intValue(), setting, 8);
                            } else {
                                m_videoThread6 = new GetVideoThread(VacronViewerLive.this, 6, Integer.valueOf(setting.getShowChannel()).intValue(), setting, Msg01Handler);
                            }
                            m_videoTimer6 = new Timer("m_videoTimer6");
                            if (Integer.valueOf(setting.getType()) != 8) {
                                m_videoTimer6.schedule(m_videoThread6, 100);
                            } else {
                                m_videoTimer6.schedule(m_videoThread6, 0, 100);
                            }
                        }
                    }
                    break;

                case 15:
                    if (isShowVideoView7 == true && m_videoThread7 == null && m_videoTimer7 == null) {
                        if (Integer.valueOf(setting.getShowChannel()) >= 0) {
                            // This repeats the outer conditions without the show flag. Nothing
                            // between the two checks changes these fields, so the result matches
                            // the outer one.
                            if (m_videoThread7 == null && m_videoTimer7 == null) {
                                if (Integer.valueOf(setting.getShowChannel()) >= 0) {
                                    int deviceType = Integer.valueOf(setting.getType());
                                    if (deviceType == 2 || deviceType == 7) {
                                        m_videoThread7 = new GetVideoThread(VacronViewerLive.this, 7, Integer.valueOf(setting.getShowChannel()).intValue(), setting, setting.getVehicleID());
                                    } else if (deviceType == 8) {
                                        m_videoThread7 = new GetVideoThread(VacronViewerLive.this, 7, Integer.valueOf(setting.getShowChannel()).intValue(), setting, 8);
                                    } else {
                                        m_videoThread7 = new GetVideoThread(VacronViewerLive.this, 7, Integer.valueOf(setting.getShowChannel()).intValue(), setting, Msg01Handler);
                                    }
                                    m_videoTimer7 = new Timer("m_videoTimer7");
                                    if (Integer.valueOf(setting.getType()) != 8) {
                                        m_videoTimer7.schedule(m_videoThread7, 100);
                                    } else {
                                        m_videoTimer7.schedule(m_videoThread7, 0, 100);
                                    }
                                }
                            }
                        }
                    }
                    break;

                case 16:
                    if (isShowVideoView9 == true && m_videoThread9 == null && m_videoTimer9 == null) {
                        if (Integer.valueOf(setting.getShowChannel()) >= 0) {
                            // Same as case 15. The inner null and channel checks repeat the outer
                            // ones for slot 9.
                            if (m_videoThread9 == null && m_videoTimer9 == null) {
                                if (Integer.valueOf(setting.getShowChannel()) >= 0) {
                                    int deviceType = Integer.valueOf(setting.getType());
                                    if (deviceType == 2 || deviceType == 7) {
                                        m_videoThread9 = new GetVideoThread(VacronViewerLive.this, 9, Integer.valueOf(setting.getShowChannel()).intValue(), setting, setting.getVehicleID());
                                    } else if (deviceType == 8) {
                                        m_videoThread9 = new GetVideoThread(VacronViewerLive.this, 9, Integer.valueOf(setting.getShowChannel()).intValue(), setting, 8);
                                    } else {
                                        m_videoThread9 = new GetVideoThread(VacronViewerLive.this, 9, Integer.valueOf(setting.getShowChannel()).intValue(), setting, Msg01Handler);
                                    }
                                    m_videoTimer9 = new Timer("m_videoTimer9");
                                    if (Integer.valueOf(setting.getType()) != 8) {
                                        m_videoTimer9.schedule(m_videoThread9, 100);
                                    } else {
                                        m_videoTimer9.schedule(m_videoThread9, 0, 100);
                                    }
                                }
                            }
                        }
                    }
                    break;
            }

            // The reconnect timer is armed after any slot work, including when no slot was started
            // because of a bad index, a busy slot or a negative channel.
            if (mAutoReconnectTimer == null) {
                // The task runs on the reconnect Timer's own thread, not the UI thread, so
                // reconnect(false) is called off the UI thread.
                mAutoReconnectTask = new TimerTask() {
                    public void run() {
                        // This flag is set only for the length of the reconnect call and reset
                        // afterwards.
                        iReconnectForThread = true;
                        reconnect(false);
                        // An exception thrown by reconnect skips this reset and also ends the
                        // Timer's thread. The flag would then stay true.
                        iReconnectForThread = false;
                    }
                };
                // After the task fires, the Timer field stays non-null. This block arms again only
                // once something sets the field back to null.
                mAutoReconnectTimer = new Timer("AutoReconnectTimer");
                // A single run after 60000 ms, which is 60 s. It is not periodic.
                mAutoReconnectTimer.schedule(mAutoReconnectTask, 60000);
            }
        } catch (Exception e) {
            // Failures are only printed. No slot fields are rolled back, so a slot whose Timer was
            // assigned before the failure stays marked busy.
            e.printStackTrace();
        }
    }

}
