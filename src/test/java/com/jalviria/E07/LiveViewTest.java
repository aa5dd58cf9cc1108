/*
 * Robolectric tests of the Live tab against an HttpCamera server of a given device type on a free
 * local port. Each test starts the app, saves a device "Cam" at the camera and then taps through
 * the device list or the Live tab's buttons. It checks the mode string m_strChannelType, which
 * layout cells are visible, and which image panes receive new bitmaps. A pane counts as live when
 * shown(pane) returns a different Bitmap object than before. VacronViewerLive's static selection
 * is reset before each test, and tearDown pauses and stops the tab activities and then closes the
 * camera.
 */
package com.jalviria.E07;

import static com.jalviria.E07.AppHost.idle;
import static com.jalviria.E07.AppHost.idleFor;
import static com.jalviria.E07.AppHost.shown;
import static com.jalviria.E07.AppHost.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TabWidget;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaCodec;

import standin.HttpCamera;
import standin.TestPattern;

/** Live tab: video from Wi-Fi (10), NVR (4) and PC200 (6) stand-ins in the app's layouts. */
@RunWith(RobolectricTestRunner.class)
public class LiveViewTest {

    private HttpCamera camera;
    private VacronViewerActivity app;
    private ActivityController<VacronViewerActivity> controller;

    @Before
    public void freshProcess() {
        // Back to pane 1 and no long click, so one test's selection does not carry into the next.
        VacronViewerLive.currImageViewIdx = 1;
        VacronViewerLive.bLongClick = false;
    }

    @After
    public void tearDown() {
        if (app != null) {
            // The true argument marks the pause as finishing.
            app.getLocalActivityManager().dispatchPause(true);
            app.getLocalActivityManager().dispatchStop();
        }
        if (camera != null) {
            camera.close();
        }
    }

    // Starts the app with a device of the given type saved at the stand-in.
    private VacronViewerLive start(int type, boolean mainStream) throws IOException {
        // Port 0 lets the camera take any free port, which is read back through getPort when the
        // device is saved.
        camera = new HttpCamera("127.0.0.1", 0, type, "admin", "admin", "E08");
        controller = AppHost.startApp("127.0.0.1");
        app = controller.get();
        // The type travels as a string, and the main-stream flag is stored as "Y" or "N".
        AppHost.saveDevice("Cam", String.valueOf(type), "127.0.0.1", String.valueOf(camera.getPort())).setMainStream(mainStream ? "Y" : "N");
        return AppHost.live(app);
    }

    // In the Device list tab, taps the device and the given entry of its channel dialog
    // (0 all channels, 2 channel 1); the app goes back to the Live tab.
    private void choose(int dialogItem) throws InterruptedException {
        AppHost.choose(app, "Cam", dialogItem);
        // Tab 0 is the Live tab, and choosing a channel must switch back to it.
        assertEquals(0, app.getTabHost().getCurrentTab());
    }

