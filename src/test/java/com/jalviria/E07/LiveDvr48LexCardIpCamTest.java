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
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.ZoomControls;

import java.io.Closeable;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Dvr48;
import standin.IpCamTi;
import standin.LexCard;

/** Live view of DVR48 (type 1, with PTZ), LEXCard (type 8) and IPCam TI (type 3) against their stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class LiveDvr48LexCardIpCamTest {

    private Closeable device;
    private ActivityController<VacronViewerActivity> app;

    @After
    public void tearDown() throws Exception {
        if (app != null)
            app.pause().stop().destroy();
        if (device != null)
            device.close();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void dvr48ShowsTheChosenChannel() throws Exception {
        Dvr48 dvr = new Dvr48("127.0.0.1", 0, "admin", "1234");
        device = dvr;
        start();
        addDevice("DVR", R.id.radioButtonDVR48, dvr.getPort(), null, "admin", "1234");
        chooseChannel("DVR", 2);
        assertTestPattern(waitForPicture());
        // channel 2 of the list is bit 1 of the recorder's channel mask
        assertEquals(1, (int) dvr.startedChannels().get(0));
    }

    @Test
    public void dvr48WrongPasswordShowsNothing() throws Exception {
        Dvr48 dvr = new Dvr48("127.0.0.1", 0, "admin", "1234");
        device = dvr;
        start();
        addDevice("DVR", R.id.radioButtonDVR48, dvr.getPort(), null, "admin", "4321");
        chooseChannel("DVR", 1);
        waitFor(() -> dvr.refused() >= 1, 5000);
        idleFor(500);
        assertEquals(0, dvr.framesSent());
        assertNull(shownBitmap());
    }

    @Test
    public void dvr48PtzUpReachesTheChosenChannel() throws Exception {
        Dvr48 dvr = new Dvr48("127.0.0.1", 0, "admin", "1234");
        device = dvr;
        start();
        addDevice("DVR", R.id.radioButtonDVR48, dvr.getPort(), null, "admin", "1234");
        chooseChannel("DVR", 2);
        VacronViewerLive live = live();
        live.findViewById(R.id.buttonPTZ).performClick();
        assertEquals(View.VISIBLE, live.findViewById(R.id.layoutPTZControl).getVisibility());
        assertEquals(View.INVISIBLE, live.findViewById(R.id.layoutPlayControl).getVisibility());
        long clicked = System.currentTimeMillis();
        live.findViewById(R.id.buttonPtzUp).performClick();
        // up (1) on channel 2 of the list (mask bit 1), then stop (11)
        assertEquals("[cmd 1 ch1 point 0 speed 5, cmd 11 ch1 point 0 speed 5]", ptzSent(dvr, 2));
        assertTrue(System.currentTimeMillis() - clicked >= 200);
        live.findViewById(R.id.buttonPtzBack).performClick();
        assertEquals(View.VISIBLE, live.findViewById(R.id.layoutPlayControl).getVisibility());
        assertEquals(View.INVISIBLE, live.findViewById(R.id.layoutPTZControl).getVisibility());
    }

    @Test
    public void dvr48PtzControlsSendTheirCommands() throws Exception {
        Dvr48 dvr = new Dvr48("127.0.0.1", 0, "admin", "1234");
        device = dvr;
        start();
        addDevice("DVR", R.id.radioButtonDVR48, dvr.getPort(), null, "admin", "1234");
        chooseChannel("DVR", 1);
        VacronViewerLive live = live();
        live.findViewById(R.id.buttonPTZ).performClick();
        int[] buttons = {R.id.buttonPtzDown, R.id.buttonPtzLeft, R.id.buttonPtzRight};
        int[] moves = {2, 3, 4};
        for (int i = 0; i < buttons.length; i++) {
            live.findViewById(buttons[i]).performClick();
            assertEquals("[" + moves[i] + ", 11]", commands(dvr, 2 * (i + 1), 2 * i));
        }
        // zoom, focus and iris: in (child 1) then out (child 0), each followed by a stop
        int[] zooms = {R.id.zoomControlsZoom, R.id.zoomControlsFocus, R.id.zoomControlsIris};
        String[] sent = {"[7, 11, 8, 11]", "[9, 11, 10, 11]", "[5, 11, 6, 11]"};
        for (int i = 0; i < zooms.length; i++) {
            int from = dvr.ptz().size();
            ((ZoomControls) live.findViewById(zooms[i])).getChildAt(1).performClick();
            commands(dvr, from + 2, from);
            ((ZoomControls) live.findViewById(zooms[i])).getChildAt(0).performClick();
            assertEquals(sent[i], commands(dvr, from + 4, from));
        }
        int from = dvr.ptz().size();
        live.findViewById(R.id.toggleButtonPtzAutoPan).performClick();
        commands(dvr, from + 1, from);
        live.findViewById(R.id.toggleButtonPtzAutoPan).performClick();
        assertEquals("[15, 16]", commands(dvr, from + 2, from));
        ((Spinner) live.findViewById(R.id.spinnerPtzGotoPreset)).setSelection(3);
        idle();
        waitPtz(dvr, from + 3);
        idleFor(300);
        // Robolectric's spinner reports a selection twice (its shadow, then the layout): each
        // report sends one go-to, and no stop follows a go-to
        List<Dvr48.Ptz> got = dvr.ptz();
        assertEquals("[cmd 17 ch0 point 3 speed 5]", got.subList(from + 2, got.size()).stream()
                .map(String::valueOf).distinct().collect(Collectors.toList()).toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void lexCardOffersItsChannelsAndShowsPictures() throws Exception {
        LexCard card = new LexCard("127.0.0.1", 0, 0, "admin", "1234", 3);
        device = card;
        LexCard.jpegs();
        start();
        addDevice("LEX", R.id.radioButtonLEXCard, card.getPort(), card.getCommandPort(), "admin", "1234");
        List<String> items = openChannelDialog("LEX");
        assertEquals(5, items.size());
        assertTrue(items.get(4), items.get(4).endsWith(" 3"));
        pick(3);
        assertTestPattern(waitForPicture());
        assertEquals(2, (int) card.startedChannels().get(0));
    }

    @Test
    public void lexCardWrongPasswordOffersNoChannels() throws Exception {
        LexCard card = new LexCard("127.0.0.1", 0, 0, "admin", "1234", 3);
        device = card;
        start();
        addDevice("LEX", R.id.radioButtonLEXCard, card.getPort(), card.getCommandPort(), "admin", "4321");
        assertEquals(0, openChannelDialog("LEX").size());
        assertEquals(1, card.refused());
        assertTrue(card.startedChannels().isEmpty());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void ipCamShowsTheCameraVideo() throws Exception {
        IpCamTi cam = new IpCamTi("127.0.0.1", 0, "admin", "1234");
        device = cam;
        start();
        addDevice("CAM", R.id.radioButtonIPCamTI, cam.getPort(), null, "admin", "1234");
        // IPCam lists no "all channels" entry: one-all, channel 1, ...
        List<String> items = openChannelDialog("CAM");
        assertTrue(items.get(1), items.get(1).endsWith(" 1"));
        pick(1);
        assertTestPattern(waitForPicture());
        assertEquals("/vb.htm?videocodec&videocodeccombo&videocodecres", cam.requests().get(0));
    }

    // --- the user's steps ---

    private void start() {
        AppHost.prepare("127.0.0.1");
        app = Robolectric.buildActivity(VacronViewerActivity.class).setup();
        idle();
    }

    /** Device list, Add, the form filled in, Back. */
    private void addDevice(String name, int typeRadio, int port, Integer cmdPort, String account, String password) {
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
        ((EditText) f.findViewById(R.id.editTextDisplayPort)).setText(String.valueOf(port));
        if (cmdPort != null)
            ((EditText) f.findViewById(R.id.editTextCmdPort)).setText(String.valueOf(cmdPort));
        ((EditText) f.findViewById(R.id.editTextAcc)).setText(account);
        ((EditText) f.findViewById(R.id.editTextPwd)).setText(password);
        form.pause().stop().destroy();
        app.restart().resume();
        idle();
    }

    /** Tap the device in the list; the items of the channel dialog that opens. */
    private List<String> openChannelDialog(String name) throws Exception {
        DeviceList list = (DeviceList) app.get().getLocalActivityManager().getActivity("device_list");
        ListView rows = list.findViewById(R.id.lvPlayBack);
        int pos = -1;
        for (int i = 0; i < rows.getAdapter().getCount(); i++)
            if (String.valueOf(rows.getAdapter().getItem(i)).contains(name))
                pos = i;
        assertTrue(pos >= 0);
        View row = rows.getAdapter().getView(pos, null, rows);
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        row.findViewById(R.id.device_name).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before && ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing() && ShadowAlertDialog.getLatestAlertDialog().getListView() != null, 5000);
        ListView items = ShadowAlertDialog.getLatestAlertDialog().getListView();
        return java.util.stream.IntStream.range(0, items.getAdapter().getCount())
                .mapToObj(i -> String.valueOf(items.getAdapter().getItem(i))).collect(Collectors.toList());
    }

    private void pick(int item) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
    }

    /** Tap the device and pick "channel n" (items: all, one-all, channel 1, ...). */
    private void chooseChannel(String name, int channel) throws Exception {
        openChannelDialog(name);
        pick(channel + 1);
    }

    private Bitmap waitForPicture() throws InterruptedException {
        waitFor(() -> shownBitmap() != null, 15000);
        return shownBitmap();
    }

    private static void assertTestPattern(Bitmap shown) {
        assertEquals(352, shown.getWidth());
        assertEquals(288, shown.getHeight());
        // the test pattern's second colour bar is yellow
        int yellow = shown.getPixel(70, 60);
        assertTrue(Integer.toHexString(yellow), Color.red(yellow) > 200 && Color.green(yellow) > 200 && Color.blue(yellow) < 60);
    }

    /** The first n PTZ commands, waiting for them. */
    private String ptzSent(Dvr48 dvr, int n) throws InterruptedException {
        return waitPtz(dvr, n).stream().limit(n).collect(Collectors.toList()).toString();
    }

    /** The command codes of PTZ commands from..to-1, waiting for them. */
    private String commands(Dvr48 dvr, int to, int from) throws InterruptedException {
        return waitPtz(dvr, to).subList(from, to).stream().map(p -> p.command).collect(Collectors.toList()).toString();
    }

    private List<Dvr48.Ptz> waitPtz(Dvr48 dvr, int n) throws InterruptedException {
        waitFor(() -> dvr.ptz().size() >= n, 5000);
        return dvr.ptz();
    }

    private VacronViewerLive live() {
        return (VacronViewerLive) app.get().getLocalActivityManager().getActivity("live");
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
