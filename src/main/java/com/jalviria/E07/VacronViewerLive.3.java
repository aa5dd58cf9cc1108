package com.jalviria.E07;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.ZoomControls;

import com.jalviria.E07.util.ButtonDownUpUtil;
import com.jalviria.E07.util.ManageApplication;
import com.jalviria.E07.util.SaveSetData;
import com.jalviria.E07.util.Util;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class VacronViewerLive extends Activity implements Orientation.IRequestedOrientation {

    private boolean isPort;

    RelativeLayout layoutImageView1;
    RelativeLayout layoutImageView2;
    RelativeLayout layoutImageView3;
    RelativeLayout layoutImageView4;
    RelativeLayout layoutImageView5;
    RelativeLayout layoutImageView6;
    RelativeLayout layoutImageView7;
    RelativeLayout layoutImageView8;
    RelativeLayout layoutImageView9;
    RelativeLayout layoutImageView10;
    RelativeLayout layoutImageView11;
    RelativeLayout layoutImageView12;
    RelativeLayout layoutImageView13;
    RelativeLayout layoutImageView14;
    RelativeLayout layoutImageView15;
    RelativeLayout layoutImageView16;

    ImageView imageView1;
    ImageView imageView2;
    ImageView imageView3;
    ImageView imageView4;
    ImageView imageView5;
    ImageView imageView6;
    ImageView imageView7;
    ImageView imageView8;
    ImageView imageView9;
    ImageView imageView10;
    ImageView imageView11;
    ImageView imageView12;
    ImageView imageView13;
    ImageView imageView14;
    ImageView imageView15;
    ImageView imageView16;

    ImageView pressedImageView;
    /**
     * This time, in milliseconds since the epoch, is paired with pressedImageView for the 500 ms
     * double-tap check.
     */
    long pressedImageViewTime;

    ImageButton channelBtn1;
    ImageButton channelBtn2;
    ImageButton channelBtn3;
    ImageButton channelBtn4;
    ImageButton channelBtn5;
    ImageButton channelBtn6;
    ImageButton channelBtn7;
    ImageButton channelBtn8;
    ImageButton channelBtn9;
    ImageButton channelBtn10;
    ImageButton channelBtn11;
    ImageButton channelBtn12;
    ImageButton channelBtn13;
    ImageButton channelBtn14;
    ImageButton channelBtn15;
    ImageButton channelBtn16;

    ImageButton btnMAP;
    ImageButton GPSBtn1;
    ImageButton btnViewFullScreen;
    ImageButton restoreScreenBtn1;
    ImageButton restoreScreenBtn2;
    ImageButton restoreScreenBtn3;
    ImageButton restoreScreenBtn4;

    ImageButton btnPanorama;
    ImageButton btnView1;
    ImageButton btnView4;
    ImageButton btnView9;
    ImageButton btnView16;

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

    private Map<Integer, ImageView> mapImageView;

    ImageButton buttonchangchannel;
    ImageButton buttonplaystop;
    ImageButton buttonGotoPTZ;
    ImageButton buttonSnapshot;
    ImageButton buttonReconnect;

    ZoomControls zcZoom;
    ZoomControls zcFocus;
    ZoomControls zcIris;

    Button buttonExitPTZ;
    Button buttonPtzUp;
    Button buttonPtzDown;
    Button buttonPtzLeft;
    Button buttonPtzRight;
    ToggleButton tbPtzAutoPan;

    private ArrayAdapter<String> mAdapterChannel;
    private ArrayAdapter<String> mAdapterPtzGoto;

    Spinner spinnerChannel;
    Spinner spinnerPtzGoto;

    TextView textViewHost;
    TextView textViewStatus;

    TextView textVersionMsg;

    ImageButton tbRec;

    RelativeLayout layoutRowViews1;
    RelativeLayout layoutRowViews2;
    RelativeLayout layoutRowViews3;
    RelativeLayout layoutRowViews4;

    LinearLayout layoutPlayControl;
    RelativeLayout layoutPTZControl;

    TextView tvRec1;
    TextView tvRec2;
    TextView tvRec3;
    TextView tvRec4;
    TextView tvRec5;
    TextView tvRec6;
    TextView tvRec7;
    TextView tvRec8;
    TextView tvRec9;
    TextView tvRec10;
    TextView tvRec11;
    TextView tvRec12;
    TextView tvRec13;
    TextView tvRec14;
    TextView tvRec15;
    TextView tvRec16;
    Display display;
    int mScreenWidth;
    int PTZDeviceType = 0;
    boolean channelSpinner = false;
    /**
     * Layout code kept as a string. It must always parse as an int, because the tile tap handlers
     * call Integer.valueOf on it.
     */
    String m_strChannelType = "1";
    /**
     * This field is static, so all instances share it. It holds the 1-based index of the focused
     * tile, from 1 to 16.
     */
    static int currImageViewIdx = 1;
    int prevMultiChannelType = 1;
    String m_strName = "";
    boolean isAutoPanOpened = false;
    private ManageApplication application;
    SaveSetData saveSetData;
    boolean isOnCreate;
    boolean isLandscapeMode;
    ArrayList<HashMap<String,String>> alarmDatas;
    int currDisplayPos;
    private TextView tip;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (ManageApplication) getApplication();

        Bundle extra = getIntent().getExtras();
        // Portrait is requested before the layout is inflated. setIsPort, which runs later,
        // therefore sees the orientation this activity asked for.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // isOnCreate marks that the activity is on its first pass through the lifecycle. It is set
        // before any listener that might read it is attached.
        isOnCreate = true;
        Util.getDefaultGateway(this);
        if (extra != null) {
            // The flag defaults to false when the extra is missing. When the intent has no extras
            // at all, isLandscapeMode keeps its field default, which is also false.
            isLandscapeMode = extra.getBoolean("isLandscapeMode", false);
            Log.i("!!bundle", "bundle != null");
        }

        saveSetData = new SaveSetData(getApplicationContext());
        // Convert the stored device data once
        if (SettingsInfo.getIsInitChangData() == null) {
            try {
                initDvrToDXDvrDeviceData();
                SettingsInfo.IsInitData("OK");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            String tempData = SettingsInfo.getUserChannel();
            if (tempData != null) {
                // The saved channel is mapped onto a layout code. Values up to 8 are used
                // unchanged. 61 stays 61. 41, 42, 43 and 44 become 1, 5, 9 and 13, so a saved 43
                // reopens as "9". Any other value above 8 leaves the default "1". A value that is
                // not numeric throws, and the catch below skips the view-focus and device-name
                // restore as well.
                int channel = Integer.valueOf(tempData);
                // The switch only covers values above 8. 41 to 44 are therefore never stored in
                // m_strChannelType directly from saved settings; they are turned into start
                // positions first.
                if (channel > 8) {
                    switch (channel) {
                        case 61:
                            m_strChannelType = "61";
                            break;
                        case 41:
                            m_strChannelType = String.valueOf(1);
                            break;
                        case 42:
                            m_strChannelType = String.valueOf(5);
                            break;
                        case 43:
                            m_strChannelType = String.valueOf(9);
                            break;
                        case 44:
                            m_strChannelType = String.valueOf(13);
                            break;
                    }
                } else {
                    m_strChannelType = tempData;
                }
            }
            String cameraNum = SettingsInfo.getViewFocus();
            if (cameraNum != null) {
                // currImageViewIdx is static, so the focused tile index carries over to later
                // instances of this activity in the same process, not only to this one.
                currImageViewIdx = Integer.parseInt(cameraNum);
            }
            String currDeviceName = SettingsInfo.getCurrDeviceName();
            if (currDeviceName != null) {
                m_strName = currDeviceName;
            }

        } catch (Exception e) {
            e.getStackTrace();
        }
        // setIsPort must run before the view lookups below, because textViewHost is hidden from
        // isPort.
        setIsPort();

        // Every findViewById call below depends on R.layout.main being set first. Called earlier,
        // they would return null.
        setContentView(R.layout.main);

        Log.i("TAG", "SDK:" + Build.VERSION.SDK_INT);
        // Build.VERSION.SDK_INT 16 is the API level at which the platform's MediaCodec gained
        // general decoding support. Hardware decoding is only switched on from that level up and
        // otherwise keeps its previous value.
        if (Build.VERSION.SDK_INT >= 16) {
            HWDecoder = true;
        }

        textVersionMsg = (TextView) findViewById(R.id.tvVersionMsg);
        try {
            // versionName comes from the installed package. The lookup can only fail with
            // NameNotFoundException, and if it does the label keeps its layout text.
            String verName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
            textVersionMsg.setText("V" + verName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        mSurfaceView1 = (SurfaceView) findViewById(R.id.surfaceView1);
        mSurfaceView2 = (SurfaceView) findViewById(R.id.surfaceView2);
        mSurfaceView3 = (SurfaceView) findViewById(R.id.surfaceView3);
        mSurfaceView4 = (SurfaceView) findViewById(R.id.surfaceView4);
        mSurfaceView5 = (SurfaceView) findViewById(R.id.surfaceView5);
        mSurfaceView6 = (SurfaceView) findViewById(R.id.surfaceView6);
        mSurfaceView7 = (SurfaceView) findViewById(R.id.surfaceView7);
        mSurfaceView8 = (SurfaceView) findViewById(R.id.surfaceView8);
        mSurfaceView9 = (SurfaceView) findViewById(R.id.surfaceView9);
        mSurfaceView10 = (SurfaceView) findViewById(R.id.surfaceView10);
        mSurfaceView11 = (SurfaceView) findViewById(R.id.surfaceView11);
        mSurfaceView12 = (SurfaceView) findViewById(R.id.surfaceView12);
        mSurfaceView13 = (SurfaceView) findViewById(R.id.surfaceView13);
        mSurfaceView14 = (SurfaceView) findViewById(R.id.surfaceView14);
        mSurfaceView15 = (SurfaceView) findViewById(R.id.surfaceView15);
        mSurfaceView16 = (SurfaceView) findViewById(R.id.surfaceView16);


        // display is not assigned anywhere in onCreate, so getWidth receives whatever the field
        // holds at this point.
        mScreenWidth = getWidth(display);
        // The map must exist before the tile setup below, because each tile is registered under
        // its 1-based index, for example tile 1 under key 1 and tile 16 under key 16.
        mapImageView = new HashMap<Integer, ImageView>();

        textViewHost = (TextView) findViewById(R.id.textViewHost);
        // In landscape the host label is removed from layout with GONE, not just hidden, so it
        // takes up no space.
        if (!isPort) {
            textViewHost.setVisibility(View.GONE);
        }
        textViewStatus = (TextView) findViewById(R.id.textViewStatus);

        layoutRowViews1 = (RelativeLayout) findViewById(R.id.layoutRowViews1) ;
        layoutRowViews2 = (RelativeLayout) findViewById(R.id.layoutRowViews2) ;
        layoutRowViews3 = (RelativeLayout) findViewById(R.id.layoutRowViews3) ;
        layoutRowViews4 = (RelativeLayout) findViewById(R.id.layoutRowViews4) ;

        layoutPlayControl = (LinearLayout) findViewById(R.id.layoutPlayControl) ;
        layoutPTZControl = (RelativeLayout) findViewById(R.id.layoutPTZControl) ;

        buttonchangchannel = (ImageButton) findViewById(R.id.buttonchangchannel);
        // The change-channel listener is attached before setControlMode(0), so the button is live
        // as soon as the initial control mode is applied.
        buttonchangchannel.setOnClickListener(new ChangChannelBtnOnClick());
        // Mode 0 is applied before the PTZ buttons are looked up further down.
        setControlMode(0);

        channelBtn1 = (ImageButton) findViewById(R.id.channelBtn1);
        // Each button gets its own MyChannelOnClick instance bound to this activity. The handler
        // tells channels apart by the clicked view, not by listener state.
        channelBtn1.setOnClickListener(new MyChannelOnClick(this));
        channelBtn2 = (ImageButton) findViewById(R.id.channelBtn2);
        channelBtn2.setOnClickListener(new MyChannelOnClick(this));
        channelBtn3 = (ImageButton) findViewById(R.id.channelBtn3);
        channelBtn3.setOnClickListener(new MyChannelOnClick(this));
        channelBtn4 = (ImageButton) findViewById(R.id.channelBtn4);
        channelBtn4.setOnClickListener(new MyChannelOnClick(this));
        channelBtn5 = (ImageButton) findViewById(R.id.channelBtn5);
        channelBtn5.setOnClickListener(new MyChannelOnClick(this));
        channelBtn6 = (ImageButton) findViewById(R.id.channelBtn6);
        channelBtn6.setOnClickListener(new MyChannelOnClick(this));
        channelBtn7 = (ImageButton) findViewById(R.id.channelBtn7);
        channelBtn7.setOnClickListener(new MyChannelOnClick(this));
        channelBtn8 = (ImageButton) findViewById(R.id.channelBtn8);
        channelBtn8.setOnClickListener(new MyChannelOnClick(this));
        channelBtn9 = (ImageButton) findViewById(R.id.channelBtn9);
        channelBtn9.setOnClickListener(new MyChannelOnClick(this));
        channelBtn10 = (ImageButton) findViewById(R.id.channelBtn10);
        channelBtn10.setOnClickListener(new MyChannelOnClick(this));
        channelBtn11 = (ImageButton) findViewById(R.id.channelBtn11);
        channelBtn11.setOnClickListener(new MyChannelOnClick(this));
        channelBtn12 = (ImageButton) findViewById(R.id.channelBtn12);
        channelBtn12.setOnClickListener(new MyChannelOnClick(this));
        channelBtn13 = (ImageButton) findViewById(R.id.channelBtn13);
        channelBtn13.setOnClickListener(new MyChannelOnClick(this));
        channelBtn14 = (ImageButton) findViewById(R.id.channelBtn14);
        channelBtn14.setOnClickListener(new MyChannelOnClick(this));
        channelBtn15 = (ImageButton) findViewById(R.id.channelBtn15);
        channelBtn15.setOnClickListener(new MyChannelOnClick(this));
        channelBtn16 = (ImageButton) findViewById(R.id.channelBtn16);
        channelBtn16.setOnClickListener(new MyChannelOnClick(this));


        btnMAP = (ImageButton) findViewById(R.id.buttonMAP);
        ButtonDownUpUtil.setButtonStateChangeListener(btnMAP);
        btnMAP.setOnClickListener(new GetGPSPosOnClick());

        btnViewFullScreen = (ImageButton) findViewById(R.id.btnViewFullScreen);
        ButtonDownUpUtil.setButtonStateChangeListener(btnViewFullScreen);
        btnViewFullScreen.setOnClickListener(new FullScreenOnClick());

        GPSBtn1 = (ImageButton) findViewById(R.id.gpsBtn1);
        GPSBtn1.setOnClickListener(new GetGPSPosOnClick());
        // Returning false lets the click listener still fire after the pressed image is swapped.
        // Returning true would consume the event and stop GetGPSPosOnClick from running. The same
        // holds for every touch listener below that swaps images or alpha.
        GPSBtn1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only ACTION_DOWN and ACTION_UP are handled. A touch that ends with
                // ACTION_CANCEL, for example after dragging off the button, leaves the pressed
                // image showing.
                switch(motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        GPSBtn1.setImageResource(R.drawable.addlbsdow);
                        break;
                    case MotionEvent.ACTION_UP:
                        GPSBtn1.setImageResource(R.drawable.addlbs);
                        break;
                }

                return false;
            }
        });

        restoreScreenBtn1 = (ImageButton) findViewById(R.id.restoreScreenBtn1);
        // All four restore buttons share the same behaviour, each with its own listener instance.
        restoreScreenBtn1.setOnClickListener(new RestoreScreenOnClick());
        restoreScreenBtn2 = (ImageButton) findViewById(R.id.restoreScreenBtn2);
        restoreScreenBtn2.setOnClickListener(new RestoreScreenOnClick());
        restoreScreenBtn3 = (ImageButton) findViewById(R.id.restoreScreenBtn3);
        restoreScreenBtn3.setOnClickListener(new RestoreScreenOnClick());
        restoreScreenBtn4 = (ImageButton) findViewById(R.id.restoreScreenBtn4);
        restoreScreenBtn4.setOnClickListener(new RestoreScreenOnClick());


        btnPanorama = (ImageButton) findViewById(R.id.btnPanorama);
        ButtonDownUpUtil.setButtonStateChangeListener(btnPanorama);
        btnPanorama.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Panorama sets layout code 61 and always focuses tile 1. It does not update
                // prevMultiChannelType.
                m_strChannelType = "61";
                setAllPlay();
                initSpinnerSelectionPanorama();
                setCurrImageView(1);
                channelSpinner = false;
            }
        });
        // Alpha is dimmed to 0.6 on press and set to 0.9 on release. It is never restored to 1.0,
        // so after the first tap the button stays at 0.9.
        btnPanorama.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch(motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnPanorama.setAlpha((float) .6);
                        break;
                    case MotionEvent.ACTION_UP:
                        btnPanorama.setAlpha((float) .9);
                        break;
                }

                return false;
            }
        });
        
        btnView1 = (ImageButton) findViewById(R.id.btnView1);
        ButtonDownUpUtil.setButtonStateChangeListener(btnView1);
        btnView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Single view is the only layout button that records prevMultiChannelType, here
                // set to 1. It keeps the currently focused tile instead of jumping to tile 1.
                m_strChannelType = String.valueOf(1);
                setAllPlay();
                prevMultiChannelType = 1;
                initSpinnerSelection1();
                // currImageViewIdx may have been restored from settings, so the single view opens
                // on the last focused camera.
                setCurrImageView(currImageViewIdx);
                channelSpinner = false;
            }
        });
        btnView1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnView1.setImageResource(R.drawable.image1dow);
                        break;
                    case MotionEvent.ACTION_UP:
                        btnView1.setImageResource(R.drawable.image1);
                        break;
                }

                return false;
            }
        });

        btnView4 = (ImageButton) findViewById(R.id.btnView4);
        ButtonDownUpUtil.setButtonStateChangeListener(btnView4);
        btnView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The four-view button uses layout code "41", which is at least 41. Double taps in
                // this layout therefore go to imageIntoSingle.
                m_strChannelType = "41";
                setAllPlay();
                initSpinnerSelection4();
                setCurrImageView(1);
                channelSpinner = false;
            }
        });
        btnView4.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnView4.setImageResource(R.drawable.image4dow);
                        break;
                    case MotionEvent.ACTION_UP:
                        btnView4.setImageResource(R.drawable.image4);
                        break;
                }

                return false;
            }
        });

        btnView9 = (ImageButton) findViewById(R.id.btnView9);
        ButtonDownUpUtil.setButtonStateChangeListener(btnView9);
        btnView9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The nine-view button uses layout code "99", which also falls into the "41 and
                // above" double-tap branch.
                m_strChannelType = "99";
                setAllPlay();
                initSpinnerSelection9();
                setCurrImageView(1);
                channelSpinner = false;
            }
        });
        btnView9.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnView9.setImageResource(R.drawable.image9dow);
                        break;
                    case MotionEvent.ACTION_UP:
                        btnView9.setImageResource(R.drawable.image9);
                        break;
                }

                return false;
            }
        });

        btnView16 = (ImageButton) findViewById(R.id.btnView16);
        ButtonDownUpUtil.setButtonStateChangeListener(btnView16);
        // This click listener has an empty body. The button only gets the shared down/up state
        // handling from ButtonDownUpUtil.
        btnView16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        buttonGotoPTZ = (ImageButton) findViewById(R.id.buttonPTZ);
        buttonGotoPTZ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoPTZ();
            }
        });
        buttonGotoPTZ.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch(motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        buttonGotoPTZ.setImageResource(R.drawable.btnptzdow);
                        break;
                    case MotionEvent.ACTION_UP:
                        buttonGotoPTZ.setImageResource(R.drawable.btnptz);
                        break;
                }

                return false;
            }
        });

        buttonplaystop = (ImageButton) findViewById(R.id.buttonplaystop);
        buttonplaystop.setOnClickListener(new PlayStopOnclick());

        imageView1 = (ImageView) findViewById(R.id.ivRight);
        // FIT_XY stretches each frame to fill the tile exactly, so the aspect ratio is not kept
        // when the tile's shape differs from the stream's.
        imageView1.setScaleType(ImageView.ScaleType.FIT_XY);
        // imageView1 is bound to R.id.ivRight, not to an "imageView1" id, but it is still
        // registered as tile 1.
        mapImageView.put(1, imageView1);
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = System.currentTimeMillis();
                // A second tap on the same tile within 500 ms counts as a double tap; any other
                // tap only selects the tile. Comparing by reference with pressedImageView keeps
                // taps on two different tiles from being read as one double tap, even if they come
                // quickly.
                if (pressedImageViewTime >= currentTime - 500 &&
                        pressedImageView == (ImageView)v) {
                    // Layout codes below 41 are treated as the single-view family, so a double tap
                    // leaves single view. Codes of 41 and above enter single view for this tile.
                    // Integer.valueOf throws NumberFormatException if m_strChannelType is not
                    // numeric, so every value stored there must parse as an int.
                    if (Integer.valueOf(m_strChannelType) < 41)
                        imageOutSingle();
                    else
                        imageIntoSingle();
                }
                else
                    setCurrImageView(1);

                // The tap time and tile are recorded after the branch, whichever branch ran. A
                // third quick tap is therefore compared with the second tap, not the first.
                pressedImageView = (ImageView) v;
                pressedImageViewTime = currentTime;
            }
        });

        imageView2 = (ImageView) findViewById(R.id.imageView2);
        imageView2.setScaleType(ImageView.ScaleType.FIT_XY);
        mapImageView.put(2, imageView2);
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = System.currentTimeMillis();
                if (pressedImageViewTime >= currentTime - 500 &&
                        pressedImageView == (ImageView)v) {
                        if (Integer.valueOf(m_strChannelType) < 41)
                            imageOutSingle();
                        else
                            imageIntoSingle();

                }
                else
                    setCurrImageView(2);

                pressedImageView = (ImageView) v;
                pressedImageViewTime = currentTime;
            }
        });

        imageView3 = (ImageView) findViewById(R.id.imageView3);
        imageView3.setScaleType(ImageView.ScaleType.FIT_XY);
        mapImageView.put(3, imageView3);
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = System.currentTimeMillis();
                if (pressedImageViewTime >= currentTime - 500 &&
                        pressedImageView == (ImageView)v) {
                        if (Integer.valueOf(m_strChannelType) < 41)
                            imageOutSingle();
                        else
                            imageIntoSingle();
                    }
                else
                    setCurrImageView(3);

                pressedImageView = (ImageView) v;
                pressedImageViewTime = currentTime;
            }
        });

        imageView4 = (ImageView) findViewById(R.id.imageView4);
        imageView4.setScaleType(ImageView.ScaleType.FIT_XY);
        mapImageView.put(4, imageView4);
        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = System.currentTimeMillis();
                if (pressedImageViewTime >= currentTime - 500 &&
                        pressedImageView == (ImageView)v) {
                        if (Integer.valueOf(m_strChannelType) < 41)
                            imageOutSingle();
                        else
                            imageIntoSingle();

                    }
                else
                    setCurrImageView(4);

                pressedImageView = (ImageView) v;
                pressedImageViewTime = currentTime;
            }
        });

        imageView5 = (ImageView) findViewById(R.id.imageView5);
        imageView5.setScaleType(ImageView.ScaleType.FIT_XY);
        mapImageView.put(5, imageView5);
        imageView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on tile 5 are ignored completely while the layout code is 61: nothing is
                // selected and the double-tap state is not updated. The same rule applies to tile
                // 7.
                if ((Integer.valueOf(m_strChannelType)) != 61) {
                    long currentTime = System.currentTimeMillis();
                    if (pressedImageViewTime >= currentTime - 500 &&
                            pressedImageView == (ImageView) v) {
                        if (Integer.valueOf(m_strChannelType) < 41)
                            imageOutSingle();
                        else
                            imageIntoSingle();
                    } else
                        setCurrImageView(5);

                    pressedImageView = (ImageView) v;
                    pressedImageViewTime = currentTime;
                }
            }
        });

        imageView6 = (ImageView) findViewById(R.id.imageView6);
        imageView6.setScaleType(ImageView.ScaleType.FIT_XY);
        mapImageView.put(6, imageView6);
        imageView6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = System.currentTimeMillis();
                if (pressedImageViewTime >= currentTime - 500 &&
                        pressedImageView == (ImageView)v) {
                       if (Integer.valueOf(m_strChannelType) < 41)
                            imageOutSingle();
                        else
                            imageIntoSingle();
                    }
                else
                    setCurrImageView(6);

                pressedImageView = (ImageView) v;
                pressedImageViewTime = currentTime;
            }
        });

        imageView7 = (ImageView) findViewById(R.id.imageView7);
        imageView7.setScaleType(ImageView.ScaleType.FIT_XY);
        mapImageView.put(7, imageView7);
        imageView7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This has the same guard as tile 5. With layout code 61, tile 7 does not react,
                // and a tap here does not reset the double-tap timing for other tiles.
                if ((Integer.valueOf(m_strChannelType)) != 61) {
                    long currentTime = System.currentTimeMillis();
                    if (pressedImageViewTime >= currentTime - 500 &&
                            pressedImageView == (ImageView) v) {
                        if (Integer.valueOf(m_strChannelType) < 41)
                            imageOutSingle();
                        else
                            imageIntoSingle();
                    } else
                        setCurrImageView(7);

                    pressedImageView = (ImageView) v;
                    pressedImageViewTime = currentTime;
                }
            }
        });

        imageView8 = (ImageView) findViewById(R.id.imageView8);
        imageView8.setScaleType(ImageView.ScaleType.FIT_XY);
        mapImageView.put(8, imageView8);
        imageView8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = System.currentTimeMillis();
                if (pressedImageViewTime >= currentTime - 500 &&
                        pressedImageView == (ImageView)v) {
                       if (Integer.valueOf(m_strChannelType) < 41)
                            imageOutSingle();
                        else
                            imageIntoSingle();
                    }
                else
                    setCurrImageView(8);

                pressedImageView = (ImageView) v;
                pressedImageViewTime = currentTime;
            }
        });

        imageView9 = (ImageView) findViewById(R.id.imageView9);
        imageView9.setScaleType(ImageView.ScaleType.FIT_XY);
        mapImageView.put(9, imageView9);
        imageView9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = System.currentTimeMillis();
                if (pressedImageViewTime >= currentTime - 500 &&
                        pressedImageView == (ImageView)v) {
                       if (Integer.valueOf(m_strChannelType) < 41)
                            imageOutSingle();
                        else
                            imageIntoSingle();
                    }
                else
                    setCurrImageView(9);

                pressedImageView = (ImageView) v;
                pressedImageViewTime = currentTime;
            }
        });

        imageView10 = (ImageView) findViewById(R.id.imageView10);
        imageView10.setScaleType(ImageView.ScaleType.FIT_XY);
        mapImageView.put(10, imageView10);
        imageView10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tiles 10 and 11 ignore taps when the layout code is 92, where tiles 5 and 7
                // check for 61 instead. The pressed tile and time are left unchanged in that case.
                if ((Integer.valueOf(m_strChannelType)) != 92) {
                    long currentTime = System.currentTimeMillis();
                    if (pressedImageViewTime >= currentTime - 500 &&
                            pressedImageView == (ImageView) v) {
                        if (Integer.valueOf(m_strChannelType) < 41)
                            imageOutSingle();
                        else
                            imageIntoSingle();
                    } else
                        setCurrImageView(10);

                    pressedImageView = (ImageView) v;
                    pressedImageViewTime = currentTime;
                }
            }
        });

        imageView11 = (ImageView) findViewById(R.id.imageView11);
        imageView11.setScaleType(ImageView.ScaleType.FIT_XY);
        mapImageView.put(11, imageView11);
        imageView11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This has the same guard as tile 10. Layout code 92 turns this tile's tap
                // handling off.
                if ((Integer.valueOf(m_strChannelType)) != 92) {
                    long currentTime = System.currentTimeMillis();
                    if (pressedImageViewTime >= currentTime - 500 &&
                            pressedImageView == (ImageView) v) {
                        if (Integer.valueOf(m_strChannelType) < 41)
                            imageOutSingle();
                        else
                            imageIntoSingle();
                    } else
                        setCurrImageView(11);

                    pressedImageView = (ImageView) v;
                    pressedImageViewTime = currentTime;
                }
            }
        });

        imageView12 = (ImageView) findViewById(R.id.imageView12);
        imageView12.setScaleType(ImageView.ScaleType.FIT_XY);
        mapImageView.put(12, imageView12);
        imageView12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = System.currentTimeMillis();
                if (pressedImageViewTime >= currentTime - 500 &&
                        pressedImageView == (ImageView)v) {
                        if (Integer.valueOf(m_strChannelType) < 41)
                            imageOutSingle();
                        else
                            imageIntoSingle();
                    }
                else
                    setCurrImageView(12);

                pressedImageView = (ImageView) v;
                pressedImageViewTime = currentTime;
            }
        });

        imageView13 = (ImageView) findViewById(R.id.imageView13);
        imageView13.setScaleType(ImageView.ScaleType.FIT_XY);
        mapImageView.put(13, imageView13);
        imageView13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = System.currentTimeMillis();
                if (pressedImageViewTime >= currentTime - 500 &&
                        pressedImageView == (ImageView)v) {
                        if (Integer.valueOf(m_strChannelType) < 41)
                            imageOutSingle();
                        else
                            imageIntoSingle();
                    }
                else
                    setCurrImageView(13);

                pressedImageView = (ImageView) v;
                pressedImageViewTime = currentTime;
            }
        });

        imageView14 = (ImageView) findViewById(R.id.imageView14);
        imageView14.setScaleType(ImageView.ScaleType.FIT_XY);
        mapImageView.put(14, imageView14);
        imageView14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = System.currentTimeMillis();
                if (pressedImageViewTime >= currentTime - 500 &&
                        pressedImageView == (ImageView)v) {
                        if (Integer.valueOf(m_strChannelType) < 41)
                            imageOutSingle();
                        else
                            imageIntoSingle();
                    }
                else
                    setCurrImageView(14);

                pressedImageView = (ImageView) v;
                pressedImageViewTime = currentTime;
            }
        });

        imageView15 = (ImageView) findViewById(R.id.imageView15);
        imageView15.setScaleType(ImageView.ScaleType.FIT_XY);
        mapImageView.put(15, imageView15);
        imageView15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = System.currentTimeMillis();
                if (pressedImageViewTime >= currentTime - 500 &&
                        pressedImageView == (ImageView)v) {
                        if (Integer.valueOf(m_strChannelType) < 41)
                            imageOutSingle();
                        else
                            imageIntoSingle();
                    }
                else
                    setCurrImageView(15);

                pressedImageView = (ImageView) v;
                pressedImageViewTime = currentTime;
            }
        });

        imageView16 = (ImageView) findViewById(R.id.imageView16);
        imageView16.setScaleType(ImageView.ScaleType.FIT_XY);
        mapImageView.put(16, imageView16);
        imageView16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = System.currentTimeMillis();
                if (pressedImageViewTime >= currentTime - 500 &&
                        pressedImageView == (ImageView)v) {
                        if (Integer.valueOf(m_strChannelType) < 41)
                            imageOutSingle();
                        else
                            imageIntoSingle();
                    }
                else
                    setCurrImageView(16);

                pressedImageView = (ImageView) v;
                pressedImageViewTime = currentTime;
            }
        });

        // The slide listeners are attached after the click listeners. Both sit on the same views,
        // so the slide handler must return false for ordinary taps, or the double-tap logic above
        // would never see them.
        imageView1.setOnTouchListener(new MySlideOnTouchListener(this));
        imageView2.setOnTouchListener(new MySlideOnTouchListener(this));
        imageView3.setOnTouchListener(new MySlideOnTouchListener(this));
        imageView4.setOnTouchListener(new MySlideOnTouchListener(this));
        imageView5.setOnTouchListener(new MySlideOnTouchListener(this));
        imageView6.setOnTouchListener(new MySlideOnTouchListener(this));
        imageView7.setOnTouchListener(new MySlideOnTouchListener(this));
        imageView8.setOnTouchListener(new MySlideOnTouchListener(this));
        imageView9.setOnTouchListener(new MySlideOnTouchListener(this));
        imageView10.setOnTouchListener(new MySlideOnTouchListener(this));
        imageView11.setOnTouchListener(new MySlideOnTouchListener(this));
        imageView12.setOnTouchListener(new MySlideOnTouchListener(this));
        imageView13.setOnTouchListener(new MySlideOnTouchListener(this));
        imageView14.setOnTouchListener(new MySlideOnTouchListener(this));
        imageView15.setOnTouchListener(new MySlideOnTouchListener(this));
        imageView16.setOnTouchListener(new MySlideOnTouchListener(this));

        // The surface views get the same slide handling as the image tiles, so swipes work
        // whichever view is on top at that moment.
        mSurfaceView1.setOnTouchListener(new MySlideOnTouchListener(this));
        mSurfaceView2.setOnTouchListener(new MySlideOnTouchListener(this));
        mSurfaceView3.setOnTouchListener(new MySlideOnTouchListener(this));
        mSurfaceView4.setOnTouchListener(new MySlideOnTouchListener(this));
        mSurfaceView5.setOnTouchListener(new MySlideOnTouchListener(this));
        mSurfaceView6.setOnTouchListener(new MySlideOnTouchListener(this));
        mSurfaceView7.setOnTouchListener(new MySlideOnTouchListener(this));
        mSurfaceView8.setOnTouchListener(new MySlideOnTouchListener(this));
        mSurfaceView9.setOnTouchListener(new MySlideOnTouchListener(this));
        mSurfaceView10.setOnTouchListener(new MySlideOnTouchListener(this));
        mSurfaceView11.setOnTouchListener(new MySlideOnTouchListener(this));
        mSurfaceView12.setOnTouchListener(new MySlideOnTouchListener(this));
        mSurfaceView13.setOnTouchListener(new MySlideOnTouchListener(this));
        mSurfaceView14.setOnTouchListener(new MySlideOnTouchListener(this));
        mSurfaceView15.setOnTouchListener(new MySlideOnTouchListener(this));
        mSurfaceView16.setOnTouchListener(new MySlideOnTouchListener(this));

        tvRec1 = (TextView) findViewById(R.id.textRec1);
        tvRec2 = (TextView) findViewById(R.id.textRec2);
        tvRec3 = (TextView) findViewById(R.id.textRec3);
        tvRec4 = (TextView) findViewById(R.id.textRec4);
        tvRec5 = (TextView) findViewById(R.id.textRec5);
        tvRec6 = (TextView) findViewById(R.id.textRec6);
        tvRec7 = (TextView) findViewById(R.id.textRec7);
        tvRec8 = (TextView) findViewById(R.id.textRec8);
        tvRec9 = (TextView) findViewById(R.id.textRec9);
        tvRec10 = (TextView) findViewById(R.id.textRec10);
        tvRec11 = (TextView) findViewById(R.id.textRec11);
        tvRec12 = (TextView) findViewById(R.id.textRec12);
        tvRec13 = (TextView) findViewById(R.id.textRec13);
        tvRec14 = (TextView) findViewById(R.id.textRec14);
        tvRec15 = (TextView) findViewById(R.id.textRec15);
        tvRec16 = (TextView) findViewById(R.id.textRec16);

        layoutImageView1 = (RelativeLayout) findViewById(R.id.layoutImageView1);
        layoutImageView2 = (RelativeLayout) findViewById(R.id.layoutImageView2);
        layoutImageView3 = (RelativeLayout) findViewById(R.id.layoutImageView3);
        layoutImageView4 = (RelativeLayout) findViewById(R.id.layoutImageView4);
        layoutImageView5 = (RelativeLayout) findViewById(R.id.layoutImageView5);
        layoutImageView6 = (RelativeLayout) findViewById(R.id.layoutImageView6);
        layoutImageView7 = (RelativeLayout) findViewById(R.id.layoutImageView7);
        layoutImageView8 = (RelativeLayout) findViewById(R.id.layoutImageView8);
        layoutImageView9 = (RelativeLayout) findViewById(R.id.layoutImageView9);
        layoutImageView10 = (RelativeLayout) findViewById(R.id.layoutImageView10);
        layoutImageView11 = (RelativeLayout) findViewById(R.id.layoutImageView11);
        layoutImageView12 = (RelativeLayout) findViewById(R.id.layoutImageView12);
        layoutImageView13 = (RelativeLayout) findViewById(R.id.layoutImageView13);
        layoutImageView14 = (RelativeLayout) findViewById(R.id.layoutImageView14);
        layoutImageView15 = (RelativeLayout) findViewById(R.id.layoutImageView15);
        layoutImageView16 = (RelativeLayout) findViewById(R.id.layoutImageView16);

        spinnerChannel = (Spinner) findViewById(R.id.spinnerChannel);
        // The adapter starts empty. Entries are added later, and the selection listener is
        // attached before any items exist.
        mAdapterChannel = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
        mAdapterChannel.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerChannel.setAdapter(mAdapterChannel);
        // Selecting a channel here goes through MyChannelOnItemSelectedListener. Code that changes
        // the selection itself also triggers this listener, which is why the layout buttons clear
        // channelSpinner afterwards.
        spinnerChannel.setOnItemSelectedListener(new MyChannelOnItemSelectedListener(this));

        tbRec = (ImageButton) findViewById(R.id.buttonRecord);
        tbRec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state of the button is the only record of whether a recording is
                // running. startRecord or stopRecord is called first, and the state is flipped
                // afterwards.
                if (!v.isSelected()) {
                    startRecord();
                    tbRec.setSelected(true);
                } else {
                    stopRecord();
                    tbRec.setSelected(false);
                }
            }
        });

        buttonReconnect = (ImageButton) findViewById(R.id.buttonReconnect);
        buttonReconnect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The reconnect button's selected state decides the direction. When selected,
                // playback is resumed and the focused tile restored. When not selected, everything
                // stops and the play and change-channel buttons are cleared to match. This handler
                // itself never changes the selected state.
                if (v.isSelected()) {
                    setAllPlay();
                    reconnect(true);
                    setCurrImageView(currImageViewIdx);
                } else {
                    setAllStop();
                    // Audio is stopped before video, and both stops happen after setAllStop.
                    stopAudio();
                    stopVideo(true);
                    buttonplaystop.setSelected(false);
                    buttonchangchannel.setSelected(false);
                }
            }
        });

        buttonSnapshot = (ImageButton) findViewById(R.id.buttonSnapshot);
        ButtonDownUpUtil.setButtonStateChangeListener(buttonSnapshot);
        buttonSnapshot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                snapshot();
            }
        });
        buttonSnapshot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch(motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        buttonSnapshot.setImageResource(R.drawable.snapshotdow1);
                        break;
                    case MotionEvent.ACTION_UP:
                        buttonSnapshot.setImageResource(R.drawable.snapshot1);
                        break;
                }

                return false;
            }
        });

        buttonExitPTZ = (Button) findViewById(R.id.buttonPtzBack);
        buttonExitPTZ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPTZ();
            }
        });

        buttonPtzUp = (Button) findViewById(R.id.buttonPtzUp);
        buttonPtzUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PTZ commands are sent only for device types 1 and 5. Type 1 uses the plain
                // commands and type 5 the ForDX variants. With any other type, including the
                // initial 0, the button does nothing.
                switch (PTZDeviceType) {
                    case 1:
                        ptzUp();
                        break;
                    case 5:
                        ptzUpForDX();
                        break;
                }
            }
        });

        buttonPtzDown = (Button) findViewById(R.id.buttonPtzDown);
        buttonPtzDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (PTZDeviceType) {
                    case 1:
                        ptzDown();
                        break;
                    case 5:
                        ptzDownForDX();
                        break;
                }
            }
        });

        buttonPtzLeft = (Button) findViewById(R.id.buttonPtzLeft);
        buttonPtzLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (PTZDeviceType) {
                    case 1:
                        ptzLeft();
                        break;
                    case 5:
                        ptzLeftForDX();
                        break;
                }
            }
        });

        buttonPtzRight = (Button) findViewById(R.id.buttonPtzRight);
        buttonPtzRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (PTZDeviceType) {
                    case 1:
                        ptzRight();
                        break;
                    case 5:
                        ptzRightForDX();
                        break;
                }
            }
        });

        tbPtzAutoPan = (ToggleButton) findViewById(R.id.toggleButtonPtzAutoPan);
        tbPtzAutoPan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (PTZDeviceType) {
                    case 1:
                        ptzAutoPan();
                        break;
                    case 5:
                        ptzAutoPanForDX();
                        break;
                }

                // The toggle's checked state is read after the command is sent, so isAutoPanOpened
                // follows the UI even when PTZDeviceType matched neither case and no command went
                // out.
                isAutoPanOpened = tbPtzAutoPan.isChecked();
            }
        });

        spinnerPtzGoto = (Spinner) findViewById(R.id.spinnerPtzGotoPreset);
        mAdapterPtzGoto = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
        mAdapterPtzGoto.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerPtzGoto.setAdapter(mAdapterPtzGoto);
        // The listener is attached before initSpinnerPtzGotoSelection fills or selects entries, so
        // that initial selection can already reach MyPtzGotoOnItemSelectedListener.
        spinnerPtzGoto.setOnItemSelectedListener(new MyPtzGotoOnItemSelectedListener(this));
        initSpinnerPtzGotoSelection();

        zcZoom = (ZoomControls) findViewById(R.id.zoomControlsZoom);
        zcZoom.setOnZoomInClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Zoom in sends true and zoom out sends false. Focus and iris below use the same
                // convention and the same dispatch on device types 1 and 5.
                switch (PTZDeviceType) {
                    case 1:
                        ptzZoom(true);
                        break;
                    case 5:
                        ptzZoomForDX(true);
                        break;
                }
            }

        });
        zcZoom.setOnZoomOutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (PTZDeviceType) {
                    case 1:
                        ptzZoom(false);
                        break;
                    case 5:
                        ptzZoomForDX(false);
                        break;
                }
            }
        });

        zcFocus = (ZoomControls) findViewById(R.id.zoomControlsFocus);
        zcFocus.setOnZoomInClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (PTZDeviceType) {
                    case 1:
                        ptzFocus(true);
                        break;
                    case 5:
                        ptzFocusForDX(true);
                        break;
                }
            }
        });
        zcFocus.setOnZoomOutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (PTZDeviceType) {
                    case 1:
                        ptzFocus(false);
                        break;
                    case 5:
                        ptzFocusForDX(false);
                        break;
                }
            }
        });

        zcIris = (ZoomControls) findViewById(R.id.zoomControlsIris);
        zcIris.setOnZoomInClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (PTZDeviceType) {
                    case 1:
                        ptzIris(true);
                        break;
                    case 5:
                        ptzIrisForDX(true);
                        break;
                }
            }
        });
        zcIris.setOnZoomOutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (PTZDeviceType) {
                    case 1:
                        ptzIris(false);
                        break;
                    case 5:
                        ptzIrisForDX(false);
                        break;
                }
            }
        });
        // This runs after every view and listener is in place, because setting the selection can
        // trigger the channel spinner listener, which uses those views.
        reSetSelectInitSpinnerChannel();
        //alarm記錄
        tip = (TextView) findViewById(R.id.tvLiveAlarmMsg);
        // The alarm message is set to white text here, whatever colour the layout gives it.
        tip.setTextColor(Color.WHITE);
        tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the alarm message acts only when there is at least one alarm. The entry
                // shown at currDisplayPos is marked as read before anything else happens.
                if (alarmDatas.size() > 0) {
                    HashMap<String, String> map = alarmDatas.get(currDisplayPos);
                    Util.updateIsReadField(VacronViewerLive.this,map.get("ADDRESS"),map.get("TIME"),map.get("CHANNEL"),map.get("STREAMPORT"));
                    // Entries that qualify for push playback open the playback screen. All others
                    // just show the message text again as a long toast.
                    if (Util.checkPushVideoPlayBack(map.get("DEVICE_TYPE"), map.get("EVENTNUM"))){
                        // Alarm times are parsed and formatted with pattern yyyy-MM-dd HH:mm:ss in
                        // the default locale and time zone. The playback window runs from 8 s
                        // before the alarm to 25 s after it. For example, an alarm at 2000-01-01
                        // 00:00:10 gives a start of 00:00:02 and an end of 00:00:35.
                        final String startStr = "yyyy-MM-dd HH:mm:ss";
                        SimpleDateFormat formatter = new SimpleDateFormat();
                        formatter.applyPattern(startStr);
                        try {
                            String start;
                            String end;
                            Date date1 = formatter.parse(map.get("TIME"));
                            Calendar cal = Calendar.getInstance();
                            cal.setTime(date1);
                            // Calendar.add rolls over minute, hour and day boundaries. An alarm at
                            // 00:00:05 therefore starts at 23:59:57 on the previous day.
                            cal.add(Calendar.SECOND, -8);
                            Date date = cal.getTime();
                            start = formatter.format(date);
                            String startTime = new String(start);
                            Date date2 = formatter.parse(map.get("TIME"));
                            Calendar cal2 = Calendar.getInstance();
                            cal2.setTime(date2);
                            cal2.add(Calendar.SECOND, 25);
                            Date date3 = cal2.getTime();
                            end = formatter.format(date3);
                            String endTime = new String(end);
                            // The extras keys, including the spelling "StartDatTime" and
                            // "EndDatTime", must match what VacronViewerPlayBack reads.
                            final Intent pb = new Intent(VacronViewerLive.this, VacronViewerPlayBack.class);
                            pb.putExtra("StartDatTime", startTime);
                            pb.putExtra("EndDatTime", endTime);
                            pb.putExtra("IPAddress", map.get("ADDRESS"));
                            pb.putExtra("Stream_Port",map.get("STREAMPORT"));
                            pb.putExtra("Account", map.get("ACCOUNT"));
                            pb.putExtra("Password", map.get("PASSWORD"));
                            pb.putExtra("Channel", map.get("CHANNEL"));
                            pb.putExtra("deviceName", map.get("NAME"));
                            pb.putExtra("deviceType", map.get("DEVICE_TYPE"));
                            startActivity(pb);
                        } catch (Exception e) {
                            Log.e("TAG", "playBackVideo:" + e.getMessage());
                        }
                    }else{
                        Toast.makeText(VacronViewerLive.this,tip.getText(),Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

    }






}
