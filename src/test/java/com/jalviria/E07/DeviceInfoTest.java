/*
 * Drives the device form (DeviceInfo) that the list tab's Add button opens. Two tests create an
 * NVR-model HttpCamera with port 0, read the real port back through getPort(), and reach the NVR
 * choice through chooseNvr. In those tests, whether the push toggle gcmbtn becomes visible depends
 * on the MAC address the camera reports. A third test checks that a chosen type radio survives
 * pause and resume, and that a saved Vehicle device reopened for editing keeps its device-ID
 * toggle and text.
 */
package com.jalviria.E07;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.HttpCamera;

/** The device form: the NVR push probe (/mac.cgi on the display port decides the push toggle), what a pause and an edit keep. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    /** Add, choose NVR, type the recorder's address and port, leave the port field. */
    private static DeviceInfo chooseNvr(HttpCamera nvr) {
        ActivityController<VacronViewerActivity> app = AppHost.startApp("127.0.0.1");
        DeviceList list = AppHost.deviceListTab(app.get());
        list.findViewById(R.id.buttonAdd).performClick();
        DeviceInfo form = AppHost.openedForm(app).get();
        // Choosing NVR and idling first lets the form show its NVR fields before the address and
        // port are typed into them.
        form.findViewById(R.id.radioButtonNVRTI).performClick();
        AppHost.idle();
        EditText ip = form.findViewById(R.id.editTextIP);
        EditText port = form.findViewById(R.id.editTextDisplayPort);
        ip.setText("127.0.0.31");
        // Focusing the display port before setting its text, then moving focus to the command
        // port, gives the field the focus loss the probe waits for; setting text alone would never
        // leave it.
        port.requestFocus();
        port.setText(String.valueOf(nvr.getPort()));
        form.findViewById(R.id.editTextCmdPort).requestFocus();
        return form;
    }

    @Test
    public void nvrListingSetAddressesGetsThePushToggle() throws Exception {
        // The address matches what chooseNvr types into the IP field, so the form's probe reaches
        // this camera on its port.
        try (HttpCamera nvr = new HttpCamera("127.0.0.31", 0, 4, "admin", "admin", "NVR")) {
            DeviceInfo form = chooseNvr(nvr);
            View toggle = form.findViewById(R.id.gcmbtn);
            // Just after the port field is left the toggle is still GONE; the probe answer comes
            // later, hence the wait of up to 5000 ms.
            assertEquals(View.GONE, toggle.getVisibility());
            AppHost.waitFor(() -> toggle.getVisibility() == View.VISIBLE, 5000);
            assertEquals(View.VISIBLE, toggle.getVisibility());
            assertEquals(View.VISIBLE, form.findViewById(R.id.gcm).getVisibility());
        }
    }

    @Test
    public void nvrWithAnEmptyAddressGetsNoPushToggle() throws Exception {
        try (HttpCamera nvr = new HttpCamera("127.0.0.31", 0, 4, "admin", "admin", "NVR")) {
            // An empty MAC address must count as no answer: the toggle stays GONE while the
            // main-stream label is still shown.
            nvr.setMacAddress("");
            DeviceInfo form = chooseNvr(nvr);
            // There is no event to wait for, so a fixed 1500 ms idle gives the probe time to
            // finish before the toggle is checked.
            AppHost.idleFor(1500);
            assertEquals(View.GONE, form.findViewById(R.id.gcmbtn).getVisibility());
            assertTrue(form.findViewById(R.id.tvMainStream).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void aChosenTypeSurvivesAPauseAndAnEditRestoresTheVehicleId() {
        ActivityController<VacronViewerActivity> app = AppHost.startApp("127.0.0.1");
        AppHost.deviceListTab(app.get()).findViewById(R.id.buttonAdd).performClick();
        ActivityController<DeviceInfo> form = AppHost.openedForm(app);
        form.get().findViewById(R.id.radioButtonNVRTI).performClick();
        AppHost.idle();
        // pause().resume() runs the lifecycle without recreating the activity; the NVR radio must
        // still be checked afterwards.
        form.pause().resume();
        assertTrue(((CompoundButton) form.get().findViewById(R.id.radioButtonNVRTI)).isChecked());

        form.get().findViewById(R.id.radioButtonVehicle).performClick();
        AppHost.idle();
        AppHost.type(form.get(), R.id.editTextName, "Truck");
        AppHost.type(form.get(), R.id.editTextIP, "127.0.0.1");
        // The device-ID toggle is switched on before V-17 is typed; the reopened form is checked
        // for both the toggle and the text.
        form.get().findViewById(R.id.toggleButtonOpenDeviceId).performClick();
        AppHost.type(form.get(), R.id.editTextDeviceId, "V-17");
        AppHost.leave(form, app);

        // Tapping device_image2 on a row opens that saved device in the form for editing.
        AppHost.row(AppHost.deviceListTab(app.get()), "Truck").findViewById(R.id.device_image2).performClick();
        DeviceInfo edit = AppHost.openedForm(app).get();
        assertTrue(((CompoundButton) edit.findViewById(R.id.radioButtonVehicle)).isChecked());
        assertTrue(((CompoundButton) edit.findViewById(R.id.toggleButtonOpenDeviceId)).isChecked());
        assertEquals("V-17", ((EditText) edit.findViewById(R.id.editTextDeviceId)).getText().toString());
    }
}
