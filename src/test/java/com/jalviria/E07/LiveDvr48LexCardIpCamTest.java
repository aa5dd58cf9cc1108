package com.jalviria.E07;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.jalviria.E07.AppHost.idle;
import static com.jalviria.E07.AppHost.idleFor;
import static com.jalviria.E07.AppHost.shown;
import static com.jalviria.E07.AppHost.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Spinner;
import android.widget.ZoomControls;

import java.io.Closeable;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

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
        // Item 3 is channel 2: all, one-all, channel 1, channel 2.
        Dvr48 dvr = watchDvr("1234", 3);
        AppHost.showsTestPattern();
        // channel 2 of the list is bit 1 of the recorder's channel mask
        assertEquals(1, (int) dvr.startedChannels().get(0));
    }

    @Test
    public void dvr48WrongPasswordShowsNothing() throws Exception {
        Dvr48 dvr = watchDvr("4321", 2);
        // Wait for the refusal, then 500 ms more to see that no frame follows it.
        waitFor(() -> dvr.refused() >= 1, 5000);
        idleFor(500);
        assertEquals(0, dvr.framesSent());
        assertNull(shown(VacronViewerLive.currImageView));
    }

    @Test
    public void dvr48PtzUpReachesTheChosenChannel() throws Exception {
        Dvr48 dvr = watchDvr("1234", 3);
        VacronViewerLive live = AppHost.live(app.get());
        waitFor(() -> shown(VacronViewerLive.currImageView) != null, 15000); // the user sees the video, then taps PTZ
        live.findViewById(R.id.buttonPTZ).performClick();
        assertEquals(View.VISIBLE, live.findViewById(R.id.layoutPTZControl).getVisibility());
        assertEquals(View.INVISIBLE, live.findViewById(R.id.layoutPlayControl).getVisibility());
        long clicked = System.currentTimeMillis();
        live.findViewById(R.id.buttonPtzUp).performClick();
        // up (1) on channel 2 of the list (mask bit 1), then stop (11)
        assertEquals("[cmd 1 ch1 point 0 speed 5, cmd 11 ch1 point 0 speed 5]", ptzSent(dvr, 2));
        // Both commands arrived no sooner than 200 ms after the tap: the move runs for a while
        // before its stop.
        assertTrue(System.currentTimeMillis() - clicked >= 200);
        live.findViewById(R.id.buttonPtzBack).performClick();
        assertEquals(View.VISIBLE, live.findViewById(R.id.layoutPlayControl).getVisibility());
        assertEquals(View.INVISIBLE, live.findViewById(R.id.layoutPTZControl).getVisibility());
    }

    @Test
    public void dvr48PtzControlsSendTheirCommands() throws Exception {
        // Item 2 is channel 1, mask bit 0: the go-to below goes to ch0.
        Dvr48 dvr = watchDvr("1234", 2);
        VacronViewerLive live = AppHost.live(app.get());
        waitFor(() -> shown(VacronViewerLive.currImageView) != null, 15000); // the user sees the video, then taps PTZ
        live.findViewById(R.id.buttonPTZ).performClick();
        int[] buttons = {R.id.buttonPtzDown, R.id.buttonPtzLeft, R.id.buttonPtzRight};
        int[] moves = {2, 3, 4};
        for (int i = 0; i < buttons.length; i++) {
            live.findViewById(buttons[i]).performClick();
            // Each move is followed by a stop (11), so tap i has commands 2i and 2i+1. For example
            // Left (i = 1) gives [3, 11] at 2..3.
            assertEquals("[" + moves[i] + ", 11]", commands(dvr, 2 * (i + 1), 2 * i));
        }
        // zoom, focus and iris: in (child 1) then out (child 0), each followed by a stop
        int[] zooms = {R.id.zoomControlsZoom, R.id.zoomControlsFocus, R.id.zoomControlsIris};
        String[] sent = {"[7, 11, 8, 11]", "[9, 11, 10, 11]", "[5, 11, 6, 11]"};
        for (int i = 0; i < zooms.length; i++) {
            // Counted before each pair of taps, since earlier taps left commands in the list.
            int from = dvr.ptz().size();
            ((ZoomControls) live.findViewById(zooms[i])).getChildAt(1).performClick();
            // The "in" pair is awaited before "out" is tapped, so the four arrive in order.
            commands(dvr, from + 2, from);
            ((ZoomControls) live.findViewById(zooms[i])).getChildAt(0).performClick();
            assertEquals(sent[i], commands(dvr, from + 4, from));
        }
        int from = dvr.ptz().size();
        live.findViewById(R.id.toggleButtonPtzAutoPan).performClick();
        commands(dvr, from + 1, from);
        live.findViewById(R.id.toggleButtonPtzAutoPan).performClick();
        // Auto pan sends 15 on and 16 off, with no stop after either.
        assertEquals("[15, 16]", commands(dvr, from + 2, from));
        ((Spinner) live.findViewById(R.id.spinnerPtzGotoPreset)).setSelection(3);
        idle();
        waitPtz(dvr, from + 3);
        // Wait for the first go-to, then 300 ms for the second report's one.
        idleFor(300);
        // Robolectric's spinner reports a selection twice (its shadow, then the layout): each
        // report sends one go-to, and no stop follows a go-to
        List<Dvr48.Ptz> got = dvr.ptz();
        // distinct folds the two identical go-tos into one; a stop would show as a second entry.
        assertEquals("[cmd 17 ch0 point 3 speed 5]", got.subList(from + 2, got.size()).stream()
                .map(String::valueOf).distinct().collect(Collectors.toList()).toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void lexCardOffersItsChannelsAndShowsPictures() throws Exception {
        LexCard card = new LexCard("127.0.0.1", 0, 0, "admin", "1234", 3);
        device = card;
        LexCard.jpegs();
        AlertDialog channels = add("LEX", R.id.radioButtonLEXCard, card.getPort(), card.getCommandPort(), "1234");
        List<String> items = AppHost.items(channels);
        // all, one-all and channels 1..3.
        assertEquals(5, items.size());
        assertTrue(items.get(4), items.get(4).endsWith(" 3"));
        shadowOf(channels).clickOnItem(3);
        idle();
        AppHost.showsTestPattern();
        // Item 3 is channel 2, and LEXCard starts it as 2, unlike DVR48's mask bit.
        assertEquals(2, (int) card.startedChannels().get(0));
    }

    @Test
    public void lexCardWrongPasswordOffersNoChannels() throws Exception {
        LexCard card = new LexCard("127.0.0.1", 0, 0, "admin", "1234", 3);
        device = card;
        // A wrong password gives an empty channel dialog after exactly one refusal, and starts no
        // channel.
        assertEquals(0, AppHost.items(add("LEX", R.id.radioButtonLEXCard, card.getPort(), card.getCommandPort(), "4321")).size());
        assertEquals(1, card.refused());
        assertTrue(card.startedChannels().isEmpty());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void ipCamShowsTheCameraVideo() throws Exception {
        IpCamTi cam = new IpCamTi("127.0.0.1", 0, "admin", "1234");
        device = cam;
        // IPCam TI is added without a command port.
        AlertDialog channels = add("CAM", R.id.radioButtonIPCamTI, cam.getPort(), null, "1234");
        // IPCam lists no "all channels" entry: one-all, channel 1, ...
        List<String> items = AppHost.items(channels);
        assertTrue(items.get(1), items.get(1).endsWith(" 1"));
        shadowOf(channels).clickOnItem(1);
        idle();
        AppHost.showsTestPattern();
        // The first request to the camera is the codec and resolution query.
        assertEquals("/vb.htm?videocodec&videocodeccombo&videocodecres", cam.requests().get(0));
    }

    // --- the user's steps ---

    /** The app, the device added through the form (account admin); tapped in the list, the channel dialog it opens. */
    private AlertDialog add(String name, int typeRadio, int port, Integer cmdPort, String password) throws Exception {
        app = AppHost.startApp("127.0.0.1");
        AppHost.addDevice(app, name, typeRadio, port, cmdPort, "admin", password);
        return AppHost.tapDevice(app.get(), name);
    }

    /** The stand-in DVR48 (admin / 1234) added as "DVR" with the password given, and the item of its channel dialog chosen (all, one-all, channel 1, ...). */
    private Dvr48 watchDvr(String password, int item) throws Exception {
        Dvr48 dvr = new Dvr48("127.0.0.1", 0, "admin", "1234");
        device = dvr;
        shadowOf(add("DVR", R.id.radioButtonDVR48, dvr.getPort(), null, password)).clickOnItem(item);
        idle();
        return dvr;
    }

    /** The first n PTZ commands, waiting for them. */
    private String ptzSent(Dvr48 dvr, int n) throws InterruptedException {
        // Extra commands beyond n are cut off.
        return waitPtz(dvr, n).stream().limit(n).collect(Collectors.toList()).toString();
    }

    /** The command codes of PTZ commands from..to-1, waiting for them. */
    private String commands(Dvr48 dvr, int to, int from) throws InterruptedException {
        // Waits for at least "to" commands, then keeps from..to-1.
        return waitPtz(dvr, to).subList(from, to).stream().map(p -> p.command).collect(Collectors.toList()).toString();
    }

    private List<Dvr48.Ptz> waitPtz(Dvr48 dvr, int n) throws InterruptedException {
        // If fewer than n arrive in 5 s, the list is still returned, and the caller's subList or
        // assert fails.
        waitFor(() -> dvr.ptz().size() >= n, 5000);
        return dvr.ptz();
    }
}
