package com.jalviria.E07;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

public class VacronViewerLive extends Activity implements
		Orientation.IRequestedOrientation {

	String m_strChannelType = "1";

	SettingsInfo settingsInfo10;
	SettingsInfo settingsInfo9;
	SettingsInfo settingsInfo8;
	SettingsInfo settingsInfo7;
	SettingsInfo settingsInfo6;
	SettingsInfo settingsInfo5;
	SettingsInfo settingsInfo4;
	SettingsInfo settingsInfo3;
	SettingsInfo settingsInfo2;
	SettingsInfo settingsInfo1;
	SettingsInfo settingsInfoSpinner;
	SettingsInfo settingsInfo11;
	SettingsInfo settingsInfo12;
	SettingsInfo settingsInfo13;
	SettingsInfo settingsInfo14;
	SettingsInfo settingsInfo15;
	SettingsInfo settingsInfo16;

	ImageButton channelBtn1;
	ImageButton channelBtn2;
	ImageButton channelBtn3;
	ImageButton channelBtn4;
	ImageButton channelBtn5;
	ImageButton channelBtn6;
	ImageButton channelBtn7;
	ImageButton channelBtn8;
	ImageButton channelBtn9;
	ImageButton channelBtn10;
	ImageButton channelBtn11;
	ImageButton channelBtn12;
	ImageButton channelBtn13;
	ImageButton channelBtn14;
	ImageButton channelBtn15;
	ImageButton channelBtn16;

	TextView textViewHost;

	// Receives the channel number posted by showChannelBtn
	private Handler DOFindAttributehandler;

	// Hides all channel buttons, then shows the settings of the channel that the
	// selected position maps to under the current channel layout type.
	void showChBtn(int showNum) {
		// Every channel button is hidden on each call, and no branch in this method makes one
		// visible again. Only the handler reached through showChannelBtn can do that.
		channelBtn1.setVisibility(View.GONE);
		channelBtn2.setVisibility(View.GONE);
		channelBtn3.setVisibility(View.GONE);
		channelBtn4.setVisibility(View.GONE);
		channelBtn5.setVisibility(View.GONE);
		channelBtn6.setVisibility(View.GONE);
		channelBtn7.setVisibility(View.GONE);
		channelBtn8.setVisibility(View.GONE);
		channelBtn9.setVisibility(View.GONE);
		channelBtn10.setVisibility(View.GONE);
		channelBtn11.setVisibility(View.GONE);
		channelBtn12.setVisibility(View.GONE);
		channelBtn13.setVisibility(View.GONE);
		channelBtn14.setVisibility(View.GONE);
		channelBtn15.setVisibility(View.GONE);
		channelBtn16.setVisibility(View.GONE);

		// Integer.valueOf throws NumberFormatException if m_strChannelType is not a plain decimal
		// number, and it is parsed again in every inner switch. For layout types of 41 and above,
		// the host label and setting buttons are reset before the switch. A position with no
		// matching case then leaves them reset. For lower types, the previous label stays unless a
		// branch below sets it.
		if (Integer.valueOf(m_strChannelType) >= 41) {
			textViewHost.setText("");

			closeSettingBtn();
		}

		// The outer switch is the selected position and the inner switch is the layout type. The
		// pair picks which settingsInfoN is shown and which channel number goes with it. The
		// number passed to showSettingBtn and isOpenAudio always matches the settingsInfo suffix,
		// except in the spinner default.
		switch (showNum) {
		// Position 1 is the only one with a default branch. An unlisted layout type falls back to
		// settingsInfoSpinner and passes the parsed type itself as the channel number. If that is
		// null, the label and setting buttons are cleared. Type "1" reaches this default.
		case 1:

			switch (Integer.valueOf(this.m_strChannelType)) {
			// Type 61 maps positions 1, 2, 3 and 6 to channels 1, 2, 3 and 4.
			case 61:
				// A null settingsInfo leaves the view as the pre-switch reset left it. Nothing is
				// shown or cleared here.
				if (settingsInfo1 != null) {

					textViewHost.setText(settingsInfo1.getName());

					showSettingBtn(settingsInfo1, 1);
					isOpenAudio(settingsInfo1, 1);
				}
				break;
			// Type 41 maps positions 1, 2, 5 and 6 to channels 1, 2, 3 and 4.
			case 41:
				if (settingsInfo1 != null) {

					textViewHost.setText(settingsInfo1.getName());

					showSettingBtn(settingsInfo1, 1);
					isOpenAudio(settingsInfo1, 1);
				}
				break;
			// Type 160 maps each position to the channel of the same number, for positions 1 to
			// 16.
			case 160:
				if (settingsInfo1 != null) {

					textViewHost.setText(settingsInfo1.getName());

					showSettingBtn(settingsInfo1, 1);
					isOpenAudio(settingsInfo1, 1);
				}
				break;
			// Under type 92, positions map to channels 10 to 16: 1→10, 2→11, 3→12, 5→13, 6→14,
			// 7→15, 9→16.
			case 92:
				if (settingsInfo10 != null) {

					textViewHost.setText(settingsInfo10.getName());

					showSettingBtn(settingsInfo10, 10);
					isOpenAudio(settingsInfo10, 10);
				}
				break;
			// Under type 99, positions shift down past the gaps: 1→1, 2→2, 3→3, 5→4, 6→5, 7→6,
			// 9→7, 10→8, 11→9.
			case 99:
				if (settingsInfo1 != null) {

					textViewHost.setText(settingsInfo1.getName());

					showSettingBtn(settingsInfo1, 1);
					isOpenAudio(settingsInfo1, 1);
				}
				break;
			// Types 42, 43 and 44 each cover a block of four channels at positions 1, 2, 5 and 6.
			// Type 42 gives 5 to 8, 43 gives 9 to 12 and 44 gives 13 to 16. For example, type 43
			// at position 5 shows channel 11.
			case 42:
				if (settingsInfo5 != null) {

					textViewHost.setText(settingsInfo5.getName());

					showSettingBtn(settingsInfo5, 5);
					isOpenAudio(settingsInfo5, 5);
				}
				break;
			case 43:
				if (settingsInfo9 != null) {

					textViewHost.setText(settingsInfo9.getName());

					showSettingBtn(settingsInfo9, 9);
					isOpenAudio(settingsInfo9, 9);
				}
				break;
			case 44:
				if (settingsInfo13 != null) {

					textViewHost.setText(settingsInfo13.getName());

					showSettingBtn(settingsInfo13, 13);
					isOpenAudio(settingsInfo13, 13);
				}
				break;
			default:
				if (settingsInfoSpinner != null) {

					textViewHost.setText(settingsInfoSpinner.getName());

					showSettingBtn(settingsInfoSpinner,
							Integer.valueOf(this.m_strChannelType));
					isOpenAudio(settingsInfoSpinner,
							Integer.valueOf(this.m_strChannelType));
				} else {
					textViewHost.setText("");
					closeSettingBtn();
				}
				break;
			}
			break;
		case 2:

			switch (Integer.valueOf(this.m_strChannelType)) {
			case 61:
				if (settingsInfo2 != null) {

					textViewHost.setText(settingsInfo2.getName());

					showSettingBtn(settingsInfo2, 2);
					isOpenAudio(settingsInfo2, 2);
				}
				break;
			case 41:
				if (settingsInfo2 != null) {

					textViewHost.setText(settingsInfo2.getName());

					showSettingBtn(settingsInfo2, 2);
					isOpenAudio(settingsInfo2, 2);
				}
				break;
			case 42:
				if (settingsInfo6 != null) {

					textViewHost.setText(settingsInfo6.getName());

					showSettingBtn(settingsInfo6, 6);
					isOpenAudio(settingsInfo6, 6);
				}
				break;
			case 160:
				if (settingsInfo2 != null) {

					textViewHost.setText(settingsInfo2.getName());

					showSettingBtn(settingsInfo2, 2);
					isOpenAudio(settingsInfo2, 2);
				}
				break;
			case 92:
				if (settingsInfo11 != null) {

					textViewHost.setText(settingsInfo11.getName());

					showSettingBtn(settingsInfo11, 11);
					isOpenAudio(settingsInfo11, 11);
				}
				break;
			case 99:
				if (settingsInfo2 != null) {

					textViewHost.setText(settingsInfo2.getName());

					showSettingBtn(settingsInfo2, 2);
					isOpenAudio(settingsInfo2, 2);
				}
				break;
			case 43:
				if (settingsInfo10 != null) {

					textViewHost.setText(settingsInfo10.getName());

					showSettingBtn(settingsInfo10, 10);
					isOpenAudio(settingsInfo10, 10);
				}
				break;
			case 44:
				if (settingsInfo14 != null) {

					textViewHost.setText(settingsInfo14.getName());

					showSettingBtn(settingsInfo14, 14);
					isOpenAudio(settingsInfo14, 14);
				}
				break;
			}
			break;
		case 3:

			switch (Integer.valueOf(this.m_strChannelType)) {
			case 61:
				if (settingsInfo3 != null) {

					textViewHost.setText(settingsInfo3.getName());

					showSettingBtn(settingsInfo3, 3);
					isOpenAudio(settingsInfo3, 3);
				}
				break;
			// Under types 42 to 44, position 3 has no channel. The view keeps the cleared state
			// from before the switch.
			case 42:
				break;
			case 43:
				break;
			case 44:
				break;
			case 99:
				if (settingsInfo3 != null) {

					textViewHost.setText(settingsInfo3.getName());

					showSettingBtn(settingsInfo3, 3);
					isOpenAudio(settingsInfo3, 3);
				}
				break;
			case 160:
				if (settingsInfo3 != null) {

					textViewHost.setText(settingsInfo3.getName());

					showSettingBtn(settingsInfo3, 3);
					isOpenAudio(settingsInfo3, 3);
				}
				break;
			case 92:
				if (settingsInfo12 != null) {

					textViewHost.setText(settingsInfo12.getName());

					showSettingBtn(settingsInfo12, 12);
					isOpenAudio(settingsInfo12, 12);
				}
				break;
			}
			break;
		case 4:

			switch (Integer.valueOf(this.m_strChannelType)) {
			// Position 4 is mapped only by type 160 and by type 4, and each of these shows channel
			// 4. Type 42 leaves the view cleared.
			case 42:
				break;
			case 160:
				if (settingsInfo4 != null) {

					textViewHost.setText(settingsInfo4.getName());

					showSettingBtn(settingsInfo4, 4);
					isOpenAudio(settingsInfo4, 4);
				}
				break;
			// A layout type equal to the position number shows that single channel. Such a type is
			// below 41, so no reset ran first.
			case 4:
				if (settingsInfo4 != null) {

					textViewHost.setText(settingsInfo4.getName());

					showSettingBtn(settingsInfo4, 4);
					isOpenAudio(settingsInfo4, 4);
				}
				break;
			}
			break;
		case 5:

			switch (Integer.valueOf(this.m_strChannelType)) {
			case 42:
				if (settingsInfo7 != null) {

					textViewHost.setText(settingsInfo7.getName());

					showSettingBtn(settingsInfo7, 7);
					isOpenAudio(settingsInfo7, 7);
				}
				break;
			case 43:
				if (settingsInfo11 != null) {

					textViewHost.setText(settingsInfo11.getName());

					showSettingBtn(settingsInfo11, 11);
					isOpenAudio(settingsInfo11, 11);
				}
				break;
			case 44:
				if (settingsInfo15 != null) {

					textViewHost.setText(settingsInfo15.getName());

					showSettingBtn(settingsInfo15, 15);
					isOpenAudio(settingsInfo15, 15);
				}
				break;
			case 99:
				if (settingsInfo4 != null) {

					textViewHost.setText(settingsInfo4.getName());

					showSettingBtn(settingsInfo4, 4);
					isOpenAudio(settingsInfo4, 4);
				}
				break;
			case 160:
				if (settingsInfo5 != null) {

					textViewHost.setText(settingsInfo5.getName());

					showSettingBtn(settingsInfo5, 5);
					isOpenAudio(settingsInfo5, 5);
				}
				break;
			case 41:
				if (settingsInfo3 != null) {

					textViewHost.setText(settingsInfo3.getName());

					showSettingBtn(settingsInfo3, 3);
					isOpenAudio(settingsInfo3, 3);
				}
				break;
			case 92:
				if (settingsInfo13 != null) {

					textViewHost.setText(settingsInfo13.getName());

					showSettingBtn(settingsInfo13, 13);
					isOpenAudio(settingsInfo13, 13);
				}
				break;
			}
			break;
		case 6:

			switch (Integer.valueOf(this.m_strChannelType)) {
			case 41:
				if (settingsInfo4 != null) {

					textViewHost.setText(settingsInfo4.getName());

					showSettingBtn(settingsInfo4, 4);
					isOpenAudio(settingsInfo4, 4);
				}
				break;
			case 42:
				if (settingsInfo8 != null) {

					textViewHost.setText(settingsInfo8.getName());

					showSettingBtn(settingsInfo8, 8);
					isOpenAudio(settingsInfo8, 8);
				}
				break;
			case 43:
				if (settingsInfo12 != null) {

					textViewHost.setText(settingsInfo12.getName());

					showSettingBtn(settingsInfo12, 12);
					isOpenAudio(settingsInfo12, 12);
				}
				break;
			case 44:
				if (settingsInfo16 != null) {

					textViewHost.setText(settingsInfo16.getName());

					showSettingBtn(settingsInfo16, 16);
					isOpenAudio(settingsInfo16, 16);
				}
				break;
			case 61:
				if (settingsInfo4 != null) {

					textViewHost.setText(settingsInfo4.getName());

					showSettingBtn(settingsInfo4, 4);
					isOpenAudio(settingsInfo4, 4);
				}
				break;
			case 160:
				if (settingsInfo6 != null) {

					textViewHost.setText(settingsInfo6.getName());

					showSettingBtn(settingsInfo6, 6);
					isOpenAudio(settingsInfo6, 6);
				}
				break;
			case 92:
				if (settingsInfo14 != null) {

					textViewHost.setText(settingsInfo14.getName());

					showSettingBtn(settingsInfo14, 14);
					isOpenAudio(settingsInfo14, 14);
				}
				break;
			case 99:
				if (settingsInfo5 != null) {

					textViewHost.setText(settingsInfo5.getName());

					showSettingBtn(settingsInfo5, 5);
					isOpenAudio(settingsInfo5, 5);
				}
				break;
			}
			break;
		case 7:

			switch (Integer.valueOf(this.m_strChannelType)) {
			case 160:
				if (settingsInfo7 != null) {

					textViewHost.setText(settingsInfo7.getName());

					showSettingBtn(settingsInfo7, 7);
					isOpenAudio(settingsInfo7, 7);
				}
				break;
			case 7:
				if (settingsInfo7 != null) {

					textViewHost.setText(settingsInfo7.getName());

					showSettingBtn(settingsInfo7, 7);
					isOpenAudio(settingsInfo7, 7);
				}
				break;
			case 92:
				if (settingsInfo15 != null) {

					textViewHost.setText(settingsInfo15.getName());

					showSettingBtn(settingsInfo15, 15);
					isOpenAudio(settingsInfo15, 15);
				}
				break;
			case 99:
				if (settingsInfo6 != null) {

					textViewHost.setText(settingsInfo6.getName());

					showSettingBtn(settingsInfo6, 6);
					isOpenAudio(settingsInfo6, 6);
				}
				break;
			}
			break;
		case 8:

			switch (Integer.valueOf(this.m_strChannelType)) {
			case 160:
				if (settingsInfo8 != null) {

					textViewHost.setText(settingsInfo8.getName());

					showSettingBtn(settingsInfo8, 8);
					isOpenAudio(settingsInfo8, 8);
				}
				break;
			case 8:
				if (settingsInfo8 != null) {

					textViewHost.setText(settingsInfo8.getName());

					showSettingBtn(settingsInfo8, 8);
					isOpenAudio(settingsInfo8, 8);
				}
				break;
			}
			break;
		case 9:
			switch (Integer.valueOf(this.m_strChannelType)) {
			case 160:
				if (settingsInfo9 != null) {

					textViewHost.setText(settingsInfo9.getName());

					showSettingBtn(settingsInfo9, 9);
					isOpenAudio(settingsInfo9, 9);
				}
				break;
			case 9:
				if (settingsInfo9 != null) {

					textViewHost.setText(settingsInfo9.getName());

					showSettingBtn(settingsInfo9, 9);
					isOpenAudio(settingsInfo9, 9);
				}
				break;
			case 92:
				if (settingsInfo16 != null) {

					textViewHost.setText(settingsInfo16.getName());

					showSettingBtn(settingsInfo16, 16);
					isOpenAudio(settingsInfo16, 16);
				}
				break;
			case 99:
				if (settingsInfo7 != null) {

					textViewHost.setText(settingsInfo7.getName());

					showSettingBtn(settingsInfo7, 7);
					isOpenAudio(settingsInfo7, 7);
				}
				break;
			}
			break;
		case 10:

			switch (Integer.valueOf(this.m_strChannelType)) {
			case 160:
				if (settingsInfo10 != null) {

					textViewHost.setText(settingsInfo10.getName());

					showSettingBtn(settingsInfo10, 10);
					isOpenAudio(settingsInfo10, 10);
				}
				break;
			case 10:
				if (settingsInfo10 != null) {

					textViewHost.setText(settingsInfo10.getName());

					showSettingBtn(settingsInfo10, 10);
					isOpenAudio(settingsInfo10, 10);
				}
				break;
			case 99:
				if (settingsInfo8 != null) {

					textViewHost.setText(settingsInfo8.getName());

					showSettingBtn(settingsInfo8, 8);
					isOpenAudio(settingsInfo8, 8);
				}
				break;
			}
			break;
		case 11:

			switch (Integer.valueOf(this.m_strChannelType)) {
			case 160:
				if (settingsInfo11 != null) {

					textViewHost.setText(settingsInfo11.getName());

					showSettingBtn(settingsInfo11, 11);
					isOpenAudio(settingsInfo11, 11);
				}
				break;
			case 11:

				if (settingsInfo11 != null) {

					textViewHost.setText(settingsInfo11.getName());

					showSettingBtn(settingsInfo11, 11);
					isOpenAudio(settingsInfo11, 11);
				}
				break;
			case 99:
				if (settingsInfo9 != null) {

					textViewHost.setText(settingsInfo9.getName());

					showSettingBtn(settingsInfo9, 9);
					isOpenAudio(settingsInfo9, 9);
				}
				break;
			}
			break;
		case 12:

			switch (Integer.valueOf(this.m_strChannelType)) {
			case 160:
				// Position 12 is the only place that also posts to the handler. The post happens
				// before the settings are shown, but the handler runs later on its own thread's
				// looper.
				showChannelBtn(12);

				if (settingsInfo12 != null) {

					textViewHost.setText(settingsInfo12.getName());

					showSettingBtn(settingsInfo12, 12);
					isOpenAudio(settingsInfo12, 12);
				}
				break;
			case 12:
				showChannelBtn(12);

				if (settingsInfo12 != null) {

					textViewHost.setText(settingsInfo12.getName());

					showSettingBtn(settingsInfo12, 12);
					isOpenAudio(settingsInfo12, 12);
				}
				break;
			}
			break;
		case 13:

			switch (Integer.valueOf(this.m_strChannelType)) {
			case 160:
				if (settingsInfo13 != null) {

					textViewHost.setText(settingsInfo13.getName());

					showSettingBtn(settingsInfo13, 13);
					isOpenAudio(settingsInfo13, 13);
				}
				break;
			case 13:

				if (settingsInfo13 != null) {

					textViewHost.setText(settingsInfo13.getName());

					showSettingBtn(settingsInfo13, 13);
					isOpenAudio(settingsInfo13, 13);
				}
				break;
			}
			break;
		case 14:

			switch (Integer.valueOf(this.m_strChannelType)) {
			case 160:
				if (settingsInfo14 != null) {

					textViewHost.setText(settingsInfo14.getName());

					showSettingBtn(settingsInfo14, 14);
					isOpenAudio(settingsInfo14, 14);
				}
				break;
			case 14:

				if (settingsInfo14 != null) {

					textViewHost.setText(settingsInfo14.getName());

					showSettingBtn(settingsInfo14, 14);
					isOpenAudio(settingsInfo14, 14);
				}
				break;
			}
			break;
		case 15:

			switch (Integer.valueOf(this.m_strChannelType)) {
			case 160:
				if (settingsInfo15 != null) {

					textViewHost.setText(settingsInfo15.getName());

					showSettingBtn(settingsInfo15, 15);
					isOpenAudio(settingsInfo15, 15);
				}
				break;
			case 15:

				if (settingsInfo15 != null) {

					textViewHost.setText(settingsInfo15.getName());

					showSettingBtn(settingsInfo15, 15);
					isOpenAudio(settingsInfo15, 15);
				}
				break;
			}
			break;
		case 16:

			switch (Integer.valueOf(this.m_strChannelType)) {
			case 160:
				if (settingsInfo16 != null) {

					textViewHost.setText(settingsInfo16.getName());

					showSettingBtn(settingsInfo16, 16);
					isOpenAudio(settingsInfo16, 16);
				}
				break;
			case 16:

				if (settingsInfo16 != null) {

					textViewHost.setText(settingsInfo16.getName());

					showSettingBtn(settingsInfo16, 16);
					isOpenAudio(settingsInfo16, 16);
				}
				break;
			}
			break;
		}
	}// end of showChBtn

	/**
	 * Posts the channel number to DOFindAttributehandler from a new background thread, using
	 * message what 1 with the number boxed as obj. The handler must be assigned before this runs,
	 * or the thread fails with a NullPointerException. Delivery happens after showChBtn has
	 * returned.
	 */
	private void showChannelBtn(int selectedCH) {
		// The parameter is copied into a final local so the anonymous Thread can capture it.
		final int chNum = selectedCH;
		new Thread() {
			public void run() {
				Message message = DOFindAttributehandler.obtainMessage(1,
						chNum);
				DOFindAttributehandler.sendMessage(message);
			}
		}.start();
	}
}
