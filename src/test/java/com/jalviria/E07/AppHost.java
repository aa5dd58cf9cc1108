/*
 * Test helpers that set up a Robolectric phone and drive the app as a user would. prepare, through
 * startApp, must run before the activity is built, so the Wi-Fi DHCP info and the accelerometer
 * exist when the app reads them. The form helpers move the tab host and DeviceInfo through pause,
 * stop and resume in phone order. Waiting steps the main looper's clock and sleeps real time
 * together, so messages posted by worker threads are delivered while the test blocks.
 */
package com.jalviria.E07;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

/** The emulated phone: an accelerometer, and Wi-Fi on 127.0.0.1/8 with the given gateway; the user's steps and waits on it. */
public class AppHost {

    public static void prepare(String gateway) {
        Context context = RuntimeEnvironment.getApplication();
        Object activityThread = ReflectionHelpers.callStaticMethod(ReflectionHelpers.loadClass(AppHost.class.getClassLoader(), "android.app.ActivityThread"), "currentActivityThread");
        ReflectionHelpers.setField(activityThread, "mSystemContext", RuntimeEnvironment.getApplication().getBaseContext());
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = littleEndian("127.0.0.1");
        dhcp.netmask = littleEndian("255.0.0.0");
        dhcp.gateway = littleEndian(gateway);
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
    }

    static int littleEndian(String address) {
        String[] b = address.split("\\.");
        int value = 0;
        for (int i = 3; i >= 0; i--) {
            value = (value << 8) | Integer.parseInt(b[i]);
        }
        return value;
    }

    /**
     * setup() runs create, start and resume; idle then delivers what the app posted during
     * startup.
     */
    static ActivityController<VacronViewerActivity> startApp(String gateway) {
        prepare(gateway);
        ActivityController<VacronViewerActivity> app = Robolectric.buildActivity(VacronViewerActivity.class).setup();
        idle();
        return app;
    }

    /** Saves a device with the login admin / admin as the form does on leaving. */
    static SettingsInfo saveDevice(String name, String type, String ip, String port) {
        // Only builds the object in memory with these fields; nothing here writes it anywhere.
        SettingsInfo device = new SettingsInfo(name);
        device.setType(type);
        device.setIP(ip);
        device.setPort(port);
        device.setUserAccount("admin");
        device.setUserPassword("admin");
        return device;
    }

    /**
     * Tab index 1 hosts the device list, registered in the local activity manager under the id
     * device_list.
     */
    static DeviceList deviceListTab(VacronViewerActivity app) {
        app.switchTab(1);
        idle();
        return (DeviceList) app.getLocalActivityManager().getActivity("device_list");
    }

    static VacronViewerLive live(VacronViewerActivity app) {
        return (VacronViewerLive) app.getLocalActivityManager().getActivity("live");
    }

