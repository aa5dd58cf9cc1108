/*
 * Sends a PTZ go-to for the preset chosen in a spinner, dispatching on the activity's
 * PTZDeviceType. Device types other than 5 and 1 are ignored.
 */
package com.jalviria.E07;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class MyPtzGotoOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

    Activity mActivity = null;

    public MyPtzGotoOnItemSelectedListener(Activity _mActivity) {
        mActivity = _mActivity;
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos,
                               long id) {
        try {
            int nPTZDeviceType = ((VacronViewerLive) mActivity).PTZDeviceType;
            switch (nPTZDeviceType) {
                // The position is held in currPtzPreset_DX only while ptzGotoForDX runs, then
                // reset to 0.
                case 5:            //deviceType 5

                    ((VacronViewerLive) mActivity).currPtzPreset_DX = pos;
                    ((VacronViewerLive) mActivity).ptzGotoForDX();
                    ((VacronViewerLive) mActivity).currPtzPreset_DX = 0;

                    break;
                // Here the position stays in currPtzPoint after ptzGoto returns.
                case 1://deviceType 1
                    ((VacronViewerLive) mActivity).currPtzPoint = pos;
                    ((VacronViewerLive) mActivity).ptzGoto();

                    break;
            }
        } catch (Exception ex) {
            // A failed cast or PTZ call is only logged; the selection is otherwise dropped.
            Log.i("MyPtzGotoOnItemSelectedListener onItemSelected", ex.getMessage());
        }
    }


    @Override
    public void onNothingSelected(AdapterView arg0) {

    }

}
