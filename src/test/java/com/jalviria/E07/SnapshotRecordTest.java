/*
 * Robolectric tests of the Live and Records tabs against a camera served by HttpCamera on the
 * loopback address. setUp starts the app with mounted external storage. The Live tests save a
 * device named Cam at the camera's port, choose it through the Device list, and drive the snapshot
 * and record buttons. They use waitFor and idle to let background work land before checking the
 * files in the snapshots and videos folders. The Records tests write such files themselves, then
 * check listing, thumbnails, viewer intents through the FileProvider, selection and deletion.
 */
package com.jalviria.E07;

import static com.jalviria.E07.AppHost.folder;
import static com.jalviria.E07.AppHost.frames;
import static com.jalviria.E07.AppHost.idle;
import static com.jalviria.E07.AppHost.shown;
import static com.jalviria.E07.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaFormat;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicInteger;

import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;

import standin.HttpCamera;

/** Snapshot and record in the Live tab against a stand-in Wi-Fi camera; the Records tab. */
@RunWith(RobolectricTestRunner.class)
public class SnapshotRecordTest {

    /**
     * Set by watch and closed in tearDown; it stays null in tests that never call watch.
     */
    private HttpCamera camera;
    private VacronViewerActivity app;

    @Before
    public void setUp() throws Exception {
        // These statics are reset before each test, so a pane choice or long click left over from
        // an earlier test does not carry into this one.
        VacronViewerLive.currImageViewIdx = 1;
        VacronViewerLive.bLongClick = false;
        // The app writes its snapshots and videos folders to external storage, which must report
        // as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // as on a phone, Download is a folder of the external storage (the FileProvider's root)
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // The loopback address is handed to startApp, which matches where HttpCamera listens.
        app = AppHost.startApp("127.0.0.1").get();
    }

    @After
    public void tearDown() {
        // These calls reach RealTabHost's tab shadow, so only the shown tab is paused and stopped,
        // and this happens before the camera is closed.
        app.getLocalActivityManager().dispatchPause(true);
        app.getLocalActivityManager().dispatchStop();
        if (camera != null)
            camera.close();
    }

    // The user's camera "Cam" of the given type at a stand-in, chosen in the Device list (dialog
    // item 0 all channels, 2 channel 1); back in Live it plays.
    private VacronViewerLive watch(int type, String mainStream, int dialogItem) throws Exception {
        // Port 0 is passed, and the port actually used is read back with getPort when the device
        // is saved.
        camera = new HttpCamera("127.0.0.1", 0, type, "admin", "admin", "E08");
        // The main-stream flag is N in most tests; only recordOnTheHardwareDecoderWritesMp4 passes
        // Y.
        AppHost.saveDevice("Cam", String.valueOf(type), "127.0.0.1", String.valueOf(camera.getPort())).setMainStream(mainStream);
        AppHost.choose(app, "Cam", dialogItem);
        return AppHost.live(app);
    }

