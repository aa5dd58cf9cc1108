package com.jalviria.E07;

import android.app.Activity;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import com.jalviria.E07.util.SaveSetData;
import java.util.Timer;

/**
 * Activity for live viewing of up to 16 video tiles, plus audio, PTZ and map buttons for the
 * selected device; also reports requested orientation through Orientation.IRequestedOrientation.
 */
public class VacronViewerLive extends Activity implements Orientation.IRequestedOrientation {
    boolean iReconnectForThread;
    private SurfaceView mSurfaceView1;
    private SurfaceView mSurfaceView2;
    private SurfaceView mSurfaceView3;
    private SurfaceView mSurfaceView4;
    private SurfaceView mSurfaceView5;
    private SurfaceView mSurfaceView6;
    private SurfaceView mSurfaceView7;
    private SurfaceView mSurfaceView8;
    private SurfaceView mSurfaceView9;
    private SurfaceView mSurfaceView10;
    private SurfaceView mSurfaceView11;
    private SurfaceView mSurfaceView12;
    private SurfaceView mSurfaceView13;
    private SurfaceView mSurfaceView14;
    private SurfaceView mSurfaceView15;
    private SurfaceView mSurfaceView16;
    private SurfaceView currmSurfaceView;
    private boolean HWDecoder;
    public boolean m_bIsOpenAudio = false;
    private GetVideoThread currAudioThread = null;
    private Timer mAudioTimer = null;
    String m_strChannelType = "1";
    String m_strName = "";
    int currChannel = 0;
    static int currImageViewIdx = 1;
    SaveSetData saveSetData;
    TextView textViewHost;
    ImageButton btnMAP;
    ImageButton buttonGotoPTZ;

    /**
     * True only with the hardware decoder and a channel type below 41; a non-numeric
     * m_strChannelType throws NumberFormatException.
     */
    public boolean checkSingleVideoAndAndroid41() {
        boolean value = false;
        if (HWDecoder) {
            if (Integer.valueOf(m_strChannelType).intValue() < 41) {
                value = true;
            }
        }
        return value;
    }

    /**
     * Maps a 1-based tile index (1..16) to its view and records it as current. Any other index
     * returns null and also clears currmSurfaceView.
     */
    public SurfaceView initSingleHWMediaDecoder(int index) {
        SurfaceView mSurfaceView;
        switch (index) {
            case 1:
                mSurfaceView = mSurfaceView1;
                break;
            case 2:
                mSurfaceView = mSurfaceView2;
                break;
            case 3:
                mSurfaceView = mSurfaceView3;
                break;
            case 4:
                mSurfaceView = mSurfaceView4;
                break;
            case 5:
                mSurfaceView = mSurfaceView5;
                break;
            case 6:
                mSurfaceView = mSurfaceView6;
                break;
            case 7:
                mSurfaceView = mSurfaceView7;
                break;
            case 8:
                mSurfaceView = mSurfaceView8;
                break;
            case 9:
                mSurfaceView = mSurfaceView9;
                break;
            case 10:
                mSurfaceView = mSurfaceView10;
                break;
            case 11:
                mSurfaceView = mSurfaceView11;
                break;
            case 12:
                mSurfaceView = mSurfaceView12;
                break;
            case 13:
                mSurfaceView = mSurfaceView13;
                break;
            case 14:
                mSurfaceView = mSurfaceView14;
                break;
            case 15:
                mSurfaceView = mSurfaceView15;
                break;
            case 16:
                mSurfaceView = mSurfaceView16;
                break;
            default:
                mSurfaceView = null;
                break;
        }
        currmSurfaceView = mSurfaceView;
        return mSurfaceView;
    }

