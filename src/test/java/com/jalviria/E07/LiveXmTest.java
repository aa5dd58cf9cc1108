package com.jalviria.E07;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.ZoomControls;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioTrack;

import standin.XmRecorder;

/** Live view of the XM recorders (DX-DVR type 5, NK100 type 9) against the stand-in XmRecorder. */
@RunWith(RobolectricTestRunner.class)
public class LiveXmTest {

    private XmRecorder recorder;
    private ActivityController<VacronViewerActivity> app;

    @After
    public void tearDown() {
        if (app != null)
            app.pause().stop().destroy();
        if (recorder != null)
            recorder.close();
    }

    @Test
    public void watchShowsTheChosenChannel() throws Exception {
        recorder = new XmRecorder("127.0.0.1", 0, "admin", "1234", 4);
        start();
        addDevice("NK", R.id.radioButtonNK100, "admin", "1234", false);
        chooseChannel("NK", 2);
        VacronViewerLive live = live();
        waitFor(() -> shownBitmap(live) != null, 15000);
        Bitmap shown = shownBitmap(live);
        assertEquals(352, shown.getWidth());
        assertEquals(288, shown.getHeight());
        // the test pattern's second colour bar is yellow
        int yellow = shown.getPixel(70, 60);
        assertTrue(Integer.toHexString(yellow), Color.red(yellow) > 200 && Color.green(yellow) > 200 && Color.blue(yellow) < 60);
        assertEquals(1, (int) recorder.startedChannels().get(0));
    }

    @Test
    public void wrongPasswordIsRefusedAndShowsNothing() throws Exception {
        recorder = new XmRecorder("127.0.0.1", 0, "admin", "1234", 4);
        start();
        addDevice("DX", R.id.radioButtonDX_DVR, "admin", "4321", false);
        chooseChannel("DX", 1);
        VacronViewerLive live = live();
        waitFor(() -> recorder.refusedLogins() >= 2, 10000);
        idleFor(500);
        assertEquals(0, recorder.framesSent());
        assertNull(shownBitmap(live));
    }

    @Test
    public void ptzControlsReachTheRecorder() throws Exception {
        recorder = new XmRecorder("127.0.0.1", 0, "admin", "1234", 4);
        start();
        addDevice("DX", R.id.radioButtonDX_DVR, "admin", "1234", false);
        chooseChannel("DX", 2);
        VacronViewerLive live = live();
        live.findViewById(R.id.buttonPTZ).performClick();
        // channel 2 of the list is channel 1 in the recorder's numbering (from 0), as for the video
        live.findViewById(R.id.buttonPtzUp).performClick();
        assertEquals("[DirectionUp ch1 preset 0 step 5 tour 0, DirectionUp ch1 preset -1 step 5 tour 0]", ptzSent("DirectionUp", 2));
        ((ZoomControls) live.findViewById(R.id.zoomControlsZoom)).getChildAt(1).performClick();
        assertEquals("[ZoomTile ch1 preset 0 step 1 tour 0, ZoomTile ch1 preset -1 step 1 tour 0]", ptzSent("ZoomTile", 2));
        ((Spinner) live.findViewById(R.id.spinnerPtzGotoPreset)).setSelection(3);
        idle();
        assertEquals("[GotoPreset ch1 preset 3 step 5 tour 0]", ptzSent("GotoPreset", 1));
        live.findViewById(R.id.toggleButtonPtzAutoPan).performClick();
        assertEquals("[StartTour ch1 preset 0 step 5 tour 1]", ptzSent("StartTour", 1));
        live.findViewById(R.id.toggleButtonPtzAutoPan).performClick();
        assertEquals("[StopTour ch1 preset 0 step 5 tour 1]", ptzSent("StopTour", 1));
    }

    @Test
    public void channelWithoutMonitorRightShowsNothing() throws Exception {
        recorder = new XmRecorder("127.0.0.1", 0, "admin", "1234", 1);
        start();
        addDevice("DX", R.id.radioButtonDX_DVR, "admin", "1234", false);
        chooseChannel("DX", 2);
        VacronViewerLive live = live();
        waitFor(() -> recorder.logins() >= 1, 5000);
        idleFor(1000);
        assertTrue(recorder.startedChannels().isEmpty());
        assertNull(shownBitmap(live));
    }

