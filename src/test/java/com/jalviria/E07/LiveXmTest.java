/*
 * Robolectric tests of live viewing from an XmRecorder server on a local port. Each test builds
 * the recorder with the login admin/1234 and a last constructor argument of 4 or 1. It adds the
 * recorder through the device form with a type radio, a password and optional extra taps, and
 * picks an item from its channel dialog. It then checks what the recorder logged (logins, started
 * channels, frames sent, PTZ commands) and what the app shows or plays. The recorder and
 * controller fields are released in tearDown after each test.
 */
package com.jalviria.E07;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.jalviria.E07.AppHost.idle;
import static com.jalviria.E07.AppHost.idleFor;
import static com.jalviria.E07.AppHost.shown;
import static com.jalviria.E07.AppHost.waitFor;

import android.media.AudioTrack;
import android.widget.Spinner;
import android.widget.ZoomControls;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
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
        // Item 3 is channel 2 in the dialog, which the recorder logs as channel 1, counting from
        // 0.
        watch("NK", R.id.radioButtonNK100, "1234", 3);
        AppHost.showsTestPattern();
        assertEquals(1, (int) recorder.startedChannels().get(0));
    }

    @Test
    public void wrongPasswordIsRefusedAndShowsNothing() throws Exception {
        recorder = new XmRecorder("127.0.0.1", 0, "admin", "1234", 4);
        watch("DX", R.id.radioButtonDX_DVR, "4321", 2);
        // Two refused logins show that the app tried again after the first refusal. The extra 500
        // ms gives a stray frame time to appear before the checks.
        waitFor(() -> recorder.refusedLogins() >= 2, 10000);
        idleFor(500);
        assertEquals(0, recorder.framesSent());
        assertNull(shown(VacronViewerLive.currImageView));
    }

    @Test
    public void wrongPasswordOnTheMainStreamIsRefusedAndTriedAgain() throws Exception {
        recorder = new XmRecorder("127.0.0.1", 0, "admin", "1234", 4);
        // btnMainStream is tapped in the form, so the refused login belongs to the main stream.
        watch("DX", R.id.radioButtonDX_DVR, "4321", 2, R.id.btnMainStream);
        waitFor(() -> recorder.refusedLogins() >= 2, 10000);
        assertTrue(recorder.refusedLogins() >= 2);
        assertEquals(0, recorder.framesSent());
    }

    @Test
    public void ptzControlsReachTheRecorder() throws Exception {
        recorder = new XmRecorder("127.0.0.1", 0, "admin", "1234", 4);
        watch("DX", R.id.radioButtonDX_DVR, "1234", 3);
        VacronViewerLive live = AppHost.live(app.get());
        waitFor(() -> shown(VacronViewerLive.currImageView) != null, 15000); // the user sees the video, then taps PTZ
        live.findViewById(R.id.buttonPTZ).performClick();
        // channel 2 of the list is channel 1 in the recorder's numbering (from 0), as for the video
        live.findViewById(R.id.buttonPtzUp).performClick();
        // One press on Up is logged twice: first with preset 0, then with preset -1, both at step
        // 5 on ch1.
        assertEquals("[DirectionUp ch1 preset 0 step 5 tour 0, DirectionUp ch1 preset -1 step 5 tour 0]", ptzSent("DirectionUp", 2));
        ((ZoomControls) live.findViewById(R.id.zoomControlsZoom)).getChildAt(1).performClick();
        // The zoom button is logged the same way, as ZoomTile at step 1.
        assertEquals("[ZoomTile ch1 preset 0 step 1 tour 0, ZoomTile ch1 preset -1 step 1 tour 0]", ptzSent("ZoomTile", 2));
        ((Spinner) live.findViewById(R.id.spinnerPtzGotoPreset)).setSelection(3);
        idle();
        // Spinner index 3 sends a single GotoPreset with preset 3.
        assertEquals("[GotoPreset ch1 preset 3 step 5 tour 0]", ptzSent("GotoPreset", 1));
        live.findViewById(R.id.toggleButtonPtzAutoPan).performClick();
        // The first toggle starts tour 1, and the second sends StopTour for it.
        assertEquals("[StartTour ch1 preset 0 step 5 tour 1]", ptzSent("StartTour", 1));
        live.findViewById(R.id.toggleButtonPtzAutoPan).performClick();
        assertEquals("[StopTour ch1 preset 0 step 5 tour 1]", ptzSent("StopTour", 1));
    }

    @Test
    public void channelWithoutMonitorRightShowsNothing() throws Exception {
        // With 1 instead of 4 as the last argument, the channel chosen below is never started,
        // although the app logs in.
        recorder = new XmRecorder("127.0.0.1", 0, "admin", "1234", 1);
        watch("DX", R.id.radioButtonDX_DVR, "1234", 3);
        waitFor(() -> recorder.logins() >= 1, 5000);
        idleFor(1000);
        assertTrue(recorder.startedChannels().isEmpty());
        assertNull(shown(VacronViewerLive.currImageView));
    }

    @Test
    public void audioPlaysAndStopsOnPause() throws Exception {
        recorder = new XmRecorder("127.0.0.1", 0, "admin", "1234", 4);
        ByteArrayOutputStream heard = new ByteArrayOutputStream();
        AudioTrack[] track = new AudioTrack[1];
        // The listener may run off the test thread, so every use of heard locks on it. track[0]
        // keeps the AudioTrack that was last written to.
        ShadowAudioTrack.OnAudioDataWrittenListener ear = (t, data, format) -> {
            synchronized (heard) {
                track[0] = t;
                heard.write(data, 0, data.length);
            }
        };
        ShadowAudioTrack.addAudioDataListener(ear);
        try {
            // toggleButtonOpenAudio is tapped in the form, so audio is on when live view starts.
            watch("DX", R.id.radioButtonDX_DVR, "1234", 2, R.id.toggleButtonOpenAudio);
            byte[] tone = XmRecorder.toneChunk();
            waitFor(() -> { synchronized (heard) { return heard.size() >= 3 * tone.length; } }, 15000);
            byte[] got;
            synchronized (heard) {
                got = heard.toByteArray();
            }
            // The bytes must be whole tone chunks, each equal to toneChunk. For example, 3 chunks
            // of n bytes give length 3n, checked at offsets 0, n and 2n.
            assertEquals(0, got.length % tone.length);
            for (int i = 0; i < got.length; i += tone.length)
                assertArrayEquals(tone, Arrays.copyOfRange(got, i, i + tone.length));
            assertEquals(8000, track[0].getSampleRate());

            // Leaving the Live tab must release the track to STATE_UNINITIALIZED, and no further
            // bytes may arrive over the next 500 ms.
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
            // The listener is registered statically on ShadowAudioTrack, so it is removed even
            // when an assertion fails.
            ShadowAudioTrack.removeAudioDataListener(ear);
        }
    }

    // --- the user's steps ---

    /** The app, the recorder added through the form (account admin, then the taps given), and the item of its dialog chosen. */
    private void watch(String name, int typeRadio, String password, int item, int... taps) throws Exception {
        app = AppHost.startApp("127.0.0.1");
        AppHost.addDevice(app, name, typeRadio, recorder.getPort(), null, "admin", password, taps);
        AppHost.choose(app.get(), name, item);
    }

    /** The first n commands named command that the recorder received, waiting for them. */
    private String ptzSent(String command, int n) throws InterruptedException {
        // Waits until n commands with that name exist, then returns the first n in arrival order
        // as a list string, such as "[GotoPreset ch1 preset 3 step 5 tour 0]".
        waitFor(() -> recorder.ptz().stream().filter(p -> p.command.equals(command)).count() >= n, 5000);
        return recorder.ptz().stream().filter(p -> p.command.equals(command)).limit(n).collect(Collectors.toList()).toString();
    }
}
