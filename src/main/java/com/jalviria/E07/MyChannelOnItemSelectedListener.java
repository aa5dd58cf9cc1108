/*
 * Handles the channel spinner on the live view. Each selection stops the video, picks a new
 * channel type from the current type and the chosen position, and updates the activity's channel
 * flags. It then asks the activity to rebuild its channels and shows the chosen item's text. All
 * state lives on the activity, which every line casts to VacronViewerLive.
 */
package com.jalviria.E07;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

class MyChannelOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

    Activity mActivity = null;

    public MyChannelOnItemSelectedListener(Activity _mActivity) {
        mActivity = _mActivity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos,
                               long id) {
        //** 當CH變動時, 就要關閉Video.

        ((VacronViewerLive) mActivity).stopVideo(true);

        // The current type is parsed as a decimal int and throws NumberFormatException if it is
        // not one. The parsed value picks the branch below, so the same position means different
        // things for different current types.
        int nChannelType = Integer.valueOf(((VacronViewerLive) mActivity).m_strChannelType).intValue();

        switch (nChannelType) {
            // Types 99 and 92 offer two entries: position 0 gives "99", position 1 gives "92", and
            // all four channel flags are cleared. Any other position leaves the type as it was.
            case 99://for Test
                if (pos == 0) {
                    ((VacronViewerLive) mActivity).m_strChannelType = "99";
                    ((VacronViewerLive) mActivity).channel41 = false;
                    ((VacronViewerLive) mActivity).channel42 = false;
                    ((VacronViewerLive) mActivity).channel43 = false;
                    ((VacronViewerLive) mActivity).channel44 = false;
                } else if (pos == 1) {
                    ((VacronViewerLive) mActivity).m_strChannelType = "92";
                    ((VacronViewerLive) mActivity).channel41 = false;
                    ((VacronViewerLive) mActivity).channel42 = false;
                    ((VacronViewerLive) mActivity).channel43 = false;
                    ((VacronViewerLive) mActivity).channel44 = false;
                }
                break;
            case 92:
                if (pos == 0) {
                    ((VacronViewerLive) mActivity).m_strChannelType = "99";
                    ((VacronViewerLive) mActivity).channel41 = false;
                    ((VacronViewerLive) mActivity).channel42 = false;
                    ((VacronViewerLive) mActivity).channel43 = false;
                    ((VacronViewerLive) mActivity).channel44 = false;
                } else if (pos == 1) {
                    ((VacronViewerLive) mActivity).m_strChannelType = "92";
                    ((VacronViewerLive) mActivity).channel41 = false;
                    ((VacronViewerLive) mActivity).channel42 = false;
                    ((VacronViewerLive) mActivity).channel43 = false;
                    ((VacronViewerLive) mActivity).channel44 = false;
                }
                break;
            // Positions 0 to 3 map to "41" to "44" and set only the matching flag. For example,
            // current "43" and position 1 gives "42" with only channel42 true.
            case 41:
            case 42:
            case 43:
            case 44:
                if (pos == 0) {
                    ((VacronViewerLive) mActivity).m_strChannelType = "41";
                    ((VacronViewerLive) mActivity).channel41 = true;
                    ((VacronViewerLive) mActivity).channel42 = false;
                    ((VacronViewerLive) mActivity).channel43 = false;
                    ((VacronViewerLive) mActivity).channel44 = false;
                } else if (pos == 1) {
                    ((VacronViewerLive) mActivity).m_strChannelType = "42";
                    ((VacronViewerLive) mActivity).channel41 = false;
                    ((VacronViewerLive) mActivity).channel42 = true;
                    ((VacronViewerLive) mActivity).channel43 = false;
                    ((VacronViewerLive) mActivity).channel44 = false;
                } else if (pos == 2) {
                    ((VacronViewerLive) mActivity).m_strChannelType = "43";
                    ((VacronViewerLive) mActivity).channel41 = false;
                    ((VacronViewerLive) mActivity).channel42 = false;
                    ((VacronViewerLive) mActivity).channel43 = true;
                    ((VacronViewerLive) mActivity).channel44 = false;
                } else if (pos == 3) {
                    ((VacronViewerLive) mActivity).m_strChannelType = "44";
                    ((VacronViewerLive) mActivity).channel41 = false;
                    ((VacronViewerLive) mActivity).channel42 = false;
                    ((VacronViewerLive) mActivity).channel43 = false;
                    ((VacronViewerLive) mActivity).channel44 = true;
                }
                break;
            // Type 160 stays "160" whatever position is chosen; only the flags are cleared.
            case 160:
                ((VacronViewerLive) mActivity).m_strChannelType = "160";
                ((VacronViewerLive) mActivity).channel41 = false;
                ((VacronViewerLive) mActivity).channel42 = false;
                ((VacronViewerLive) mActivity).channel43 = false;
                ((VacronViewerLive) mActivity).channel44 = false;
                break;
            default:

                // Any other type reads the position as a zero-based channel. Position 8 becomes
                // "61" with the flags cleared; any other position p becomes p+1, so position 3
                // gives "4". Only this path sets channelSpinner, and it leaves the flags
                // untouched.
                if ((pos + 1) == 9) {
                    ((VacronViewerLive) mActivity).m_strChannelType = "61";
                    ((VacronViewerLive) mActivity).channel41 = false;
                    ((VacronViewerLive) mActivity).channel42 = false;
                    ((VacronViewerLive) mActivity).channel43 = false;
                    ((VacronViewerLive) mActivity).channel44 = false;
                } else {
                    ((VacronViewerLive) mActivity).m_strChannelType = new Integer(pos + 1).toString();
                    ((VacronViewerLive) mActivity).channelSpinner = true;// 選定頻道後, 變更true
                }

                break;
        }

        //** 進行重置Channels.
        Log.i("resetChannels重置", "MyChannelOnItemSelectedListener");
        ((VacronViewerLive) mActivity).resetChannels(true);
        // This runs after resetChannels(true). channelSpinner is cleared only afterwards, so it
        // reads true during the reset only when the default branch set it.
        Toast.makeText(parent.getContext(), parent.getItemAtPosition(pos).toString(),
                Toast.LENGTH_SHORT).show();

        //重置
        ((VacronViewerLive) mActivity).channelSpinner = false;// 選定頻道後, 變更false
    }

    /**
     * Clearing the selection keeps the current channel and video state.
     */
    @Override
    public void onNothingSelected(AdapterView arg0) {
    }

}