    private VacronViewerLive watch() throws Exception {
        // Type 10 with dialog item 2 shows channel 1 in the ivRight pane, which is why the file
        // names below end in _ch1.
        VacronViewerLive live = watch(10, "N", 2);
        ImageView pane = live.findViewById(R.id.ivRight);
        // Waits up to 10 seconds for the first picture, so callers start with a frame on screen.
        waitFor(() -> shown(pane) != null, 10000);
        return live;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void snapshotSavesThePictureShown() throws Exception {
        VacronViewerLive live = watch();
        // The picture on screen is captured before the click, so it can be compared with the saved
        // file.
        Bitmap picture = shown(live.findViewById(R.id.ivRight));
        live.findViewById(R.id.buttonSnapshot).performClick();
        // listFiles returns null if the folder was never created, hence the null check first.
        File[] png = folder("snapshots").listFiles();
        assertNotNull(png);
        assertEquals(1, png.length);
        // The name is made of the device name, a date and time, and the channel.
        assertTrue(png[0].getName(), png[0].getName().matches("Cam_\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d_ch1\\.png"));
        Bitmap saved;
        try (FileInputStream in = new FileInputStream(png[0])) {
            saved = BitmapFactory.decodeStream(in);
        }
        assertTrue(saved.sameAs(picture));

        // Records lists it with a thumbnail of the picture (decoded at a fifth to a quarter of its size)
        app.switchTab(2);
        // Lets the tab switch and the Records list load run.
        idle();
        VacronViewerRecords records = (VacronViewerRecords) app.getLocalActivityManager().getActivity("records");
        ExpandableListView list = records.findViewById(R.id.expandableListView1);
        Bitmap thumbnail = shown(list.getExpandableListAdapter().getChildView(0, 0, false, null, list).findViewById(R.id.child_iv));
        assertNotNull(thumbnail);
        // For example, a picture 352 pixels wide needs a thumbnail 70 to 88 pixels wide, using
        // integer division.
        assertTrue(thumbnail.getWidth() >= picture.getWidth() / 5 && thumbnail.getWidth() <= picture.getWidth() / 4);
    }

    @Test
    public void recordBlinksAndWritesMp4() throws Exception {
        VacronViewerLive live = watch();
        View rec = live.findViewById(R.id.textRec1);
        live.findViewById(R.id.buttonRecord).performClick();
        // Waiting for visible, then invisible, then visible again proves the indicator toggles
        // rather than just appearing.
        waitFor(() -> rec.getVisibility() == View.VISIBLE, 10000);
        waitFor(() -> rec.getVisibility() == View.INVISIBLE, 10000);
        waitFor(() -> rec.getVisibility() == View.VISIBLE, 10000);
        // Three new pictures while recording make at least three frames available to the file.
        showsNewFrames(live.findViewById(R.id.ivRight), 3);
        live.findViewById(R.id.buttonRecord).performClick();
        // Lets the recording stop and the file be closed before the checks.
        idle();
        assertEquals(View.GONE, rec.getVisibility());
        File[] mp4 = folder("videos").listFiles();
        assertNotNull(mp4);
        assertEquals(1, mp4.length);
        assertTrue(mp4[0].getName(), mp4[0].getName().matches("Cam_\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d_ch1\\.mp4"));
        assertTrue(frames(mp4[0]) >= 3);
    }

    @Test
    public void recordOnTheHardwareDecoderWritesMp4() throws Exception {
        AtomicInteger decoded = new AtomicInteger();
        // Registers an AVC decoder with 64 * 1024 = 65536-byte buffers whose callback counts each
        // decode call.
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024,
                (in, out) -> {
                    // Moving the position to the limit marks the whole input buffer as consumed.
                    in.position(in.limit());
                    decoded.incrementAndGet();
                }));
        VacronViewerLive live = watch(10, "Y", 2);
        // Recording starts only once decoding is under way.
        waitFor(() -> decoded.get() > 0, 10000);
        live.findViewById(R.id.buttonRecord).performClick();
        // the stand-in sends its I-frame once a loop of 50 frames
        int start = decoded.get();
        // Any run of more than 70 decoded frames spans a full 50-frame loop, so the file includes
        // an I-frame; for example, starting at 30 the run reaches past 100 and covers frame 50.
        waitFor(() -> decoded.get() > start + 70, 10000);
        live.findViewById(R.id.buttonRecord).performClick();
        File[] files = folder("videos").listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName(), files[0].getName().matches("Cam_.*_ch1\\.mp4"));
        assertTrue(frames(files[0]) > 10);
    }

    @Test
    public void choosingAnotherPaneEndsItsRecording() throws Exception {
        // Type 4 with dialog item 0 plays all channels.
        VacronViewerLive live = watch(4, "N", 0);
        live.findViewById(R.id.btnView4).performClick();
        idle();
        ImageView pane2 = live.findViewById(R.id.imageView2);
        waitFor(() -> shown(pane2) != null, 10000);
        // Tapping pane 2 selects it, so the record button then acts on channel 2.
        pane2.performClick();
        idle();
        // Null means the videos folder does not exist yet, so nothing was recorded before the
        // button was pressed.
        assertEquals(null, folder("videos").listFiles());
        View rec = live.findViewById(R.id.textRec2);
        View record = live.findViewById(R.id.buttonRecord);
        record.performClick();
        waitFor(() -> rec.getVisibility() == View.VISIBLE, 10000);
        showsNewFrames(pane2, 3);
        // Tapping another pane must end the running recording: the button deselects, the indicator
        // goes, and one file is left for channel 2.
        live.findViewById(R.id.ivRight).performClick();
        idle();
        assertTrue(!record.isSelected());
        assertEquals(View.GONE, rec.getVisibility());
        File[] files = folder("videos").listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName(), files[0].getName().matches("Cam_.*_ch2\\.mp4"));
        assertTrue(frames(files[0]) >= 3);
    }

    @Test
    public void recordsTabListsOpensAndDeletes() throws Exception {
        // Fixed names in the app's own pattern, so the list shows exactly these names.
        File png = new File(folder("snapshots"), "Cam_2024-01-02_03-04-05_ch1.png");
        File mp4 = new File(folder("videos"), "Cam_2024-01-02_03-04-06_ch1.mp4");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A blank 352 by 288 PNG is enough for the thumbnail check.
            Bitmap.createBitmap(352, 288, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        mp4.getParentFile().mkdirs();
        // Five blank H.264 frames make a small valid MP4 for the video row.
        try (FFmpegFrameRecorder recorder = new FFmpegFrameRecorder(mp4, 352, 288)) {
            recorder.setFormat("mp4");
            recorder.setVideoCodec(avcodec.AV_CODEC_ID_H264);
            recorder.start();
            for (int i = 0; i < 5; i++)
                recorder.record(new Frame(352, 288, Frame.DEPTH_UBYTE, 3));
            recorder.stop();
        }

        // an alarm row is read on resume too
        DeviceListTest.insertAlarm(app, "127.0.0.22", "2024-05-01 12:00:10", "4", "1", "80", "999", "Motion");
        app.switchTab(2);
        idle();
        VacronViewerRecords records = (VacronViewerRecords) app.getLocalActivityManager().getActivity("records");
        // child3 is filled after the tab resumes, so this waits up to 5 seconds for the one alarm
        // row inserted above.
        waitFor(() -> records.child3 != null && records.child3.size() == 1, 5000);
        assertEquals(1, records.child3.size());
        ExpandableListView list = records.findViewById(R.id.expandableListView1);
        ExpandableListAdapter rows = list.getExpandableListAdapter();
        // Only two groups are shown, snapshots first and videos second, even though an alarm row
        // was read.
        assertEquals(2, rows.getGroupCount());
        assertEquals(records.getString(R.string.text_snapshots), text(rows.getGroupView(0, false, null, list), R.id.group_tv));
        assertEquals(records.getString(R.string.text_videos), text(rows.getGroupView(1, false, null, list), R.id.group_tv));
        View snapshot = rows.getChildView(0, 0, false, null, list);
        View video = rows.getChildView(1, 0, false, null, list);
        assertEquals(png.getName(), text(snapshot, R.id.child_tv));
        assertEquals(mp4.getName(), text(video, R.id.child_tv));
        assertNotNull(((ImageView) snapshot.findViewById(R.id.child_iv)).getDrawable());
        assertNotNull(((ImageView) video.findViewById(R.id.child_iv)).getDrawable());

        // Empties the queue of started activities, so opened sees only the intents started by the
        // taps below.
        while (shadowOf(records).getNextStartedActivity() != null) {
            // the permission request of the start
        }
        // The file name is tapped for the snapshot and the thumbnail for the video, so both taps
        // are shown to open the file.
        snapshot.findViewById(R.id.child_tv).performClick();
        opened(records, png, "image/png");
        video.findViewById(R.id.child_iv).performClick();
        opened(records, mp4, "video/mp4");

        // Select all, Unselect all, then only the video checked: Delete removes it after the confirm
        list.expandGroup(0);
        list.expandGroup(1);
        records.findViewById(R.id.btnSelectAll).performClick();
        assertTrue(((CheckBox) rows.getChildView(0, 0, false, null, list).findViewById(R.id.child_cb)).isChecked());
        records.findViewById(R.id.btnUnselectAll).performClick();
        assertTrue(!((CheckBox) rows.getChildView(1, 0, false, null, list).findViewById(R.id.child_cb)).isChecked());
        // Checks only the video row before Delete.
        rows.getChildView(1, 0, false, null, list).findViewById(R.id.child_cb).performClick();
        records.findViewById(R.id.buttonDelete).performClick();
        idle();
        // Nothing is removed until the confirm dialog is accepted.
        assertTrue(mp4.exists());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(!mp4.exists());
        assertTrue(png.exists());
        // After deletion the adapter itself drops the video row and keeps the snapshot row.
        assertEquals(0, rows.getChildrenCount(1));
        assertEquals(1, rows.getChildrenCount(0));
    }

    @Test
    public void recordsOpenedFromAPushStillSelect() {
        // The PUSH extra set to Y starts Records by itself, outside the tab host.
        Intent push = new Intent(app, VacronViewerRecords.class).putExtra("PUSH", "Y");
        VacronViewerRecords records = Robolectric.buildActivity(VacronViewerRecords.class, push).setup().get();
        ExpandableListView list = records.findViewById(R.id.expandableListView1);
        list.expandGroup(0);
        records.findViewById(R.id.btnSelectAll).performClick();
        records.findViewById(R.id.btnUnselectAll).performClick();
        // The select buttons work without the tab host, and both groups are still listed.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
    }

    // The tap started a viewer for the file through the app's FileProvider, with a read grant.
    private static void opened(VacronViewerRecords records, File file, String type) throws Exception {
        // Each call takes the next started intent, so opened must be called in the order the taps
        // were made.
        Intent intent = shadowOf(records).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(type, intent.getType());
        assertEquals("content", intent.getData().getScheme());
        assertEquals("com.jalviria.E07.provider", intent.getData().getAuthority());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Querying the content URI shows it resolves to the same file, matched by display name and
        // size.
        try (Cursor c = records.getContentResolver().query(intent.getData(), null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(file.getName(), c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(file.length(), c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    // Each new picture shown was also handed to the recorder of the selected pane.
    private static void showsNewFrames(ImageView pane, int n) throws InterruptedException {
        // Each pass waits for a different Bitmap object than the one seen before, so n passes mean
        // n new pictures.
        for (int i = 0; i < n; i++) {
            Bitmap before = shown(pane);
            waitFor(() -> shown(pane) != before, 10000);
        }
    }
}
