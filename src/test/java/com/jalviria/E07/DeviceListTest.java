/*
 * Exercises the Device list tab of VacronViewerActivity under Robolectric. It covers rows built
 * from saved SettingsInfo records, adding and editing through the form, deleting checked rows, the
 * channel dialog that hands a choice to the Live tab, and the alarm ticker fed from the alarm_data
 * table. Devices are seeded either through the form or directly through saveDevice and
 * SettingsInfo setters. Results are read back from views, from new SettingsInfo objects opened by
 * name, from preferences, or by SQL. insertAlarm and alarmFlags each open and close their own
 * DBService, so every write or read stands alone. Steps whose effects are posted are followed by
 * idle() before the test asserts on them.
 */
package com.jalviria.E07;

import static com.jalviria.E07.AppHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jalviria.E07.util.DBService;
import com.jalviria.E07.util.Util;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The Device list tab: list, add, edit, delete, choose a channel for Live, alarm ticker. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {

    /** Saves a device as the form does on leaving. */
    static void saveDevice(String name, String type, String ip, String port, String channels, String gcm) {
        // AppHost.saveDevice stores name, type, IP and port; the channel count and push flag are
        // then set on the returned record, which later code reads back by name.
        SettingsInfo device = AppHost.saveDevice(name, type, ip, port);
        device.setSelectChannel(channels);
        device.setGcm(gcm);
    }

    @Test
    public void listsSavedDevicesWithIconNameAndAddress() {
        ActivityController<VacronViewerActivity> app = AppHost.startApp("127.0.0.1");
        // Types 10 and 4 pick different row icons: the assertions below expect device_wifi for
        // type 10 and device_nvr for type 4.
        saveDevice("Gate", "10", "127.0.0.21", "80", "2", "N");
        saveDevice("Store", "4", "127.0.0.22", "80", "4", "N");
        DeviceList list = AppHost.deviceListTab(app.get());

        View gate = AppHost.row(list, "Gate");
        View store = AppHost.row(list, "Store");
        assertEquals("127.0.0.21", ((TextView) gate.findViewById(R.id.device_address)).getText().toString());
        assertEquals("127.0.0.22", ((TextView) store.findViewById(R.id.device_address)).getText().toString());
        // getCreatedFromResId reports which drawable resource the background was loaded from, so
        // the icon is checked by resource id rather than by pixels.
        assertEquals(R.drawable.device_wifi, shadowOf(gate.findViewById(R.id.device_image).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.device_nvr, shadowOf(store.findViewById(R.id.device_image).getBackground()).getCreatedFromResId());
    }

    @Test
    public void addSavesTheFormOnLeavingAndListsIt() {
        ActivityController<VacronViewerActivity> app = AppHost.startApp("127.0.0.1");
        DeviceList list = AppHost.deviceListTab(app.get());
        list.findViewById(R.id.buttonAdd).performClick();
        ActivityController<DeviceInfo> form = AppHost.openedForm(app);
        DeviceInfo info = form.get();
        // A new device opens with the R.string.add title; the edit test below expects
        // R.string.edit instead.
        assertEquals(info.getString(R.string.add), info.getTitle().toString());

        // The PC200TI radio must save as type 6, as the stored record below confirms.
        info.findViewById(R.id.radioButtonPC200TI).performClick();
        idle();
        AppHost.type(info, R.id.editTextName, "Shop");
        AppHost.type(info, R.id.editTextIP, "127.0.0.23");
        AppHost.type(info, R.id.editTextDisplayPort, "8080");
        AppHost.type(info, R.id.editTextAcc, "user");
        AppHost.type(info, R.id.editTextPwd, "secret");
        AppHost.type(info, R.id.editTextChl, "4");
        AppHost.leave(form, app);

        // The same list object is searched without reopening the tab, so leaving the form must
        // refresh the list in place.
        View shop = AppHost.row(list, "Shop");
        assertNotNull(shop);
        assertEquals("127.0.0.23", ((TextView) shop.findViewById(R.id.device_address)).getText().toString());
        // A fresh SettingsInfo opened by name reads what was stored, so these checks go past the
        // views to the saved data.
        SettingsInfo saved = new SettingsInfo("Shop");
        assertEquals("6", saved.getType());
        assertEquals("8080", saved.getPort());
        assertEquals("user", saved.getUserAccount());
        assertEquals("secret", saved.getUserPassword());
        assertEquals("4", saved.getSelectChannel());
    }

    @Test
    public void editOpensTheFilledFormAndSavesTheChange() {
        ActivityController<VacronViewerActivity> app = AppHost.startApp("127.0.0.1");
        saveDevice("Store", "4", "127.0.0.22", "8081", "4", "N");
        DeviceList list = AppHost.deviceListTab(app.get());
        AppHost.row(list, "Store").findViewById(R.id.device_image2).performClick();
        ActivityController<DeviceInfo> form = AppHost.openedForm(app);
        DeviceInfo info = form.get();

        assertEquals(info.getString(R.string.edit), info.getTitle().toString());
        // A device stored as type 4 reopens with the NVR TI radio checked.
        assertTrue(((android.widget.RadioButton) info.findViewById(R.id.radioButtonNVRTI)).isChecked());
        assertEquals("Store", ((EditText) info.findViewById(R.id.editTextName)).getText().toString());
        assertEquals("127.0.0.22", ((EditText) info.findViewById(R.id.editTextIP)).getText().toString());
        assertEquals("8081", ((EditText) info.findViewById(R.id.editTextDisplayPort)).getText().toString());
        AppHost.type(info, R.id.editTextIP, "127.0.0.24");
        AppHost.leave(form, app);

        assertEquals("127.0.0.24", ((TextView) AppHost.row(list, "Store").findViewById(R.id.device_address)).getText().toString());
        // Changing only the IP must leave the stored type 4 untouched.
        assertEquals("4", new SettingsInfo("Store").getType());
    }

    @Test
    public void deleteRemovesTheCheckedDevices() {
        ActivityController<VacronViewerActivity> app = AppHost.startApp("127.0.0.1");
        // As on Android 10 and later: getDeviceId() refuses an ordinary app.
        shadowOf((TelephonyManager) app.get().getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        Settings.Secure.putString(app.get().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2a9c0e7d31b846");
        saveDevice("Gate", "10", "127.0.0.21", "80", "2", "N");
        saveDevice("Store", "4", "127.0.0.22", "80", "4", "N");
        saveDevice("Store_2", "4", "127.0.0.25", "80", "4", "N");
        DeviceList list = AppHost.deviceListTab(app.get());
        Button delete = list.findViewById(R.id.buttonDelete);
        // A layout height of 0 hides the delete button while no row is checked.
        assertEquals(0, delete.getLayoutParams().height);

        // Only Store is checked, and Store_2 shares its name as a prefix, so the test also shows
        // that deletion goes by the exact name.
        CheckBox check = AppHost.row(list, "Store").findViewById(R.id.device_cb);
        check.performClick();
        idle();
        assertTrue(delete.getLayoutParams().height != 0);
        delete.performClick();
        idle();

        assertEquals(null, AppHost.row(list, "Store"));
        assertNotNull(AppHost.row(list, "Gate"));
        assertEquals("127.0.0.25", ((TextView) AppHost.row(list, "Store_2").findViewById(R.id.device_address)).getText().toString());
        // Store_2's files begin with Dev_Store_2_, which also matches Dev_Store_, so only files
        // with the first prefix and not the second count as Store's leftovers.
        for (File f : list.getFilesDir().listFiles()) {
            assertFalse(f.getName(), f.getName().startsWith("Dev_Store_") && !f.getName().startsWith("Dev_Store_2_"));
        }
        assertEquals("4", new SettingsInfo("Store_2").getType());
        // Once the checked row is gone, the delete button collapses back to height 0.
        assertEquals(0, delete.getLayoutParams().height);
        // The identity fell back to ANDROID_ID and was kept: the Wi-Fi MAC that Android 6 and
        // later give every app (02:00:00:00:00:00) is no identity.
        assertEquals("5f2a9c0e7d31b846", Util.getSQLiteIMEI(list));
    }

    @Test
    public void choosingAChannelHandsDeviceAndChannelToLive() throws Exception {
        ActivityController<VacronViewerActivity> app = AppHost.startApp("127.0.0.1");
        saveDevice("Store", "4", "127.0.0.22", "80", "4", "N");
        DeviceList list = AppHost.deviceListTab(app.get());
        AlertDialog dialog = AppHost.tapDevice(app.get(), "Store");
        // all, one-all, channel 1..4
        assertEquals(6, dialog.getListView().getAdapter().getCount());
        // Indexes 0 and 1 hold the all and one-all entries, so channel n sits at index n + 1;
        // index 4 is channel 3.
        assertEquals(list.getString(R.string.list_channel) + " 3", dialog.getListView().getAdapter().getItem(4).toString());

        // Choosing channel 3 must store ShowChannel 2 and ShowChannel_Msg 2, so the chosen channel
        // is kept zero-based.
        shadowOf(dialog).clickOnItem(4);
        idle();

        assertEquals(0, app.get().getTabHost().getCurrentTab());
        assertEquals("Store", SettingsInfo.getCurrDeviceName());
        assertEquals("2", new SettingsInfo("Store").getShowChannel());
        assertFalse(VacronViewerLive.bLongClick);
        // The preferences file name ends with currImageViewIdx, so the check follows whichever
        // live pane is current; -9 as the default makes a missing key fail.
        SharedPreferences pane = app.get().getSharedPreferences("showImageData" + VacronViewerLive.currImageViewIdx, Context.MODE_PRIVATE);
        assertEquals("Store", pane.getString("Name_Msg", null));
        assertEquals(2, pane.getInt("ShowChannel_Msg", -9));
    }

    @Test
    public void aDeviceWithNoStoredTypeOffersOneChannel() throws Exception {
        ActivityController<VacronViewerActivity> app = AppHost.startApp("127.0.0.1");
        // No setType call is made: the record holds only IP and port.
        SettingsInfo old = new SettingsInfo("Old");
        old.setIP("127.0.0.26");
        old.setPort("80");
        AppHost.deviceListTab(app.get());
        AlertDialog dialog = AppHost.tapDevice(app.get(), "Old");
        // all, one-all, channel 1: the list shows it as type 5
        assertEquals(3, dialog.getListView().getAdapter().getCount());
    }

    /**
     * Writes one alarm row with bound parameters, fixing account and password to admin; is_display
     * and is_read are not written here.
     */
    static void insertAlarm(Context context, String ip, String time, String type, String channel, String port, String eventNum, String reason) {
        DBService db = new DBService(context);
        db.executeUpdate("insert into alarm_data(ip_address, event_time, device_type, channel, stream_port, account, password, event_num, reason)"
                + " values(?, ?, ?, ?, ?, ?, ?, ?, ?)", new Object[] {ip, time, type, channel, port, "admin", "admin", eventNum, reason});
        db.close();
    }

    static String alarmFlags(Context context, String time) {
        DBService db = new DBService(context);
        // Alarms are looked up by event_time, so each test alarm needs its own time; the two flag
        // columns are joined, so displayed but unread reads YN.
        android.database.Cursor c = db.executeQuery("select is_display, is_read from alarm_data where event_time = ?", new String[] {time});
        c.moveToFirst();
        String flags = c.getString(0) + c.getString(1);
        c.close();
        db.close();
        return flags;
    }

    @Test
    public void alarmTickerShowsTheNewestMarksThemDisplayedAndATapMarksOneRead() {
        ActivityController<VacronViewerActivity> app = AppHost.startApp("127.0.0.1");
        // Store is saved with push flag Y; Gate, saved on the next line, gets no push setting at
        // all.
        saveDevice("Store", "4", "127.0.0.22", "80", "4", "Y");
        // A device saved with no push setting: its alarm is not shown, and the rows after it still are.
        AppHost.saveDevice("Gate", "4", "127.0.0.21", "80");
        // This Gate alarm is the newest of the three yet must be skipped, leaving the two Store
        // alarms to show, newest first.
        insertAlarm(app.get(), "127.0.0.21", "2024-05-01 12:06:00", "4", "0", "80", "999", "Motion");
        insertAlarm(app.get(), "127.0.0.22", "2024-05-01 12:00:10", "4", "1", "80", "999", "Motion");
        insertAlarm(app.get(), "127.0.0.22", "2024-05-01 12:05:00", "4", "0", "80", "999", "Video loss");
        DeviceList list = AppHost.deviceListTab(app.get());
        TextView ticker = list.findViewById(R.id.tvDeviceListAlarmMsg);
        List<String> shown = new ArrayList<>();
        // Recording each non-empty text lets the test count ticker messages; text emptied between
        // messages is not counted.
        ticker.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    shown.add(s.toString());
                }
            }
            public void afterTextChanged(Editable s) {
            }
        });

        // Robolectric plays view animations at once: slide in, hold and slide out pass in one step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // After 100 ms exactly one message has shown, the newest Store alarm; its channel 0
        // appears as CH 1, so channels are printed one-based.
        assertEquals(1, shown.size());
        String newest = shown.get(0);
        assertTrue(newest, newest.contains("Store") && newest.contains("2024-05-01 12:05:00") && newest.contains("CH 1") && newest.contains("Video loss"));
        // Showing an alarm sets is_display to Y but leaves is_read N; the older Store alarm stays
        // NN until its own turn.
        assertEquals("YN", alarmFlags(list, "2024-05-01 12:05:00"));
        assertEquals("NN", alarmFlags(list, "2024-05-01 12:00:10"));

        // Another 2000 ms brings the next message, the older Store alarm, where channel 1 appears
        // as CH 2, and it is marked displayed too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(2, shown.size());
        assertTrue(shown.get(1), shown.get(1).contains("2024-05-01 12:00:10") && shown.get(1).contains("CH 2") && shown.get(1).contains("Motion"));
        assertEquals("YN", alarmFlags(list, "2024-05-01 12:00:10"));
        // A tap marks only the alarm now on the ticker as read; the alarm shown before it keeps
        // YN.
        ticker.performClick();
        assertEquals("YY", alarmFlags(list, "2024-05-01 12:00:10"));
        assertEquals("YN", alarmFlags(list, "2024-05-01 12:05:00"));
    }
}
