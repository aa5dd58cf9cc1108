/*
 * Click handler that switches the main activity to tab 1 and records the clicked view, which must
 * be an ImageView, as the live view's current image.
 */
package com.jalviria.E07;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

// for onclick to imagview in some position.
class MyChannelOnClick implements View.OnClickListener {
    Activity mActivity;

    public MyChannelOnClick(Activity ac) {
        mActivity = ac;
    }

    public void onClick(View view) {
        ((VacronViewerActivity) VacronViewerActivity.mainActivity).switchTab(1);
        VacronViewerLive.currImageView = (ImageView) view;

    }
}
