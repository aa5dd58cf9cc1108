package com.jalviria.E07;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.util.List;

public class VacronViewerLive extends Activity implements
        Orientation.IRequestedOrientation {
    private final List<String> mChannelList;
    private ArrayAdapter<String> mAdapterChannel;
    private final List<String> mPtzGotoList;
    private ArrayAdapter<String> mAdapterPtzGoto;
    int m_channelAmt = 8 ;
    private boolean isPort;
    Spinner spinnerChannel;
    TextView textViewHost;
    ImageButton restoreScreenBtn1, restoreScreenBtn2, restoreScreenBtn3, restoreScreenBtn4;
    boolean isFullScreen, isGoToWindows;
    SettingsInfo settingsInfo, settingsInfo1, settingsInfo2,settingsInfo3,
            settingsInfo4,settingsInfo5,settingsInfo6,settingsInfo7,
            settingsInfo8,settingsInfo9,settingsInfo10,settingsInfo11,
            settingsInfo12,settingsInfo13,settingsInfo14,settingsInfo15,settingsInfo16;
    Display display;
    boolean isSetBitmap = true, channel41 = false, channel42 = false
            , channel43 = false, channel44 = false, channelSpinner = false;
    String isVehicleGPS = "0";
    String m_strChannelType = "1";
    int prevMultiChannelType = 1;

    void initSpinnerChannelSelection16() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no channels the spinner is left untouched.
                if (m_channelAmt > 0) {
                    // The list is rebuilt from scratch on each call so the row indices used below
                    // stay fixed.
                    mChannelList.clear();
                    mChannelList.add(getResources().getString(R.string.window)+" 01 ~ 16");
                    mChannelList.add(getResources().getString(R.string.window)+" 01 ~ 09");
                    mChannelList.add(getResources().getString(R.string.window)+" 10 ~ 16");
                    mChannelList.add(getResources().getString(R.string.window)+" 01 ~ 04");
                    mChannelList.add(getResources().getString(R.string.window)+" 05 ~ 08");
                    mChannelList.add(getResources().getString(R.string.window)+" 09 ~ 12");
                    mChannelList.add(getResources().getString(R.string.window)+" 13 ~ 16");
                    // Single-window rows follow the seven group rows, so window i lands at row
                    // 6+i; the switch below depends on this order.
                    for (Integer i = 1; i <= m_channelAmt; i++) {
                        mChannelList.add(getResources().getString(R.string.window)+" " + i.toString());
                    }
                    updateAdapter(mAdapterChannel, mChannelList);
                    int index=6;
                    // Maps the layout type to a spinner row. Row order is fixed by the seven list
                    // entries above, so 160→0 (01~16), 91/99→1, 92→2, 41..44→3..6, and a single
                    // window n (1..16)→6+n, e.g. type 3 selects row 9 ("window 3").
                    switch (Integer.valueOf(m_strChannelType)) {
                        case 91: case 99: index=1; channel41=false;channel42=false;channel43=false;channel44=false;break;
                        case 92: index=2;channel41=false;channel42=false;channel43=false;channel44=false;break;
                        case 41:
                            index=3;channel41 = true;channel42=false;channel43=false;channel44=false;break;
                        case 42: index=4;channel41=false;channel42 = true;channel43=false;channel44=false;break;
                        case 43:channel43=true;channel44=false;channel41=false;channel42=false;index=5;break;
                        case 44:
                            // Type 44 sets no index, so it keeps the initial 6, which is the "13 ~
                            // 16" row.
                            channel43=false;channel44=true;channel41=false;channel42=false;break;
                        case 160: index=0;channel41=false;channel42=false;channel43=false;channel44=false;break;
                        default:
                            // Integer.valueOf throws NumberFormatException if m_strChannelType is
                            // not numeric; any number outside 1..16 with no case of its own falls
                            // back to row 0.
                            if(Integer.valueOf(m_strChannelType)>=1&&Integer.valueOf(m_strChannelType)<=16){
                                index=6+Integer.valueOf(m_strChannelType);
                            }
                            else index=0;
                    }
                    Log.i("初始化下拉選單16", "resetChannels");
                    spinnerChannel.setSelection(index,true);
                }

            }
        });
    }
    void initSpinnerPtzGotoSelection() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Nothing clears the list first, so each call appends another 16 entries.
                for (Integer i = 1; i <= 16; i++) {
                    mPtzGotoList.add(getResources().getString(R.string.ptz_goto)+i.toString());
                }
                updateAdapter(mAdapterPtzGoto, mPtzGotoList);
            }
        });
    }
    private int getHeigth(int m_channelAmt) {
        int h;
        if (isPort) {
            // In portrait the height keeps a 352:288 aspect. For type 61 it is half the screen
            // width scaled, e.g. width 1080 → 540*288/352 = 441. Otherwise the argument itself is
            // scaled, e.g. 352 → 288.
            if (m_strChannelType.equals("61"))
                h = (getWidth(display) / 2) * 288 / 352;
            else
                h = (m_channelAmt) * 288 / 352;
        } else {
            // In landscape the tile height is the screen height divided by the rows of the layout:
            // quad types and 61 use two rows, 92/99 use three, 160 uses four, and single windows
            // use the full height.
            switch (Integer.valueOf(m_strChannelType)) {
                case 41:
                case 42:
                case 43:
                case 44:
                case 61:
                    h = display.getHeight() / 2;
                    break;
                case 92:
                case 99:
                    h = display.getHeight() / 3;
                    break;
                case 160:
                    h = display.getHeight() / 4;
                    break;
                default:
                    h = display.getHeight();
                    break;
            }
        }
        return h;
    }
    private int getWidth(Display display) {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The Display argument is ignored; the width always comes from the window manager's
        // default display.
        return wm.getDefaultDisplay().getWidth();
    }
    private void imageIntoSingle() {
        setAllPlay();
        // The old layout must be saved before m_strChannelType is overwritten, so imageOutSingle
        // can tell whether to return to layout 61.
        prevMultiChannelType = Integer.valueOf(m_strChannelType);
        // In single view the channel type equals the tapped window's index.
        m_strChannelType = String.valueOf(currImageViewIdx);
        initSpinnerSelection1();
        // Only a layout of 61 marks a pending return, and imageOutSingle consumes this flag.
        if (prevMultiChannelType == 61)
            isGoToWindows = true;
        Log.i("跳到單一畫面", "resetChannels");
        channelSpinner=false;
    }
    private void imageOutSingle() {
        setAllPlay();
        // Only layout 61 is restored here. For every other layout this method only calls
        // setAllPlay.
        if (prevMultiChannelType == 61) {
            // If the flag is not set, the single view was not entered from 61, so the layout is
            // left unchanged.
            if (!isGoToWindows)
                return;
            isGoToWindows = false;
            channel41 = false;
            channel42 = false;
            channel43 = false;
            channel44 = false;
            m_strChannelType = "61";
            initSpinnerSelection1();
            channelSpinner=false;
        }
    }
    // channel is a window number or a playback button id; the channel shown depends on the current layout type
    private void playBackSet(int channel){
        // Window and button ids share one switch, so a R.id.playbackBtnN value must not equal any
        // of 1..16 or another case. The inner switches turn a position in the current layout into
        // an absolute channel, e.g. position 1 in layout 42 is channel 5.
        switch (channel){
            case 1: case R.id.playbackBtn1:
                switch (Integer.valueOf(m_strChannelType)){
                    case 92:initShowView(10,10);showPlayBackVideo(settingsInfo10);break;
                    case 42:initShowView(5,5);showPlayBackVideo(settingsInfo5);break;
                    case 43:initShowView(9,9);showPlayBackVideo(settingsInfo9);break;
                    case 44:initShowView(13,13);showPlayBackVideo(settingsInfo13);break;
                    default:initShowView(1,1);showPlayBackVideo(settingsInfo1);
                }
                break;
            case 2: case R.id.playbackBtn2:
                switch (Integer.valueOf(m_strChannelType)){
                    case 92:initShowView(11,11);showPlayBackVideo(settingsInfo11);break;
                    case 42:initShowView(6,6);showPlayBackVideo(settingsInfo6);break;
                    case 43:initShowView(10,10);showPlayBackVideo(settingsInfo10);break;
                    case 44:initShowView(14,14);showPlayBackVideo(settingsInfo14);break;
                    default:initShowView(2,2);showPlayBackVideo(settingsInfo2);
                }
                break;
            case 3: case R.id.playbackBtn3:
                switch (Integer.valueOf(m_strChannelType)){
                    // Positions 3, 7, 9, 10 and 11 play only under the listed layouts; in any
                    // other layout the tap does nothing.
                    case 99: case 3: case 160:initShowView(3,3);showPlayBackVideo(settingsInfo3);break;
                    case 92:initShowView(12,12);showPlayBackVideo(settingsInfo12);break;
                }
                break;
            case 4: case R.id.playbackBtn4:
                // Positions 4, 8 and 12..16 always play the same channel, whatever the layout.
                initShowView(4,4);showPlayBackVideo(settingsInfo4);break;
            case 5: case R.id.playbackBtn5:
                switch (Integer.valueOf(m_strChannelType)){
                    case 91:initShowView(4,4);showPlayBackVideo(settingsInfo4);break;
                    case 92:initShowView(13,13);showPlayBackVideo(settingsInfo13);break;
                    case 41:initShowView(3,3);showPlayBackVideo(settingsInfo3);break;
                    case 42:initShowView(7,7);showPlayBackVideo(settingsInfo7);break;
                    case 43:initShowView(11,11);showPlayBackVideo(settingsInfo11);break;
                    case 44:initShowView(15,15);showPlayBackVideo(settingsInfo15);break;
                    default:initShowView(5,5);showPlayBackVideo(settingsInfo5);
                }
                break;
            case 6: case R.id.playbackBtn6:
                switch (Integer.valueOf(m_strChannelType)){
                    case 91:initShowView(5,5);showPlayBackVideo(settingsInfo5);break;
                    case 92:initShowView(14,14);showPlayBackVideo(settingsInfo14);break;
                    case 41:initShowView(4,4);showPlayBackVideo(settingsInfo4);break;
                    case 42:initShowView(8,8);showPlayBackVideo(settingsInfo8);break;
                    case 43:initShowView(12,12);showPlayBackVideo(settingsInfo12);break;
                    case 44:initShowView(16,16);showPlayBackVideo(settingsInfo16);break;
                    default:initShowView(6,6);showPlayBackVideo(settingsInfo6);
                }
                break;
            case 7: case R.id.playbackBtn7:
                switch (Integer.valueOf(m_strChannelType)){
                    case 7: case 160:initShowView(7,7);showPlayBackVideo(settingsInfo7);break;
                    case 92:initShowView(15,15);showPlayBackVideo(settingsInfo15);break;
                    case 99:initShowView(6,6);showPlayBackVideo(settingsInfo6);break;
                }
                break;
            case 8: case R.id.playbackBtn8:
                initShowView(8,8);showPlayBackVideo(settingsInfo8);break;
            case 9: case R.id.playbackBtn9:
                switch (Integer.valueOf(m_strChannelType)){
                    case 9: case 160:initShowView(9,9);showPlayBackVideo(settingsInfo9);break;
                    case 92:initShowView(16,16);showPlayBackVideo(settingsInfo16);break;
                    case 99:initShowView(7,7);showPlayBackVideo(settingsInfo7);break;
                }
                break;
            case 10: case R.id.playbackBtn10:
                switch (Integer.valueOf(m_strChannelType)){
                    case 99: initShowView(8,8);showPlayBackVideo(settingsInfo8);break;
                    case 10: case 160:initShowView(10,10);showPlayBackVideo(settingsInfo10);break;
                }
                break;
            case 11: case R.id.playbackBtn11:
                switch (Integer.valueOf(m_strChannelType)){
                    case 99: initShowView(9,9);showPlayBackVideo(settingsInfo9);break;
                    case 11: case 160:initShowView(11,11);showPlayBackVideo(settingsInfo11);break;
                }
                break;
            case 12: case R.id.playbackBtn12:
                initShowView(12,12);showPlayBackVideo(settingsInfo12);break;
            case 13: case R.id.playbackBtn13:
                initShowView(13,13);showPlayBackVideo(settingsInfo13);break;
            case 14: case R.id.playbackBtn14:
                initShowView(14,14);showPlayBackVideo(settingsInfo14);break;
            case 15: case R.id.playbackBtn15:
                initShowView(15,15);showPlayBackVideo(settingsInfo15);break;
            case 16: case R.id.playbackBtn16:
                initShowView(16,16);showPlayBackVideo(settingsInfo16);break;
        }
    }
    // Loads each stored device file and switches type 1 devices on port 34567 to type 5
    private void initDvrToDXDvrDeviceData(){
        // listFiles can return null if the files directory cannot be read, and the loop below
        // would then throw.
        File[] files = getApplicationContext().getFilesDir().listFiles();
        int newInfo_Type = 5;
        String newInfo_HostName = "";
        for (File file : files) {
            if (file.isFile()) {
                String filename = file.getName();
                // Device files are named "Dev_<host>_IP..."; the host sits between index 4 and
                // "_IP". A name where "_IP" comes before index 4 makes substring throw.
                if (filename.contains("Dev_") && filename.contains("_IP")) {
                    newInfo_HostName = filename.substring(4, filename.indexOf("_IP"));
                    settingsInfo = new SettingsInfo(newInfo_HostName);
                    String type = settingsInfo.getType();
                    // A missing type counts as 5, so such devices are never converted.
                    newInfo_Type = type != null ? Integer.valueOf(type) : 5;
                    if (newInfo_Type == 1) {
                        // Integer.parseInt throws on a non-numeric port. The conversion only
                        // changes the in-memory settingsInfo; newInfo_Type and newInfo_HostName
                        // are not used after the loop.
                        if(settingsInfo.getPort() != null && Integer.parseInt(settingsInfo.getPort()) == 34567) {
                            settingsInfo.setType(String.valueOf(5));
                            type = settingsInfo.getType();
                            if (type != null) newInfo_Type = Integer.valueOf(type);
                        }
                    }
                }
            }
        }
    }
    // Fills the shared GPS array from the thread's GPS map, or resets it when the host has no entry
    public String[] getGPSArray(GetVideoThread videoThread, String positionHostName, String XYCdm){
        // The map is looked up again on each access; each entry is a String array of at least 3
        // values (x, y, third value).
        if (videoThread.getGpsMap().get(positionHostName) != null) {
            isVehicleGPS = "1";
            XYGPSPosition[0] = ((String[]) videoThread.getGpsMap().get(positionHostName))[0];
            XYGPSPosition[1] = ((String[]) videoThread.getGpsMap().get(positionHostName))[1];
            XYGPSPosition[2] = XYCdm;
            // An empty third value keeps the previous XYGPSPosition[3], so a stale value can
            // remain from an earlier host.
            if(!((String[]) videoThread.getGpsMap().get(positionHostName))[2].equals(""))
                XYGPSPosition[3] = ((String[]) videoThread.getGpsMap().get(positionHostName))[2];
            XYGPSPosition[4] = isVehicleGPS;
        } else {
            isVehicleGPS = "0";
            // Without a GPS entry every slot goes back to the same defaults as the static
            // initializer.
            XYGPSPosition[0] = "0000.0000";
            XYGPSPosition[1] = "0000.0000";
            XYGPSPosition[2] = "";
            XYGPSPosition[3] = "000.0";
            XYGPSPosition[4] = "0";
        }
        // This returns the shared static array, not a copy, so callers see later updates and
        // getGPSXY returns the same instance.
        return XYGPSPosition;
    }
    public static String[] getGPSXY(){
        return XYGPSPosition;
    }
    public boolean isStopGetBitemap() {
        return isSetBitmap;
    }
    /**
     * Slots: 0 and 1 are coordinates, 2 is the caller's XYCdm, 3 is the map's third value, and 4
     * is the "1"/"0" GPS flag.
     */
    static String [] XYGPSPosition = new String[]{"0000.0000", "0000.0000", "", "000.0", "0"};
    static int currImageViewIdx = 1;
    @Override
    public void setRequestedOrientation() {
    }
    // Throws any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The unchecked cast is erased, so a checked exception passes through without a throws
        // clause; the return type only lets callers write "throw rethrow$(e)".
        throw (T) thrown;
    }
    class RestoreScreenOnClick implements View.OnClickListener{
        @Override
        public void onClick(View arg0) {
            // Leaving full screen hides the restore buttons and shows the tabs and host label
            // again before the layout is recomputed.
            restoreScreenBtn1.setVisibility(View.GONE);
            restoreScreenBtn2.setVisibility(View.GONE);
            restoreScreenBtn3.setVisibility(View.GONE);
            restoreScreenBtn4.setVisibility(View.GONE);
            VacronViewerActivity.mTabHost.getTabWidget().setVisibility(View.VISIBLE);
            textViewHost.setVisibility(View.VISIBLE);
            // The display is fetched again so the size used by resetChannels reflects the current
            // orientation.
            display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            isFullScreen = false;
            Log.i("取消全熒幕", "resetChannels");
            resetChannels(true);
        }
    }
}