    private VacronViewerLive watch(int type, int dialogItem) throws Exception {
        // Always uses the sub stream. The main-stream test calls start directly.
        VacronViewerLive live = start(type, false);
        choose(dialogItem);
        return live;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void wifiDeviceShowsMovingPattern() throws Exception {
        VacronViewerLive live = watch(10, 2);
        // The app's static selected pane, read once after choosing.
        ImageView pane = VacronViewerLive.currImageView;
        waitFor(() -> shown(pane) != null, 10000);
        Bitmap first = shown(pane);
        assertEquals(352, first.getWidth());
        // Waiting for a different Bitmap object proves that a second frame was decoded and shown,
        // not only the first.
        waitFor(() -> shown(pane) != first, 10000);
        Bitmap later = shown(pane);
        // colour bars: cyan in the third eighth, blue in the seventh
        assertColour(later.getPixel(108, 60), 0, 255, 255);
        // In a 352-wide frame each eighth is 44 px. x = 108 lies in 88..131, the third bar, and x
        // = 284 lies in 264..307, the seventh.
        assertColour(later.getPixel(284, 60), 0, 0, 255);
    }

    /**
     * Pane ids in order, so pane n is PANE_IDS[n - 1]. R.id.ivRight is pane 1.
     */
    private static final int[] PANE_IDS = {R.id.ivRight, R.id.imageView2, R.id.imageView3, R.id.imageView4,
            R.id.imageView5, R.id.imageView6, R.id.imageView7, R.id.imageView8, R.id.imageView9, R.id.imageView10,
            R.id.imageView11, R.id.imageView12, R.id.imageView13, R.id.imageView14, R.id.imageView15, R.id.imageView16};
    /**
     * The layout cells, matching PANE_IDS one to one. cells() reports their 1-based positions.
     */
    private static final int[] CELL_IDS = {R.id.layoutImageView1, R.id.layoutImageView2, R.id.layoutImageView3,
            R.id.layoutImageView4, R.id.layoutImageView5, R.id.layoutImageView6, R.id.layoutImageView7,
            R.id.layoutImageView8, R.id.layoutImageView9, R.id.layoutImageView10, R.id.layoutImageView11,
            R.id.layoutImageView12, R.id.layoutImageView13, R.id.layoutImageView14, R.id.layoutImageView15,
            R.id.layoutImageView16};

    private static ImageView pane(VacronViewerLive live, int n) {
        // Valid for n from 1 to 16. Any other n throws ArrayIndexOutOfBoundsException.
        return live.findViewById(PANE_IDS[n - 1]);
    }

    // The cells the layout shows, e.g. "1,2,5,6" for the 2x2 grid.
    private static String cells(VacronViewerLive live) {
        // Drains posted work first, so the layout change from the last click is in place before
        // visibility is read.
        idle();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            View cell = live.findViewById(CELL_IDS[i]);
            // A cell counts only if both it and its parent row are VISIBLE. A cell in a hidden row
            // is off screen even when its own flag is VISIBLE.
            if (cell.getVisibility() == View.VISIBLE && ((View) cell.getParent()).getVisibility() == View.VISIBLE) {
                b.append(b.length() > 0 ? "," : "").append(i + 1);
            }
        }
        return b.toString();
    }

    // Waits until each pane shows a new decoded frame.
    private static void showsVideo(VacronViewerLive live, int... panes) throws InterruptedException {
        for (int n : panes) {
            ImageView view = pane(live, n);
            // The bitmap seen on entry may be null. Each pane must then show a new non-null
            // bitmap, and panes are waited for one after another, each within its own 10 s.
            Bitmap before = shown(view);
            waitFor(() -> shown(view) != null && shown(view) != before, 10000);
        }
    }

