/*
 * Starts a LanSearchResponder that answers with two devices, one DX and one VIH-100, then presses
 * the Device list tab's IP search button. The result dialog labels each answer as family, name and
 * address joined by slashes. Picking the DX entry opens a second dialog offering DX-DVR, and
 * choosing that opens the add form filled from the answer. Leaving the form saves the device,
 * which the test then finds both in the list and in the stored SettingsInfo.
 */
package com.jalviria.E07;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.LanSearchResponder;

/** LAN search in the Device list tab: find the stand-ins, pick one, save it. */
@RunWith(RobolectricTestRunner.class)
public class LanSearchTest {

    @Test
    public void searchListsBothFamiliesAndSavesTheChosenDevice() throws Exception {
        // The responder closes when the try block ends, even if an assertion fails first.
        try (LanSearchResponder devices = new LanSearchResponder()
                .add("DX", "Yard", "127.0.0.41", 34567)
                .add("VIH-100", "Door", "127.0.0.42", 8090)
                .start()) {
            ActivityController<VacronViewerActivity> app = AppHost.startApp("127.0.0.1");
            DeviceList list = AppHost.deviceListTab(app.get());
            // The search listens for 3 s, then lists what answered.
            AlertDialog results = AppHost.opens(() -> list.findViewById(R.id.btnIPSearch).performClick());
            // There must be exactly one label per answer: DX is shown under the family [DX/NX] and
            // VIH-100 under [IPCam].
            List<String> labels = AppHost.items(results);
            assertEquals(2, labels.size());
            assertTrue(labels.toString(), labels.contains("[DX/NX] / Yard / 127.0.0.41"));
            assertTrue(labels.toString(), labels.contains("[IPCam] / Door / 127.0.0.42"));

            // Items are clicked by label position, since the test does not fix the order in which
            // the answers are listed.
            shadowOf(results).clickOnItem(labels.indexOf("[DX/NX] / Yard / 127.0.0.41"));
            AlertDialog dxOrNx = ShadowAlertDialog.getLatestAlertDialog();
            // DX-DVR must be the first choice of the follow-up dialog, so index 0 picks it.
            assertEquals("DX-DVR", dxOrNx.getListView().getAdapter().getItem(0).toString());
            shadowOf(dxOrNx).clickOnItem(0);
            ActivityController<DeviceInfo> form = AppHost.openedForm(app);
            DeviceInfo info = form.get();
            assertTrue(((RadioButton) info.findViewById(R.id.radioButtonDX_DVR)).isChecked());
            assertEquals("Yard", ((EditText) info.findViewById(R.id.editTextName)).getText().toString());
            assertEquals("127.0.0.41", ((EditText) info.findViewById(R.id.editTextIP)).getText().toString());
            // The port carried in the answer, 34567, fills the display port field, and the stored
            // record below keeps it.
            assertEquals("34567", ((EditText) info.findViewById(R.id.editTextDisplayPort)).getText().toString());
            AppHost.leave(form, app);

            assertNotNull(AppHost.row(list, "Yard"));
            assertEquals("127.0.0.41", ((TextView) AppHost.row(list, "Yard").findViewById(R.id.device_address)).getText().toString());
            SettingsInfo saved = new SettingsInfo("Yard");
            // A device chosen as DX-DVR is stored as type 5.
            assertEquals("5", saved.getType());
            assertEquals("34567", saved.getPort());
        }
    }
}
