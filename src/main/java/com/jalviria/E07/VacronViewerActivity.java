/*
 * Hosts the app's main tab screen. It adds the Live, device list, records and playback tabs in
 * that order and starts a thread that sets the date from the default gateway. On start it checks
 * the storage or media permissions for the running API level and, when they are held, asks Util to
 * check the version against a server. The reply comes back to Msg01Handler, which may show a
 * blocking dialog that closes the screen. On every resume it re-reads the display shape and
 * re-arms a sensor listener that flips the isPort and isLandscapeMode flags; when the screen is
 * landscape it hands over to VacronViewerLive and finishes itself.
 */
package com.jalviria.E07;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TabHost;

import androidx.core.app.ActivityCompat;

import com.jalviria.E07.util.SettingDateThread;
import com.jalviria.E07.util.Util;

/**
 * Implements Orientation.IRequestedOrientation only through the empty no-argument
 * setRequestedOrientation below; rotation is actually driven by the sensor listener in
 * initOrientationListener.
 */
public class VacronViewerActivity extends TabActivity implements Orientation.IRequestedOrientation {

    // @formatter:off
    public static final class strTabId {
        /**
         * Tab tags passed to newTabSpec; onConfigurationChanged uses LIVE to find the embedded
         * Live activity through the LocalActivityManager, so the tags must stay distinct.
         */
        public static final String LIVE         = "live"        ;
        public static final String DEVICE_LIST  = "device_list" ;
        public static final String RECORDS      = "records"     ;
        public static final String PLAYBACK     = "playback"    ;
        public static final String SETTINGS     = "settings"    ;
    }
    /**
     * Indices follow the order of the addTab calls in onCreate's portrait branch (Live 0, device
     * list 1, records 2, playback 3); reordering the tabs without updating these breaks the push
     * jump to RECORDS, switchTab callers and the LIVE checks in the orientation and configuration
     * code.
     */
    public static final class TabIdx {
        public static final int LIVE            = 0             ;
        public static final int DEVICE_LIST     = 1             ;
        public static final int RECORDS         = 2             ;
        public static final int PLAYBACK        = 3             ;
    }
    // @formatter:on

    private boolean isLandscapeMode      = true                                                                 ;
    /**
     * Starts true, so onCreate builds the four-tab layout; setIsPort and the orientation listener
     * only update it later, and onResume reads it to decide whether to leave for VacronViewerLive.
     */
    private boolean isPort               = true                                                                 ;

    Bundle                  bundle;
    /**
     * Compared with "Y" to pass a PUSH extra to the records tab, open that tab first, and
     * re-enable the keyguard on stop.
     */
    String                  isPush       = ""                                                                   ;

    /**
     * Public and static so the running instance can be reached without a reference; reassigned on
     * every onCreate.
     */
    public static Activity mainActivity                                                                                 ;
    /**
     * Static, so the anonymous orientation listener and every instance share the host that the
     * latest onCreate stored.
     */
    static TabHost mTabHost                                                                                   ;
    /**
     * Set true by the orientation listener on each flip in either direction.
     */
    private static boolean oriChanged                                                                                   ;

    String supportGCM;


    // 對話框
    Dialog dialog_About, dialog_Exit;

    // 方向
    Display display;

    // 是否為橫向縱向顯示模式
    OrientationEventListener   mOrientationEventListener;

    private Intent serviceIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Forces portrait before the tabs are built; the listener later relaxes this to
        // SCREEN_ORIENTATION_USER when the phone is turned sideways on the Live tab.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        mainActivity = this;
        bundle       = this.getIntent().getExtras();
        mTabHost     = getTabHost();

