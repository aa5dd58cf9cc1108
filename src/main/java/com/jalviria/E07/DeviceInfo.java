/*
 * Adds or edits one device entry held in a SettingsInfo object, using a full-screen form whose
 * fields change with the selected device type. onCreate picks add or edit mode from the "Name"
 * extra, wires the widgets and may preselect a type from IP-search extras. onResume loads the
 * stored values when editing, then calls switchType, which shows, hides and prefills fields for
 * the checked radio button. onPause writes the form back into settingsInfo and starts a
 * SettingDateThread. For NVR devices a worker thread probes /mac.cgi and, on success, sets
 * NVRPushFunc and posts what = 1 to MsgHandler, which reruns switchType on the main thread so the
 * GCM toggle can appear.
 */
package com.jalviria.E07;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jalviria.E07.util.ManageApplication;
import com.jalviria.E07.util.SettingDateThread;
import com.jalviria.E07.util.Util;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceInfo extends Activity {

	EditText editTextName = null;
	EditText editTextIP = null;
	EditText editTextDisplayPort = null;
	EditText editTextCmdPort = null;
	EditText editTextAcc = null;
	EditText editTextPwd = null;
	/**
	 * Channel-count text. nullAllChannel fills it with a type default when it is empty or "0", and
	 * otherwise clamps it to the range 2..8.
	 */
	EditText editTextAllChannel = null;
	EditText editTextDeviceId;
	RadioGroup rgTypes;
	/**
	 * The radio buttons' click handlers clear the group and set every button's checked state
	 * explicitly, then call switchType to rebuild the visible fields.
	 */
	RadioButton rbTypeDVR48, rbTypeVehicle, rbTypeIPCam, rbTypeNVR, rbTypePC200, rbTypeDXDVR, rbTypeCloud, rbTypeLEXCard, rbTypeNK100, rbTypeWIFI;
	TextView textAllChannel;
	TextView gcm;
	ToggleButton gcmbtn;
	ToggleButton toggleButtonOpenAudio = null;
	ToggleButton toggleButtonOpenDeviceId = null;
	TextView textViewOpenAudio = null;
	TextView textViewOpenDeviceId = null;
	TextView tvDeviceId;
	Spinner spinnerChannel;

	/**
	 * Mirrors gcmbtn as "Y"/"N". The click listener sets it, onResume sets it for DX and NVR
	 * entries, and onPause reads it in the DX branch.
	 */
	String isOpenGCM = "N";
	/**
	 * Audio flag, "play" or "stop". It stays null until the toggle is clicked or a DX entry is
	 * loaded, and onPause replaces a null with "stop" before saving.
	 */
	String sIsOnClinkOpenAudio;
	/**
	 * Vehicle device-id flag, "1" when the id toggle is on and "0" otherwise. onPause saves it
	 * only when the Vehicle type is checked.
	 */
	String sIsOnClinkOpenDeviceId = "0";
	/**
	 * Backing store for the form. switchType treats an empty getName() as a new entry, and only
	 * for a new entry does it overwrite ports and credentials with type defaults.
	 */
	SettingsInfo settingsInfo;
	
	/**
	 * Stays "" when no "Name" extra arrives, so the SettingsInfo built from it counts as new.
	 */
	String name = "";
	/**
	 * Add mode unless a non-empty "Name" extra was passed. A non-empty DEVICETYPE extra sets it
	 * back to true.
	 */
	boolean bAdd = true;
	String togChk = "N";
	
	/**
	 * 是否支援APNs推播
	 */
	boolean NVRPushFunc = false;
	boolean isGetMACData = false;
	/**
	 * 主串流開關
	 */
	TextView tvMainStream = null;
	ToggleButton tbMainStream = null;
	/**
	 * "Y"/"N" copy of tbMainStream. The toggle's own checked state, not this string, is what
	 * onPause saves.
	 */
	String mainStream = "N";
	/**
	 * 作業系統是否支援硬體解碼
	 */
	boolean canHWDecode =false;
	/**
	 * Compared with equalsIgnoreCase in switchType, so it must be non-null before switchType first
	 * runs. onCreate sets it at its end, before onResume. Only a what = 99 message changes it
	 * later.
	 */
	String supportGCM;

	ProgressDialog pDGetDeviceList = null;
	AlertDialog.Builder builder = null;
	/**
	 * Set when the activity opens from IP-search data, so onResume keeps the preselected type.
	 */
	boolean isIPSearchData = false;
	/**
	 * Records which activities are alive. onStop uses it to decide when to remove the Wi-Fi
	 * network.
	 */
	private ManageApplication application = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The cast requires the application class to be ManageApplication.
		application = (ManageApplication) getApplication();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.device_info);

		Bundle extras = getIntent().getExtras();
		String deviceName = null;
		String deviceType = null;
		String deviceIp = null;
		String streamPort = null;
		if (extras != null) {
			name = extras.getString("Name");
			// A non-empty entry name switches the form to edit mode, and onResume then loads the
			// stored values.
			if (name != null && name.length() > 0)
				bAdd = false;
		}
		if (bAdd) {
			setTitle(getResources().getString(R.string.add));
		} else {
			setTitle(getResources().getString(R.string.edit));
		}

		// Built with "" when adding. Every switchType branch calls getName() on it to tell a new
		// entry from an edited one.
		settingsInfo = new SettingsInfo(name);

		editTextName = (EditText)findViewById(R.id.editTextName);
		editTextIP = (EditText)findViewById(R.id.editTextIP);
		editTextDisplayPort = (EditText)findViewById(R.id.editTextDisplayPort);
		editTextCmdPort = (EditText)findViewById(R.id.editTextCmdPort);
		editTextAcc = (EditText)findViewById(R.id.editTextAcc);
		editTextPwd = (EditText)findViewById(R.id.editTextPwd);
		editTextDeviceId = (EditText)findViewById(R.id.editTextDeviceId);
		tvDeviceId = (TextView)findViewById(R.id.textViewDeviceId);
		textAllChannel = (TextView)findViewById(R.id.textViewChl);
		editTextAllChannel = (EditText)findViewById(R.id.editTextChl);

		rgTypes = (RadioGroup)findViewById(R.id.radioGroupTypes);
		rbTypeDVR48 = (RadioButton)findViewById(R.id.radioButtonDVR48);
		rbTypeVehicle = (RadioButton)findViewById(R.id.radioButtonVehicle);
		rbTypeIPCam = (RadioButton)findViewById(R.id.radioButtonIPCamTI);
		rbTypeNVR = (RadioButton)findViewById(R.id.radioButtonNVRTI);
		rbTypePC200 = (RadioButton)findViewById(R.id.radioButtonPC200TI);
		rbTypeDXDVR = (RadioButton)findViewById(R.id.radioButtonDX_DVR);
		rbTypeCloud = (RadioButton)findViewById(R.id.radioButtonCloud);
		rbTypeLEXCard = (RadioButton)findViewById(R.id.radioButtonLEXCard);
		rbTypeNK100 = (RadioButton)findViewById(R.id.radioButtonNK100);
		rbTypeWIFI = (RadioButton)findViewById(R.id.radioButtonWifi);

		Log.i( "TAG", "SDK:" + Build.VERSION.SDK_INT);
		// Gates the main-stream toggle: switchType shows it for IPCam, NVR, NK100 and the default
		// branch only when this is true. In the Wifi branch it instead decides whether main stream
		// is forced on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)													
			canHWDecode = true;//SDK 16(含)以上 使用硬解，其他使用軟解									


		if (extras != null) {
			deviceName = extras.getString("DEVICENAME");
			deviceType = extras.getString("DEVICETYPE");
			deviceIp = extras.getString("DEVICEIP");
			streamPort = extras.getString("STREAMPORT");

			// IP-search extras map DEVICETYPE codes "3", "4", "5", "6", "7" and "10" to IPCam,
			// NVR, DX_DVR, PC200, NK100 and Wifi. For any other code, such as "8", no button gets
			// checked; isIPSearchData still stops the Wifi reset in onResume. switchType then
			// takes its default branch, and onPause saves TYPE_DX_DVR.
			if (deviceType!=null && !deviceType.equals("")) {
				// Found devices are always added as new entries, even when a "Name" extra was also
				// passed.
				bAdd = true;
				isIPSearchData = true;
				editTextName.setText(deviceName);
				editTextIP.setText(deviceIp);
				editTextDisplayPort.setText(streamPort);
				if (deviceType.equals("3")) {
					// The same pattern is used for every type: clear the group, check the wanted
					// id, then set each button so that exactly one is marked.
					rgTypes.clearCheck();
					rgTypes.check(R.id.radioButtonIPCamTI);
					rbTypeDXDVR.setChecked(false);
					rbTypeDVR48.setChecked(false);
					rbTypeVehicle.setChecked(false);
					rbTypeIPCam.setChecked(true);
					rbTypeNVR.setChecked(false);
					rbTypePC200.setChecked(false);
					rbTypeCloud.setChecked(false);
					rbTypeLEXCard.setChecked(false);
					rbTypeNK100.setChecked(false);
					rbTypeWIFI.setChecked(false);
				} else if (deviceType.equals("4")) {
					rgTypes.clearCheck();
					rgTypes.check(R.id.radioButtonNVRTI);
					rbTypeDXDVR.setChecked(false);
					rbTypeDVR48.setChecked(false);
					rbTypeVehicle.setChecked(false);
					rbTypeIPCam.setChecked(false);
					rbTypeNVR.setChecked(true);
					rbTypePC200.setChecked(false);
					rbTypeCloud.setChecked(false);
					rbTypeLEXCard.setChecked(false);
					rbTypeNK100.setChecked(false);
					rbTypeWIFI.setChecked(false);
					editTextAllChannel.setText(getResources().getString(R.string.default_chlnvr));
					// An NVR from the search starts the push probe at once when both IP and port
					// are filled. NVRPushFunc is still false here, so the probe always runs on
					// this path.
					if(!editTextIP.getText().toString().equals("") &&
							!editTextDisplayPort.getText().toString().equals("")) {
						if(rbTypeNVR.isChecked() && !NVRPushFunc)
							this.checkNVRPushFunc();
					}
				} else if (deviceType.equals("5")) {
					rgTypes.clearCheck();
					rgTypes.check(R.id.radioButtonDX_DVR);
					rbTypeDXDVR.setChecked(true);
					rbTypeDVR48.setChecked(false);
					rbTypeVehicle.setChecked(false);
					rbTypeIPCam.setChecked(false);
					rbTypeNVR.setChecked(false);
					rbTypePC200.setChecked(false);
					rbTypeCloud.setChecked(false);
					rbTypeLEXCard.setChecked(false);
					rbTypeNK100.setChecked(false);
					rbTypeWIFI.setChecked(false);
					editTextAllChannel.setText(getResources().getString(R.string.default_chldxdvr));
				} else if (deviceType.equals("6")) {
					rgTypes.clearCheck();
					rgTypes.check(R.id.radioButtonPC200TI);
					rbTypeDXDVR.setChecked(false);
					rbTypeDVR48.setChecked(false);
					rbTypeVehicle.setChecked(false);
					rbTypeIPCam.setChecked(false);
					rbTypeNVR.setChecked(false);
					rbTypePC200.setChecked(true);
					rbTypeCloud.setChecked(false);
					rbTypeLEXCard.setChecked(false);
					rbTypeNK100.setChecked(false);
					rbTypeWIFI.setChecked(false);
					editTextAllChannel.setText(getResources().getString(R.string.default_chlpc200));
				} else if (deviceType.equals("7")) {
					rgTypes.clearCheck();
					rgTypes.check(R.id.radioButtonNK100);
					rbTypeDXDVR.setChecked(false);
					rbTypeDVR48.setChecked(false);
					rbTypeVehicle.setChecked(false);
					rbTypeIPCam.setChecked(false);
					rbTypeNVR.setChecked(false);
					rbTypePC200.setChecked(false);
					rbTypeCloud.setChecked(false);
					rbTypeLEXCard.setChecked(false);
					rbTypeNK100.setChecked(true);
					rbTypeWIFI.setChecked(false);
					editTextAllChannel.setText(getResources().getString(R.string.default_chlnk100));
				} else if (deviceType.equals("10")) {
					rgTypes.clearCheck();
					rgTypes.check(R.id.radioButtonWifi);
					rbTypeDXDVR.setChecked(false);
					rbTypeDVR48.setChecked(false);
					rbTypeVehicle.setChecked(false);
					rbTypeIPCam.setChecked(false);
					rbTypeNVR.setChecked(false);
					rbTypePC200.setChecked(false);
					rbTypeCloud.setChecked(false);
					rbTypeLEXCard.setChecked(false);
					rbTypeNK100.setChecked(false);
					rbTypeWIFI.setChecked(true);
					editTextAllChannel.setText(getResources().getString(R.string.default_chlWIFI));
				}
			}
		}
		// Leaving the IP field re-probes an NVR whose push support is not yet confirmed, but only
		// when both IP and port are non-empty. Each focus loss starts a new probe until one
		// succeeds.
		editTextIP.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus == false) {
					if(!editTextIP.getText().toString().equals("") &&
							!editTextDisplayPort.getText().toString().equals("")) {
						if(rbTypeNVR.isChecked() && !NVRPushFunc)
							checkNVRPushFunc();
					}
				}
			}
		});
		// Same probe trigger as the IP field, so the probe runs whichever of the two fields is
		// completed last.
		editTextDisplayPort.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus == false) {
					if(!editTextIP.getText().toString().equals("") &&
									!editTextDisplayPort.getText().toString().equals("")) {
						if(rbTypeNVR.isChecked() && !NVRPushFunc)
							checkNVRPushFunc();
					}
				}
			}
		});
		gcm = (TextView)findViewById(R.id.gcm);
		gcmbtn = (ToggleButton)findViewById(R.id.gcmbtn);
		// Only updates the string flag; the choice reaches settingsInfo in onPause.
		gcmbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(gcmbtn.isChecked())
					isOpenGCM = "Y";
				else
					isOpenGCM = "N";
			}
		});

		/**
		 * 主串流開關
		 */
		tvMainStream = (TextView)findViewById(R.id.tvMainStream);
		tbMainStream = (ToggleButton)findViewById(R.id.btnMainStream);
		tbMainStream.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (tbMainStream.isChecked())
					mainStream = "Y";
				else
					mainStream = "N";
			}
		});

		textViewOpenAudio = (TextView)findViewById(R.id.textViewAudio);
		toggleButtonOpenAudio = (ToggleButton)findViewById(R.id.toggleButtonOpenAudio);
		// The audio choice is kept as "play" or "stop", the same strings onResume compares
		// against.
		toggleButtonOpenAudio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (toggleButtonOpenAudio.isChecked())
					sIsOnClinkOpenAudio = "play";
				else
					sIsOnClinkOpenAudio = "stop";
			}
		});
		textViewOpenDeviceId = (TextView)findViewById(R.id.textViewOpenDeviceId);
		toggleButtonOpenDeviceId = (ToggleButton)findViewById(R.id.toggleButtonOpenDeviceId);
		// The id text box is editable only while the toggle is on. onPause saves its text only in
		// that state.
		toggleButtonOpenDeviceId.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (toggleButtonOpenDeviceId.isChecked()){
					editTextDeviceId.setEnabled(true);
					sIsOnClinkOpenDeviceId = "1";
				}
				else {
					editTextDeviceId.setEnabled(false);
					sIsOnClinkOpenDeviceId = "0";
				}
			}
		});

		// Click listeners already run on the UI thread, so the Runnable runs immediately, before
		// onClick returns.
		rbTypeDVR48.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				runOnUiThread(new Runnable() {
					public void run() {
						rgTypes.clearCheck();
						rgTypes.check(R.id.radioButtonDVR48);
						rbTypeDVR48.setChecked(true);
						rbTypeVehicle.setChecked(false);
						rbTypeIPCam.setChecked(false);
						rbTypeNVR.setChecked(false);
						rbTypePC200.setChecked(false);
						rbTypeDXDVR.setChecked(false);
						rbTypeCloud.setChecked(false);
						rbTypeLEXCard.setChecked(false);
						rbTypeNK100.setChecked(false);
						rbTypeWIFI.setChecked(false);
						// The DVR48 branch of switchType does not touch the channel text, so this
						// default remains.
						editTextAllChannel.setText(getResources().getString(R.string.default_chldvr));
						switchType();
					}
				});
			}
		});

		rbTypeVehicle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				runOnUiThread(new Runnable() {
					public void run() {
						rgTypes.clearCheck();
						rgTypes.check(R.id.radioButtonVehicle);
						rbTypeVehicle.setChecked(true);
						rbTypeDVR48.setChecked(false);
						rbTypeIPCam.setChecked(false);
						rbTypeNVR.setChecked(false);
						rbTypePC200.setChecked(false);
						rbTypeDXDVR.setChecked(false);
						rbTypeCloud.setChecked(false);
						rbTypeLEXCard.setChecked(false);
						rbTypeWIFI.setChecked(false);
						editTextAllChannel.setText(getResources().getString(R.string.default_chlvehicle));
						switchType();
					}
				});
			}
		});

		// No channel text is set here; switchType's IPCam branch sets it and locks the field.
		rbTypeIPCam.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				runOnUiThread(new Runnable() {
					public void run() {
						rgTypes.clearCheck();
						rgTypes.check(R.id.radioButtonIPCamTI);
						rbTypeIPCam.setChecked(true);
						rbTypeDVR48.setChecked(false);
						rbTypeVehicle.setChecked(false);
						rbTypeNVR.setChecked(false);
						rbTypePC200.setChecked(false);
						rbTypeDXDVR.setChecked(false);
						rbTypeCloud.setChecked(false);
						rbTypeLEXCard.setChecked(false);
						rbTypeWIFI.setChecked(false);
						switchType();
					}
				});
			}
		});

		// Because runOnUiThread ran the Runnable synchronously, rbTypeNVR is already checked when
		// the probe condition below is evaluated.
		rbTypeNVR.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				runOnUiThread(new Runnable() {
					public void run() {
						rgTypes.clearCheck();
						rgTypes.check(R.id.radioButtonNVRTI);
						rbTypeNVR.setChecked(true);
						rbTypeDVR48.setChecked(false);
						rbTypeVehicle.setChecked(false);
						rbTypeIPCam.setChecked(false);
						rbTypePC200.setChecked(false);
						rbTypeDXDVR.setChecked(false);
						rbTypeCloud.setChecked(false);
						rbTypeLEXCard.setChecked(false);
						rbTypeWIFI.setChecked(false);
						editTextAllChannel.setText(getResources().getString(R.string.default_chlnvr));
						switchType();
					}
				});
				// Starts the push probe when NVR is chosen with an address already filled in and
				// support not yet confirmed.
				if(!editTextIP.getText().toString().equals("") &&
						!editTextDisplayPort.getText().toString().equals("")) {
					if(rbTypeNVR.isChecked() && !NVRPushFunc)
						checkNVRPushFunc();
				}
			}
		});

		rbTypePC200.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				runOnUiThread(new Runnable() {
					public void run() {
						rgTypes.clearCheck();
						rgTypes.check(R.id.radioButtonPC200TI);
						rbTypePC200.setChecked(true);
						rbTypeDVR48.setChecked(false);
						rbTypeVehicle.setChecked(false);
						rbTypeIPCam.setChecked(false);
						rbTypeNVR.setChecked(false);
						rbTypeDXDVR.setChecked(false);
						rbTypeCloud.setChecked(false);
						rbTypeLEXCard.setChecked(false);
						rbTypeNK100.setChecked(false);
						rbTypeWIFI.setChecked(false);
						editTextAllChannel.setText(getResources().getString(R.string.default_chlpc200));
						switchType();
					}
				});
			}
		});

		// switchType's Cloud branch sets the channel default.
		rbTypeCloud.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				runOnUiThread(new Runnable() {
					public void run() {
						rgTypes.clearCheck();
						rgTypes.check(R.id.radioButtonCloud);
						rbTypeCloud.setChecked(true);
						rbTypeDVR48.setChecked(false);
						rbTypeVehicle.setChecked(false);
						rbTypeIPCam.setChecked(false);
						rbTypeNVR.setChecked(false);
						rbTypePC200.setChecked(false);
						rbTypeDXDVR.setChecked(false);
						rbTypeLEXCard.setChecked(false);
						rbTypeWIFI.setChecked(false);
						switchType();
					}
				});
			}
		});

		rbTypeDXDVR.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				runOnUiThread(new Runnable() {
					public void run() {
						rgTypes.clearCheck();
						rgTypes.check(R.id.radioButtonDX_DVR);
						rbTypeDXDVR.setChecked(true);
						rbTypeDVR48.setChecked(false);
						rbTypeVehicle.setChecked(false);
						rbTypeIPCam.setChecked(false);
						rbTypeNVR.setChecked(false);
						rbTypePC200.setChecked(false);
						rbTypeCloud.setChecked(false);
						rbTypeLEXCard.setChecked(false);
						rbTypeWIFI.setChecked(false);
						editTextAllChannel.setText(getResources().getString(R.string.default_chldxdvr));
						switchType();
					}
				});
			}
		});

		// switchType's LEXCard branch sets and hides the channel count.
		rbTypeLEXCard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				runOnUiThread(new Runnable() {
					public void run() {
						rgTypes.clearCheck();
						rgTypes.check(R.id.radioButtonLEXCard);
						rbTypeLEXCard.setChecked(true);
						rbTypeDVR48.setChecked(false);
						rbTypeVehicle.setChecked(false);
						rbTypeIPCam.setChecked(false);
						rbTypeNVR.setChecked(false);
						rbTypePC200.setChecked(false);
						rbTypeDXDVR.setChecked(false);
						rbTypeCloud.setChecked(false);
						rbTypeWIFI.setChecked(false);
						switchType();
					}
				});
			}
		});

		rbTypeNK100.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				runOnUiThread(new Runnable() {
					public void run() {
						rgTypes.clearCheck();
						rgTypes.check(R.id.radioButtonNK100);
						rbTypeNK100.setChecked(true);
						rbTypeDVR48.setChecked(false);
						rbTypeVehicle.setChecked(false);
						rbTypeIPCam.setChecked(false);
						rbTypeNVR.setChecked(false);
						rbTypePC200.setChecked(false);
						rbTypeDXDVR.setChecked(false);
						rbTypeCloud.setChecked(false);
						rbTypeLEXCard.setChecked(false);
						rbTypeWIFI.setChecked(false);
						editTextAllChannel.setText(getResources().getString(R.string.default_chlnk100));
						switchType();
					}
				});
			}
		});

		// switchType's Wifi branch also overwrites the IP field with the default gateway.
		rbTypeWIFI.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				runOnUiThread(new Runnable() {
					public void run() {
						rgTypes.clearCheck();
						rgTypes.check(R.id.radioButtonWifi);
						rbTypeWIFI.setChecked(true);
						rbTypeDVR48.setChecked(false);
						rbTypeVehicle.setChecked(false);
						rbTypeIPCam.setChecked(false);
						rbTypeNVR.setChecked(false);
						rbTypePC200.setChecked(false);
						rbTypeDXDVR.setChecked(false);
						rbTypeCloud.setChecked(false);
						rbTypeLEXCard.setChecked(false);
						rbTypeNK100.setChecked(false);
						editTextAllChannel.setText(getResources().getString(R.string.default_chlWIFI));
						switchType();
					}
				});
			}
		});
		// Push (GCM) is offered (DX, and NVR once its probe confirms) unless a message with what = 99 delivers "N".
		supportGCM = new String("Y");
	}

	@Override
	public void onStop() {
		// Marks this activity inactive. When ManageApplication reports no live activity, the Wi-Fi
		// network is removed through Util.
		application.addActivityStatus(this, false);
		if (!application.isAllActivityAlive())
			Util.removeWiFiNetwork(this);
		super.onStop();
	}


	@Override
	public void onResume() {
		super.onResume();
		// Marks this activity live again. This pairs with the inactive flag set in onStop.
		application.addActivityStatus(this, true);
		// The first resume resets the selection to Wifi, except for a device from the IP search,
		// whose type (preselected in onCreate) stays; a later resume keeps the type chosen. For any
		// other new device (bAdd), Wifi therefore stays selected. Only an edit then overrides it
		// with the stored type.
		if (!isIPSearchData && rgTypes.getCheckedRadioButtonId() == -1) {
		rgTypes.clearCheck();
		rgTypes.check(R.id.radioButtonWifi);
		rbTypeDXDVR.setChecked(false);
		rbTypeDVR48.setChecked(false);
		rbTypeVehicle.setChecked(false);
		rbTypeIPCam.setChecked(false);
		rbTypeNVR.setChecked(false);
		rbTypePC200.setChecked(false);
		rbTypeCloud.setChecked(false);
		rbTypeLEXCard.setChecked(false);
		rbTypeNK100.setChecked(false);
		rbTypeWIFI.setChecked(true);
		}
		// Edit mode only. Any exception below, such as a non-numeric stored type, aborts the rest
		// of the loading, but switchType still runs afterwards.
		if (!bAdd) {
			try {
				String type = settingsInfo.getType();
				if (type != null) {
					// A stored type such as "4" parses to the matching DeviceType constant, and
					// the corresponding radio id is checked.
					switch (Integer.valueOf(type)) {
					  case SettingsInfo.DeviceType.TYPE_DVR48:
						rgTypes.check(R.id.radioButtonDVR48);
					    break;
					  case SettingsInfo.DeviceType.TYPE_DVR_VEHICLE:
						rgTypes.check(R.id.radioButtonVehicle);
						// Only stored values 0 and 1 are handled; any other number leaves the
						// toggle and text box as they were.
						if (settingsInfo.getIsClickVehicleID() != null) {
							switch (Integer.valueOf(settingsInfo.getIsClickVehicleID())) {
								case 0:
									sIsOnClinkOpenDeviceId = "0";
									toggleButtonOpenDeviceId.setChecked(false);
									editTextDeviceId.setEnabled(false);
									break;
								case 1:
									sIsOnClinkOpenDeviceId = "1";
									toggleButtonOpenDeviceId.setChecked(true);
									editTextDeviceId.setEnabled(true);
									if(settingsInfo.getVehicleID() != null){
										editTextDeviceId.setText(settingsInfo.getVehicleID());
									}
									break;
							}
						}
						break;
					  case SettingsInfo.DeviceType.TYPE_IPCAM_TI:
						rgTypes.check(R.id.radioButtonIPCamTI);
						break;
					  case SettingsInfo.DeviceType.TYPE_NVR_TI:
						rgTypes.check(R.id.radioButtonNVRTI);
						break;
					  case SettingsInfo.DeviceType.TYPE_DX_DVR:
						  // Audio is on only when the stored value is exactly "play"; null or any
						  // other string gives "stop".
						  String isClickAudio = settingsInfo.getIsClickAudio();
						  if(isClickAudio != null){
							  if(isClickAudio.equals("play")){
								  toggleButtonOpenAudio.setChecked(true);
								  sIsOnClinkOpenAudio = "play";
							  }else{
								  toggleButtonOpenAudio.setChecked(false);
								  sIsOnClinkOpenAudio = "stop";
							  }
						  }else{
							  toggleButtonOpenAudio.setChecked(false);
							  sIsOnClinkOpenAudio = "stop";
						  }
						  String gcm = settingsInfo.getGcm();
						  if (gcm != null) {
							  if (gcm.equals("Y")) {
								  gcmbtn.setChecked(true);
								  isOpenGCM = "Y";
							  } else {
								  gcmbtn.setChecked(false);
								  isOpenGCM = "N";
							  }
						  } else {
							  gcmbtn.setChecked(false);
							  isOpenGCM = "N";
						  }
					    // DX_DVR is checked after its toggles are restored, so switchType later
					    // sees the restored states.
					    rgTypes.check(R.id.radioButtonDX_DVR);
					    break;
					  case SettingsInfo.DeviceType.TYPE_PC200_TI:
						rgTypes.check(R.id.radioButtonPC200TI);
					    break;
					  case SettingsInfo.DeviceType.TYPE_CLOUD:
						rgTypes.check(R.id.radioButtonCloud);
					    break;
					  case SettingsInfo.DeviceType.TYPE_LEXCARD:
						rgTypes.check(R.id.radioButtonLEXCard);
					    break;
					  case SettingsInfo.DeviceType.TYPE_NK100:
						rgTypes.check(R.id.radioButtonNK100);
					    break;
					  case SettingsInfo.DeviceType.TYPE_WIFI:
						rgTypes.check(R.id.radioButtonWifi);
					    break;
					  default:
						// Unknown type numbers fall back to the DX_DVR layout, which switchType
						// handles in its default branch.
						rgTypes.check(R.id.radioButtonDX_DVR);
					    break;
					}
				} else{
					  // A missing type also opens as DX_DVR. The Integer.valueOf calls further
					  // down then throw on the null, so the GCM and main-stream restores are
					  // skipped.
					  rgTypes.check(R.id.radioButtonDX_DVR);
				}
	
				String name = settingsInfo.getName();
				Log.i("Name",String.valueOf(name));
				if (name != null) {	
					editTextName.setText(name);
				}
	
				String ip = settingsInfo.getIP();
				Log.i("IP",String.valueOf(ip));
				if (ip != null) {	
					editTextIP.setText(ip);
				}
	
				String port = settingsInfo.getPort();
				Log.i("Port",String.valueOf(port));
				if (port != null) {	
					editTextDisplayPort.setText(port);
				}
	
				String cmdPort = settingsInfo.getCmdPort();
				Log.i("CmdPort",String.valueOf(cmdPort));
				if (cmdPort != null) {	
					editTextCmdPort.setText(cmdPort);
				}
	
				String userAccount = settingsInfo.getUserAccount();
				Log.i("UserAccount",String.valueOf(userAccount));
				if (userAccount != null) {	
					editTextAcc.setText(userAccount);
				}
	
				String userPassword = settingsInfo.getUserPassword();
				if (userPassword != null) {	
					editTextPwd.setText(userPassword);
				}
	
				String selectChannel = settingsInfo.getSelectChannel();
				Log.i("SelectChannel",String.valueOf(selectChannel));
				if (selectChannel != null) {	
					// A stored channel is shown as it is. Without one, nullAllChannel supplies the
					// default for the stored type.
					editTextAllChannel.setText(selectChannel);
				} else {
						nullAllChannel();
				}

				// For NVR entries a stored "Y" counts as confirmed push support and no probe is
				// made; any other value re-probes when IP and port are both set.
				if (Integer.valueOf(settingsInfo.getType()) == SettingsInfo.DeviceType.TYPE_NVR_TI) {
					String gcm = settingsInfo.getGcm();
					if (gcm != null) {
						if (gcm.equals("Y")) {
							gcmbtn.setChecked(true);
							isOpenGCM = "Y";
							NVRPushFunc = true;
						} else {
							gcmbtn.setChecked(false);
							isOpenGCM = "N";
							NVRPushFunc = false;
							if(!editTextIP.getText().toString().equals("") &&
									!editTextDisplayPort.getText().toString().equals("")) {
								// rgTypes.check earlier in this method already selected the NVR
								// button, so this test passes for NVR entries.
								if(rbTypeNVR.isChecked())
									checkNVRPushFunc();
							}
						}
					} else {
						gcmbtn.setChecked(false);
						isOpenGCM = "N";
						NVRPushFunc = false;
						if(!editTextIP.getText().toString().equals("") &&
								!editTextDisplayPort.getText().toString().equals("")) {
							if(rbTypeNVR.isChecked())
								checkNVRPushFunc();
						}
					}
				}
				/*
				 * 讀取主串流開關
 				 */
				type = settingsInfo.getType();
				// Main stream is restored only for NVR, DX_DVR, NK100, IPCam and Wifi. Other types
				// keep the toggle's current state, with mainStream at "N".
				if (Integer.valueOf(type) == SettingsInfo.DeviceType.TYPE_NVR_TI || Integer.valueOf(type) == SettingsInfo.DeviceType.TYPE_DX_DVR || Integer.valueOf(type) == SettingsInfo.DeviceType.TYPE_NK100 || Integer.valueOf(type) == SettingsInfo.DeviceType.TYPE_IPCAM_TI || Integer.valueOf(type) == SettingsInfo.DeviceType.TYPE_WIFI) {
					String eMainStream = settingsInfo.getMainStream();
					if (eMainStream != null) {
						if (eMainStream.equals("Y")) {
							tbMainStream.setChecked(true);
							mainStream = "Y";
						} else {
							tbMainStream.setChecked(false);
							mainStream = "N";
						}
					} else {
						tbMainStream.setChecked(false);
						mainStream = "N";
					}
				}

			} catch (Exception e) {
				e.getStackTrace();
				// The log line is the only record of a failed load; the form keeps whatever was
				// filled before the failure.
				Log.i("Error", "DeviceInfo 設定初始值有誤");
			}
		}
		// Runs for both add and edit, after the selection is final, so visibility and defaults
		// match the loaded type.
		switchType();
	}

	/**
	 * 依選取的設備類型刷新欄位
	 */
	public void switchType() {
		// Field values are read before any branch changes them. curAcc serves IPCam, NVR and
		// LEXCard, and curPwd serves only LEXCard, to tell whether the user has already typed
		// something.
		String port = editTextDisplayPort.getText().toString();
		String cmdPort = editTextCmdPort.getText().toString();
		String curAcc = editTextAcc.getText().toString();
		String curPwd = editTextPwd.getText().toString();
		// All per-type defaults come from string resources and are fetched on every call,
		// whichever branch is taken.
		String defaultDisplayPort = getResources().getString(R.string.default_display_port_dvr48);
		String defaultCmdPort = getResources().getString(R.string.default_command_port_dvr48);
		String vehicleDisplayPort = getResources().getString(R.string.default_display_port_vehicle);
		String vehicleCmdPort = getResources().getString(R.string.default_command_port_vehicle);
		String ipcamDisplayPort = getResources().getString(R.string.default_display_port_ipcam_ti);
		String ipcamCmdPort = getResources().getString(R.string.default_command_port_ipcam_ti);
		String nvrDisplayPort = getResources().getString(R.string.default_display_port_nvr_ti);
		String nvrCmdPort = getResources().getString(R.string.default_command_port_nvr_ti);
		String cloudDisplayPort = getResources().getString(R.string.default_display_port_cloud);
		String cloudCmdPort = getResources().getString(R.string.default_command_port_cloud);
		String newDvrDisplayPort = getResources().getString(R.string.default_display_port_newdvr);
		String newDvrCmdPort = getResources().getString(R.string.default_command_port_newdvr);
		String pc200DisplayPort = getResources().getString(R.string.default_display_port_pc200);
		String pc200CmdPort = getResources().getString(R.string.default_command_port_pc200);
		String ipcamDefaultA = getResources().getString(R.string.default_Account);
		String ipcamDefaultP = getResources().getString(R.string.default_Password);
		String nvrDefaultA = getResources().getString(R.string.default_Account);
		String lexCardDefaultA = getResources().getString(R.string.default_Account);
		String lexCardDefaultP = getResources().getString(R.string.default_Password);
		String lexcardDisplayPort = getResources().getString(R.string.default_display_port_lexcard);
		String lexcardCmdPort = getResources().getString(R.string.default_command_port_lexcard);
		String wifiDisplayPort = getResources().getString(R.string.default_display_port_wifi);
		String wifiCmdPort = getResources().getString(R.string.default_command_port_wifi);

		// Dispatches on the checked id. The DX_DVR button and "nothing checked" (-1) both fall to
		// the default branch, which is the only branch that shows the audio toggle.
		switch (rgTypes.getCheckedRadioButtonId()) {
				case R.id.radioButtonDVR48:
					tvDeviceId.setVisibility(View.GONE);
					editTextDeviceId.setVisibility(View.GONE);
					toggleButtonOpenAudio.setVisibility(View.GONE);
					textViewOpenAudio.setVisibility(View.GONE);
					toggleButtonOpenDeviceId.setVisibility(View.GONE);
					textViewOpenDeviceId.setVisibility(View.GONE);
					editTextAllChannel.setVisibility(View.VISIBLE);
					textAllChannel.setVisibility(View.VISIBLE);
					this.gcm.setVisibility(View.GONE);
					gcmbtn.setVisibility(View.GONE);
					tvMainStream.setVisibility(View.GONE);
					tbMainStream.setVisibility(View.GONE);
					editTextAllChannel.setEnabled(true);
					// For a new entry, every type change replaces ports and credentials with that
					// type's defaults and turns main stream off. An edited entry keeps its ports.
					if (settingsInfo.getName().equals(null) || settingsInfo.getName().equals("")) {
						editTextDisplayPort.setText(defaultDisplayPort);
						editTextCmdPort.setText(defaultCmdPort);
						editTextAcc.setText("");
						editTextPwd.setText("");
						tbMainStream.setChecked(false);
						mainStream = "N";
					}
					// The check uses the stored account, not the typed one, so on a new entry a
					// typed account is cleared on each switch.
					if (settingsInfo.getUserAccount() == null || settingsInfo.getUserAccount().equals("")){
						editTextAcc.setText("");
					}
					if (settingsInfo.getUserPassword() == null || settingsInfo.getUserPassword().equals("")){
						editTextPwd.setText("");
					}
					break;

				case R.id.radioButtonIPCamTI:
					toggleButtonOpenAudio.setVisibility(View.GONE);
					textViewOpenAudio.setVisibility(View.GONE);
					tvDeviceId.setVisibility(View.GONE);
					editTextDeviceId.setVisibility(View.GONE);
					toggleButtonOpenDeviceId.setVisibility(View.GONE);
					textViewOpenDeviceId.setVisibility(View.GONE);
					editTextAllChannel.setVisibility(View.VISIBLE);
					textAllChannel.setVisibility(View.VISIBLE);
					this.gcm.setVisibility(View.GONE);
					gcmbtn.setVisibility(View.GONE);
					// The main-stream toggle is offered only when hardware decoding is available.
					if (canHWDecode) {
						tvMainStream.setVisibility(View.VISIBLE);
						tbMainStream.setVisibility(View.VISIBLE);
					} else {
						tvMainStream.setVisibility(View.GONE);
						tbMainStream.setVisibility(View.GONE);
					}
					// An IPCam always uses the fixed default channel count, and the field is
					// disabled so it cannot be edited.
					editTextAllChannel.setText(getResources().getString(R.string.default_chlipcame));
					editTextAllChannel.setEnabled(false);
					if (settingsInfo.getName().equals(null) || settingsInfo.getName().equals("")) {
						editTextDisplayPort.setText(ipcamDisplayPort);
						editTextCmdPort.setText(ipcamCmdPort);
						editTextAcc.setText(ipcamDefaultA);
						editTextPwd.setText(ipcamDefaultP);
						tbMainStream.setChecked(false);
						mainStream = "N";
					}
					// The account falls back to the default only when the field was empty, so a
					// typed account survives a type switch.
					if (curAcc.length() == 0){
						editTextAcc.setText(ipcamDefaultA);
					}
					if (settingsInfo.getUserPassword() == null || settingsInfo.getUserPassword().equals("")){
						editTextPwd.setText(ipcamDefaultP);
					}
					break;

				case R.id.radioButtonNVRTI:
					toggleButtonOpenAudio.setVisibility(View.GONE);
					textViewOpenAudio.setVisibility(View.GONE);
					tvDeviceId.setVisibility(View.GONE);
					editTextDeviceId.setVisibility(View.GONE);
					toggleButtonOpenDeviceId.setVisibility(View.GONE);
					textViewOpenDeviceId.setVisibility(View.GONE);
					editTextAllChannel.setVisibility(View.VISIBLE);
					textAllChannel.setVisibility(View.VISIBLE);
					// The toggle shows when the stored gcm is "Y", or when the probe has set
					// NVRPushFunc and supportGCM is "Y". For a new NVR it stays hidden until the
					// probe posts what = 1 and this method runs again.
					String gcm = settingsInfo.getGcm();
					if (gcm != null) {
						if (gcm.equals("Y")) {
							this.gcm.setVisibility(View.VISIBLE);
							gcmbtn.setVisibility(View.VISIBLE);
						} else {
							if(NVRPushFunc && supportGCM.equalsIgnoreCase("Y")){
								this.gcm.setVisibility(View.VISIBLE);
								gcmbtn.setVisibility(View.VISIBLE);
							} else {
								this.gcm.setVisibility(View.GONE);
								gcmbtn.setVisibility(View.GONE);
							}
						}
					} else {
						if(NVRPushFunc && supportGCM.equalsIgnoreCase("Y")){
							this.gcm.setVisibility(View.VISIBLE);
							gcmbtn.setVisibility(View.VISIBLE);
						} else {
							this.gcm.setVisibility(View.GONE);
							gcmbtn.setVisibility(View.GONE);
						}
					}					
					if (canHWDecode) {
						tvMainStream.setVisibility(View.VISIBLE);
						tbMainStream.setVisibility(View.VISIBLE);
					} else {
						tvMainStream.setVisibility(View.GONE);
						tbMainStream.setVisibility(View.GONE);
					}
					// The channel count stays editable for NVR. Its default was set by the click
					// handler or by onCreate.
					editTextAllChannel.setEnabled(true);
					if (settingsInfo.getName().equals(null) || settingsInfo.getName().equals("")) {
						editTextDisplayPort.setText(nvrDisplayPort);
						editTextCmdPort.setText(nvrCmdPort);
						editTextAcc.setText(nvrDefaultA);
						editTextPwd.setText("");
						tbMainStream.setChecked(false);
						mainStream = "N";
					}
					// As for IPCam, the account default fills only an empty field. The password is
					// cleared whenever nothing is stored.
					if (curAcc.length() == 0){
						editTextAcc.setText(nvrDefaultA);
					}
					if (settingsInfo.getUserPassword() == null || settingsInfo.getUserPassword().equals("")){
						editTextPwd.setText("");
					}
					break;

				case R.id.radioButtonPC200TI:
					toggleButtonOpenAudio.setVisibility(View.GONE);
					textViewOpenAudio.setVisibility(View.GONE);
					tvDeviceId.setVisibility(View.GONE);
					editTextDeviceId.setVisibility(View.GONE);
					toggleButtonOpenDeviceId.setVisibility(View.GONE);
					textViewOpenDeviceId.setVisibility(View.GONE);
					editTextAllChannel.setVisibility(View.VISIBLE);
					textAllChannel.setVisibility(View.VISIBLE);
					this.gcm.setVisibility(View.GONE);
					gcmbtn.setVisibility(View.GONE);
					tvMainStream.setVisibility(View.GONE);
					tbMainStream.setVisibility(View.GONE);
					editTextAllChannel.setEnabled(true);
					if (settingsInfo.getName().equals(null) || settingsInfo.getName().equals("")) {
						editTextDisplayPort.setText(pc200DisplayPort);
						editTextCmdPort.setText(pc200CmdPort);
						editTextAcc.setText("");
						editTextPwd.setText("");
						tbMainStream.setChecked(false);
						mainStream = "N";
					}
					if (settingsInfo.getUserAccount() == null || settingsInfo.getUserAccount().equals("")){
						editTextAcc.setText("");
					}
					if (settingsInfo.getUserPassword() == null || settingsInfo.getUserPassword().equals("")){
						editTextPwd.setText("");
					}
					break;

				case R.id.radioButtonVehicle:
					toggleButtonOpenAudio.setVisibility(View.GONE);
					textViewOpenAudio.setVisibility(View.GONE);
					editTextAllChannel.setVisibility(View.VISIBLE);
					textAllChannel.setVisibility(View.VISIBLE);
					this.gcm.setVisibility(View.GONE);
					gcmbtn.setVisibility(View.GONE);
					tvMainStream.setVisibility(View.GONE);
					tbMainStream.setVisibility(View.GONE);
					editTextAllChannel.setEnabled(true);
					if (settingsInfo.getName().equals(null) || settingsInfo.getName().equals("")) {
						editTextDisplayPort.setText(vehicleDisplayPort);
						editTextCmdPort.setText(vehicleCmdPort);
						editTextAcc.setText("");
						editTextPwd.setText("");
						tbMainStream.setChecked(false);
						mainStream = "N";
					}
					if (settingsInfo.getUserAccount() == null || settingsInfo.getUserAccount().equals("")){
						editTextAcc.setText("");
					}
					if (settingsInfo.getUserPassword() == null || settingsInfo.getUserPassword().equals("")){
						editTextPwd.setText("");
					}
					break;

				case R.id.radioButtonCloud:
					toggleButtonOpenAudio.setVisibility(View.GONE);
					textViewOpenAudio.setVisibility(View.GONE);
					tvDeviceId.setVisibility(View.GONE);
					editTextDeviceId.setVisibility(View.GONE);
					toggleButtonOpenDeviceId.setVisibility(View.GONE);
					textViewOpenDeviceId.setVisibility(View.GONE);
					// Cloud resets the channel count to its default on every switch and leaves the
					// account and password untouched.
					editTextAllChannel.setText(getResources().getString(R.string.default_chlcloud));
					editTextAllChannel.setEnabled(true);
					editTextAllChannel.setVisibility(View.VISIBLE);
					textAllChannel.setVisibility(View.VISIBLE);
					this.gcm.setVisibility(View.GONE);
					gcmbtn.setVisibility(View.GONE);
					tvMainStream.setVisibility(View.GONE);
					tbMainStream.setVisibility(View.GONE);
					if (settingsInfo.getName().equals(null) || settingsInfo.getName().equals("")) {
						editTextDisplayPort.setText(cloudDisplayPort);
						editTextCmdPort.setText(cloudCmdPort);
						tbMainStream.setChecked(false);
						mainStream = "N";
					}
					break;

				case R.id.radioButtonLEXCard:
					toggleButtonOpenAudio.setVisibility(View.GONE);
					textViewOpenAudio.setVisibility(View.GONE);
					tvDeviceId.setVisibility(View.GONE);
					editTextDeviceId.setVisibility(View.GONE);
					toggleButtonOpenDeviceId.setVisibility(View.GONE);
					textViewOpenDeviceId.setVisibility(View.GONE);
					editTextAllChannel.setText(getResources().getString(R.string.default_chllexcard));
					// INVISIBLE rather than GONE keeps the channel row's space in the layout while
					// the fixed default stays hidden.
					editTextAllChannel.setEnabled(false);
					editTextAllChannel.setVisibility(View.INVISIBLE);
					textAllChannel.setVisibility(View.INVISIBLE);
					this.gcm.setVisibility(View.GONE);
					gcmbtn.setVisibility(View.GONE);
					tvMainStream.setVisibility(View.GONE);
					tbMainStream.setVisibility(View.GONE);
					if (settingsInfo.getName().equals(null) || settingsInfo.getName().equals("")) {
						editTextDisplayPort.setText(lexcardDisplayPort);
						editTextCmdPort.setText(lexcardCmdPort);
						editTextAcc.setText(lexCardDefaultA);
						editTextPwd.setText(lexCardDefaultP);
						tbMainStream.setChecked(false);
						mainStream = "N";
					}
					if (curAcc.length() == 0){
						editTextAcc.setText(lexCardDefaultA);
					}
					// LEXCard is the only type that fills the password from the typed value's
					// emptiness rather than the stored one.
					if (curPwd.length() == 0){
						editTextPwd.setText(lexCardDefaultP);
					}
					break;

				case R.id.radioButtonNK100:
					toggleButtonOpenAudio.setVisibility(View.GONE);
					textViewOpenAudio.setVisibility(View.GONE);
					tvDeviceId.setVisibility(View.GONE);
					editTextDeviceId.setVisibility(View.GONE);
					toggleButtonOpenDeviceId.setVisibility(View.GONE);
					textViewOpenDeviceId.setVisibility(View.GONE);
					editTextAllChannel.setVisibility(View.VISIBLE);
					textAllChannel.setVisibility(View.VISIBLE);
					editTextAllChannel.setEnabled(true);
					this.gcm.setVisibility(View.GONE);
					gcmbtn.setVisibility(View.GONE);
					// NK100 uses the same default ports as the default branch and shows main
					// stream only with hardware decoding.
					if (canHWDecode) {
						tvMainStream.setVisibility(View.VISIBLE);
						tbMainStream.setVisibility(View.VISIBLE);
					} else {
						tvMainStream.setVisibility(View.GONE);
						tbMainStream.setVisibility(View.GONE);
					}
					if (settingsInfo.getName().equals(null) || settingsInfo.getName().equals("")) {
						editTextDisplayPort.setText(newDvrDisplayPort);
						editTextCmdPort.setText(newDvrCmdPort);
						editTextAcc.setText("");
						editTextPwd.setText("");
						tbMainStream.setChecked(false);
						mainStream = "N";
					}
					if (settingsInfo.getUserAccount() == null || settingsInfo.getUserAccount().equals("")){
						editTextAcc.setText("");
					}
					if (settingsInfo.getUserPassword() == null || settingsInfo.getUserPassword().equals("")){
						editTextPwd.setText("");
					}
					break;

				case R.id.radioButtonWifi:
					// The IP is replaced with the default gateway every time this branch runs,
					// including each onResume of a saved Wifi entry.
					editTextIP.setText(Util.getDefaultGateway(getApplicationContext()));
					toggleButtonOpenAudio.setVisibility(View.GONE);
					textViewOpenAudio.setVisibility(View.GONE);
					tvDeviceId.setVisibility(View.GONE);
					editTextDeviceId.setVisibility(View.GONE);
					toggleButtonOpenDeviceId.setVisibility(View.GONE);
					textViewOpenDeviceId.setVisibility(View.GONE);
					editTextAllChannel.setVisibility(View.VISIBLE);
					textAllChannel.setVisibility(View.VISIBLE);
					this.gcm.setVisibility(View.GONE);
					gcmbtn.setVisibility(View.GONE);
					tvMainStream.setVisibility(View.GONE);
					tbMainStream.setVisibility(View.GONE);
					// The main-stream toggle is hidden for Wifi, but its checked state follows
					// canHWDecode, so onPause saves "Y" on hardware-decoding devices.
					if(canHWDecode){
						tbMainStream.setChecked(true);
						mainStream = "Y";
					} else {
						tbMainStream.setChecked(false);
						mainStream = "N";
					}
					editTextAllChannel.setEnabled(true);
					if (settingsInfo.getName().equals(null) || settingsInfo.getName().equals("")) {
						editTextAllChannel.setText(getResources().getString(R.string.default_chlWIFI));
						editTextDisplayPort.setText(wifiDisplayPort);
						editTextCmdPort.setText(wifiCmdPort);
						// New Wifi entries start with "admin" for both account and password.
						editTextAcc.setText("admin");
						editTextPwd.setText("admin");
					}
					if (settingsInfo.getUserAccount() == null || settingsInfo.getUserAccount().equals("")){
						editTextAcc.setText("admin");
					}
					if (settingsInfo.getUserPassword() == null || settingsInfo.getUserPassword().equals("")){
						editTextPwd.setText("admin");
					}
					break;

				default:
					// The default branch serves DX_DVR and the unselected state; it is the only
					// branch where the audio toggle is visible.
					toggleButtonOpenAudio.setVisibility(View.VISIBLE);                        
					textViewOpenAudio.setVisibility(View.VISIBLE);
					tvDeviceId.setVisibility(View.GONE);
					editTextDeviceId.setVisibility(View.GONE);
					toggleButtonOpenDeviceId.setVisibility(View.GONE);
					textViewOpenDeviceId.setVisibility(View.GONE);
					editTextAllChannel.setVisibility(View.VISIBLE);
					textAllChannel.setVisibility(View.VISIBLE);
					editTextAllChannel.setEnabled(true);
					// This gcm is the String local declared in the NVR case; switch cases share
					// one scope, so it can be assigned here. this.gcm is the TextView.
					gcm = settingsInfo.getGcm();
					if (gcm != null) {
						if (gcm.equals("Y")) {
							this.gcm.setVisibility(View.VISIBLE);
							gcmbtn.setVisibility(View.VISIBLE);
						} else {
							// Unlike the NVR branch, this branch needs no probe: supportGCM alone
							// decides whether the toggle shows.
							if(supportGCM.equalsIgnoreCase("Y")){
								this.gcm.setVisibility(View.VISIBLE);
								gcmbtn.setVisibility(View.VISIBLE);
							} else {
								this.gcm.setVisibility(View.GONE);
								gcmbtn.setVisibility(View.GONE);
							}
						}
					} else {
						if(supportGCM.equalsIgnoreCase("Y")){
							this.gcm.setVisibility(View.VISIBLE);
							gcmbtn.setVisibility(View.VISIBLE);
						} else {
							this.gcm.setVisibility(View.GONE);
							gcmbtn.setVisibility(View.GONE);
						}
					}										
					if (canHWDecode) {											
						tvMainStream.setVisibility(View.VISIBLE);
						tbMainStream.setVisibility(View.VISIBLE);
					} else {
						tvMainStream.setVisibility(View.GONE);
						tbMainStream.setVisibility(View.GONE);
					}
					if (settingsInfo.getName().equals(null) || settingsInfo.getName().equals("")) {
						editTextDisplayPort.setText(newDvrDisplayPort);
						editTextCmdPort.setText(newDvrCmdPort);
						editTextAcc.setText("");
						editTextPwd.setText("");
						tbMainStream.setChecked(false);
						mainStream = "N";
					}
					if (settingsInfo.getUserAccount() == null || settingsInfo.getUserAccount().equals("")){
						editTextAcc.setText("");
					}
					if (settingsInfo.getUserPassword() == null || settingsInfo.getUserPassword().equals("")){
						editTextPwd.setText("");
					}
				  break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// TYPE_DX_DVR is the fallback, so a form with nothing checked is saved as DX_DVR.
		int iType = SettingsInfo.DeviceType.TYPE_DX_DVR;
		try {

			switch (rgTypes.getCheckedRadioButtonId()) {
					case R.id.radioButtonCloud:
						iType = SettingsInfo.DeviceType.TYPE_CLOUD;
						break;

					case R.id.radioButtonDVR48:
						iType = SettingsInfo.DeviceType.TYPE_DVR48;
						break;

					case R.id.radioButtonIPCamTI:
						iType = SettingsInfo.DeviceType.TYPE_IPCAM_TI;
						break;

					case R.id.radioButtonDX_DVR:
						iType = SettingsInfo.DeviceType.TYPE_DX_DVR;
						// Replaces a null audio flag with "stop" so the value saved and logged is
						// never null.
						if(sIsOnClinkOpenAudio == null){
							sIsOnClinkOpenAudio = "stop";
						}
						settingsInfo.setIsClickAudio(sIsOnClinkOpenAudio);
						Log.i("sIsOnClinkOpenAudio", sIsOnClinkOpenAudio);
						Log.i("sIsOnClinkOpenAudio settingsInfo", settingsInfo.getIsClickAudio());
						// This setGcm is overwritten a few lines down by the gcmbtn check, so the
						// saved value always follows the toggle's checked state.
						if(isOpenGCM != null && !isOpenGCM.equals("") && !isOpenGCM.equals("N")){
						  settingsInfo.setGcm("Y");
						} else {
						  settingsInfo.setGcm("N");
						}
						break;

					case R.id.radioButtonLEXCard:
						iType = SettingsInfo.DeviceType.TYPE_LEXCARD;
						break;

					case R.id.radioButtonNK100:
						iType = SettingsInfo.DeviceType.TYPE_NK100;
						break;

					case R.id.radioButtonNVRTI:
						iType = SettingsInfo.DeviceType.TYPE_NVR_TI;
						break;

					case R.id.radioButtonPC200TI:
						iType = SettingsInfo.DeviceType.TYPE_PC200_TI;
						break;

					case R.id.radioButtonVehicle:
						iType = SettingsInfo.DeviceType.TYPE_DVR_VEHICLE;
						// The vehicle id text is saved only while the toggle is on. With the
						// toggle off, whatever id settingsInfo already held is left as it was.
						settingsInfo.setIsClickVehicleID(sIsOnClinkOpenDeviceId);
						if (toggleButtonOpenDeviceId.isChecked()) {
							settingsInfo.setVehicleID(editTextDeviceId.getText().toString());
						}
						break;

					case R.id.radioButtonWifi:
						iType = SettingsInfo.DeviceType.TYPE_WIFI;
						break;

					default:
					  break;
			}		
			
			// The type is stored as a decimal string, which onResume and nullAllChannel parse back
			// with Integer.valueOf.
			settingsInfo.setType(String.valueOf(iType));
			// Names containing "IP" have every uppercase P lowercased. For example, "IP-P2" is
			// saved as "Ip-p2", and "Front IP" as "Front Ip".
			if (editTextName.getText().toString().indexOf("IP") >= 0) {
				String tmp_name = editTextName.getText().toString();
				tmp_name = tmp_name.replace("P", "p");
				settingsInfo.setName(tmp_name);
			} else {
				settingsInfo.setName(editTextName.getText().toString());
			}
			
			settingsInfo.setIP(editTextIP.getText().toString());
			settingsInfo.setPort(editTextDisplayPort.getText().toString());
			settingsInfo.setCmdPort(editTextCmdPort.getText().toString());
			settingsInfo.setUserAccount(editTextAcc.getText().toString());
			settingsInfo.setUserPassword(editTextPwd.getText().toString());
			// Runs after setType so that an empty or "0" channel gets the default for the type
			// being saved, before the channel is written.
			nullAllChannel();
			settingsInfo.setSelectChannel(editTextAllChannel.getText().toString());
			if(gcmbtn.isChecked())
				settingsInfo.setGcm("Y");
			else
				settingsInfo.setGcm("N");
			if(tbMainStream.isChecked())
				settingsInfo.setMainStream("Y");
			else
				settingsInfo.setMainStream("N");

			// Started only when every step above succeeded, since any exception jumps past it. It
			// receives the IP as it stands in the field.
			new SettingDateThread(editTextIP.getText().toString()).start();

		} catch (Exception e) {	
			e.getStackTrace();
		}
	}

	/**
	 * Normalises the channel text. Empty or "0" becomes the default for the stored type, and "1"
	 * for an unknown type. A number below 2 becomes default_chlWIFI, above 8 default_chlWIFI_max,
	 * and a non-number is left alone. For example, "1" gives default_chlWIFI, "12" gives
	 * default_chlWIFI_max, and "4" is kept.
	 */
	void nullAllChannel() {
		String allChannel = editTextAllChannel.getText().toString();
		if (allChannel.equals("") || allChannel.equals("0")){
			// Integer.valueOf needs settingsInfo's type to be numeric. Otherwise the exception
			// propagates to the caller's catch.
			switch (Integer.valueOf(settingsInfo.getType())) {
			  case SettingsInfo.DeviceType.TYPE_DVR48:
				editTextAllChannel.setText(getResources().getString(R.string.default_chldvr));
				break;
			  case SettingsInfo.DeviceType.TYPE_DVR_VEHICLE:
				editTextAllChannel.setText(getResources().getString(R.string.default_chlvehicle));
				break;
			  case SettingsInfo.DeviceType.TYPE_IPCAM_TI:
				editTextAllChannel.setText(getResources().getString(R.string.default_chlipcame));
				break;
			  case SettingsInfo.DeviceType.TYPE_NVR_TI:
				editTextAllChannel.setText(getResources().getString(R.string.default_chlnvr));
				break;
			  case SettingsInfo.DeviceType.TYPE_DX_DVR:
				editTextAllChannel.setText(getResources().getString(R.string.default_chldxdvr));
				break;
			  case SettingsInfo.DeviceType.TYPE_PC200_TI:
				editTextAllChannel.setText(getResources().getString(R.string.default_chlpc200));
				break;
			  case SettingsInfo.DeviceType.TYPE_LEXCARD:
				editTextAllChannel.setText(getResources().getString(R.string.default_chllexcard));
				break;
			  case SettingsInfo.DeviceType.TYPE_NK100:
				editTextAllChannel.setText(getResources().getString(R.string.default_chlnk100));
				break;
			  case SettingsInfo.DeviceType.TYPE_WIFI:
				editTextAllChannel.setText(getResources().getString(R.string.default_chlWIFI));
				break;
			  default:
				editTextAllChannel.setText("1");
				break;
			}
		}
		else {
			try {
				int iChannel = Integer.valueOf(allChannel);
				// The 2..8 clamp applies to every device type, not only Wifi.
				if (iChannel < 2 )
					editTextAllChannel.setText(getResources().getString(R.string.default_chlWIFI));
				else if (iChannel > 8 )
					editTextAllChannel.setText(getResources().getString(R.string.default_chlWIFI_max));
			} catch (Exception e) {}
		}
	}

	private void checkNVRPushFunc(){
		// The host comes from the IP field. getNVRMACData takes the port from the display-port
		// field, not from this URL.
		String url = "http://" + editTextIP.getText().toString() + "/mac.cgi";
		// Each call starts a new thread; concurrent probes simply write NVRPushFunc in the order
		// they finish.
		checkNVRPushFuncThread c = new checkNVRPushFuncThread(url, editTextDisplayPort.getText().toString());
		c.start();
	}

	private class checkNVRPushFuncThread extends Thread {
		String url = "";
		String port = "";
		public checkNVRPushFuncThread(String url, String port) {
			this.url = url;
			this.port = port;
		}
		@Override
		public void run() {
			String source = getNVRMACData(url, port);
			try {
			// A failed fetch returns "", which JSONArray rejects, so the catch sets NVRPushFunc
			// false.
			JSONArray arr = new JSONArray(source);
			int isNVRSupport = 1;
			
			// 任一筆 address 為空即視為不支援
			for(int i = 0; i < arr.length();i++) {
				// A missing "address" key also throws and counts as unsupported. An empty array
				// leaves isNVRSupport at 1 and counts as supported. For example, [{"address":""}]
				// gives 0.
				JSONObject tmp = arr.getJSONObject(i);
				String address = tmp.getString("address");
				if(address.equals("")){
					isNVRSupport = 0;
					break;
				}
			}
			/*******************
					 * 如果支援APNs推播
					 *******************/
					if(isNVRSupport == 1){
						// The flag is written on this worker thread; the message makes MsgHandler
						// rerun switchType on the main thread so the GCM toggle can appear.
						NVRPushFunc = true;
						Message msg = new Message();
						msg.what = 1;
						msg.obj = "";
						MsgHandler.sendMessage(msg);
					/*
					 * 不支援APNs推播
					 */
					} else
						NVRPushFunc = false;
			} catch (Exception e) {
				/****************
				 * 抓不到MAC資料 表示不支援APNs推播
				 ***************/
				NVRPushFunc = false;

			}
		}	
	}

	/**
	 * Sends a bare HTTP/1.0 POST with an empty body and returns the body text from the first '['
	 * onward, or "" on any failure.
	 */
	private String getNVRMACData(String nvrUrl, String nvrPort){
	StringBuffer sb = new StringBuffer();
		try {
			URL u = new URL(nvrUrl);
			// The port is parsed from the display-port field; a non-numeric value throws before
			// any connection is made.
			Socket s = new Socket(u.getHost(), Integer.parseInt(nvrPort));
			// The 3000 ms limit applies to reads only; the connect in the constructor above has
			// already completed.
			s.setSoTimeout(3000);
			InputStream in = s.getInputStream();
			OutputStream out = s.getOutputStream();

			String urlPath = u.getPath();
			String request = "POST " + urlPath + " HTTP/"
					+ "1.0\r\nContent-Type: application/x-www-form-urlencoded" + "\r\nHost: " + u.getHost()
					+ "\r\nContent-Length: 0"+ "\r\n\r\n";
			// The request is pure ASCII, so the big5 encoding yields the same bytes as ASCII.
			byte[] header = request.getBytes("big5");
			out.write(header);
			out.flush();

			// A single read of at most 512 bytes. Data arriving in later packets, or beyond 512
			// bytes, is not read, and a cut-off JSON array then fails to parse in the caller.
			byte[] tempBuffer = new byte[512];
			int nLength = in.read(tempBuffer);
			if(nLength > 0) {
				byte[] temp = new byte[512];
				boolean isValidData = false;
				int nCount = 0;
				/*
				 * 過濾字元 找到'[' 代表取值開始的地方
				 */
				for(int i = 0; i < nLength; i++) {
					if(tempBuffer[i] == '[')
						isValidData = true;
					if(isValidData) {
						temp[nCount] = tempBuffer[i];
						nCount += 1;
					}
				}
				byte[] finalData = new byte[nCount];
				for(int i = 0; i < nCount; i++)
					finalData[i] = temp[i];
				sb.append(new String(finalData, "UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			/* 若有Exception 代表抓不到MAC的資料 故不支援APNs推播*/
			Log.e("TAG", "Abc:" + e.getMessage());
		}
		return sb.toString();
	}
	
	/**
	 * Created in a field initializer on the main thread, so it handles messages there. what = 1
	 * refreshes the form; what = 99 first replaces supportGCM with msg.obj, which must be a
	 * String.
	 */
	private Handler MsgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what) {
				case 1:
					switchType();
					break;	
				case 99:
					supportGCM = (String) msg.obj;
					switchType();
					break;
				default:
					break;
			}
		}
	};
}
