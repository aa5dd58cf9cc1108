package com.jalviria.E07;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.VehicleRecorder;

/** Vehicle recorders (type 2): the vehicle list and live video through the relay, against the stand-in VehicleRecorder. */
@RunWith(RobolectricTestRunner.class)
public class LiveVehicleTest {

    private VehicleRecorder recorder;
    private ActivityController<VacronViewerActivity> app;

    @After
    public void tearDown() {
        if (app != null)
            app.pause().stop().destroy();
        if (recorder != null)
            recorder.close();
    }

    @Test
    public void pickVehicleListsTheVehiclesThenItsChannels() throws Exception {
        startWithVehicle("admin", "1234");
        AlertDialog vehicles = tapDevice("Fleet");
        assertEquals(Arrays.asList("Truck 7", "Bus 12"), items(vehicles));
        AlertDialog channels = pick(vehicles, 1);
        assertEquals(Arrays.asList("All channels", "All channels, one by one", "Channel 1", "Channel 2", "Channel 3", "Channel 4"), items(channels));
        assertEquals(1, recorder.listRequests());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void watchVehicleShowsTheChosenChannel() throws Exception {
        startWithVehicle("admin", "1234");
        AlertDialog channels = pick(tapDevice("Fleet"), 1);
        // items: all, one-all, channel 1, channel 2, ...
        shadowOf(channels).clickOnItem(3);
        idle();
        VacronViewerLive live = (VacronViewerLive) app.get().getLocalActivityManager().getActivity("live");
        waitFor(() -> shownBitmap() != null, 15000);
        Bitmap shown = shownBitmap();
        assertEquals(352, shown.getWidth());
        assertEquals(288, shown.getHeight());
        // the test pattern's second colour bar is yellow
        int yellow = shown.getPixel(70, 60);
        assertTrue(Integer.toHexString(yellow), Color.red(yellow) > 200 && Color.green(yellow) > 200 && Color.blue(yellow) < 60);
        assertEquals(Arrays.asList("DEV-0002 ch 1"), recorder.streams());
    }

    @Test
    public void wrongPasswordListsNoVehicle() throws Exception {
        startWithVehicle("admin", "4321");
        AlertDialog vehicles = tapDevice("Fleet");
        assertTrue(items(vehicles).isEmpty());
        assertEquals(1, recorder.refused());
        assertEquals(0, recorder.listRequests());
    }

    // --- the user's steps ---

    /** The stand-in with two vehicles (account admin / 1234), the app, and a Vehicle device "Fleet" added with the given login. */
    private void startWithVehicle(String account, String password) throws Exception {
        Map<String, String> v = new LinkedHashMap<>();
        v.put("DEV-0001", "Truck 7");
        v.put("DEV-0002", "Bus 12");
        recorder = new VehicleRecorder("127.0.0.1", "admin", "1234", 4, v);
        AppHost.prepare("127.0.0.1");
        app = Robolectric.buildActivity(VacronViewerActivity.class).setup();
        idle();
        app.get().switchTab(1);
        idle();
        DeviceList list = (DeviceList) app.get().getLocalActivityManager().getActivity("device_list");
        list.findViewById(R.id.buttonAdd).performClick();
        Intent intent = shadowOf((Activity) app.get()).getNextStartedActivity();
        if (intent == null)
            intent = shadowOf(list).getNextStartedActivity();
        assertNotNull(intent);
        app.pause().stop();
        ActivityController<DeviceInfo> form = Robolectric.buildActivity(DeviceInfo.class, intent).setup();
        DeviceInfo f = form.get();
        f.findViewById(R.id.radioButtonVehicle).performClick();
        idle();
        ((EditText) f.findViewById(R.id.editTextName)).setText("Fleet");
        ((EditText) f.findViewById(R.id.editTextIP)).setText("127.0.0.1");
        ((EditText) f.findViewById(R.id.editTextDisplayPort)).setText(String.valueOf(recorder.getPort()));
        ((EditText) f.findViewById(R.id.editTextAcc)).setText(account);
        ((EditText) f.findViewById(R.id.editTextPwd)).setText(password);
        form.pause().stop().destroy();
        app.restart().resume();
        idle();
    }

    /** Tap the device's name in the list; returns the dialog it opens. */
    private AlertDialog tapDevice(String name) throws Exception {
        DeviceList list = (DeviceList) app.get().getLocalActivityManager().getActivity("device_list");
        ListView rows = list.findViewById(R.id.lvPlayBack);
        int pos = -1;
        for (int i = 0; i < rows.getAdapter().getCount(); i++)
            if (String.valueOf(rows.getAdapter().getItem(i)).contains(name))
                pos = i;
        assertTrue(pos >= 0);
        android.view.View row = rows.getAdapter().getView(pos, null, rows);
        return opens(() -> row.findViewById(R.id.device_name).performClick());
    }

    /** Pick item i of a list dialog; returns the dialog it opens. */
    private AlertDialog pick(AlertDialog dialog, int i) throws Exception {
        return opens(() -> shadowOf(dialog).clickOnItem(i));
    }

    private AlertDialog opens(Runnable action) throws Exception {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        action.run();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before && ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing() && ShadowAlertDialog.getLatestAlertDialog().getListView() != null, 8000);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static List<String> items(AlertDialog dialog) {
        ListAdapter a = dialog.getListView().getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++)
            out.add(String.valueOf(a.getItem(i)));
        return out;
    }

    private static Bitmap shownBitmap() {
        ImageView pane = VacronViewerLive.currImageView;
        if (pane == null)
            return null;
        Drawable d = pane.getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