    /**
     * A null settings object or an unparsable type gives false; the exception is swallowed.
     */
    private boolean showPlayBackVideo(SettingsInfo mSettingsInfo) {
        boolean iFlage;
        iFlage = false;
        try {
            if (mSettingsInfo != null && Integer.valueOf(mSettingsInfo.getType()).intValue() == 1) {
                iFlage = true;
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
        return iFlage;
    }

    /**
     * Only ever shows mMAP and never hides it. A null mSettingsInfo is caught and gives false.
     */
    private boolean showPlayBackBtn(SettingsInfo mSettingsInfo, ImageButton mMAP) {
        boolean iFlage;
        iFlage = false;
        try {
            if (Integer.valueOf(mSettingsInfo.getType()).intValue() == 1) {
                mMAP.setVisibility(View.VISIBLE);
                iFlage = true;
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
        return iFlage;
    }

    private void closeSettingBtn() {
        buttonGotoPTZ.setVisibility(View.INVISIBLE);
        btnMAP.setVisibility(View.INVISIBLE);
    }

    /**
     * Any running audio is stopped first, so audio restarts only when the type is 5 and the click
     * state is "play"; every other case leaves m_bIsOpenAudio false. A type that is null, blank or
     * the text "null" skips everything after stopAudio(); a non-numeric type throws and is only
     * logged.
     */
    private void isOpenAudio(SettingsInfo mSettingsInfo, int mDuplexChannel) {
        try {
            int type = -1;
            stopAudio();
            if (mSettingsInfo.getType() != null
                    && !mSettingsInfo.getType().equalsIgnoreCase("null")
                    && !mSettingsInfo.getType().equalsIgnoreCase("")) {
                type = Integer.parseInt(mSettingsInfo.getType());
                // A missing click state is written back as "stop", so later calls see an explicit
                // value.
                if (mSettingsInfo.getIsClickAudio() == null ||
                        mSettingsInfo.getIsClickAudio().equals(""))
                    mSettingsInfo.setIsClickAudio("stop");
                if (mSettingsInfo.getIsClickAudio().equals("play")) {
                    if (type == 5) {
                        m_bIsOpenAudio = true;
                    } else {
                        m_bIsOpenAudio = false;
                    }
                } else {
                    m_bIsOpenAudio = false;
                }
                if (m_bIsOpenAudio) {
                    // The channel is passed 0-based, so currChannel (1-based) must already be set;
                    // with the default 0 this passes -1.
                    currAudioThread = new GetVideoThread(currImageViewIdx, currChannel - 1, mSettingsInfo, m_bIsOpenAudio);
                    mAudioTimer = new Timer("mAudioTimer");
                    // The audio task runs once, 100 ms after being scheduled, on its own timer
                    // thread.
                    mAudioTimer.schedule(currAudioThread, 100L);
                }
            }
        } catch (Exception e) {
            e.getStackTrace();
            Log.e("Audio Error", e.getMessage());
        }
    }

    /**
     * Does nothing while iReconnectForThread is set, so a reconnect keeps the existing buttons and
     * title. Returns true only when the type is read without an exception.
     */
    private boolean showSettingBtn(SettingsInfo mSettingsInfo, int mDuplexChannel) {
        boolean iFlage;
        iFlage = false;
        if (!iReconnectForThread) {
            String name = mSettingsInfo.getName();
            if (name != null)
                m_strName = name;
            try {
                // getFile must be called before getFileName and getShowChannel for this channel.
                // The stored channel is 0-based; for example, stored 3 gives the title "-CH4" and
                // currChannel 4.
                saveSetData.getFile(mDuplexChannel);
                if (saveSetData.getFileName()) {
                    textViewHost.setText(mSettingsInfo.getName() + "-CH" + (saveSetData.getShowChannel() + 1));
                    currChannel = saveSetData.getShowChannel() + 1;
                }
                // Both buttons are hidden and PTZ is left before the type decides which button to
                // show again, so a button from the previous device never stays visible.
                closeSettingBtn();
                exitPTZ();
                Log.i("關閉按鈕", "關閉按鈕");
                int type;
                // A non-numeric type throws here; the buttons then stay hidden and the method
                // returns false.
                type = Integer.valueOf(mSettingsInfo.getType());
                switch (type) {
                    case 2:
                        saveSetData.getFile(mDuplexChannel);
                        if (saveSetData.getFileName()) {
                            // This is a reference comparison, so an empty device string that is
                            // not the same object as "" still passes.
                            if (saveSetData.getDevice() != "") {

                                // name may be null here, which gives "null_<device>".
                                m_strName = name + "_" + saveSetData.getDevice();
                                currChannel = saveSetData.getShowChannel() + 1;

                                textViewHost.setText(mSettingsInfo.getName() + "-" + saveSetData.getDevice()
                                        + "-CH" + (saveSetData.getShowChannel() + 1));
                            }

                            showMAPbtn(mSettingsInfo);
                        }

                        iFlage = true;
                        break;
                    case 1:
                    case 5:
                        showPTZBtn(mSettingsInfo);
                        iFlage = true;
                        break;
                    default:
                        closeSettingBtn();
                        Log.i("default", "關閉按鈕");
                        iFlage = true;
                }
            } catch (Exception e) {
                e.getStackTrace();
                Log.i("Error", "顯示附加按鍵錯誤" + e.getMessage());
                Log.i("Error", "顯示附加按鍵錯誤showSettingBtn()");
            }
        }
        return iFlage;
    }

    private boolean showPTZBtn(SettingsInfo mSettingsInfo) {
        boolean iFlage = false;
        // A name that is not the same object as "" counts as present; an empty string built at run
        // time still shows the button.
        if (mSettingsInfo.getName() != null && mSettingsInfo.getName() != "") {
            buttonGotoPTZ.setVisibility(View.VISIBLE);
            iFlage = true;
        } else {
            exitPTZ();
            buttonGotoPTZ.setVisibility(View.INVISIBLE);
            iFlage = true;
        }
        return iFlage;
    }

    /**
     * A null settings object leaves btnMAP unchanged and returns false.
     */
    private boolean showMAPbtn(SettingsInfo mSettingsInfo) {
        boolean iFlage;
        iFlage = false;
        if (mSettingsInfo != null) {
            if (mSettingsInfo.getName() != null && mSettingsInfo.getName() != "") {
                btnMAP.setVisibility(View.VISIBLE);
                iFlage = true;
            } else {
                btnMAP.setVisibility(View.INVISIBLE);
                iFlage = true;
            }
        }
        return iFlage;
    }
}
