package com.jalviria.E07;

import android.app.Activity;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import java.util.List;

public class VacronViewerLive extends Activity implements Orientation.IRequestedOrientation {
	SettingsInfo settingsInfo1,settingsInfo2,settingsInfo3,settingsInfo4,settingsInfo5,settingsInfo6,settingsInfo7,settingsInfo8;
	SettingsInfo settingsInfo9,settingsInfo10,settingsInfo11,settingsInfo12,settingsInfo13,settingsInfo14,settingsInfo15,settingsInfo16;
	SettingsInfo settingsInfoGPS;
	Spinner spinnerChannel;
	private final List<String>	mChannelList;
	private ArrayAdapter<String> mAdapterChannel;

	boolean channel41 = false;
	boolean channel42 = false;
	boolean channel43 = false;
	boolean channel44 = false;

	String m_strChannelType = "1";
	int m_channelAmt = 8;
	int prevMultiChannelType = 1;
	boolean isOnCreate;

	void initSpinnerSelection4()
	{
		// The list, adapter and Spinner are changed on the UI thread, so this method may be called
		// from any thread.
		runOnUiThread(new Runnable() {
			public void run() {
				// With no channels, the list and the current selection stay as they are.
				if (m_channelAmt > 0) {
					mChannelList.clear();

					mChannelList.add(getResources().getString(R.string.window)+" 01 ~ 04");
					mChannelList.add(getResources().getString(R.string.window)+" 05 ~ 08");
					mChannelList.add(getResources().getString(R.string.window)+" 09 ~ 12");
					mChannelList.add(getResources().getString(R.string.window)+" 13 ~ 16");

					updateAdapter(mAdapterChannel, mChannelList);

					int position = 0;

					// Integer.valueOf throws NumberFormatException if m_strChannelType is not
					// numeric. Types other than 41 to 44 keep position 0 and leave the channel4x
					// flags unchanged.
					switch (Integer.valueOf(m_strChannelType)) {
						case 41:
							channel41 = true;
							channel42 = false;
							channel43 = false;
							channel44 = false;
							position = 0;
							break;

						case 42:
							channel41 = false;
							channel42 = true;
							channel43 = false;
							channel44 = false;
							position = 1;
							break;

						case 43:
							channel43 = true;
							channel44 = false;
							channel41 = false;
							channel42 = false;
							position = 2;
							break;

						case 44:
							channel43 = false;
							channel44 = true;
							channel41 = false;
							channel42 = false;
							position = 3;
							break;


					}


					Log.i("按下4btn", "resetChannels");
					// Spinner.setSelection does not notify the listener when the position is
					// already selected, so resetChannels is called directly here. Otherwise
					// choosing the current group again would not reload the channels.
					if(spinnerChannel.getSelectedItemPosition() == position) {
						resetChannels(true);
					}
					spinnerChannel.setSelection(position, true);
				}
			}
		});
	}

