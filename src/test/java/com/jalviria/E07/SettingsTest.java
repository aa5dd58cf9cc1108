/*
 * Robolectric test of VacronViewerSettings. It saves a device named Store with its own command
 * port, makes it current, and starts the settings screen directly. It checks the fields show that
 * device's values, with account and password reading admin. It then edits the IP and password,
 * leaves the screen, and checks through a new SettingsInfo that the edits were stored and the
 * display port was kept.
 */
package com.jalviria.E07;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** VacronViewerSettings, started directly: the current device's fields, saved on leaving. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Reads the current text of the EditText with the given id.
     */
    private static String text(VacronViewerSettings settings, int id) {
        return ((EditText) settings.findViewById(id)).getText().toString();
    }

    @Test
    public void showsAndSavesTheCurrentDevice() {
        AppHost.startApp("127.0.0.1");
        DeviceListTest.saveDevice("Store", "4", "127.0.0.22", "8081", "4", "N");
        // The command port is given a value different from the display port, so the two fields can
        // be told apart.
        new SettingsInfo("Store").setCmdPort("8082");
        SettingsInfo.setCurrDeviceName("Store");

        ActivityController<VacronViewerSettings> controller = Robolectric.buildActivity(VacronViewerSettings.class).setup();
        VacronViewerSettings settings = controller.get();
        assertEquals("127.0.0.22", text(settings, R.id.editTextIP));
        assertEquals("8081", text(settings, R.id.editTextDisplayPort));
        assertEquals("8082", text(settings, R.id.editTextCmdPort));
        assertEquals("admin", text(settings, R.id.editTextAcc));
        assertEquals("admin", text(settings, R.id.editTextPwd));

        ((EditText) settings.findViewById(R.id.editTextIP)).setText("127.0.0.25");
        ((EditText) settings.findViewById(R.id.editTextPwd)).setText("secret");
        // Back is pressed before the lifecycle ends, and the saved values are then read back from
        // storage, not from the activity.
        settings.onBackPressed();
        controller.pause().stop().destroy();

        SettingsInfo saved = new SettingsInfo("Store");
        assertEquals("127.0.0.25", saved.getIP());
        assertEquals("secret", saved.getUserPassword());
        assertEquals("8081", saved.getPort());
    }
}
