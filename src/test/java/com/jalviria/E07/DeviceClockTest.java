/*
 * Checks when the app sets a camera's clock. Each test opens an HttpCamera on its own loopback
 * address inside try-with-resources, so it closes even when an assertion fails. The test then
 * drives the app through AppHost and either polls or idles before reading camera.getClock().
 * Models E08 and E16 must end with a clock set, at start-up or after a form save, while an E07
 * camera must still have none.
 */
package com.jalviria.E07;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.HttpCamera;

/** The device clock: E08/E16/E31A models get the phone's date and time through /vb.htm. */
@RunWith(RobolectricTestRunner.class)
public class DeviceClockTest {

    @Test
    public void startSetsTheClockOfTheGatewayCamera() throws Exception {
        // startApp gets the same address the camera uses, so start-up alone must reach it and set
        // the clock of an E08.
        try (HttpCamera camera = new HttpCamera("127.0.0.35", 80, 10, "admin", "admin", "E08")) {
            AppHost.startApp("127.0.0.35");
            // Polls up to 5000 ms for a clock to arrive; the assertion after it is what reports a
            // clock that never came.
            AppHost.waitFor(() -> camera.getClock() != null, 5000);
            assertNotNull(camera.getClock());
        }
    }

    @Test
    public void savingADeviceSetsItsClock() throws Exception {
        try (HttpCamera camera = new HttpCamera("127.0.0.36", 80, 10, "admin", "admin", "E16")) {
            ActivityController<VacronViewerActivity> app = AppHost.startApp("127.0.0.1");
            DeviceList list = AppHost.deviceListTab(app.get());
            list.findViewById(R.id.buttonAdd).performClick();
            ActivityController<DeviceInfo> form = AppHost.openedForm(app);
            ((EditText) form.get().findViewById(R.id.editTextName)).setText("Porch");
            ((EditText) form.get().findViewById(R.id.editTextIP)).setText("127.0.0.36");
            // Leaving the form is what saves the device, and the clock is expected only after that
            // save.
            AppHost.leave(form, app);
            AppHost.waitFor(() -> camera.getClock() != null, 5000);
            assertNotNull(camera.getClock());
        }
    }

    @Test
    public void otherModelsKeepTheirClock() throws Exception {
        try (HttpCamera camera = new HttpCamera("127.0.0.37", 80, 10, "admin", "admin", "E07")) {
            AppHost.startApp("127.0.0.37");
            // A check that nothing happens has no event to poll for, so the test idles a fixed
            // 1500 ms and then expects getClock() to be still null.
            AppHost.idleFor(1500);
            assertNull(camera.getClock());
        }
    }
}