	void initSpinnerSelection1()
	{
		runOnUiThread(new Runnable() {
			public void run() {
				if (m_channelAmt > 0) {
					mChannelList.clear();

					int position = 0;

					// This builds one entry per channel, then one more "windows" entry at index
					// m_channelAmt. With 8 channels, positions 0 to 7 are windows 1 to 8 and
					// position 8 is the extra entry.
					for (Integer i = 1; i <= m_channelAmt; i++) {
						mChannelList.add(getResources().getString(R.string.window)+" "+i.toString());
					}

					mChannelList.add(getResources().getString(R.string.windows));

					updateAdapter(mAdapterChannel, mChannelList);

					int currType = Integer.valueOf(m_strChannelType);
					// A single-channel type n selects position n - 1, for example type 5 gives
					// position 4. Types outside 1 to 16 keep position 0 unless a case below
					// changes it.
					if (currType >= 1 && currType <= 16) {
						position = currType - 1;
					}

					// After switching from a split layout, currType holds the cell number in that
					// layout, not a channel number. For example, with prevMultiChannelType 42,
					// cell 5 gives position 6 (window 7) and cell 1 gives position 4 (window 5).
					// This matches the channels that playGPS uses for the same cells.
					if(!isOnCreate) {
						// Map the cell chosen in the previous multi-channel layout to its single-channel position
						switch(prevMultiChannelType) {
							// The 3x3 layout uses cells 1 to 3, 5 to 7 and 9 to 11. These give
							// positions 0 to 8, for example cell 9 gives position 6 (window 7).
							case 99:
								if(currType == 5 || currType == 6 || currType == 7) {
									position = currType - 2;
								}
								else if(currType == 9 || currType == 10 || currType == 11) {
									position = currType - 3;
								}
								break;
							case 41:
								if(currType == 5 || currType == 6) {
									position = currType - 3;
								}
								break;
							case 42:
								if(currType == 5 || currType == 6) {
									position = currType + 1;
								}
								else if(currType == 1 || currType == 2) {
									position = currType + 3;
								}
								break;
							case 43:
								if(currType == 5 || currType == 6) {
									position = currType + 5;
								}
								else if(currType == 1 || currType == 2) {
									position = currType + 7;
								}
								break;
							case 44:
								if(currType == 5 || currType == 6) {
									position = currType + 9;
								}
								else if(currType == 1 || currType == 2) {
									position = currType + 11;
								}
								break;
							// The 92 layout covers windows 10 to 16. Cell 1 gives position 9
							// (window 10), cell 5 gives position 12 and cell 9 gives position 15.
							case 92:
								if(currType == 1 || currType == 2 || currType == 3) {
									position = currType + 8;
								}
								else if(currType == 5 || currType == 6 || currType == 7) {
									position = currType + 7;
								}
								else if(currType == 9) {
									position = currType + 6;
								}
								break;
							// Type 61 selects position 8, the entry after window 8 when there are
							// 8 channels.
							case 61:
								if(currType == 61)
									position = 8;
								else if(currType == 6)
									position = currType - 3;
								break;
							default:
								if(currType == 61)
									position = 8;
								break;
						}
					}
					else { // 畫面初次啟動
						if (currType == 61)
							position = 8;
					}

					Log.i("按下1btn 或 初始下拉選單", "resetChannels");
					if(spinnerChannel.getSelectedItemPosition() == position)
						resetChannels(true);
					spinnerChannel.setSelection(position, true);
				}
			}
		});
	}