    // No pane but the given ones gets new frames for a while.
    private static void onlyShowsVideo(VacronViewerLive live, int... panes) throws InterruptedException {
        // Each expected pane must update first. Only then are all 16 panes snapshotted.
        showsVideo(live, panes);
        Bitmap[] before = new Bitmap[16];
        for (int i = 0; i < 16; i++) {
            before[i] = shown(pane(live, i + 1));
        }
        idleFor(2000);
        StringBuilder changed = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            if (shown(pane(live, i + 1)) != before[i]) {
                changed.append(changed.length() > 0 ? "," : "").append(i + 1);
            }
        }
        StringBuilder expected = new StringBuilder();
        for (int n : panes) {
            expected.append(expected.length() > 0 ? "," : "").append(n);
        }
        // Compared as strings so a failure shows which panes changed. changed is built from 1 to
        // 16, so panes must be passed in ascending order. With no panes the expected string is
        // empty, meaning no pane may change.
        assertEquals(expected.toString(), changed.toString());
    }

    private static void click(VacronViewerLive live, int id) {
        // performClick calls the listener at once, and idle then runs whatever it posted.
        live.findViewById(id).performClick();
        idle();
    }

    // A horizontal swipe across a pane, left to right when dx > 0.
    private static void swipe(VacronViewerLive live, int n, float dx) {
        View v = pane(live, n);
        // Starts at x = 10 for a right swipe and at 10 - dx for a left one, so both end inside the
        // pane. For example, dx = -400 goes from 410 to 10.
        float x = dx > 0 ? 10 : 10 - dx;
        long t = SystemClock.uptimeMillis();
        // Down, a move halfway and up, 50 ms apart at y = 50, dispatched straight to the pane.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 50, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx / 2, 50, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, 50, 0));
        idle();
    }

    @Test
    public void layoutButtonsSpinnerAndSwipe() throws Exception {
        VacronViewerLive live = watch(4, 0); // NVR, all four channels
        assertEquals("1", live.m_strChannelType);
        // In single view only pane 1 gets frames.
        onlyShowsVideo(live, 1);

        click(live, R.id.btnView4);
        assertEquals("41", live.m_strChannelType);
        assertEquals("1,2,5,6", cells(live));
        // The NVR's four channels fill the 2x2 cells.
        onlyShowsVideo(live, 1, 2, 5, 6);

        Spinner spinner = live.findViewById(R.id.spinnerChannel);
        assertEquals(4, spinner.getCount());
        // Index 1 of the four entries switches the 2x2 mode from "41" to "42".
        spinner.setSelection(1);
        idle();
        assertEquals("42", live.m_strChannelType);
        // A right swipe (dx 400) on pane 1 goes back to "41". The left swipe below returns to
        // "42".
        swipe(live, 1, 400);
        assertEquals("41", live.m_strChannelType);
        onlyShowsVideo(live, 1, 2, 5, 6);
        swipe(live, 1, -400);
        assertEquals("42", live.m_strChannelType);

        click(live, R.id.btnView9);
        assertEquals("99", live.m_strChannelType);
        assertEquals("1,2,3,5,6,7,9,10,11", cells(live));
        // In the 3x3 grid only the first four cells get video, one per channel.
        onlyShowsVideo(live, 1, 2, 3, 5);
        spinner.setSelection(1);
        idle();
        assertEquals("92", live.m_strChannelType);

        click(live, R.id.btnView16);
        assertEquals("160", live.m_strChannelType);
        assertEquals("1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16", cells(live));
        onlyShowsVideo(live, 1, 2, 3, 4);
        // choosing pane 12 hides its channel button later, without holding the screen meanwhile
        long held = System.nanoTime();
        click(live, PANE_IDS[11]);
        Thread.sleep(300);
        idle();
        // The click, the 300 ms sleep and idle together must finish in under 2.5 s of wall time.
        assertTrue(System.nanoTime() - held < 2_500_000_000L);

        click(live, R.id.btnPanorama);
        assertEquals("61", live.m_strChannelType);
        // Panorama lays out cells 1-3 and 5-7, with video in 1, 2, 3 and 6.
        onlyShowsVideo(live, 1, 2, 3, 6);

        click(live, R.id.btnView1);
        assertEquals("1", cells(live));
    }

    @Test
    public void pc200FramesLargerThanTheReadBufferAreShown() throws Exception {
        VacronViewerLive live = start(6, false);
        // Each frame gets 140 KiB (143,360 bytes) of padding before the channel is chosen.
        camera.setFramePadding(140 * 1024);
        choose(2);
        showsVideo(live, 1);
    }

    @Test
    public void panoramaSingleViewFullScreenPlayStopReconnectAndTurning() throws Exception {
        VacronViewerLive live = watch(6, 0); // PC200, all four channels
        click(live, R.id.btnPanorama);
        assertEquals("1,2,3,5,6,7", cells(live));
        onlyShowsVideo(live, 1, 2, 3, 6);

        // double-tap into the single view of pane 2 and back
        click(live, PANE_IDS[1]);
        click(live, PANE_IDS[1]);
        // Two clicks on pane 2 open its single view, mode "2". Two more clicks return to panorama,
        // "61".
        assertEquals("2", live.m_strChannelType);
        assertEquals("2", cells(live));
        onlyShowsVideo(live, 2);
        click(live, PANE_IDS[1]);
        click(live, PANE_IDS[1]);
        assertEquals("61", live.m_strChannelType);
        onlyShowsVideo(live, 1, 2, 3, 6);

        TabWidget tabs = app.getTabHost().getTabWidget();
        click(live, R.id.btnViewFullScreen);
        // Full screen hides the tab widget and shows the restore button, and video keeps going.
        assertEquals(View.GONE, tabs.getVisibility());
        assertEquals(View.VISIBLE, live.findViewById(R.id.restoreScreenBtn1).getVisibility());
        onlyShowsVideo(live, 1, 2, 3, 6);
        click(live, R.id.restoreScreenBtn1);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        onlyShowsVideo(live, 1, 2, 3, 6);

        // the selected pane's play/stop
        click(live, PANE_IDS[2]);
        // Clicking pane 3 selects it, and the play/stop button then shows as selected for that
        // playing pane.
        View playStop = live.findViewById(R.id.buttonplaystop);
        assertTrue(playStop.isSelected());
        click(live, R.id.buttonplaystop);
        assertTrue(!playStop.isSelected());
        // Stopping pane 3 leaves 1, 2 and 6 running. The next click plays it again.
        onlyShowsVideo(live, 1, 2, 6);
        click(live, R.id.buttonplaystop);
        onlyShowsVideo(live, 1, 2, 3, 6);

        // reconnect: stops all, then plays all again
        click(live, R.id.buttonReconnect);
        // The first reconnect click stops every pane, so the empty list is expected.
        onlyShowsVideo(live);
        click(live, R.id.buttonReconnect);
        onlyShowsVideo(live, 1, 2, 3, 6);

        // turning the phone re-lays the panes to half the screen height each
        RuntimeEnvironment.setQualifiers("+land");
        // setQualifiers changes the resources, and configurationChange passes the new
        // configuration to the activity as a rotation would.
        controller.configurationChange(new Configuration(app.getResources().getConfiguration()));
        idle();
        assertEquals(View.GONE, tabs.getVisibility());
        int height = live.getWindowManager().getDefaultDisplay().getHeight();
        // Integer division, so an odd display height rounds down.
        assertEquals(height / 2, pane(live, 1).getLayoutParams().height);
        onlyShowsVideo(live, 1, 2, 3, 6);
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange(new Configuration(app.getResources().getConfiguration()));
        idle();
        // Back in portrait, the tabs show again.
        assertEquals(View.VISIBLE, tabs.getVisibility());
    }

    @Test
    public void longPressOnSelectedPaneOpensDeviceListForIt() throws Exception {
        VacronViewerLive live = start(10, false);
        click(live, R.id.btnView4);
        // Pane 5 becomes the selected pane. A long press on pane 6, which is not selected, is not
        // handled and stays on tab 0.
        click(live, PANE_IDS[4]);
        assertTrue(!pane(live, 6).performLongClick());
        assertEquals(0, app.getTabHost().getCurrentTab());
        // A long press on the selected pane is handled and opens tab 1, the device list.
        assertTrue(pane(live, 5).performLongClick());
        idle();
        assertEquals(1, app.getTabHost().getCurrentTab());
        choose(2);
        // Choosing channel 1 there keeps the 2x2 mode and feeds only pane 5.
        assertEquals("41", live.m_strChannelType);
        onlyShowsVideo(live, 5);
    }

    @Test
    public void mainStreamSingleViewDecodesOnTheSurface() throws Exception {
        List<byte[]> received = Collections.synchronizedList(new ArrayList<>());
        // This decoder copies every input buffer it gets, with 64 KiB input and output buffers, so
        // the test sees the exact bytes the app feeds MediaCodec.
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024,
                (in, out) -> {
                    byte[] b = new byte[in.remaining()];
                    in.get(b);
                    received.add(b);
                }));
        VacronViewerLive live = start(10, true);
        choose(2);
        // Three buffers must arrive, and the first two must equal TestPattern's frames byte for
        // byte.
        waitFor(() -> received.size() >= 3, 10000);
        List<byte[]> frames = TestPattern.shared().frames();
        assertArrayEquals(frames.get(0), received.get(0));
        assertArrayEquals(frames.get(1), received.get(1));
        assertEquals(View.VISIBLE, live.findViewById(R.id.surfaceView1).getVisibility());
        // The main stream is requested from the camera as "/video0.m4v".
        assertEquals("/video0.m4v", camera.getLastVideoPath());
    }

    @Test
    public void wrongPasswordShowsNothingUntilCorrected() throws Exception {
        VacronViewerLive live = start(4, false);
        // Overwrites the saved device's password before the channel is chosen.
        new SettingsInfo("Cam").setUserPassword("wrong");
        choose(2);
        idleFor(1500);
        // After 1.5 s there is still no bitmap and no video request at the camera.
        assertEquals(null, shown(pane(live, 1)));
        assertEquals(null, camera.getLastVideoPath());
        new SettingsInfo("Cam").setUserPassword("admin");
        // The first reconnect click stops everything, and the second plays again with the
        // corrected password.
        click(live, R.id.buttonReconnect);
        click(live, R.id.buttonReconnect);
        onlyShowsVideo(live, 1);
    }

    private static void assertColour(int pixel, int r, int g, int b) {
        // Splits the ARGB int into red, green and blue and allows each to differ by less than 40.
        // For example, 0xFF10F0F8 against cyan gives differences of 16, 15 and 7, so it passes.
        int dr = ((pixel >> 16) & 0xFF) - r, dg = ((pixel >> 8) & 0xFF) - g, db = (pixel & 0xFF) - b;
        assertTrue(String.format("pixel %08x", pixel), Math.abs(dr) < 40 && Math.abs(dg) < 40 && Math.abs(db) < 40);
    }
}
