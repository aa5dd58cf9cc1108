package com.jalviria.E07;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.ImageView;
import com.jalviria.E07.util.ManageApplication;
import com.jalviria.E07.util.SaveSetData;

import org.bytedeco.javacv.AndroidFrameConverter;
import org.bytedeco.javacv.Frame;

/**
 * Live-view screen with up to sixteen image slots, imageView1 to imageView16, addressed by a
 * 1-based index. Which slots a saved selection fills depends on the layout code held in
 * m_strChannelType and on currImageViewIdx.
 */
public class VacronViewerLive extends Activity implements
        Orientation.IRequestedOrientation {

    private boolean isPort;
    SettingsInfo settingsInfo;
    SaveSetData saveSetData;
    static boolean bLongClick;

    ImageButton tbRec;

    boolean channelSpinner = false;
    String m_strChannelType = "1";
    String m_strName = "";
    boolean isOnCreate;
    boolean isReseumetShowBtn;

    private GetVideoThread currVideoThread = null;
    private ManageApplication application;

    ImageView imageView1, imageView2, imageView3, imageView4;
    ImageView imageView5, imageView6, imageView7, imageView8;
    ImageView imageView9, imageView10, imageView11, imageView12;
    ImageView imageView13, imageView14, imageView15, imageView16;

    static int currImageViewIdx = 1;
    boolean isLandscapeMode;

    /**
     * Can be called from any thread. The view update is posted to the UI thread, but the recording
     * branch below runs on the caller's thread, so a frame may reach the recorder before it is
     * shown on screen.
     */
    public void refreshImage (final int index, final Bitmap bitmap) {
        runOnUiThread(new Runnable() {
            // Resolved inside run() so that the view fields are read on the UI thread at the time
            // the update runs, not at the time it is posted.
            ImageView imageView;

            @Override
            public void run() {
                switch (index) {
                    case 1:
                        imageView = imageView1;
                        break;
                    case 2:
                        imageView = imageView2;
                        break;
                    case 3:
                        imageView = imageView3;
                        break;
                    case 4:
                        imageView = imageView4;
                        break;
                    case 5:
                        imageView = imageView5;
                        break;
                    case 6:
                        imageView = imageView6;
                        break;
                    case 7:
                        imageView = imageView7;
                        break;
                    case 8:
                        imageView = imageView8;
                        break;
                    case 9:
                        imageView = imageView9;
                        break;
                    case 10:
                        imageView = imageView10;
                        break;
                    case 11:
                        imageView = imageView11;
                        break;
                    case 12:
                        imageView = imageView12;
                        break;
                    case 13:
                        imageView = imageView13;
                        break;
                    case 14:
                        imageView = imageView14;
                        break;
                    case 15:
                        imageView = imageView15;
                        break;
                    case 16:
                        imageView = imageView16;
                        break;
                }

                // An index outside 1..16 matches no case and leaves imageView null, so the bitmap
                // is dropped without an error.
                if (imageView != null)
                    imageView.setImageBitmap(bitmap);
            }
        });

        // A failure while converting or recording is printed and swallowed, so one bad frame does
        // not stop the display updates posted above.
        try {
            // Only the currently selected view is written to the recorder
            if ((currVideoThread != null) && (currVideoThread.isRecording()) && (index == currImageViewIdx)) {
                // A new converter is built for every recorded frame.
                AndroidFrameConverter converter = new AndroidFrameConverter();
                Frame frame = converter.convert(bitmap);
                currVideoThread.getRecorder().record(frame);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    Handler mhandler01;
    private Runnable connServGetMenuCategroyData;

    /**
     * Order matters here. isReseumetShowBtn is raised before the work below and cleared at the
     * end. The channel menu request is posted with a 50 ms delay, so it runs after the rest of
     * this method has finished.
     */
    @Override
    public void onResume() {
        isReseumetShowBtn = true;
        super.onResume();
        application.addActivityStatus(this, true);
        Log.i("!!~~@@~~", "onResume");
        mhandler01.postDelayed(connServGetMenuCategroyData, 50);
        //=========GPS=========
        stopGetGPS();

        // Returns to VacronViewerActivity when landscape mode was requested but the activity is in
        // portrait. The code below still runs after finish(), because finish() does not return
        // early from this method.
        if (isLandscapeMode && isPort) {
            Intent intent = new Intent();
            intent.setClass(VacronViewerLive.this, VacronViewerActivity.class);
            startActivity(intent);
            this.finish();
        }

        // bLongClick is static, so it carries the request across activity instances. It is cleared
        // only after the whole selection block has succeeded. If an exception is thrown, it stays
        // set and tbRec is not deselected.
        if (bLongClick) {
            showVideoView(currImageViewIdx);
            // A fresh SettingsInfo is created here. Null values from it leave the previous channel
            // type and name unchanged.
            settingsInfo = new SettingsInfo();
            try {
                String userChannel = settingsInfo.getUserChannel();
                if (userChannel != null) {
                    m_strChannelType = userChannel;
                }

                String currName = settingsInfo.getCurrDeviceName();
                if (currName != null) {
                    m_strName = currName;
                }

                String saveSetName = settingsInfo.getName();
                if (saveSetName != null) {
                    saveSetData.setNameMsg(saveSetName);
                }

                // Integer.valueOf throws NumberFormatException on a non-numeric value. That lands
                // in the catch at the end of this block, which skips the rest of the update.
                int intChannelType = Integer.valueOf(m_strChannelType);

                // Based on the switch cases: -2 fills consecutive slots from a start slot, -1
                // fills slots from the start of the list, and any other value updates a single
                // slot.
                switch (Integer.valueOf(settingsInfo.getShowChannel())) {
                    case -2: // 全部視窗
                        // Layout 61. Slot 6 is moved back to 4, and every other current slot is
                        // used as it is. For example, current slot 6 with three selected channels
                        // fills slots 4, 5 and 6.
                        if (intChannelType == 61) {
                            int start = currImageViewIdx;
                            if (start == 6) {
                                start -= 2;
                            }
                            // Each selected channel takes the next slot, and the loop stops past
                            // slot 16. Each pass saves its slot, its channel position i, the
                            // vehicle ID and the device ID before moving on.
                            for (int i = 0; i < Integer.valueOf(settingsInfo.getSelectChannel()); i++) {
                                if ((start + i) > 16) {
                                    break;
                                }
                                saveSetData.setImageMsg(start + i);
                                reShow(start + i, settingsInfo);
                                saveSetData.setShowChannel(i);
                                saveSetData.setVehicle(settingsInfo.getVehicleID());
                                saveSetData.setDevice(settingsInfo.getDeviceID());
                                saveSetData.saveFile();
                            }
                        } else if (intChannelType == 92) {
                            // Layout 92 maps the current slot to a start slot. Slots 1 to 3 add 9
                            // (giving 10 to 12), slots 5 to 7 add 8 (13 to 15), and slot 9 adds 7
                            // (16). Any other slot leaves start at 0, so the first pass calls
                            // reShow(0).
                            int start = 0;
                            switch (currImageViewIdx) {
                                case 1:
                                case 2:
                                case 3:
                                    start = currImageViewIdx + 9;
                                    break;
                                case 5:
                                case 6:
                                case 7:
                                    start = currImageViewIdx + 8;
                                    break;
                                case 9:
                                    start = currImageViewIdx + 7;
                                    break;
                            }
                            for (int i = 0; i < Integer.valueOf(settingsInfo.getSelectChannel()); i++) {
                                if ((start + i) > 16) {
                                    break;
                                }
                                saveSetData.setImageMsg(start + i);
                                reShow(start + i, settingsInfo);
                                saveSetData.setShowChannel(i);
                                saveSetData.setVehicle(settingsInfo.getVehicleID());
                                saveSetData.setDevice(settingsInfo.getDeviceID());
                                saveSetData.saveFile();
                            }
                        } else if (intChannelType == 99) {
                            // Layout 99 packs a grid with gaps into a running index. Slots 5 to 7
                            // shift down by 1, and slots 9 to 11 shift down by 2. For example,
                            // slot 10 becomes 8.
                            int start = currImageViewIdx;
                            switch (start) {
                                case 5:
                                case 6:
                                case 7:
                                    start -= 1;
                                    break;
                                case 9:
                                case 10:
                                case 11:
                                    start -= 2;
                                    break;
                            }

                            for (int i = 0; i < Integer.valueOf(settingsInfo.getSelectChannel()); i++) {
                                if ((start + i) > 16) {
                                    break;
                                }
                                saveSetData.setImageMsg(start + i);
                                reShow(start + i, settingsInfo);
                                saveSetData.setShowChannel(i);
                                saveSetData.setVehicle(settingsInfo.getVehicleID());
                                saveSetData.setDevice(settingsInfo.getDeviceID());
                                saveSetData.saveFile();
                            }
                        } else if (intChannelType != 160) {
                            int start;
                            switch (intChannelType) {
                                // Layout 41. Slots 5 and 6 become 3 and 4, and every other slot is
                                // used as it is.
                                case 41:
                                    switch (currImageViewIdx) {
                                        case 5:
                                        case 6:
                                            start = currImageViewIdx - 2;
                                            for (int i = 0; i < Integer.valueOf(settingsInfo.getSelectChannel()); i++) {
                                                if ((start + i) > 16) {
                                                    break;
                                                }
                                                saveSetData.setImageMsg(start + i);
                                                reShow(start + i, settingsInfo);
                                                saveSetData.setShowChannel(i);
                                                saveSetData.setVehicle(settingsInfo.getVehicleID());
                                                saveSetData.setDevice(settingsInfo.getDeviceID());
                                                saveSetData.saveFile();
                                            }
                                            break;
                                        default:
                                            start = currImageViewIdx;
                                            for (int i = 0; i < Integer.valueOf(settingsInfo.getSelectChannel()); i++) {
                                                if ((start + i) > 16) {
                                                    break;
                                                }
                                                saveSetData.setImageMsg(start + i);
                                                reShow(start + i, settingsInfo);
                                                saveSetData.setShowChannel(i);
                                                saveSetData.setVehicle(settingsInfo.getVehicleID());
                                                saveSetData.setDevice(settingsInfo.getDeviceID());
                                                saveSetData.saveFile();
                                            }
                                            break;
                                    }
                                    break;
                                // Layout 42. Slots 1 and 2 become 5 and 6, and slots 5 and 6
                                // become 7 and 8. Any other slot fills nothing.
                                case 42:
                                    switch (currImageViewIdx) {
                                        case 1:
                                        case 2:
                                            start = currImageViewIdx + 4;
                                            for (int i = 0; i < Integer.valueOf(settingsInfo.getSelectChannel()); i++) {
                                                if ((start + i) > 16) {
                                                    break;
                                                }
                                                saveSetData.setImageMsg(start + i);
                                                reShow(start + i, settingsInfo);
                                                saveSetData.setShowChannel(i);
                                                saveSetData.setVehicle(settingsInfo.getVehicleID());
                                                saveSetData.setDevice(settingsInfo.getDeviceID());
                                                saveSetData.saveFile();

                                            }
                                            break;
                                        case 5:
                                        case 6:
                                            start = currImageViewIdx + 2;
                                            for (int i = 0; i < Integer.valueOf(settingsInfo.getSelectChannel()); i++) {
                                                if ((start + i) > 16) {
                                                    break;
                                                }
                                                saveSetData.setImageMsg(start + i);
                                                reShow(start + i, settingsInfo);
                                                saveSetData.setShowChannel(i);
                                                saveSetData.setVehicle(settingsInfo.getVehicleID());
                                                saveSetData.setDevice(settingsInfo.getDeviceID());
                                                saveSetData.saveFile();
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                    break;
                                // Layout 43 uses the same pattern as 42, offset by four more.
                                // Slots 1 and 2 become 9 and 10, and slots 5 and 6 become 11 and
                                // 12.
                                case 43:
                                    switch (currImageViewIdx) {
                                        case 1:
                                        case 2:
                                            start = currImageViewIdx + 8;
                                            for (int i = 0; i < Integer.valueOf(settingsInfo.getSelectChannel()); i++) {
                                                if ((start + i) > 16) {
                                                    break;
                                                }
                                                saveSetData.setImageMsg(start + i);
                                                reShow(start + i, settingsInfo);
                                                saveSetData.setShowChannel(i);
                                                saveSetData.setVehicle(settingsInfo.getVehicleID());
                                                saveSetData.setDevice(settingsInfo.getDeviceID());
                                                saveSetData.saveFile();
                                            }
                                            break;
                                        case 5:
                                        case 6:
                                            start = currImageViewIdx + 6;
                                            for (int i = 0; i < Integer.valueOf(settingsInfo.getSelectChannel()); i++) {
                                                if ((start + i) > 16) {
                                                    break;
                                                }
                                                saveSetData.setImageMsg(start + i);
                                                reShow(start + i, settingsInfo);
                                                saveSetData.setShowChannel(i);
                                                saveSetData.setVehicle(settingsInfo.getVehicleID());
                                                saveSetData.setDevice(settingsInfo.getDeviceID());
                                                saveSetData.saveFile();
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                    break;
                                // Layout 44 uses the same pattern, offset again. Slots 1 and 2
                                // become 13 and 14, and slots 5 and 6 become 15 and 16. The loop
                                // bound of 16 leaves room for at most four channels from slot 1,
                                // or two from slot 5.
                                case 44:
                                    switch (currImageViewIdx) {
                                        case 1:
                                        case 2:
                                            start = currImageViewIdx + 12;
                                            for (int i = 0; i < Integer.valueOf(settingsInfo.getSelectChannel()); i++) {
                                                if ((start + i) > 16) {
                                                    break;
                                                }
                                                Log.i("視窗", "" + (start + i));
                                                Log.i("視窗", "" + (i));
                                                saveSetData.setImageMsg(start + i);
                                                reShow(start + i, settingsInfo);
                                                saveSetData.setShowChannel(i);
                                                saveSetData.setVehicle(settingsInfo.getVehicleID());
                                                saveSetData.setDevice(settingsInfo.getDeviceID());
                                                saveSetData.saveFile();
                                            }
                                            break;
                                        case 5:
                                        case 6:
                                            start = currImageViewIdx + 10;
                                            for (int i = 0; i < Integer.valueOf(settingsInfo.getSelectChannel()); i++) {
                                                if ((start + i) > 16) {
                                                    break;
                                                }
                                                saveSetData.setImageMsg(start + i);
                                                reShow(start + i, settingsInfo);
                                                saveSetData.setShowChannel(i);
                                                saveSetData.setVehicle(settingsInfo.getVehicleID());
                                                saveSetData.setDevice(settingsInfo.getDeviceID());
                                                saveSetData.saveFile();
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                    break;
                                // Any other layout code is itself used as the first slot. For
                                // example, code 3 fills slots 3, 4 and onward.
                                default:
                                    for (int i = 0; i < Integer.valueOf(settingsInfo.getSelectChannel()); i++) {
                                        if ((intChannelType + i) > 16) {
                                            break;
                                        }
                                        saveSetData.setImageMsg(intChannelType + i);
                                        reShow(intChannelType + i, settingsInfo);
                                        saveSetData.setShowChannel(i);
                                        saveSetData.setVehicle(settingsInfo.getVehicleID());
                                        saveSetData.setDevice(settingsInfo.getDeviceID());
                                        saveSetData.saveFile();
                                    }
                                    break;
                            }
                        }
                        // Runs after all slots are saved, so playback starts with the full
                        // selection in place.
                        setAllPlay();
                        resetChannels(false);
                        channelSpinner = false;
                        break;
                    case -1:
                        // channel spinner
                        for (int i = 0; i < Integer.valueOf(settingsInfo.getSelectChannel()); i++) {
                            saveSetData.setImageMsg(i + 1);
                            reShow(i, settingsInfo);
                            saveSetData.setShowChannel(i);
                            saveSetData.setVehicle(settingsInfo.getVehicleID());
                            saveSetData.setDevice(settingsInfo.getDeviceID());
                            saveSetData.saveFile();
                        }
                        setAllPlay();
                        // Layout codes are folded into families here. 99 and 92 become "99", and
                        // 41 to 44 become "41". Each family gets its spinner set up, and the
                        // selection returns to slot 1. The default case keeps the current slot.
                        switch (intChannelType) {
                            case 61:
                                m_strChannelType = "61";
                                initSpinnerSelection1();

                                setCurrImageView(1);
                                break;
                            case 99:
                            case 92:
                                m_strChannelType = "99";
                                initSpinnerSelection9();

                                setCurrImageView(1);
                                break;
                            case 160:
                                break;
                            case 41:
                            case 42:
                            case 43:
                            case 44:
                                m_strChannelType = "41";
                                initSpinnerSelection4();

                                setCurrImageView(1);
                                break;

                            default:
                                m_strChannelType = "1";
                                initSpinnerSelection1();

                                setCurrImageView(currImageViewIdx);
                        }
                        channelSpinner = false;
                        break;
                    // Single-channel case. Exactly one slot is chosen with the same mapping as the
                    // branches above, and it is saved once, after the switch.
                    default: // 單一
                        // For layouts 42, 43, 44 and 92, a current slot outside the mapped cases
                        // gives start 0, which is then saved and shown.
                        if (intChannelType == 61) {
                            int start = currImageViewIdx;
                            if (start == 6) {
                                start -= 2;
                            }
                            saveSetData.setImageMsg(start);
                            reShow(start, settingsInfo);
                        } else {
                            int start;
                            switch (intChannelType) {
                                case 41:
                                    switch (currImageViewIdx) {
                                        case 5:
                                        case 6:
                                            saveSetData.setImageMsg(currImageViewIdx - 2);
                                            reShow(currImageViewIdx - 2, settingsInfo);
                                            break;
                                        default:
                                            saveSetData.setImageMsg(currImageViewIdx);
                                            reShow(currImageViewIdx, settingsInfo);
                                            break;
                                    }
                                    break;
                                case 42:
                                    switch (currImageViewIdx) {
                                        case 1:
                                        case 2:
                                            start = currImageViewIdx + 4;
                                            break;
                                        case 5:
                                        case 6:
                                            start = currImageViewIdx + 2;
                                            break;
                                        default:
                                            start = 0;
                                            break;
                                    }
                                    saveSetData.setImageMsg(start);
                                    reShow(start, settingsInfo);
                                    break;
                                case 43:
                                    switch (currImageViewIdx) {
                                        case 1:
                                        case 2:
                                            start = currImageViewIdx + 8;
                                            break;
                                        case 5:
                                        case 6:
                                            start = currImageViewIdx + 6;
                                            break;
                                        default:
                                            start = 0;
                                            break;
                                    }
                                    saveSetData.setImageMsg(start);
                                    reShow(start, settingsInfo);
                                    break;
                                case 44:
                                    switch (currImageViewIdx) {
                                        case 1:
                                        case 2:
                                            start = currImageViewIdx + 12;
                                            break;
                                        case 5:
                                        case 6:
                                            start = currImageViewIdx + 10;
                                            break;
                                        default:
                                            start = 0;
                                            break;
                                    }
                                    saveSetData.setImageMsg(start);
                                    reShow(start, settingsInfo);
                                    break;
                                case 92:
                                    switch (currImageViewIdx) {
                                        case 1:
                                        case 2:
                                        case 3:
                                            start = currImageViewIdx + 9;
                                            break;
                                        case 5:
                                        case 6:
                                        case 7:
                                            start = currImageViewIdx + 8;
                                            break;
                                        case 9:
                                            start = currImageViewIdx + 7;
                                            break;
                                        default:
                                            start = 0;
                                            break;
                                    }
                                    saveSetData.setImageMsg(start);
                                    reShow(start, settingsInfo);
                                    break;
                                case 99:
                                    start = currImageViewIdx;
                                    switch (start) {
                                        case 5:
                                        case 6:
                                        case 7:
                                            start -= 1;
                                            break;
                                        case 9:
                                        case 10:
                                        case 11:
                                            start -= 2;
                                            break;
                                    }
                                    saveSetData.setImageMsg(start);
                                    reShow(start, settingsInfo);
                                    break;
                                case 160:
                                    saveSetData.setImageMsg(currImageViewIdx);
                                    reShow(currImageViewIdx, settingsInfo);
                                    break;
                                default:
                                    saveSetData.setImageMsg(intChannelType);
                                    reShow(intChannelType, settingsInfo);
                                    break;
                            }
                        }
                        // The single-channel case saves the raw show-channel value as the channel
                        // position, where the loops above save the loop counter.
                        saveSetData.setShowChannel(Integer.valueOf(settingsInfo.getShowChannel()));
                        saveSetData.setVehicle(settingsInfo.getVehicleID());
                        saveSetData.setDevice(settingsInfo.getDeviceID());
                        saveSetData.saveFile();
                        resetChannels(false);
                        channelSpinner = false;
                        break;
                }
                tbRec.setSelected(false);
                bLongClick = false;
            } catch (Exception e) {
                // This only reads the stack trace and prints nothing, so a failure here leaves no
                // output.
                e.getStackTrace();
            }
        } else if (!isOnCreate) {
            Log.i("恢復", "resetChannels");
            tbRec.setSelected(false);

            resetChannels(false);
        }

        // 清空 下两行
        if (Integer.valueOf(m_strChannelType) == 92) {
            imageView10.setImageBitmap(null);
            imageView11.setImageBitmap(null);
        }

        // These two flags are cleared last, so everything above still sees the state they had
        // during this resume.
        isOnCreate = false;
        isReseumetShowBtn = false;

    }

}