        if (isPort) {

            mTabHost.addTab(mTabHost.newTabSpec(strTabId.LIVE).setIndicator(getResources().getString(R.string.tab_live), getResources().getDrawable(R.drawable.tab_live)                                          ).setContent(new Intent(this, VacronViewerLive.class)));
            mTabHost.addTab(mTabHost.newTabSpec(strTabId.DEVICE_LIST).setIndicator(getResources().getString(R.string.tab_device_list), getResources().getDrawable(R.drawable.tab_devicelist)).setContent(new Intent(this, DeviceList.class)));

            // With a push, the records tab intent carries the isPush value as the PUSH extra;
            // otherwise it starts with no extras.
            if (isPush.equals("Y")) {
                Intent recordsTabIntent = new Intent(this, VacronViewerRecords.class);
                recordsTabIntent.putExtra("PUSH", isPush);
                mTabHost.addTab(mTabHost.newTabSpec(strTabId.RECORDS).setIndicator(getResources().getString(R.string.tab_records), getResources().getDrawable(R.drawable.tab_records)).setContent(recordsTabIntent));
            }
            else {
                mTabHost.addTab(mTabHost.newTabSpec(strTabId.RECORDS).setIndicator(getResources().getString(R.string.tab_records), getResources().getDrawable(R.drawable.tab_records)).setContent(new Intent(this, VacronViewerRecords.class)));
            }
            mTabHost.addTab(mTabHost.newTabSpec(strTabId.PLAYBACK).setIndicator(getResources().getString(R.string.tab_playback_list01), getResources().getDrawable(R.drawable.playback)).setContent(new Intent(this, playBackQuery.class)));
        }
        else {
            mTabHost.addTab(mTabHost.newTabSpec(strTabId.LIVE).setIndicator(getResources().getString(R.string.tab_live), getResources().getDrawable(R.drawable.tab_live)).setContent(new Intent(this, VacronViewerLive.class)));
        }

        supportGCM = "N";

        // RECORDS is index 2, which exists only because the portrait branch added four tabs.
        if (isPush.equals("Y")) {
            mTabHost.setCurrentTab(TabIdx.RECORDS);
        }

