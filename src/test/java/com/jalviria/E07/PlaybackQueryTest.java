/*
 * Robolectric tests of the Playback query tab and the VacronViewerPlayBack player against a local
 * Recorder holding two recordings made today, at 10:00 for 10 s and at 10:30 for 70 s. setUp
 * mounts external storage with free space, fills the recorder and starts the app. Most tests save
 * device "Rec1" of type 10, open tab 3 and drive the query list, the download flow or the player.
 * The local waitFor polls by draining the main looper. AvcDecoder plugs FFmpeg into
 * ShadowMediaCodec, so playback yields real picture counts and widths.
 */
package com.jalviria.E07;

import static com.jalviria.E07.AppHost.folder;
import static com.jalviria.E07.AppHost.frames;
import static com.jalviria.E07.AppHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.bytedeco.ffmpeg.avcodec.AVCodec;
import org.bytedeco.ffmpeg.avcodec.AVCodecContext;
import org.bytedeco.ffmpeg.avcodec.AVPacket;
import org.bytedeco.ffmpeg.avutil.AVDictionary;
import org.bytedeco.ffmpeg.avutil.AVFrame;
import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.ffmpeg.global.avutil;
import org.bytedeco.javacpp.BytePointer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import standin.Recorder;

/**
 * The Playback query tab against a stand-in Wi-Fi recorder holding two recordings of today:
 * 10:00:00 for 10 s and 10:30:00 for 70 s.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackQueryTest {

    private Recorder recorder;
    private VacronViewerActivity host;
    private playBackQuery query;
    private ActivityController<VacronViewerPlayBack> player;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // registerStats takes total, free and available block counts, here 1,000,000, 500,000 and
        // 500,000, so the app sees room to write videos.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 500000, 500000);
        recorder = new Recorder("127.0.0.1", 0, "admin", "1234");
        recorder.record(today(10, 0), 10);
        recorder.record(today(10, 30), 70);
        host = AppHost.startApp("127.0.0.1").get();
    }

    @After
    public void tearDown() {
        // Only the tests that open the player set this field, and every test closes the recorder.
        if (player != null)
            player.pause().stop().destroy();
        recorder.close();
    }

    // The user's saved Wi-Fi device (as the device form stores it), then the Playback query tab.
    private void openTab(String password) {
        SettingsInfo info = AppHost.saveDevice("Rec1", "10", "127.0.0.1", String.valueOf(recorder.getPort()));
        info.setUserPassword(password);
        // With this selection, the rows later show "CH 1".
        info.setSelectChannel("2");
        host.switchTab(3);
        idle();
        // The tab's embedded activity, looked up by its id "playback".
        query = (playBackQuery) host.getLocalActivityManager().getActivity("playback");
    }

    @Test
    public void listsTodaysRecordingsAndNoDataForAnEmptyRange() {
        openTab("1234");
        ListView list = query.findViewById(R.id.lvPlayBack);
        query.findViewById(R.id.btnPlay).performClick();
        waitFor(() -> list.getAdapter().getCount() == 2, 10000);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("10:00:00 ~ 10:00:10", ((TextView) row.findViewById(R.id.tvPlayBackQueryListTime)).getText().toString());
        assertEquals("CH 1", ((TextView) row.findViewById(R.id.tvPlayBackQueryListChannel)).getText().toString());
        row = list.getAdapter().getView(1, null, list);
        // Row times read start ~ end, so 10:30:00 plus 70 s gives 10:31:10.
        assertEquals("10:30:00 ~ 10:31:10", ((TextView) row.findViewById(R.id.tvPlayBackQueryListTime)).getText().toString());

        query.onBackPressed();
        ((Spinner) query.findViewById(R.id.spinSearchType)).setSelection(1);
        ((Spinner) query.findViewById(R.id.spinTimeStart)).setSelection(12);
        ((Spinner) query.findViewById(R.id.spinTimeEnd)).setSelection(13);
        idle();
        // Clearing the toasts keeps an older toast from satisfying the wait below. Search type 1
        // with start and end spinner positions 12 and 13 gives a range with no recordings.
        ShadowToast.reset();
        query.findViewById(R.id.btnPlay).performClick();
        waitFor(() -> query.getString(R.string.PlayBackPlayProgressMsg02).equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    @Test
    public void downloadsAMinuteAsMp4ListedInRecords() throws Exception {
        openTab("1234");
        ((Spinner) query.findViewById(R.id.spinRecordType)).setSelection(1);
        idle();
        query.findViewById(R.id.btnDowTime).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 10:30 is the start of the 70 s recording, and the button shows the chosen time as
        // "10:30".
        picker.updateTime(10, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("10:30", ((Button) query.findViewById(R.id.btnDowTime)).getText().toString());

        query.findViewById(R.id.btnPlay).performClick();
        // Waits up to 60 s for an AlertDialog that is not the ProgressDialog and whose message is
        // PlayBackE07ype07.
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof AlertDialog && !(d instanceof ProgressDialog)
                    && query.getString(R.string.PlayBackE07ype07).equals(shadowOf((AlertDialog) d).getMessage().toString());
        }, 60000);
        // The ProgressDialog titled PlayBackE07ype03 is still among the shown dialogs, and its bar
        // must be past 50.
        ProgressDialog bar = (ProgressDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> query.getString(R.string.PlayBackE07ype03).equals(String.valueOf(shadowOf(d).getTitle()))).findFirst().get();
        assertTrue("progress shown: " + bar.getProgress(), bar.getProgress() > 50);

        File[] mp4 = folder("videos").listFiles((dir, name) -> name.endsWith(".mp4"));
        assertNotNull("no " + folder("videos"), mp4);
        assertEquals(1, mp4.length);
        assertTrue(mp4[0].getName().endsWith("_ch1.mp4"));
        // Exactly one .mp4 ending in _ch1, with more than 1000 frames counted by AppHost.frames.
        assertTrue(frames(mp4[0]) > 1000);

        host.switchTab(2);
        idle();
        ExpandableListView records = host.getLocalActivityManager().getActivity("records").findViewById(R.id.expandableListView1);
        // Tab 2 is the records list, where group 1 now has one child.
        assertEquals(1, records.getExpandableListAdapter().getChildrenCount(1));
    }

    @Test
    public void playsAListedRecordingWithStopSeekRecordAndEnd() throws Exception {
        AvcDecoder decoder = new AvcDecoder();
        // 1 MiB input and output buffers, so whole access units fit.
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(1 << 20, 1 << 20, decoder));
        openTab("1234");
        ListView list = query.findViewById(R.id.lvPlayBack);
        query.findViewById(R.id.btnPlay).performClick();
        waitFor(() -> list.getAdapter().getCount() == 2, 10000);
        // Row 0 is the 10 s recording at 10:00. The launch is only recorded, so the player is
        // built from the captured intent.
        list.performItemClick(null, 0, 0);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VacronViewerPlayBack.class.getName(), intent.getComponent().getClassName());
        player = Robolectric.buildActivity(VacronViewerPlayBack.class, intent).setup();
        VacronViewerPlayBack play = player.get();
        TextView time = play.findViewById(R.id.tvTotalTime);
        TextView status = play.findViewById(R.id.tvProcessStatus);
        SeekBar seek = play.findViewById(R.id.seekBar1);

        // More than 5 decoded pictures, with the clock inside the first ten seconds.
        waitFor(() -> decoder.pictures.get() > 5 && time.getText().toString().startsWith("10:00:0"), 10000);
        assertEquals(352, decoder.width);
        assertEquals(play.getString(R.string.PlayBackAction3), status.getText().toString());

        play.findViewById(R.id.buttonRecord).performClick();
        waitFor(() -> time.getText().toString().compareTo("10:00:04") >= 0, 10000);
        // compareTo works on the fixed-width HH:mm:ss text. At 4 of 10 s the bar is at least 40 of
        // 100.
        assertTrue(seek.getProgress() >= 40);
        play.findViewById(R.id.buttonRecord).performClick();

        // the screen goes off and on: playing goes on, and the button stops it
        player.pause().resume();
        int resumed = decoder.pictures.get();
        waitFor(() -> decoder.pictures.get() > resumed + 5, 10000);
        idle();
        play.findViewById(R.id.ibtnAction).performClick();
        idle();
        // After a stop, no picture is decoded over 500 ms and the status stays PlayBackAction4.
        assertEquals(play.getString(R.string.PlayBackAction4), status.getText().toString());
        int stopped = decoder.pictures.get();
        Thread.sleep(500);
        idle();
        assertEquals(stopped, decoder.pictures.get());
        assertEquals(play.getString(R.string.PlayBackAction4), status.getText().toString());
        play.findViewById(R.id.ibtnAction).performClick();
        waitFor(() -> decoder.pictures.get() > stopped + 5, 10000);

        SeekBar.OnSeekBarChangeListener drag = shadowOf(seek).getOnSeekBarChangeListener();
        // The drag is played out through the listener around setProgress. 70 % of 10 s from
        // 10:00:00 lands at 10:00:07 or later.
        drag.onStartTrackingTouch(seek);
        seek.setProgress(70);
        drag.onStopTrackingTouch(seek);
        int seeked = decoder.pictures.get();
        waitFor(() -> decoder.pictures.get() > seeked + 10, 10000);
        assertTrue(time.getText().toString(), time.getText().toString().compareTo("10:00:07") >= 0);

        // At the end the clock reads the full span, the bar is at 100 and the status shows
        // stopped.
        waitFor(() -> time.getText().toString().equals("10:00:10/10:00:10"), 10000);
        assertEquals(100, seek.getProgress());
        assertEquals(play.getString(R.string.PlayBackAction4), status.getText().toString());

        // The clip taken with buttonRecord, named Rec1_…_ch1.mp4, with more than 25 frames.
        File[] mp4 = folder("videos").listFiles((dir, name) -> name.startsWith("Rec1_") && name.endsWith("_ch1.mp4"));
        assertNotNull("no " + folder("videos"), mp4);
        assertEquals(1, mp4.length);
        assertTrue(frames(mp4[0]) > 25);
    }

    @Test
    public void wrongPasswordListsNothing() {
        openTab("wrong");
        ShadowToast.reset();
        query.findViewById(R.id.btnPlay).performClick();
        waitFor(() -> query.getString(R.string.PlayBackPlayProgressMsg02).equals(ShadowToast.getTextOfLatestToast()), 10000);
        // The same no-data toast appears, and the list stays empty.
        assertEquals(0, ((ListView) query.findViewById(R.id.lvPlayBack)).getAdapter().getCount());
    }

    @Test
    public void playbackWithWrongPasswordReportsLostConnection() {
        // Starts the player directly from extras, with '+' between date and time.
        player = Robolectric.buildActivity(VacronViewerPlayBack.class, new Intent(RuntimeEnvironment.getApplication(), VacronViewerPlayBack.class)
                .putExtra("StartDatTime", "2000-01-01+00:00:00").putExtra("EndDatTime", "2000-01-01+00:00:10")
                .putExtra("IPAddress", "127.0.0.1").putExtra("Stream_Port", String.valueOf(recorder.getPort()))
                .putExtra("Account", "admin").putExtra("Password", "wrong").putExtra("Channel", "0")
                .putExtra("deviceType", "10").putExtra("remotePlayBack", "Y").putExtra("deviceName", "Rec1").putExtra("ID", "1"))
                .setup();
        VacronViewerPlayBack play = player.get();
        // Waits up to 15 s for an AlertDialog whose message is PlayBackError02.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && play.getString(R.string.PlayBackError02).equals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString()), 15000);
    }

    private static Date today(int hour, int minute) {
        // Today at hour:minute:00.000 in the default time zone.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /**
     * Drains the looper, checks the condition, and only then fails if the deadline has passed, so
     * a condition met at the deadline still passes. An interrupt becomes an AssertionError.
     */
    private static void waitFor(BooleanSupplier done, long ms) {
        long deadline = System.currentTimeMillis() + ms;
        while (true) {
            idle();
            if (done.getAsBoolean())
                return;
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The phone's H.264 decoder for MediaCodec under Robolectric: FFmpeg, counting pictures. */
    static class AvcDecoder implements ShadowMediaCodec.CodecConfig.Codec {
        /**
         * Written while MediaCodec processes input and read by the test thread, hence atomic and
         * volatile.
         */
        final AtomicInteger pictures = new AtomicInteger();
        volatile int width;
        private final AVCodecContext context;
        private final AVFrame frame = avutil.av_frame_alloc();
        private final AVPacket packet = avcodec.av_packet_alloc();

        AvcDecoder() {
            // Opens the H.264 decoder with default options. The return codes are not checked.
            AVCodec codec = avcodec.avcodec_find_decoder(avcodec.AV_CODEC_ID_H264);
            context = avcodec.avcodec_alloc_context3(codec);
            avcodec.avcodec_open2(context, codec, (AVDictionary) null);
        }

        @Override
        public synchronized void process(ByteBuffer in, ByteBuffer out) {
            byte[] au = new byte[in.remaining()];
            in.get(au);
            // FFmpeg needs AV_INPUT_BUFFER_PADDING_SIZE extra bytes after packet data, so the copy
            // is padded while the packet size stays at the real length. The pointer is freed when
            // the block ends.
            try (BytePointer data = new BytePointer(Arrays.copyOf(au, au.length + avcodec.AV_INPUT_BUFFER_PADDING_SIZE))) {
                packet.data(data);
                packet.size(au.length);
                if (avcodec.avcodec_send_packet(context, packet) >= 0) {
                    // Drains every picture the packet completes, counting each one and keeping the
                    // last width.
                    while (avcodec.avcodec_receive_frame(context, frame) == 0) {
                        width = frame.width();
                        pictures.incrementAndGet();
                    }
                }
            }
            // Only a single zero byte goes to out. The decoded pixels are not copied.
            out.put((byte) 0);
        }
    }
}
