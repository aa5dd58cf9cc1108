/*
 * Robolectric tests of the main tabbed activity, started through AppHost.startApp. They check that
 * it shows four tabs labelled from string resources with the live tab's activity running. The
 * About dialog must show the version, and the Exit dialog must finish the activity only once
 * confirmed. The activity holds one orientation sensor listener while it lives and releases it
 * after it is destroyed.
 */
package com.jalviria.E07;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.SensorManager;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class VacronViewerActivityTest {

    @Test
    public void startsWithFourTabs() {
        VacronViewerActivity activity = AppHost.startApp("127.0.0.1").get();
        TabWidget tabs = activity.getTabHost().getTabWidget();
        assertEquals(4, tabs.getTabCount());
        // Label resources are looked up by name, so the expected titles come from the same strings
        // the app uses.
        String[] labels = {"tab_live", "tab_device_list", "tab_records", "tab_playback_list01"};
        for (int i = 0; i < 4; i++) {
            int id = activity.getResources().getIdentifier(labels[i], "string", activity.getPackageName());
            // Each tab indicator shows its label in the view with id android.R.id.title.
            TextView title = tabs.getChildTabViewAt(i).findViewById(android.R.id.title);
            assertEquals(activity.getString(id), title.getText().toString());
        }
        assertTrue(!activity.isFinishing());
        // With RealTabHost the live tab's activity is really created and registered under the id
        // live.
        assertTrue(activity.getLocalActivityManager().getActivity("live") instanceof VacronViewerLive);
    }

    @Test
    public void aboutShowsVersion() {
        VacronViewerActivity activity = AppHost.startApp("127.0.0.1").get();
        // The menu item with id 1 opens the dialog checked here.
        shadowOf((Activity) activity).clickMenuItem(1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith(activity.getString(R.string.version)));
    }

    @Test
    public void exitAsksThenFinishes() {
        VacronViewerActivity activity = AppHost.startApp("127.0.0.1").get();
        shadowOf((Activity) activity).clickMenuItem(2);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Opening the dialog alone must not finish the activity.
        assertTrue(!activity.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs queued work, so the finish triggered by the button has taken effect.
        AppHost.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void oneOrientationListenerWhileShownNoneAfter() {
        ActivityController<VacronViewerActivity> app = AppHost.startApp("127.0.0.1");
        ShadowSensorManager sensors = shadowOf((SensorManager) app.get().getSystemService(Context.SENSOR_SERVICE));
        // The baseline may include listeners besides the activity's own, so only changes from this
        // count are checked.
        int listening = sensors.getListeners().size();
        assertTrue(listening > 0);
        // Two pause and resume cycles must leave the count unchanged, so each resume pairs with a
        // pause.
        app.pause().resume().pause().resume();
        assertEquals(listening, sensors.getListeners().size());
        app.pause().stop().destroy();
        // Destroying the activity removes exactly one listener, its own.
        assertEquals(listening - 1, sensors.getListeners().size());
    }
}