    /**
     * Builds each row through the adapter and compares the device_name text exactly; null when no
     * row matches.
     */
    static View row(DeviceList list, String name) {
        ListView rows = list.findViewById(R.id.lvPlayBack);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            if (((TextView) row.findViewById(R.id.device_name)).getText().toString().equals(name)) {
                return row;
            }
        }
        return null;
    }

    /** Device list, Add, the form filled in (the type, name, 127.0.0.1, ports and login, then the taps given), Back. */
    static void addDevice(ActivityController<VacronViewerActivity> app, String name, int typeRadio, int port, Integer cmdPort, String account, String password, int... taps) {
        deviceListTab(app.get()).findViewById(R.id.buttonAdd).performClick();
        ActivityController<DeviceInfo> form = openedForm(app);
        DeviceInfo f = form.get();
        f.findViewById(typeRadio).performClick();
        idle();
        type(f, R.id.editTextName, name);
        type(f, R.id.editTextIP, "127.0.0.1");
        type(f, R.id.editTextDisplayPort, String.valueOf(port));
        // A null cmdPort leaves that field as the form filled it.
        if (cmdPort != null) {
            type(f, R.id.editTextCmdPort, String.valueOf(cmdPort));
        }
        type(f, R.id.editTextAcc, account);
        type(f, R.id.editTextPwd, password);
        // Taps run after all typing, in the order given.
        for (int id : taps) {
            f.findViewById(id).performClick();
        }
        leave(form, app);
    }

    /** The form the list just started; the tab host is paused and stopped behind it as on a phone. */
    static ActivityController<DeviceInfo> openedForm(ActivityController<VacronViewerActivity> app) {
        // Fails the test unless the last started activity is the DeviceInfo form.
        Intent intent = shadowOf((android.app.Activity) app.get()).getNextStartedActivity();
        assertEquals(DeviceInfo.class.getName(), intent.getComponent().getClassName());
        // Pause before the form is built and stop after, the order Android uses when a new
        // activity covers this one.
        app.pause();
        ActivityController<DeviceInfo> form = Robolectric.buildActivity(DeviceInfo.class, intent).setup();
        app.stop();
        idle();
        return form;
    }

    /** Back: the form pauses (and saves), the tab host comes back. */
    static void leave(ActivityController<DeviceInfo> form, ActivityController<VacronViewerActivity> app) {
        // onBackPressed alone runs no lifecycle, so the form is paused here by hand, which is
        // where it saves, before the host restarts and the form is destroyed.
        form.get().onBackPressed();
        form.pause();
        app.restart().resume();
        form.stop().destroy();
        idle();
    }

    static void type(DeviceInfo form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /** In the Device list, tap the device's name; the list dialog it opens. */
    static AlertDialog tapDevice(VacronViewerActivity app, String name) throws InterruptedException {
        View row = row(deviceListTab(app), name);
        return opens(() -> row.findViewById(R.id.device_name).performClick());
    }

    /** Tap the device and pick an item of its dialog (0 all channels, 1 all one by one, 2 channel 1, ...). */
    static void choose(VacronViewerActivity app, String name, int item) throws InterruptedException {
        shadowOf(tapDevice(app, name)).clickOnItem(item);
        idle();
    }

    /** The list dialog the action opens. */
    static AlertDialog opens(Runnable action) throws InterruptedException {
        // Remembers the current dialog so an older one still showing is not taken for the new one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        action.run();
        // Up to 10 s for a different dialog that is showing and has a list.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before && ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing() && ShadowAlertDialog.getLatestAlertDialog().getListView() != null, 10000);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static List<String> items(AlertDialog dialog) {
        ListAdapter a = dialog.getListView().getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) {
            out.add(String.valueOf(a.getItem(i)));
        }
        return out;
    }

    /** The picture a pane shows, or null. */
    static Bitmap shown(ImageView pane) {
        Drawable d = pane == null ? null : pane.getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    /** Waits until the selected pane shows a picture: the test pattern. */
    static void showsTestPattern() throws InterruptedException {
        // Up to 15 s for the selected pane to get a bitmap, which must then be 352x288.
        waitFor(() -> shown(VacronViewerLive.currImageView) != null, 15000);
        Bitmap shown = shown(VacronViewerLive.currImageView);
        assertEquals(352, shown.getWidth());
        assertEquals(288, shown.getHeight());
        // the test pattern's second colour bar is yellow
        int yellow = shown.getPixel(70, 60);
        // Yellow means red and green above 200 with blue below 60; the hex value is the failure
        // message.
        assertTrue(Integer.toHexString(yellow), Color.red(yellow) > 200 && Color.green(yellow) > 200 && Color.blue(yellow) < 60);
    }

    static File folder(String kind) {
        // The same Downloads/VacronPlayer/<kind> place that recording uses on releases above Q.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "VacronPlayer/" + kind);
    }

    /**
     * Counts the video frames the file decodes to, reading until grabImage returns null.
     */
    static int frames(File mp4) throws Exception {
        int n = 0;
        try (FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(mp4)) {
            grabber.start();
            while (grabber.grabImage() != null) {
                n++;
            }
            grabber.stop();
        }
        return n;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper and the workers run for ms, in steps of 50 ms. */
    static void idleFor(long ms) throws InterruptedException {
        // Each 50 ms step advances the main looper's clock and also sleeps real time, so worker
        // threads run and their posted messages are handled; 1000 ms gives 20 steps.
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    static void waitFor(BooleanSupplier done, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        // Checks every 50 ms of looper time; the final assert checks once more, so a condition
        // that turns true at the deadline still passes.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idleFor(50);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