        // The date-setting work runs on its own thread with the gateway address from Util, so
        // onCreate does not wait for it.
        SettingDateThread settingDateThread = new SettingDateThread(Util.getDefaultGateway(this));
        settingDateThread.start();
    }

    @Override
    protected void onStart() {
        // Above S_V2 (API 33 onward) the two READ_MEDIA permissions are checked, from M up to S_V2
        // the external-storage pair, and before M runtime checks do not apply, so the version
        // check runs at once.
        super.onStart();
        //Get Permission Writing Read Storage
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
            // Both permissions must be granted for the version check; otherwise they are requested
            // with code 1 and the check is skipped for this start.
            if((checkSelfPermission(Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED) && (checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED)){
                Util.versionCheckToServer(this, Msg01Handler);
            }else{
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES}, 1);
            }
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if((checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                    && (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)){
                Util.versionCheckToServer(this, Msg01Handler);
            }else{
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE} , 1);
            }
        }
        else {
            Util.versionCheckToServer(this, Msg01Handler);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only forwards to the superclass; a grant here does not start the version check, which
        // happens only from onStart.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //==========================================================================================
    // 切換畫面方向
    @Override
    public void onResume() {

        super.onResume();

        // Width against height decides isPort; it is re-read on each resume because the device may
        // have been turned while the screen was away.
        setIsPort();
        // A new listener is created and enabled on every resume; the old one is disabled first.
        initOrientationListener();

        // 顯示Tab Widget
        mTabHost.getTabWidget().setVisibility(View.VISIBLE);

        // 橫向顯示時改開即時影像畫面
        if (!isPort) {
            // Landscape at resume: the Live screen opens as a separate activity with
            // isLandscapeMode in its extras and this tab host finishes, so the tab layout is kept
            // only in portrait.
            Intent intent = new Intent();
            intent.setClass(this, VacronViewerLive.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isLandscapeMode", isLandscapeMode);
            intent.putExtras(bundle);
            startActivity(intent);
            VacronViewerActivity.this.finish();
        }

        // onResume already runs on the UI thread, so runOnUiThread executes deleteAlarmData
        // immediately rather than posting it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Util.deleteAlarmData(VacronViewerActivity.this);
            }
        });
    }

    @Override
    public void onStop() {

        // Only push launches touch the keyguard; the null check covers the case where Util holds
        // no lock.
        if (isPush.equals("Y")) {
            if (Util.keyguardLock != null) {
                Util.keyguardLock.reenableKeyguard();
            }
        }

        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Stops the sensor callbacks so the listener, which refers to this activity, does not keep
        // firing after it is destroyed.
        if (mOrientationEventListener != null)
            mOrientationEventListener.disable();
        super.onDestroy();
    }

    //==========================================================================================

    //==========================================================================================
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu( menu ) ;

        // Ids 1 and 2 here must match the cases handled in onOptionsItemSelected.
        menu.add(0, 1, 1, this.getResources().getString(R.string.about)) ;
        menu.add(0, 2, 2, this.getResources().getString(R.string.exit))  ;

        menu.findItem(1).setIcon(android.R.drawable.ic_menu_info_details)   ;
        menu.findItem(2).setIcon(android.R.drawable.ic_menu_close_clear_cancel);

        return true;
    }


    @Override
    public boolean onOptionsItemSelected( MenuItem mi ) {

        super.onOptionsItemSelected( mi ) ;

        switch( mi.getItemId() ) {

            // 關於
            case 1:
                showAboutDialog() ;
                break ;

            case 2:
                showExitDialog() ;
                break ;

        }

        // Returns true for every item, including ids other than 1 and 2.
        return true ;
    }

    /**
     * Selects a tab by position; idx should be one of the TabIdx values.
     */
    public void switchTab(int idx) {
        mTabHost.setCurrentTab(idx);
    }

    private void showAboutDialog() {
        try {

            // Shows the version string from resources; the OK button only dismisses the dialog.
            String currentVersion = this.getResources().getString(R.string.version);
            String versionMsg = "";

            dialog_Exit = new AlertDialog.Builder( VacronViewerActivity.this )
                    .setTitle( this.getResources().getString(R.string.about) )
                    .setMessage(currentVersion + "\n" + versionMsg)
                    .setPositiveButton( R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick( DialogInterface dialog,int i ) {
                                }
                            } ).show() ;
        }
        catch ( Exception ex ) {
            ex.getStackTrace() ;
        }
    }

    private void showExitDialog() {
        try {

            // Confirming finishes only this activity; cancel just dismisses the dialog.
            dialog_Exit = new AlertDialog.Builder( VacronViewerActivity.this )
                    .setTitle( this.getResources().getString(R.string.confirm) )
                    .setMessage(this.getResources().getString(R.string.exit) + " " +
                            this.getResources().getString(R.string.app_name) + "?\n")
                    .setPositiveButton( R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick( DialogInterface dialog,int i )
                                {
                                    VacronViewerActivity.this.finish() ;
                                }
                            } )
                    .setNegativeButton( R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick( DialogInterface dialog,int i )
                                {
                                }
                            } ).show() ;
        }
        catch ( Exception ex ) {
            ex.getStackTrace() ;
        }
    }

    private void setIsPort() {

        /**
         * 設定顯示模式
         */
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        // A square display matches neither test, so isPort keeps its previous value.
        if (display.getWidth() > display.getHeight()) {
            isPort = false; // Landscape
        }
        else if (display.getWidth() < display.getHeight()) {
            isPort = true; // Portrait
        }
    }

    private void initOrientationListener() {
        if (mOrientationEventListener != null)
            mOrientationEventListener.disable();
        mOrientationEventListener = new OrientationEventListener(
                VacronViewerActivity.this, SensorManager.SENSOR_DELAY_NORMAL)
        {

            @Override
            public void onOrientationChanged(int orientation) {
                // orientation is the device angle in degrees (0 in natural position, 90 and 270
                // sideways) or -1 when lying flat. Readings in the bands 61–119 and 246–294, e.g.
                // 270, switch to landscape; readings below 40 or above 335, e.g. 10, switch back
                // to portrait. Readings in between, such as 50 or 150, and -1 change nothing, so
                // wobbles near a boundary do not toggle the mode.
                if (((orientation >= 40) && (orientation <= 335)) || (orientation == -1)) {
                    if (((orientation > 245) && (orientation < 295)) || ((orientation > 60) && (orientation < 120))) {
                        if ((orientation != -1) && (isPort)) {
                            isLandscapeMode = true;
                            isPort = false;
                            oriChanged = true;
                            // Rotation is unlocked only while the Live tab is showing; on other
                            // tabs the flags change but the requested orientation stays portrait.
                            if (mTabHost.getCurrentTab() == TabIdx.LIVE) {
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                                Log.d("MobileView", "PORT -> LAND");
                            }
                            Log.i("MobileView", "PORT -> LAND" + orientation);
                        }
                    }
                }
                else {
                    // Already portrait: returning here avoids repeating setRequestedOrientation on
                    // every sensor tick near upright.
                    if (isPort)
                        return;
                    isLandscapeMode = false;
                    isPort = true;
                    oriChanged = true;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    Log.d("MobileView", "LAND -> PORT");
                    Log.i("MobileView", "LAND -> PORT" + orientation);
                }
            }

        };

        // Devices without an orientation sensor close this screen instead of running without
        // rotation handling.
        if (mOrientationEventListener.canDetectOrientation()) {
            mOrientationEventListener.enable();
        } else {
            finish();
            Log.i("finish", "finish~~~~~~~~~~~~~");
        }
    }

    private void setLocked() {
        final Window window = getWindow();
        final WindowManager.LayoutParams attrs = window.getAttributes();
        // Clears the four lock-screen flags, so the window no longer shows over the keyguard,
        // turns the screen on or dismisses the keyguard.
        attrs.flags &= ~(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.setAttributes(attrs);
    }

    // Configuration change
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // Only the Live tab is told about configuration changes; its embedded activity is
            // looked up by the LIVE tag and cast, and any failure, such as a missing activity, is
            // logged instead of thrown.
            if (mTabHost.getCurrentTab() == TabIdx.LIVE) {
                VacronViewerLive vacronViewerLive =
                        (VacronViewerLive) getLocalActivityManager().getActivity(VacronViewerActivity.strTabId.LIVE);
                vacronViewerLive.configurationChanged(newConfig);
            }
        }
        catch (Exception e) {
            Log.d("TAG", "轉向失敗");
        }
    }

    /**
     * No-argument method required by Orientation.IRequestedOrientation; it is separate from
     * Activity.setRequestedOrientation(int), which is used elsewhere, and does nothing.
     */
    @Override
    public void setRequestedOrientation() {
    }

    //==========================================================================================
    private Handler Msg01Handler = new Handler() {
        // Receives the reply from Util.versionCheckToServer. The handler is built with the
        // no-argument constructor while the activity is being constructed, so it runs on the main
        // thread's looper.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // what 1 is the only message handled; any other value is ignored.
                case 1: {
                    String currentVersion = "";
                    boolean doVersionCheck = false;
                    Object[] objs;
                    try {
                        PackageManager manager = getPackageManager();
                        PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
                        currentVersion = info.versionName;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // msg.obj is cast to Object[]; only an array of exactly seven elements is
                    // read, with entry 0 used as the android flag and entry 2 as the iOS flag.
                    objs = (Object[]) msg.obj;
                    String android = "";
                    String iOS = "";

                    if (objs != null && objs.length == 7) {
                        android = (String) objs[0];
                        iOS = (String) objs[2];

                        // An android flag of "N" forces the prompt. Otherwise an iOS flag of "N"
                        // leads to comparing the installed versionName with the server version
                        // stored in the file, and any other flag means no prompt. Example:
                        // objs[0]="Y", objs[2]="N" and versionCompare returning "N" give the
                        // prompt.
                        if (android.equals("N")) {
                            doVersionCheck = true;
                        }
                        else {
                            if (iOS.equals("N")) {
                                if (currentVersion != null && !currentVersion.equals("")) {
                                    String ServerVer = Util.ReadStringFromFile("ServerVersionNumE07");
                                    if (ServerVer != null && !ServerVer.equals("")) {
                                        String result = Util.versionCompare(currentVersion, ServerVer);
                                        if (result.equals("N")) {
                                            doVersionCheck = true;
                                        }
                                        else {
                                            doVersionCheck = false;
                                        }
                                    }
                                    else {
                                        doVersionCheck = false;
                                    }
                                }
                                else {
                                    doVersionCheck = false;
                                }
                            }
                            else {
                                doVersionCheck = false;
                            }
                        }
                    }
                    else {
                        // Without a seven-element array, only the stored server version decides,
                        // using the same comparison; a missing stored version or versionName means
                        // no prompt.
                        String ServerVer = Util.ReadStringFromFile("ServerVersionNumE07");
                        if (ServerVer != null && !ServerVer.equals("")) {
                            if (currentVersion != null && !currentVersion.equals("")) {
                                String result = Util.versionCompare(currentVersion, ServerVer);
                                if (result.equals("N")) {
                                    doVersionCheck = true;
                                }
                                else {
                                    doVersionCheck = false;
                                }
                            }
                            else {
                                doVersionCheck = false;
                            }
                        }
                        else {
                            doVersionCheck = false;
                        }
                    }

                    // The dialog cannot be cancelled and its only button finishes this activity,
                    // so a prompted user cannot go on using the tabs.
                    if (doVersionCheck) {
                        new AlertDialog.Builder(VacronViewerActivity.this)
                            .setCancelable(false)
                            .setTitle(getResources().getString(R.string.Alert_Title_Msg))
                            .setMessage(getResources().getString(R.string.VersionCheckMsg))
                            .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    VacronViewerActivity.this.finish();
                                }
                            }).show();
                    }
                    break;
                }
            }
        }
    };
    //==========================================================================================
}
