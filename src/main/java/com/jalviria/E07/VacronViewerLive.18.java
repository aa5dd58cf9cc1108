package com.jalviria.E07;

import android.app.Activity;
import android.os.Handler;
import android.widget.ImageButton;
import android.widget.Toast;
import java.util.Timer;
import java.util.TimerTask;

public class VacronViewerLive extends Activity implements
		Orientation.IRequestedOrientation {

	ImageButton buttonReconnect, buttonplaystop, buttonchangchannel;

	boolean bIsClickPlayBtn = false;

	boolean isShowVideoView1 = true;
	boolean isShowVideoView2 = true;
	boolean isShowVideoView3 = true;
	boolean isShowVideoView4 = true;
	boolean isShowVideoView5 = true;
	boolean isShowVideoView6 = true;
	boolean isShowVideoView7 = true;
	boolean isShowVideoView8 = true;
	boolean isShowVideoView9 = true;
	boolean isShowVideoView10 = true;
	boolean isShowVideoView11 = true;
	boolean isShowVideoView12 = true;
	boolean isShowVideoView13 = true;
	boolean isShowVideoView14 = true;
	boolean isShowVideoView15 = true;
	boolean isShowVideoView16 = true;

	private Timer m_videoTimer1 = null;
	private Timer m_videoTimer2 = null;
	private Timer m_videoTimer3 = null;
	private Timer m_videoTimer4 = null;
	private Timer m_videoTimer5 = null;
	private Timer m_videoTimer6 = null;
	private Timer m_videoTimer7 = null;
	private Timer m_videoTimer8 = null;
	private Timer m_videoTimer9 = null;
	private Timer m_videoTimer10 = null;
	private Timer m_videoTimer11 = null;
	private Timer m_videoTimer12 = null;
	private Timer m_videoTimer13 = null;
	private Timer m_videoTimer14 = null;
	private Timer m_videoTimer15 = null;
	private Timer m_videoTimer16 = null;

	private Timer m_GetGPSTimer = null;

	String m_strChannelType = "1";

	private GetVideoThread m_videoThread1 = null;
	private GetVideoThread m_videoThread2 = null;
	private GetVideoThread m_videoThread3 = null;
	private GetVideoThread m_videoThread4 = null;
	private GetVideoThread m_videoThread5 = null;
	private GetVideoThread m_videoThread6 = null;
	private GetVideoThread m_videoThread7 = null;
	private GetVideoThread m_videoThread8 = null;
	private GetVideoThread m_videoThread9 = null;
	private GetVideoThread m_videoThread10 = null;
	private GetVideoThread m_videoThread11 = null;
	private GetVideoThread m_videoThread12 = null;
	private GetVideoThread m_videoThread13 = null;
	private GetVideoThread m_videoThread14 = null;
	private GetVideoThread m_videoThread15 = null;
	private GetVideoThread m_videoThread16 = null;

	private GetVideoThread m_GetGPSThread = null;

	/* Handler */
	private Handler Msg01Handler = null;

	private Timer mAutoReconnectTimer = null;
	private Timer mGetGPSReconnectTimer = null;

	private TimerTask mAutoReconnectTask = null;
	private TimerTask mGetGPSReconnectTask = null;

	static int currImageViewIdx = 1;

	void playVideo16(SettingsInfo settings, int idx) {
		try {

			// Incomplete settings show a short toast and return before any stream thread or the
			// auto-reconnect timer is created. An empty name, IP or port is enough to stop the
			// call.
			if (settings.getName().length() == 0
					|| settings.getIP().length() == 0
					|| settings.getPort().length() == 0) {
				Toast.makeText(
						this,
						getResources().getString(
								R.string.warning_device_info_not_complete),
						Toast.LENGTH_SHORT).show();
				return;
			}

			// Each of the 16 slots starts a stream only when its view is enabled and neither its
			// GetVideoThread nor its Timer exists yet. A repeat call for a busy slot does nothing,
			// so a slot never gets two streams.
			switch (idx) {
			case 1:
				if (isShowVideoView1 && m_videoThread1 == null
						&& m_videoTimer1 == null) {

					// A negative show channel leaves the slot idle. A channel string that is not a
					// number throws NumberFormatException, which the outer catch swallows, so no
					// later slot or reconnect timer is set up in that call.
					if (Integer.valueOf(settings.getShowChannel()) >= 0) {

						// Types 2 and 7 build the thread with the vehicle ID. Every other type
						// gets Msg01Handler instead, so only those other types report through the
						// handler.
						if (Integer.valueOf(settings.getType()) == 2
								|| Integer.valueOf(settings.getType()) == 7) {
							m_videoThread1 = new GetVideoThread(this, 1,
									Integer.valueOf(settings.getShowChannel()),
									settings, settings.getVehicleID());
						} else {
							m_videoThread1 = new GetVideoThread(this, 1,
									Integer.valueOf(settings.getShowChannel()),
									settings, Msg01Handler);
						}

						// The GetVideoThread is scheduled as a one-shot TimerTask 100 ms after
						// creation, not started as a thread. Its Timer field stays non-null after
						// the task runs, and that alone blocks a restart until the field is
						// cleared.
						m_videoTimer1 = new Timer("videoTimer1");
						m_videoTimer1.schedule(m_videoThread1, 100);

					}
				}
				break;
			case 2:
				if (isShowVideoView2 && m_videoThread2 == null
						&& m_videoTimer2 == null) {
					if (Integer.valueOf(settings.getShowChannel()) >= 0) {

						if (Integer.valueOf(settings.getType()) == 2
								|| Integer.valueOf(settings.getType()) == 7) {
							m_videoThread2 = new GetVideoThread(this, 2,
									Integer.valueOf(settings.getShowChannel()),
									settings, settings.getVehicleID());
						} else {
							m_videoThread2 = new GetVideoThread(this, 2,
									Integer.valueOf(settings.getShowChannel()),
									settings, Msg01Handler);
						}

						m_videoTimer2 = new Timer("videoTimer2");
						m_videoTimer2.schedule(m_videoThread2, 100);
					}
				}

				break;
			case 3:
				if (isShowVideoView3 && m_videoThread3 == null
						&& m_videoTimer3 == null) {
					if (Integer.valueOf(settings.getShowChannel()) >= 0) {

						if (Integer.valueOf(settings.getType()) == 2
								|| Integer.valueOf(settings.getType()) == 7) {
							m_videoThread3 = new GetVideoThread(this, 3,
									Integer.valueOf(settings.getShowChannel()),
									settings, settings.getVehicleID());
						} else {
							m_videoThread3 = new GetVideoThread(this, 3,
									Integer.valueOf(settings.getShowChannel()),
									settings, Msg01Handler);
						}

						m_videoTimer3 = new Timer("videoTimer3");
						m_videoTimer3.schedule(m_videoThread3, 100);
					}
				}
				break;
			case 4:
				if (isShowVideoView4 && m_videoThread4 == null
						&& m_videoTimer4 == null) {
					if (Integer.valueOf(settings.getShowChannel()) >= 0) {

						if (Integer.valueOf(settings.getType()) == 2
								|| Integer.valueOf(settings.getType()) == 7) {
							m_videoThread4 = new GetVideoThread(this, 4,
									Integer.valueOf(settings.getShowChannel()),
									settings, settings.getVehicleID());
						} else {
							m_videoThread4 = new GetVideoThread(this, 4,
									Integer.valueOf(settings.getShowChannel()),
									settings, Msg01Handler);
						}

						m_videoTimer4 = new Timer("videoTimer4");
						m_videoTimer4.schedule(m_videoThread4, 100);
					}
				}
				break;
			case 5:
				if (isShowVideoView5 && m_videoThread5 == null
						&& m_videoTimer5 == null) {
					if (Integer.valueOf(settings.getShowChannel()) >= 0) {

						if (Integer.valueOf(settings.getType()) == 2
								|| Integer.valueOf(settings.getType()) == 7) {
							m_videoThread5 = new GetVideoThread(this, 5,
									Integer.valueOf(settings.getShowChannel()),
									settings, settings.getVehicleID());
						} else {
							m_videoThread5 = new GetVideoThread(this, 5,
									Integer.valueOf(settings.getShowChannel()),
									settings, Msg01Handler);
						}

						m_videoTimer5 = new Timer("videoTimer5");
						m_videoTimer5.schedule(m_videoThread5, 100);

					}
				}
				break;
			case 6:
				if (isShowVideoView6 && m_videoThread6 == null
						&& m_videoTimer6 == null) {
					if (Integer.valueOf(settings.getShowChannel()) >= 0) {

						if (Integer.valueOf(settings.getType()) == 2
								|| Integer.valueOf(settings.getType()) == 7) {
							m_videoThread6 = new GetVideoThread(this, 6,
									Integer.valueOf(settings.getShowChannel()),
									settings, settings.getVehicleID());
						} else {
							m_videoThread6 = new GetVideoThread(this, 6,
									Integer.valueOf(settings.getShowChannel()),
									settings, Msg01Handler);
						}
						m_videoTimer6 = new Timer("videoTimer6");
						m_videoTimer6.schedule(m_videoThread6, 100);
					}
				}
				break;
			case 7:
				if (isShowVideoView7 && m_videoThread7 == null
						&& m_videoTimer7 == null) {
					if (Integer.valueOf(settings.getShowChannel()) >= 0) {

						if (Integer.valueOf(settings.getType()) == 2
								|| Integer.valueOf(settings.getType()) == 7) {
							m_videoThread7 = new GetVideoThread(this, 7,
									Integer.valueOf(settings.getShowChannel()),
									settings, settings.getVehicleID());
						} else {
							m_videoThread7 = new GetVideoThread(this, 7,
									Integer.valueOf(settings.getShowChannel()),
									settings, Msg01Handler);
						}
						m_videoTimer7 = new Timer("videoTimer7");
						m_videoTimer7.schedule(m_videoThread7, 100);
					}
				}
				break;
			case 8:
				if (isShowVideoView8 && m_videoThread8 == null
						&& m_videoTimer8 == null) {
					if (Integer.valueOf(settings.getShowChannel()) >= 0) {

						if (Integer.valueOf(settings.getType()) == 2
								|| Integer.valueOf(settings.getType()) == 7) {
							m_videoThread8 = new GetVideoThread(this, 8,
									Integer.valueOf(settings.getShowChannel()),
									settings, settings.getVehicleID());
						} else {
							m_videoThread8 = new GetVideoThread(this, 8,
									Integer.valueOf(settings.getShowChannel()),
									settings, Msg01Handler);
						}
						m_videoTimer8 = new Timer("videoTimer8");
						m_videoTimer8.schedule(m_videoThread8, 100);
					}
				}
				break;
			case 9:
				if (isShowVideoView9 && m_videoThread9 == null
						&& m_videoTimer9 == null) {
					if (Integer.valueOf(settings.getShowChannel()) >= 0) {

						if (Integer.valueOf(settings.getType()) == 2
								|| Integer.valueOf(settings.getType()) == 7) {
							m_videoThread9 = new GetVideoThread(this, 9,
									Integer.valueOf(settings.getShowChannel()),
									settings, settings.getVehicleID());
						} else {
							m_videoThread9 = new GetVideoThread(this, 9,
									Integer.valueOf(settings.getShowChannel()),
									settings, Msg01Handler);
						}
						m_videoTimer9 = new Timer("videoTimer9");
						m_videoTimer9.schedule(m_videoThread9, 100);
					}
				}
				break;
			case 10:
				if (isShowVideoView10 && m_videoThread10 == null
						&& m_videoTimer10 == null) {
					if (Integer.valueOf(settings.getShowChannel()) >= 0) {

						if (Integer.valueOf(settings.getType()) == 2
								|| Integer.valueOf(settings.getType()) == 7) {
							m_videoThread10 = new GetVideoThread(this, 10,
									Integer.valueOf(settings.getShowChannel()),
									settings, settings.getVehicleID());
						} else {
							m_videoThread10 = new GetVideoThread(this, 10,
									Integer.valueOf(settings.getShowChannel()),
									settings, Msg01Handler);
						}
						m_videoTimer10 = new Timer("videoTimer10");
						m_videoTimer10.schedule(m_videoThread10, 100);

					}
				}
				break;
			case 11:
				if (isShowVideoView11 && m_videoThread11 == null
						&& m_videoTimer11 == null) {
					if (Integer.valueOf(settings.getShowChannel()) >= 0) {

						if (Integer.valueOf(settings.getType()) == 2
								|| Integer.valueOf(settings.getType()) == 7) {
							m_videoThread11 = new GetVideoThread(this, 11,
									Integer.valueOf(settings.getShowChannel()),
									settings, settings.getVehicleID());
						} else {
							m_videoThread11 = new GetVideoThread(this, 11,
									Integer.valueOf(settings.getShowChannel()),
									settings, Msg01Handler);
						}

						m_videoTimer11 = new Timer("videoTimer11");
						m_videoTimer11.schedule(m_videoThread11, 100);

					}
				}
				break;
			case 12:
				if (isShowVideoView12 && m_videoThread12 == null
						&& m_videoTimer12 == null) {
					if (Integer.valueOf(settings.getShowChannel()) >= 0) {

						if (Integer.valueOf(settings.getType()) == 2
								|| Integer.valueOf(settings.getType()) == 7) {
							m_videoThread12 = new GetVideoThread(this, 12,
									Integer.valueOf(settings.getShowChannel()),
									settings, settings.getVehicleID());
						} else {
							m_videoThread12 = new GetVideoThread(this, 12,
									Integer.valueOf(settings.getShowChannel()),
									settings, Msg01Handler);
						}

						m_videoTimer12 = new Timer("videoTimer12");
						m_videoTimer12.schedule(m_videoThread12, 100);

					}
				}
				break;
			case 13:
				if (isShowVideoView13 && m_videoThread13 == null
						&& m_videoTimer13 == null) {
					if (Integer.valueOf(settings.getShowChannel()) >= 0) {

						if (Integer.valueOf(settings.getType()) == 2
								|| Integer.valueOf(settings.getType()) == 7) {
							m_videoThread13 = new GetVideoThread(this, 13,
									Integer.valueOf(settings.getShowChannel()),
									settings, settings.getVehicleID());
						} else {
							m_videoThread13 = new GetVideoThread(this, 13,
									Integer.valueOf(settings.getShowChannel()),
									settings, Msg01Handler);
						}
						m_videoTimer13 = new Timer("videoTimer13");
						m_videoTimer13.schedule(m_videoThread13, 100);

					}
				}
				break;
			case 14:
				if (isShowVideoView14 && m_videoThread14 == null
						&& m_videoTimer14 == null) {
					if (Integer.valueOf(settings.getShowChannel()) >= 0) {

						if (Integer.valueOf(settings.getType()) == 2
								|| Integer.valueOf(settings.getType()) == 7) {
							m_videoThread14 = new GetVideoThread(this, 14,
									Integer.valueOf(settings.getShowChannel()),
									settings, settings.getVehicleID());
						} else {
							m_videoThread14 = new GetVideoThread(this, 14,
									Integer.valueOf(settings.getShowChannel()),
									settings, Msg01Handler);
						}
						m_videoTimer14 = new Timer("videoTimer14");
						m_videoTimer14.schedule(m_videoThread14, 100);

					}
				}
				break;
			case 15:
				if (isShowVideoView15 && m_videoThread15 == null
						&& m_videoTimer15 == null) {
					if (Integer.valueOf(settings.getShowChannel()) >= 0) {

						if (Integer.valueOf(settings.getType()) == 2
								|| Integer.valueOf(settings.getType()) == 7) {
							m_videoThread15 = new GetVideoThread(this, 15,
									Integer.valueOf(settings.getShowChannel()),
									settings, settings.getVehicleID());
						} else {
							m_videoThread15 = new GetVideoThread(this, 15,
									Integer.valueOf(settings.getShowChannel()),
									settings, Msg01Handler);
						}
						m_videoTimer15 = new Timer("videoTimer15");
						m_videoTimer15.schedule(m_videoThread15, 100);

					}
				}
				break;
			case 16:
				if (isShowVideoView16 && m_videoThread16 == null
						&& m_videoTimer16 == null) {
					if (Integer.valueOf(settings.getShowChannel()) >= 0) {

						if (Integer.valueOf(settings.getType()) == 2
								|| Integer.valueOf(settings.getType()) == 7) {
							m_videoThread16 = new GetVideoThread(this, 16,
									Integer.valueOf(settings.getShowChannel()),
									settings, settings.getVehicleID());
						} else {
							m_videoThread16 = new GetVideoThread(this, 16,
									Integer.valueOf(settings.getShowChannel()),
									settings, Msg01Handler);
						}
						m_videoTimer16 = new Timer("videoTimer16");
						m_videoTimer16.schedule(m_videoThread16, 100);

					}
				}

				break;
			default:
				break;
			}

			// Only one auto-reconnect timer is armed at a time. Later calls leave it alone while
			// the field is non-null. It fires once, 60 s after the first successful pass (60 *
			// 1000 = 60000 ms), and does not repeat.
			if (mAutoReconnectTimer == null) {

				mAutoReconnectTask = new TimerTask() {

					@Override
					public void run() {
						// The flag is set only around the call, so reconnect can tell a
						// timer-driven retry from a user action. It is written on the Timer thread
						// and is not volatile. A throw from reconnect would leave it true.
						iReconnectForThread = true;
						reconnect(false);
						iReconnectForThread = false;
					}
				};

				int interval = 60 * 1000;
				mAutoReconnectTimer = new Timer("AutoReconnectTimer");
				mAutoReconnectTimer.schedule(mAutoReconnectTask, interval);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This is true only while the auto-reconnect task is running reconnect(false).
	 */
	boolean iReconnectForThread = false;

	/**
	 * Tears down the GPS polling in order: first the reconnect task and its timer, so nothing
	 * reschedules, then the worker, then its timer. Each field is nulled so a later start sees a
	 * clean state. Calling it twice is harmless.
	 */
	void stopGetGPS() {
		if (mGetGPSReconnectTask != null) {
			mGetGPSReconnectTask.cancel();
			mGetGPSReconnectTask = null;
		}

		if (mGetGPSReconnectTimer != null) {
			mGetGPSReconnectTimer.cancel();
			mGetGPSReconnectTimer = null;
		}

		if (m_GetGPSThread != null) {
			// Clearing the running flag and waiting 50 ms gives the worker a chance to see the
			// flag before its TimerTask is cancelled. This blocks the calling thread for that
			// time.
			m_GetGPSThread.SetRunning(false);
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			m_GetGPSThread.cancel();
			m_GetGPSThread = null;
		}

		if (m_GetGPSTimer != null) {
			m_GetGPSTimer.cancel();
			m_GetGPSTimer = null;
		}
	}

	/**
	 * Enables all 16 views so the next playVideo16 call can start any slot. The reconnect button
	 * is shown unselected in this state. It does not start or stop any stream.
	 */
	void setAllPlay() {
		isShowVideoView1 = true;
		isShowVideoView2 = true;
		isShowVideoView3 = true;
		isShowVideoView4 = true;
		isShowVideoView5 = true;
		isShowVideoView6 = true;
		isShowVideoView7 = true;
		isShowVideoView8 = true;
		isShowVideoView9 = true;
		isShowVideoView10 = true;
		isShowVideoView11 = true;
		isShowVideoView12 = true;
		isShowVideoView13 = true;
		isShowVideoView14 = true;
		isShowVideoView15 = true;
		isShowVideoView16 = true;

		buttonReconnect.setSelected(false);
	}

	/**
	 * Disables all 16 views so playVideo16 will not start new streams. Streams that are already
	 * running are not stopped here. The reconnect button is shown selected.
	 */
	void setAllStop() {
		isShowVideoView1 = false;
		isShowVideoView2 = false;
		isShowVideoView3 = false;
		isShowVideoView4 = false;
		isShowVideoView5 = false;
		isShowVideoView6 = false;
		isShowVideoView7 = false;
		isShowVideoView8 = false;
		isShowVideoView9 = false;
		isShowVideoView10 = false;
		isShowVideoView11 = false;
		isShowVideoView12 = false;
		isShowVideoView13 = false;
		isShowVideoView14 = false;
		isShowVideoView15 = false;
		isShowVideoView16 = false;

		buttonReconnect.setSelected(true);

	}

	/**
	 * Switches to showing one channel. The layout code in m_strChannelType decides which channel
	 * the clicked view stands for. A non-numeric layout code throws NumberFormatException to the
	 * caller.
	 */
	void playSingleVideo(int idx) {

		bIsClickPlayBtn = true;

		// Maps the clicked view index to the channel index for the current layout
		int iRealShowViewIdx = idx;
		// Worked examples: for layout 42, view 5 maps to channel 7 and view 1 to channel 5. For
		// layout 44, view 6 maps to 16 and view 2 to 14. In layouts 92, 42, 43 and 44, views
		// outside the listed sets map to 0. In layouts 41 and 99, those views keep their own
		// index. Any layout code not listed here leaves the index unchanged.
		switch (Integer.valueOf(m_strChannelType)) {
		case 92:
			// Views 1 to 3 all map to the same channel, currImageViewIdx + 9, so the result
			// depends on that static field rather than on idx. For example, currImageViewIdx 1
			// gives channel 10.
			if (idx == 1 || idx == 2 || idx == 3)
				iRealShowViewIdx = currImageViewIdx + 9;
			else if (idx == 5 || idx == 6 || idx == 7)
				iRealShowViewIdx = idx + 8;
			else if (idx == 9)
				iRealShowViewIdx = idx + 7;
			else
				iRealShowViewIdx = 0;

			break;
		case 41:
			if (idx == 5 || idx == 6)
				iRealShowViewIdx = idx - 2;
			break;
		case 42:
			if (idx == 5 || idx == 6)
				iRealShowViewIdx = idx + 2;
			else if (idx == 1 || idx == 2)
				iRealShowViewIdx = idx + 4;
			else
				iRealShowViewIdx = 0;
			break;
		case 43:
			if (idx == 5 || idx == 6)
				iRealShowViewIdx = idx + 6;
			else if (idx == 1 || idx == 2)
				iRealShowViewIdx = idx + 8;
			else
				iRealShowViewIdx = 0;
			break;
		case 44:
			if (idx == 5 || idx == 6)
				iRealShowViewIdx = idx + 10;
			else if (idx == 1 || idx == 2)
				iRealShowViewIdx = idx + 12;
			else
				iRealShowViewIdx = 0;
			break;
		case 99:
			if (idx == 5 || idx == 6 || idx == 7)
				iRealShowViewIdx = idx - 1;
			else if (idx == 9 || idx == 10 || idx == 11)
				iRealShowViewIdx = idx - 2;
			break;
		}

		// Layout codes of 41 and above switch to the one mapped channel. Lower codes, including
		// the default "1", stop every stream and reset the channels instead. The flag is set for
		// the clicked view index idx, while initShowView gets the mapped index, so the two can
		// differ.
		if (Integer.valueOf(m_strChannelType) >= 41) {

			showVideoView(idx);

			buttonplaystop.setSelected(true);
			buttonchangchannel.setSelected(true);

			initShowView(iRealShowViewIdx, iRealShowViewIdx);
		} else {
			buttonplaystop.setSelected(true);
			buttonchangchannel.setSelected(true);
			stopVideo(true);
			resetChannels(true);
		}
	}

	/**
	 * Enables one view without starting a stream. Indexes outside 1 to 16 are ignored.
	 */
	void showVideoView(int idx) {

		switch (idx) {
		case 1:
			isShowVideoView1 = true;
			break;
		case 2:
			isShowVideoView2 = true;
			break;
		case 3:
			isShowVideoView3 = true;
			break;
		case 4:
			isShowVideoView4 = true;
			break;
		case 5:
			isShowVideoView5 = true;
			break;
		case 6:
			isShowVideoView6 = true;
			break;
		case 7:
			isShowVideoView7 = true;
			break;
		case 8:
			isShowVideoView8 = true;
			break;
		case 9:
			isShowVideoView9 = true;
			break;
		case 10:
			isShowVideoView10 = true;
			break;
		case 11:
			isShowVideoView11 = true;
			break;
		case 12:
			isShowVideoView12 = true;
			break;
		case 13:
			isShowVideoView13 = true;
			break;
		case 14:
			isShowVideoView14 = true;
			break;
		case 15:
			isShowVideoView15 = true;
			break;
		case 16:
			isShowVideoView16 = true;
			break;
		default:
			break;
		}

	}

}