	private void playGPS(int channel) {
		// Below 41 the type is a single channel number and GPS comes from settingsInfoGPS. From 41
		// up, the argument is a cell number in the current layout and is mapped to a channel's
		// settings.
		if(Integer.valueOf(m_strChannelType) >= 41)
		{

			switch(channel)
			{
				// In the 4-split layouts the cells are 1, 2, 5 and 6. For type 4x, cell 1 is
				// channel 4*(x-41)+1, for example type 43 with cell 1 plays channel 9.
				case 1:
				{
					switch (Integer.valueOf(m_strChannelType))
					{
						case 41:
							// Each settingsInfo field may be null. A null field skips playback for
							// that cell.
							if(settingsInfo1 != null)
								playGetGPS(settingsInfo1, 1);
						break;
						case 42:
							if(settingsInfo5 != null)
								playGetGPS(settingsInfo5, 5);
						break;
						case 43:
							if(settingsInfo9 != null)
								playGetGPS(settingsInfo9, 9);
						break;
						case 44:
							if(settingsInfo13 != null)
								playGetGPS(settingsInfo13, 13);
						break;

						case 92:
							if(settingsInfo10 != null)
								playGetGPS(settingsInfo10, 10);
							break;
						// In the 99 and 160 layouts, cell 1 maps to channel 1.
						case 99:
						case 160:
							if(settingsInfo1 != null)
								playGetGPS(settingsInfo1, 1);
							break;
					}
					break;
				}
				case 2:
				{
					switch (Integer.valueOf(m_strChannelType))
					{
						case 41:
							if(settingsInfo2 != null)
								playGetGPS(settingsInfo2, 2);
						break;
						case 42:
							if(settingsInfo6 != null)
								playGetGPS(settingsInfo6, 6);
						break;
						case 43:
							if(settingsInfo10 != null)
								playGetGPS(settingsInfo10, 10);
						break;
						case 44:
							if(settingsInfo14 != null)
								playGetGPS(settingsInfo14, 14);
						break;

						case 92:
							if(settingsInfo11 != null)
								playGetGPS(settingsInfo11, 11);
						break;
						case 99:
						case 160:
							if(settingsInfo2 != null)
								playGetGPS(settingsInfo2, 2);
						break;
					}
					break;
				}
				case 3:
				{
					switch (Integer.valueOf(m_strChannelType))
					{
						case 92:
							if(settingsInfo12 != null)
								playGetGPS(settingsInfo12, 12);
							break;

						case 99:
						case 160:
							if(settingsInfo3 != null)
								playGetGPS(settingsInfo3, 3);
							break;
						default:
							break;
					}
					break;
				}
				case 4:
					if(Integer.valueOf(m_strChannelType) == 4 || Integer.valueOf(m_strChannelType) == 160)
					{
						if(settingsInfo4 != null)
							playGetGPS(settingsInfo4, 4);
					}
					break;
				case 5:
				{
					switch (Integer.valueOf(m_strChannelType))
					{
						case 41:
							if(settingsInfo3 != null)
								playGetGPS(settingsInfo3, 3);
						break;
						case 42:
							if(settingsInfo7 != null)
								playGetGPS(settingsInfo7, 7);
						break;
						case 43:
							if(settingsInfo11 != null)
								playGetGPS(settingsInfo11, 11);
						break;
						case 44:
							if(settingsInfo15 != null)
								playGetGPS(settingsInfo15, 15);
						break;

						case 92:
							if(settingsInfo13 != null)
								playGetGPS(settingsInfo13, 13);
						break;
						// For type 99 the cells are 1 to 3, 5 to 7 and 9 to 11, and they map in
						// order to channels 1 to 9. For example, cell 5 gives channel 4.
						case 99:
							if(settingsInfo4 != null)
								playGetGPS(settingsInfo4, 4);
							break;
						// For type 160 the cell number is the channel number.
						case 160:
							if(settingsInfo5 != null)
								playGetGPS(settingsInfo5, 5);
						break;
					}
					break;
				}
				case 6:
				{
					switch (Integer.valueOf(m_strChannelType))
					{
						case 41:
							if(settingsInfo4 != null)
								playGetGPS(settingsInfo4, 4);
						break;
						case 42:
							if(settingsInfo8 != null)
								playGetGPS(settingsInfo8, 8);
						break;
						case 43:
							if(settingsInfo12 != null)
								playGetGPS(settingsInfo12, 12);
						break;
						case 44:
							if(settingsInfo16 != null)
								playGetGPS(settingsInfo16, 16);
						break;

						case 92:
							if(settingsInfo14 != null)
								playGetGPS(settingsInfo14, 14);
						break;
						case 99:
							if(settingsInfo5 != null)
								playGetGPS(settingsInfo5, 5);
						break;
						case 160:
							if(settingsInfo6 != null)
								playGetGPS(settingsInfo6, 6);
						break;
					}
					break;
				}
				case 7:
					switch (Integer.valueOf(m_strChannelType))
					{
						case 92:
							if(settingsInfo15 != null)
								playGetGPS(settingsInfo15, 15);
						break;
						case 99:
							if(settingsInfo6 != null)
								playGetGPS(settingsInfo6, 6);
						break;
						case 7:
						case 160:
							if(settingsInfo7 != null)
								playGetGPS(settingsInfo7, 7);
						break;
					}
					break;
				case 8:
					if(Integer.valueOf(m_strChannelType) == 8 || Integer.valueOf(m_strChannelType) == 160)
					{
						if(settingsInfo8 != null)
							playGetGPS(settingsInfo8, 8);
					}
					break;
				case 9:
					switch (Integer.valueOf(m_strChannelType))
					{
						case 92:
							if(settingsInfo16 != null)
								playGetGPS(settingsInfo16, 16);
						break;
						case 99:
							if(settingsInfo7 != null)
								playGetGPS(settingsInfo7, 7);
						break;
						case 9:
						case 160:
							if(settingsInfo9 != null)
								playGetGPS(settingsInfo9, 9);
						break;
					}
					break;
				case 10:
					if(Integer.valueOf(m_strChannelType) == 10 || Integer.valueOf(m_strChannelType) == 160)
					{
						if(settingsInfo10 != null)
							playGetGPS(settingsInfo10, 10);
					}
					else if(Integer.valueOf(m_strChannelType) == 99)
					{
						if(settingsInfo8 != null)
							playGetGPS(settingsInfo8, 8);
					}
					break;
				case 11:
					if(Integer.valueOf(m_strChannelType) == 11 || Integer.valueOf(m_strChannelType) == 160)
					{
						if(settingsInfo11 != null)
							playGetGPS(settingsInfo11, 11);
					}
					else if(Integer.valueOf(m_strChannelType) == 99)
					{
						if(settingsInfo9 != null)
							playGetGPS(settingsInfo9, 9);
					}
					break;
				case 12:
					// Channel 12 is the only case that also calls showChannelBtn before playing.
					if(Integer.valueOf(m_strChannelType) == 12 || Integer.valueOf(m_strChannelType) == 160) {
						showChannelBtn(12);
						if(settingsInfo12 != null)
							playGetGPS(settingsInfo12, 12);
					}
					break;
				case 13:
					if(Integer.valueOf(m_strChannelType) == 13 || Integer.valueOf(m_strChannelType) == 160)
					{
						if(settingsInfo13 != null)
							playGetGPS(settingsInfo13, 13);
					}
					break;
				case 14:
					if(Integer.valueOf(m_strChannelType) == 14 || Integer.valueOf(m_strChannelType) == 160)
					{
						if(settingsInfo14 != null)
							playGetGPS(settingsInfo14, 14);
					}
					break;
				case 15:
					if(Integer.valueOf(m_strChannelType) == 15 || Integer.valueOf(m_strChannelType) == 160)
					{
						if(settingsInfo15 != null)
							playGetGPS(settingsInfo15, 15);
					}
					break;
				case 16:
					if(Integer.valueOf(m_strChannelType) == 16 || Integer.valueOf(m_strChannelType) == 160)
					{
						if(settingsInfo16 != null)
							playGetGPS(settingsInfo16, 16);
					}
					break;
			}
		}
		else
		{
			if(settingsInfoGPS != null)
				playGetGPS(settingsInfoGPS, Integer.valueOf(m_strChannelType));
		}
	}

	private void reSetSelectInitSpinnerChannel(){
		// A null or empty type falls back to 41 before any parsing. Integer.valueOf would throw
		// NumberFormatException on an empty string.
		if (m_strChannelType == null || m_strChannelType.equals("")) {
			m_strChannelType = "41";
		}
		// The order of these checks decides which spinner layout is built. Type 160 is matched
		// first, then 99 and 92, then 41 to 44.
		if(Integer.valueOf(m_strChannelType) == 160)
		{
			initSpinnerSelection16();
		}
		else if(Integer.valueOf(m_strChannelType) == 99 || Integer.valueOf(m_strChannelType) == 92)
		{
			initSpinnerSelection9();
		}
		else if(Integer.valueOf(m_strChannelType) >= 41 && Integer.valueOf(m_strChannelType) <= 44)
		{
			initSpinnerSelection4();
		}
		else if(Integer.valueOf(m_strChannelType) == 160)
		{
			initSpinnerChannelSelection16();
		}
		else if(Integer.valueOf(m_strChannelType) == 61)
		{
			initSpinnerSelection1();
		}
		else
		{
			// Every other type, including single channels 1 to 16, uses the single-channel list.
			initSpinnerSelection1();
		}
	}
}