    @Test
    public void audioPlaysAndStopsOnPause() throws Exception {
        recorder = new XmRecorder("127.0.0.1", 0, "admin", "1234", 4);
        ByteArrayOutputStream heard = new ByteArrayOutputStream();
        AudioTrack[] track = new AudioTrack[1];
        ShadowAudioTrack.OnAudioDataWrittenListener ear = (t, data, format) -> {
            synchronized (heard) {
                track[0] = t;
                heard.write(data, 0, data.length);
            }
        };
        ShadowAudioTrack.addAudioDataListener(ear);
        try {
            start();
            addDevice("DX", R.id.radioButtonDX_DVR, "admin", "1234", true);
            chooseChannel("DX", 1);
            byte[] tone = XmRecorder.toneChunk();
            waitFor(() -> { synchronized (heard) { return heard.size() >= 3 * tone.length; } }, 15000);
            byte[] got;
            synchronized (heard) {
                got = heard.toByteArray();
            }
            assertEquals(0, got.length % tone.length);
            for (int i = 0; i < got.length; i += tone.length)
                assertArrayEquals(tone, Arrays.copyOfRange(got, i, i + tone.length));
            assertEquals(8000, track[0].getSampleRate());

            app.get().switchTab(1);
            idle();
            assertEquals(AudioTrack.STATE_UNINITIALIZED, track[0].getState());
            int after;
            synchronized (heard) {
                after = heard.size();
            }
            idleFor(500);
            synchronized (heard) {
                assertEquals(after, heard.size());
            }
        } finally {
            ShadowAudioTrack.removeAudioDataListener(ear);
        }
    }

    // --- the user's steps ---

    private void start() {
        AppHost.prepare("127.0.0.1");
        app = Robolectric.buildActivity(VacronViewerActivity.class).setup();
        idle();
    }

    /** Device list, Add, the form filled in, Back. */
    private void addDevice(String name, int typeRadio, String account, String password, boolean audio) {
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
        f.findViewById(typeRadio).performClick();
        idle();
        ((EditText) f.findViewById(R.id.editTextName)).setText(name);
        ((EditText) f.findViewById(R.id.editTextIP)).setText("127.0.0.1");
        ((EditText) f.findViewById(R.id.editTextDisplayPort)).setText(String.valueOf(recorder.getPort()));
        ((EditText) f.findViewById(R.id.editTextAcc)).setText(account);
        ((EditText) f.findViewById(R.id.editTextPwd)).setText(password);
        if (audio)
            f.findViewById(R.id.toggleButtonOpenAudio).performClick();
        form.pause().stop().destroy();
        app.restart().resume();
        idle();
    }

    /** Tap the device in the list and pick "channel n" in the dialog. */
    private void chooseChannel(String name, int channel) throws Exception {
        DeviceList list = (DeviceList) app.get().getLocalActivityManager().getActivity("device_list");
        ListView rows = list.findViewById(R.id.lvPlayBack);
        int pos = -1;
        for (int i = 0; i < rows.getAdapter().getCount(); i++)
            if (String.valueOf(rows.getAdapter().getItem(i)).contains(name))
                pos = i;
        assertTrue(pos >= 0);
        android.view.View row = rows.getAdapter().getView(pos, null, rows);
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        row.findViewById(R.id.device_name).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before && ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing() && ShadowAlertDialog.getLatestAlertDialog().getListView() != null, 5000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // items: all, one-all, channel 1, channel 2, ...
        shadowOf(dialog).clickOnItem(channel + 1);
        idle();
    }

    /** The first n commands named command that the recorder received, waiting for them. */
    private String ptzSent(String command, int n) throws InterruptedException {
        waitFor(() -> recorder.ptz().stream().filter(p -> p.command.equals(command)).count() >= n, 5000);
        return recorder.ptz().stream().filter(p -> p.command.equals(command)).limit(n).collect(Collectors.toList()).toString();
    }

    private VacronViewerLive live() {
        return (VacronViewerLive) app.get().getLocalActivityManager().getActivity("live");
    }

    private static Bitmap shownBitmap(VacronViewerLive live) {
        ImageView pane = VacronViewerLive.currImageView;
        if (pane == null)
            return null;
        Drawable d = pane.getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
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
