/*
 * Robolectric tests that run the app against a local VehicleRecorder server. Each test builds a
 * recorder with two named vehicles and the login admin/1234, starts the app, adds a Vehicle device
 * "Fleet" at the recorder's port and taps it. It then checks the dialogs, the shown video and the
 * recorder's request counters. The recorder and the activity controller are kept in fields so
 * tearDown can release both after every test.
 */
package com.jalviria.E07;

import static com.jalviria.E07.AppHost.idle;
import static com.jalviria.E07.AppHost.items;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import standin.VehicleRecorder;

/** Vehicle recorders (type 2): the vehicle list and live video through the relay, against the stand-in VehicleRecorder. */
@RunWith(RobolectricTestRunner.class)
public class LiveVehicleTest {

    private VehicleRecorder recorder;
    private ActivityController<VacronViewerActivity> app;

    @After
    public void tearDown() {
        // Both null checks cover a test that failed inside startWithVehicle before that field was
        // set.
        if (app != null)
            app.pause().stop().destroy();
        if (recorder != null)
            recorder.close();
    }

    @Test
    public void pickVehicleListsTheVehiclesThenItsChannels() throws Exception {
        AlertDialog vehicles = startWithVehicle("admin", "1234");
        // The names come in the order they were put into the LinkedHashMap in startWithVehicle.
        assertEquals(Arrays.asList("Truck 7", "Bus 12"), items(vehicles));
        // Item 1 is "Bus 12". Its channel dialog lists two all-channel entries and then one entry
        // per channel, four here from the recorder's constructor.
        AlertDialog channels = AppHost.opens(() -> shadowOf(vehicles).clickOnItem(1));
        assertEquals(Arrays.asList("All channels", "All channels, one by one", "Channel 1", "Channel 2", "Channel 3", "Channel 4"), items(channels));
        // The recorder still counts a single list request after both dialogs have opened.
        assertEquals(1, recorder.listRequests());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void watchVehicleShowsTheChosenChannel() throws Exception {
        AlertDialog vehicles = startWithVehicle("admin", "1234");
        AlertDialog channels = AppHost.opens(() -> shadowOf(vehicles).clickOnItem(1));
        // items: all, one-all, channel 1, channel 2, ...
        shadowOf(channels).clickOnItem(3);
        idle();
        // The NATIVE graphics mode on this test lets decoded bitmaps carry real pixels for this
        // check.
        AppHost.showsTestPattern();
        // Item 3 is "Channel 2", yet the recorder logs ch 1 for DEV-0002, so the stream request
        // numbers channels from 0.
        assertEquals(Arrays.asList("DEV-0002 ch 1"), recorder.streams());
    }

    @Test
    public void wrongPasswordListsNoVehicle() throws Exception {
        // With the wrong password the dialog still opens but is empty, the recorder counts one
        // refused login, and no list request reaches it.
        AlertDialog vehicles = startWithVehicle("admin", "4321");
        assertTrue(items(vehicles).isEmpty());
        assertEquals(1, recorder.refused());
        assertEquals(0, recorder.listRequests());
    }

    // --- the user's steps ---

    /** The stand-in with two vehicles (account admin / 1234), the app, and a Vehicle device "Fleet" added with the given login; tapped in the list, the dialog it opens. */
    private AlertDialog startWithVehicle(String account, String password) throws Exception {
        Map<String, String> v = new LinkedHashMap<>();
        v.put("DEV-0001", "Truck 7");
        v.put("DEV-0002", "Bus 12");
        // The recorder only accepts admin/1234 and serves 4 channels. The account and password
        // arguments go only into the app's device form, so passing a different password tests
        // refusal.
        recorder = new VehicleRecorder("127.0.0.1", "admin", "1234", 4, v);
        app = AppHost.startApp("127.0.0.1");
        AppHost.addDevice(app, "Fleet", R.id.radioButtonVehicle, recorder.getPort(), null, account, password);
        // tapDevice returns the dialog that tapping "Fleet" in the device list opens.
        return AppHost.tapDevice(app.get(), "Fleet");
    }
}
