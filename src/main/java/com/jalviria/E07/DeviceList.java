/*
 * Manages the saved-device list and the path from a device to live view. Saved devices are read
 * from files in the app's files directory and shown through MySimpleAdapter, where checkboxes
 * gather names for deletion and a tap on a row runs a background task that builds a channel-choice
 * dialog; the pick is stored as the shown channel before switching to the live tab. The search
 * button starts two LAN search servers and a client, and MsgHandler collects their replies in
 * aryDeviceList for 3 seconds. The results are then offered as a pick list that opens DeviceInfo
 * pre-filled. Separately, a 2-second loop reloads stored alarms and slides each into a red banner
 * through a chain of animations, and tapping the banner opens playback around the alarm time.
 */
package com.jalviria.E07;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.jalviria.E07.util.ManageApplication;
import com.jalviria.E07.util.SaveSetData;
import com.jalviria.E07.util.Util;
import com.jalviria.E07.util.deviceDXSearchServer;
import com.jalviria.E07.util.deviceIPCamSearchServer;
import com.jalviria.E07.util.deviceSearchClient;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;

/**
 * Lifecycle ties the parts together: onResume reloads the list and starts the alarm loop, onPause
 * stops that loop, any pending search result and any vehicle-list fetch, and onStop removes the
 * Wi-Fi network through Util once the application reports no activity alive.
 */
public class DeviceList extends Activity {

	private final static int MAX_ATTEMPTS = 2;
	private final static int BACKOFF_MILLI_SECONDS = 5000;
	private static final Random random = new Random();

	/**
	 * Created by getDeviceListList and getCloudListList, scheduled once on m_getDeviceListtimer
	 * after 100 ms, and torn down by stopGteDeviceList.
	 */
	GetVideoThread getDeviceListThread = null;

	private Timer m_getDeviceListtimer = null;

	/**
	 * LexCard counterpart of the task above, created by getLexCardChlList and cancelled by
	 * stopGetLexCardChl.
	 */
	GetChannelAmountThreadMotion getLEXCardChlThread = null;
	private Timer m_getLEXCardChlListtimer = null;

	/**
	 * Shared progress dialog: the search button and getDeviceListTask each replace it, and
	 * showDeviceList, showChannel and the fetch helpers dismiss whichever one is current.
	 */
	ProgressDialog pDGetDeviceList;
	SettingsInfo settingsInfo;
	/**
	 * Holds the most recently built choice dialog; getDeviceListTask shows it after showChannel
	 * has filled it in the background.
	 */
	AlertDialog.Builder builder;
	/**
	 * Labels of the channel or vehicle dialog under construction; the fetch helpers overwrite it,
	 * so the dialog shows whatever the last helper left.
	 */
	List<CharSequence> item;
	List<Map<String, String>> getDeviceList;
	List<String> getCloudList;
	String[] sGetVehicleIDArray;
	String sListTitle;
	String sListTitleVehicle;
	String sListChannel;
	String sListAllChannel;
	String sListOneAllChannel;
	
	SaveSetData saveSetData;
	String name, ip;

	/**
	 * Row of aList chosen for the channel dialog, kept so the vehicle path can reload the same
	 * device in showVehicleChannel.
	 */
	int iDeviceListPos = -1;
	boolean iscloseGetDeviceList = true;
	/**
	 * Names of checked rows; getView reads it to restore each checkbox, and the delete button
	 * removes the files of these names.
	 */
	List<String> deleteList;
	
	List<HashMap<String, String>> aList = null;
    MySimpleAdapter adapter = null;
    Button buttonAdd;
    Button buttonDel;
	/**
	 * Name and address pairs of checked rows, kept in step with deleteList by the checkbox
	 * listener in getView.
	 */
	ArrayList<HashMap<String, String>> deleteListForServer = new ArrayList<HashMap<String, String>>();
	HashMap<String, String> childData = null;
	/**
	 * Step of the alarm banner animation: 0 slide in, 1 hold, 2 slide out, 3 finished;
	 * updateCurrStatus advances it from moveTip's end listener.
	 */
	private int currStatus = 0;
	Handler mhandler01 = new Handler();
	ArrayList<HashMap<String, String>> alarmDatas = new ArrayList<HashMap<String, String>>();
	private TextView tip;
	/**
	 * Duration in milliseconds for the next moveTip animation; each step sets it before calling
	 * moveTip.
	 */
	private int time;
	/**
	 * Index in alarmDatas of the alarm on the banner; -1 until the first one is shown.
	 */
	int currDisplayPos = -1;
	/**
	 * True from the moment a banner starts sliding in until its slide-out ends, so showAlarmTip
	 * does not replace it mid-animation.
	 */
	boolean pushMsgIsRunning = false;
	
	Button btnSearch = null;
	deviceSearchClient DSClient = null;
	deviceIPCamSearchServer DSServer = null;
	deviceDXSearchServer DSDXServer = null;
	/**
	 * Devices found by the current search, filled by MsgHandler and read by showDeviceList; each
	 * search starts a fresh list.
	 */
	public static ArrayList<HashMap<String, String>> aryDeviceList = null;
	Handler hHandler02 = null;

	private ManageApplication application = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (ManageApplication) this.getApplication();
		setContentView(R.layout.device_list);
		// The trailing space separates the channel number that the list builders append to this
		// label.
		sListChannel = getResources().getString(R.string.list_channel) + " ";
		sListAllChannel = getResources().getString(R.string.list_allchannel);
		sListOneAllChannel = getResources().getString(
				R.string.list_oneallchannel);
		sListTitle = getResources().getString(R.string.list_title);
		sListTitleVehicle = getResources().getString(R.string.list_titlevehicle);
		saveSetData = new SaveSetData(
				getApplicationContext());
		// aList is both the adapter's data and the target of initDeviceListData, so reloading it
		// in place and calling notifyDataSetChanged refreshes the rows without a new adapter.
		aList = new ArrayList<HashMap<String, String>>();
		initDeviceListData(aList);
		// Row-map keys paired with the view ids they fill; getView below also sets these same
		// views itself.
		String[] from = { "device_image", "device_name", "device_address" };
		int[] to = { R.id.device_image, R.id.device_name, R.id.device_address };
		adapter = new MySimpleAdapter(getBaseContext(),
				aList, R.layout.device_list_child, from, to);
		ListView playBackList = (ListView) this.findViewById(R.id.lvPlayBack);
		// 装入数据
		playBackList.setAdapter(adapter);

        btnSearch = (Button) findViewById(R.id.btnIPSearch);
        btnSearch.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 顯示進度
                pDGetDeviceList = new ProgressDialog(DeviceList.this);
                pDGetDeviceList.setTitle("");
                pDGetDeviceList.setMessage(getResources().getString(R.string.PlayBackPlayProgressMsg));
                pDGetDeviceList.setCanceledOnTouchOutside(false);
                pDGetDeviceList.show();

				// Any search still running from an earlier tap is closed and interrupted first,
				// and the result list is replaced, so each tap starts from an empty list.
				if (DSServer != null) {
					DSServer.close();
					DSServer.interrupt();
				}
                if (DSDXServer != null) {
                    DSDXServer.close();
                    DSDXServer.interrupt();
                }
				DSServer = null;
                DSDXServer = null;
				DSClient = null;
				aryDeviceList = null;
				aryDeviceList = new ArrayList<HashMap<String, String>>();

				// Both servers are given MsgHandler, whose case 2 turns a reply into a list entry.
				DSServer = new deviceIPCamSearchServer(MsgHandler);
                DSDXServer = new deviceDXSearchServer(MsgHandler);
				DSClient = new deviceSearchClient();

				DSServer.start();
                DSDXServer.start();
				DSClient.start();

				hHandler02 = null;
				hHandler02 = new Handler();
				// Replies are collected for 3000 ms; processSearchDeviceData then stops the search
				// and shows what arrived. onPause removes this callback if the screen is left
				// first.
				hHandler02.postDelayed(processSearchDeviceData, 3000);
            }
        });
		// Starts empty so showDeviceList has a list even before any search.
		aryDeviceList = new ArrayList<HashMap<String, String>>();

		buttonAdd = (Button) this.findViewById(R.id.buttonAdd);
		buttonAdd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(DeviceList.this, DeviceInfo.class);
				DeviceList.this.startActivity(intent);
			}
		});
		buttonDel = (Button) this.findViewById(R.id.buttonDelete);
		buttonDel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Files of each checked name are removed, the selection is emptied, and the rows
				// are reloaded from the remaining files before the device data is sent on through
				// Util.
				deleteDeviceListData(deleteList);
				deleteList.clear();
				initDeviceListData(aList);
		        adapter.notifyDataSetChanged();
		        
		        Util.sendDeviceDataToServer(DeviceList.this);
				
		        // Collapses the delete button to zero height now that nothing is checked; the
		        // checkbox listener in getView grows it back.
		        runOnUiThread(new Runnable() {
					@Override
					public void run() {
						buttonDel.setLayoutParams(new LayoutParams(
								LayoutParams.WRAP_CONTENT, 0));
					}
				});				
			}
		});
		deleteList = new ArrayList<String>();
		tip = (TextView) findViewById(R.id.tvDeviceListAlarmMsg);
		tip.setTextColor(Color.WHITE);
		tip.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Acts only when alarms are loaded; currDisplayPos then points at the alarm last
				// put on the banner by showAlarmTip.
				if(alarmDatas.size() > 0) {
					HashMap<String, String> dataInfo = alarmDatas.get(currDisplayPos);
					// The alarm is marked as read before deciding whether it can be played back.
					Util.updateIsReadField(DeviceList.this, dataInfo.get("ADDRESS"), dataInfo.get("TIME"),
							dataInfo.get("CHANNEL"), dataInfo.get("STREAMPORT"));
	    			// When Util reports no playback for this device type and event, the banner
	    			// text is shown as a toast instead.
	    			boolean canPlayBack = Util.checkPushVideoPlayBack(dataInfo.get("DEVICE_TYPE") , dataInfo.get("EVENTNUM"));
					if(canPlayBack) {
						// The playback window runs from 8 seconds before the alarm time to 25
						// seconds after it; for 12:00:10 that gives 12:00:02 to 12:00:35. Both
						// ends use the pattern the alarm time is stored in.
						SimpleDateFormat sdf = new SimpleDateFormat();
			        	String currDateTimeFormat = "yyyy-MM-dd HH:mm:ss";
						sdf.applyPattern(currDateTimeFormat);
		    			Date date;
		    			try {
		    				date = sdf.parse(dataInfo.get("TIME"));
		    				Calendar cal = Calendar.getInstance();
		    				cal.setTime(date);
		    				cal.add(Calendar.SECOND, -8);
		    				date=cal.getTime();
		    				String startDate = sdf.format(date);

		    				
		    				// The time is parsed again because date was moved back 8 seconds
		    				// above.
		    				date = sdf.parse(dataInfo.get("TIME"));
		    				cal = Calendar.getInstance();
		    				cal.setTime(date);
		    				cal.add(Calendar.SECOND, 25);
		    				date=cal.getTime();
		    				String endDate = sdf.format(date);	
		    				
		    				Intent intent = new Intent(DeviceList.this, VacronViewerPlayBack.class);
		    				intent.putExtra("StartDatTime", startDate);
		    				intent.putExtra("EndDatTime", endDate);
		    				intent.putExtra("IPAddress", dataInfo.get("ADDRESS"));
		    				intent.putExtra("Stream_Port", dataInfo.get("STREAMPORT"));
		    				intent.putExtra("Account", dataInfo.get("ACCOUNT"));
		    				intent.putExtra("Password", dataInfo.get("PASSWORD"));
		    				intent.putExtra("Channel", dataInfo.get("CHANNEL"));
		    				intent.putExtra("deviceName", dataInfo.get("NAME"));
							intent.putExtra("deviceType", dataInfo.get("DEVICE_TYPE"));
		    				startActivity(intent);
		    	    	} catch (Exception e) {
		    	            // A stored time that does not match the pattern lands here, and no
		    	            // playback opens.
		    	            Log.e("TAG", "playBackVideo:" + e.getMessage());
		    	        }
					} else {
						Toast.makeText(DeviceList.this, tip.getText(), Toast.LENGTH_LONG).show();
					}
				}
			}
		});		
	}
	
	@Override
	public void onStop() {
		// Records this screen as stopped before asking whether any activity of the application is
		// still alive.
		application.addActivityStatus(this, false);

		boolean isAllStop = !application.isAllActivityAlive();
		if(isAllStop)
		{
			Util.removeWiFiNetwork(this);
		}

		super.onStop();
	}
	@Override
	public void onResume() {
		super.onResume();
		application.addActivityStatus(this, true);

		// Reloads from the files so devices added or edited in DeviceInfo show on return.
		initDeviceListData(aList);
        adapter.notifyDataSetChanged();
		// Starts the alarm banner loop; showAlarmTip reposts itself every 2000 ms until onPause
		// removes it.
		mhandler01.postDelayed(showAlarmTip, 50);
	}	
	@Override
	public void onPause() {
		// Stops a vehicle-list fetch that may still be running.
		stopGteDeviceList();
		iscloseGetDeviceList = false;
		
		mhandler01.removeCallbacks(showAlarmTip);
		// A search whose 3-second timer has not fired yet is abandoned, so processSearchDeviceData
		// does not run after the screen is left.
		if (hHandler02 != null) {
			hHandler02.removeCallbacks(processSearchDeviceData);
			hHandler02 = null;
		}
		super.onPause();
	}
	private Runnable processSearchDeviceData = new Runnable()
    {
    	@Override
        public void run()
    	{
    		// The handler is cleared first; the search button creates a new one for the next
    		// search.
    		hHandler02.removeCallbacks(processSearchDeviceData); 
            hHandler02=null;
        	if (DSClient != null){ 
                DSClient = null; 
        	}  
        	// Each server is closed and interrupted and its reference dropped, and then the
        	// entries already in aryDeviceList are offered.
        	if (DSServer != null){
        		DSServer.close(); 
        		DSServer.interrupt();
        		DSServer = null; 
        	}
            if (DSDXServer != null){
                DSDXServer.close();
                DSDXServer.interrupt();
                DSDXServer = null;
            }

				showDeviceList();
        }
    };
	
    private Runnable showAlarmTip = new Runnable() {
    	public void run() {
    		// While a banner is still animating, the alarm list is left alone and only the next
    		// check is scheduled.
    		if(!pushMsgIsRunning){
    			// Util refills alarmDatas on each check, so newly stored alarms join the rotation.
    			Util.initAlarmListData(DeviceList.this, alarmDatas);
    			if(alarmDatas.size()>0){
    				pushMsgIsRunning = true;
    				// Steps through the alarms in turn and wraps: with 3 alarms and the banner on
    				// index 2, the next one shown is index 0.
    				if(currDisplayPos == -1){
    					currDisplayPos = 0;
    				} else {
    					if(currDisplayPos>=alarmDatas.size()-1){
    						currDisplayPos = 0;
    					} else {
    						currDisplayPos++;
    					}
    				}
    				HashMap<String, String> dataInfo = alarmDatas.get(currDisplayPos);
    				StringBuilder msgBuilder = new StringBuilder(
    		                getResources().getString(R.string.host));
    				msgBuilder.append(": ").append(dataInfo.get("NAME")).append(", ").append(getResources().getString(R.string.PlayBackAlarmEventTimeTitle)).append(" ");
    				msgBuilder.append(dataInfo.get("TIME")).append(",CH ");
    				// An empty channel counts as 0, and channels are shown one-based, so stored
    				// channel 0 appears as CH 1.
    				String channel = dataInfo.get("CHANNEL").equals("") ? "0" : dataInfo.get("CHANNEL");
    				msgBuilder.append(Integer.valueOf(channel)+1).append(" ");
    				msgBuilder.append("\n").append(getResources().getString(R.string.PlayBackAlarmReasonTitle)).append(" ").append(dataInfo.get("REASON"));
    				
    				tip.setText(msgBuilder.toString());
	    			// Starts a new animation cycle: slide in from 68 pixels down over 1000 ms,
	    			// after which moveTip's end listener drives the hold and the slide-out.
	    			currStatus = 0;
	    	    	time = 1000;
	    	        moveTip(0,68,0,0);
    			}
    		}
    		mhandler01.postDelayed(showAlarmTip, 2000);
    		System.gc();
        }
    };    
    
    //選擇裝置
    private void showDeviceList() {    	
		// Closes the progress dialog opened by the search button.
		pDGetDeviceList.dismiss();
		// Each entry is labelled type / name / IP; MsgHandler adds only types 3, 4, 5 and 6, so
		// one of the four prefixes always applies.
		String[] listName = new String[aryDeviceList.size()];
		for(int i = 0 ; i < aryDeviceList.size() ; i++)
		{
			HashMap<String, String> map_device_info = aryDeviceList.get(i);

			if (map_device_info.get("TYPE").equals("5"))
			{
				listName[i] = "[DX/NX]";
			}
			else if (map_device_info.get("TYPE").equals("3"))
			{
				listName[i] = "[IPCam]";
			}
			else if (map_device_info.get("TYPE").equals("4"))
			{
				listName[i] = "[NK-NVR]";
			}
			else if (map_device_info.get("TYPE").equals("6"))
			{
				listName[i] = "[PC-200]";
			}
			listName[i] += " / " +map_device_info.get("NAME")+ " / "+map_device_info.get("IP");
		}
		AlertDialog.Builder builderIP = new AlertDialog.Builder(this);
        builder = builderIP;
		builderIP.setTitle(getResources().getString(R.string.list_titlevehicle));

		// Type 5 covers both DX and NX units, so it asks which one before opening DeviceInfo;
		// other types open DeviceInfo directly with the found name, IP and stream port.
		DialogInterface.OnClickListener myclick_IPlist = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
        		dialog.dismiss();
				HashMap<String, String> device_info = aryDeviceList.get(which);
				if (device_info.get("TYPE").equals("5"))
				{
					selectDX_NXList(device_info);
				}
				else
				{
					Intent intentSetting = new Intent();
					intentSetting.setClass(DeviceList.this, DeviceInfo.class);

					intentSetting.putExtra("DEVICETYPE", device_info.get("TYPE"));
					intentSetting.putExtra("DEVICENAME", device_info.get("NAME"));
					intentSetting.putExtra("DEVICEIP", device_info.get("IP"));
					intentSetting.putExtra("STREAMPORT", device_info.get("STREAMPORT"));
					startActivity(intentSetting);

				}
		    }
		};

		// No item is preselected (-1); a tap both picks and closes.
		builderIP.setSingleChoiceItems(listName, -1, myclick_IPlist);
		builderIP.create();
		builderIP.show();
	}

    private void selectDX_NXList(HashMap<String, String> device_info)
	{
		String[] listName = {"DX-DVR", "NX-NVR"};
		AlertDialog.Builder builderIP = new AlertDialog.Builder(this);
		builder = builderIP;
		builderIP.setTitle(getResources().getString(R.string.DeviceType));

		DialogInterface.OnClickListener myclick_IPlist = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intentSetting = new Intent();
				intentSetting.setClass(DeviceList.this, DeviceInfo.class);

				// Index 0 (DX-DVR) keeps type 5 and index 1 (NX-NVR) becomes type 7 in the
				// DEVICETYPE extra.
				intentSetting.putExtra("DEVICETYPE", which==0?"5":"7");
				intentSetting.putExtra("DEVICENAME", device_info.get("NAME"));
				intentSetting.putExtra("DEVICEIP", device_info.get("IP"));
				intentSetting.putExtra("STREAMPORT", device_info.get("STREAMPORT"));
				startActivity(intentSetting);

			}
		};

		builderIP.setSingleChoiceItems(listName, -1, myclick_IPlist);
		builderIP.create();
		builderIP.show();
	}


	/**
	 * Created without a Looper argument, so messages run on the thread that built the activity;
	 * search threads reach aryDeviceList only through it. Only what 2 is handled.
	 */
	private Handler MsgHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what)
			{
				case  2:
				{
					HashMap<String, String> device_info = (HashMap<String, String>) msg.obj;
					if(device_info == null || device_info.get("TYPE") == null)
					{
						break;

					}
					HashMap<String, String> map = new HashMap<String, String>();

					// The reported model text is mapped to a list type by substring: DX-DVR gives
					// 5, VIH or VIT gives 3, NK, VDH or TI_NVR gives 4, PC200 gives 6. Checks run
					// in that order, so text containing both DX-DVR and NK becomes 5, and an
					// unknown model keeps bEnable false and is dropped.
					boolean bEnable = false;
					int AddDX = device_info.get("TYPE").indexOf("DX-DVR");
					if (AddDX >=0)
					{
						map.put("TYPE", "5");
						bEnable = true;
					}
					else if (device_info.get("TYPE").indexOf("VIH") >=0
							||device_info.get("TYPE").indexOf("VIT") >=0)
					{
						map.put("TYPE", "3");
						bEnable = true;
					}
					else if (device_info.get("TYPE").indexOf("NK") >=0
							|| device_info.get("TYPE").indexOf("VDH") >=0
							|| device_info.get("TYPE").indexOf("TI_NVR") >=0)
					{
						map.put("TYPE", "4");
						bEnable = true;
					}
					else if (device_info.get("TYPE").indexOf("PC200") >= 0)
					{
						map.put("TYPE", "6");
						bEnable = true;
					}

					map.put("NAME", device_info.get("NAME"));
					map.put("IP", device_info.get("IP"));
					map.put("STREAMPORT", device_info.get("STREAMPORT"));

					// The new entry carries no MAC key, so matching falls to IP: a device whose IP
					// is already listed is not added again. An entry without an IP matches nothing
					// and is added if its type is known.
					boolean isEixst = false;
					for(int i = 0 ; i < aryDeviceList.size() ; i++)
					{
						HashMap<String, String> map_device_info = aryDeviceList.get(i);
						if (map.get("MAC") != null && (!map.get("MAC").equals("")))
						{
							if (map.get("MAC").equals(map_device_info.get("MAC")))
							{
								isEixst = true;
								break;
							}
						}
						else
						{
							if ((map.get("IP") != null) && (!map.get("IP").equals("")))
							{
								if (map.get("IP").equals(map_device_info.get("IP")))
								{
									isEixst = true;
									break;
								}
							}
						}
					}
					if (isEixst == false && bEnable == true)
					{
						aryDeviceList.add(map);
					}
				}
				break;
			}

		}
	};
	/**
	 * Rebuilds aList in place from the files whose names contain Dev_ and _IP; each such file
	 * yields one row, labelled with an icon chosen by the stored device type.
	 */
	private void initDeviceListData(List<HashMap<String, String>> aList) {
		try {
			aList.clear();
			File files[] = getApplicationContext().getFilesDir().listFiles();
			for (File f : files) {
				if (f.isFile()) {
					String fileName = f.getName();
					if (fileName.contains("Dev_") && fileName.contains("_IP")) {
						int s = fileName.indexOf("_IP");
						// The name sits between the 4-character prefix and _IP: Dev_Lobby_IP gives
						// Lobby.
						fileName = fileName.substring(4, s);

						// settingsInfo is replaced for each file, so after the loop it holds the
						// last device read.
						settingsInfo = new SettingsInfo(fileName);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("device_name", fileName);
						map.put("device_address", settingsInfo.getIP());
						String devType = settingsInfo.getType();
						// A device with no stored type falls back to TYPE_DX_DVR; the icon id is
						// stored as text and parsed back by getView.
						int deviceType = SettingsInfo.DeviceType.TYPE_DX_DVR;
						if (devType!=null)
							deviceType = Integer.valueOf(devType);
						switch (deviceType) {
							case SettingsInfo.DeviceType.TYPE_DVR48:// DVR
								map.put("device_image", Integer.toString(R.drawable.device_dvr));
								break;
							case SettingsInfo.DeviceType.TYPE_DVR_VEHICLE:// Vehicle
								map.put("device_image", Integer.toString(R.drawable.device_vdvr));
								break;
							case SettingsInfo.DeviceType.TYPE_IPCAM_TI:// IPCam
								map.put("device_image", Integer.toString(R.drawable.device_ipcam));
								break;
							case SettingsInfo.DeviceType.TYPE_NVR_TI:// NVR
								map.put("device_image", Integer.toString(R.drawable.device_nvr));
								break;
							case SettingsInfo.DeviceType.TYPE_PC200_TI:// PC200
								map.put("device_image", Integer.toString(R.drawable.device_pc200));
								break;
							case SettingsInfo.DeviceType.TYPE_LEXCARD:// LexCard
								map.put("device_image", Integer.toString(R.drawable.device_lex));
								break;
							case SettingsInfo.DeviceType.TYPE_NK100:// NK100
								map.put("device_image", Integer.toString(R.drawable.device_nk100));
								break;
							case SettingsInfo.DeviceType.TYPE_WIFI:// Wifi DVR
								map.put("device_image", Integer.toString(R.drawable.device_wifi));
								break;
							default:
								map.put("device_image",Integer.toString(R.drawable.device_new_dvr));
								break;
						}

						aList.add(map);
					}
				}
			}

			// If no row's name contains the current device name, the first row becomes current.
			// Matching is by contains, so a current name of Cam is satisfied by a row named Cam2.
			// With no rows, get(0) throws and the catch ends the reload with aList empty.
			boolean noExistsCurDev = true;
			for(HashMap<String, String> map : aList) {
				if(map.get("device_name").contains(SettingsInfo.getCurrDeviceName())) {
					noExistsCurDev = false;
					break;
				}
			}

			if(noExistsCurDev) {
				SettingsInfo.setCurrDeviceName(aList.get(0).get("device_name"));
			}

		} catch (Exception e) {
			// Any failure ends the reload quietly with whatever rows were already added.
			e.getStackTrace();
		}
	}

	/**
	 * Removes each file that belongs to one of the named devices; a device may own several Dev_
	 * files, and each file is deleted at most once, by the first name that claims it.
	 */
	private void deleteDeviceListData(List<String> delName){
		try {
			String delFileName = "";
			File files[] = getApplicationContext().getFilesDir().listFiles();
			for (File f : files) {
				if (f.isFile()) {
					String fileName = f.getName();
					for(String s : delName){
						// The trailing underscore keeps a device named "Cam" from matching the
						// files of a device named "Cam2", and a field name has no underscore, so
						// the files of a device named "Cam_2" do not match either.
						delFileName = "Dev_"+s+"_";
						if (fileName.startsWith(delFileName) && fileName.indexOf("_", delFileName.length()) < 0) {
							f.delete();
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			e.getStackTrace();
		}
	}
	
	/**
	 * Shows a cancelable progress dialog, builds the channel dialog for the tapped row in
	 * doInBackground through showChannel, and shows it in onPostExecute through the builder field
	 * that showChannel last set.
	 */
	private class getDeviceListTask extends AsyncTask<Integer, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The last argument makes the dialog cancelable; getCloudListList watches isShowing to
			// stop waiting when it is closed.
			pDGetDeviceList = ProgressDialog.show(DeviceList.this, "",
					"Loading....", false, true);
			pDGetDeviceList.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			builder.create();
			builder.show();
		}

		@Override
		protected Void doInBackground(Integer... arg0) {
			showChannel(arg0[0]);
			return null;
		}
	}

	/**
	 * Makes the row's device current through SettingsInfo's static name, calls saveSetData.getFile
	 * with the live view's current image index, then loads that device's settings into
	 * settingsInfo.
	 */
	private void setDeviceName(int item)
	{
		String getDeviceName = aList.get(item).get("device_name");
		SettingsInfo.setCurrDeviceName(getDeviceName);
		saveSetData.getFile(VacronViewerLive.currImageViewIdx);
		settingsInfo = new SettingsInfo(getDeviceName);
	}

	// 從DeviceList跳轉到Live
	private void gotoLive() {
		// Switches the main activity to tab 0; a failed cast or a missing main activity is only
		// logged.
		try {
			((VacronViewerActivity) VacronViewerActivity.mainActivity).switchTab(0);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	// 設備列表項目的視圖
	public final class ViewHolder {
		public CheckBox cb;
		public ImageView img;
		public ImageView img2;
		public TextView name; // android:id="@+id/device_name"
		public TextView addr; // android:id="@+id/device_address"

	}
	
	public List<HashMap<String, String>> getaList() {
		return aList;
	}

    /**
     * Binds rows itself rather than through SimpleAdapter's key mapping, adding the checkbox state
     * and per-row click handlers.
     */
    public class MySimpleAdapter extends SimpleAdapter {
    	private LayoutInflater mInflater; 
		public MySimpleAdapter(Context context, 
				List<? extends Map<String, ?>> data, int resource, 
				String[] from, int[] to) 
		{
			super(context, data, resource, from, to);
			mInflater = LayoutInflater.from(context); 
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row view is inflated only when there is none to recycle.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.device_list_child, null);  
				holder.cb = (CheckBox) convertView.findViewById(R.id.device_cb);
				holder.img = (ImageView) convertView.findViewById(R.id.device_image);
				holder.name = (TextView) convertView.findViewById(R.id.device_name);
				holder.addr = (TextView) convertView.findViewById(R.id.device_address);
				holder.img2 = (ImageView) convertView.findViewById(R.id.device_image2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// The checkbox state comes from deleteList, not from the recycled view, so a reused
			// row does not show another device's check.
			boolean selectedIndex = deleteList.contains(aList.get(position).get("device_name"));
			holder.cb.setChecked(selectedIndex);
			// device_image holds a drawable id as text, written by initDeviceListData.
			holder.img.setBackgroundResource(Integer.valueOf(aList.get(position).get("device_image")));
			holder.name.setText(aList.get(position).get("device_name"));
			holder.addr.setText(aList.get(position).get("device_address"));
			holder.img2.setBackgroundResource(R.drawable.arrow_right);
			// Listeners are set again on every bind so they capture this row's position, not the
			// one the recycled view last showed.
			holder.img2.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					String deviceName = aList.get(position).get("device_name");
					Intent intent = new Intent();  
					intent.setClass(DeviceList.this, DeviceInfo.class);
					Bundle bundle = new Bundle();
					bundle.putString("Name", deviceName);
					intent.putExtras(bundle);	        		
					startActivity(intent); 
				}
           });			
			holder.cb.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					String selectName = aList.get(position).get("device_name");
					String selectIP = aList.get(position).get("device_address");
					
					// Checking adds the name to deleteList and a name and address pair to
					// deleteListForServer; unchecking removes the name and the first pair with the
					// same name and address.
					if (v!=null && ((CheckBox) v).isChecked()){
						deleteList.add(selectName);
						HashMap<String, String> childData = new HashMap<String, String>();
						childData.put("NAME", selectName);
						childData.put("IP", selectIP);
						deleteListForServer.add(childData);
					} else {
						deleteList.remove(selectName);
						for(int i=0;i<deleteListForServer.size();i++){
							HashMap<String, String> childData = deleteListForServer.get(i);
							String delName = childData.get("NAME");
							String delIP = childData.get("IP");
							if(delName.equals(selectName)&&delIP.equals(selectIP)){
								deleteListForServer.remove(childData);
								break;
							}
						}
					}
					// The delete button is shown only while something is checked, by switching its
					// height between wrap content and 0.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(deleteList.size()>0){
								buttonDel.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
							} else {
								buttonDel.setLayoutParams(new LayoutParams(
										LayoutParams.WRAP_CONTENT, 0));
							}
						}
					});
				}
			});
			// Tapping the icon, name or address opens the channel choice for this row through
			// getDeviceListTask.
			holder.img.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					Log.i("gotoLive(position)", "" + position);
					new getDeviceListTask().execute(position);
				}

			});
			holder.name.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					new getDeviceListTask().execute(position);
					Log.i("gotoLive(position)", "" + position);
				}
			});
			holder.addr.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					new getDeviceListTask().execute(position);
					Log.i("gotoLive(position)", "" + position);
				}
			});
			return convertView;  
		}
    }
	
	/**
	 * Runs inside getDeviceListTask.doInBackground. It loads the row's device, settles its channel
	 * count and fills item with labels for its type. It leaves the finished builder in the builder
	 * field for onPostExecute to show, and the dialog's click handler maps the pick to a channel.
	 */
	private void showChannel(int iItem)
	{
		iDeviceListPos = iItem;

		setDeviceName(iItem);
		// A device with no stored type is type 5, as the list shows it.
		if (settingsInfo.getType() == null) settingsInfo.setType("5");
		item = new ArrayList<CharSequence>();
		String sListTitleTmp = sListTitle;
		// 設備通道數
		int iDeviceChannel = 0;
		// A stored channel count wins; otherwise the per-type default from resources is stored and
		// used, and an unknown type gets 1.
		if ((settingsInfo.getSelectChannel() != null) && (settingsInfo.getSelectChannel().length() > 0))
		{
			iDeviceChannel = Integer.valueOf(settingsInfo.getSelectChannel());
		} else
		{
			switch (Integer.valueOf(settingsInfo.getType()))
			{
				case SettingsInfo.DeviceType.TYPE_DVR48:// DVR
					settingsInfo.setSelectChannel(getResources().getString(R.string.default_chldvr));
					iDeviceChannel = Integer.parseInt(getResources().getString(R.string.default_chldvr));
					break;
				case SettingsInfo.DeviceType.TYPE_DVR_VEHICLE:// Vehicle
					settingsInfo.setSelectChannel(getResources().getString(R.string.default_chlvehicle));
					iDeviceChannel = Integer.parseInt(getResources().getString(R.string.default_chlvehicle));
					break;
				case SettingsInfo.DeviceType.TYPE_IPCAM_TI:// IPCam
					settingsInfo.setSelectChannel(getResources().getString(R.string.default_chlipcame));
					iDeviceChannel = Integer.parseInt(getResources().getString(R.string.default_chlipcame));
					break;
				case SettingsInfo.DeviceType.TYPE_NVR_TI:// NVR
					settingsInfo.setSelectChannel(getResources().getString(R.string.default_chlnvr));
					iDeviceChannel = Integer.parseInt(getResources().getString(R.string.default_chlnvr));
					break;
				case SettingsInfo.DeviceType.TYPE_PC200_TI:// PC200
					settingsInfo.setSelectChannel(getResources().getString(R.string.default_chlpc200));
					iDeviceChannel = Integer.parseInt(getResources().getString(R.string.default_chlpc200));
					break;
				case SettingsInfo.DeviceType.TYPE_LEXCARD:// LexCard
					settingsInfo.setSelectChannel(getResources().getString(R.string.default_chllexcard));
					iDeviceChannel = Integer.parseInt(getResources().getString(R.string.default_chllexcard));
					break;
				case SettingsInfo.DeviceType.TYPE_NK100:// NK100
					settingsInfo.setSelectChannel(getResources().getString(R.string.default_chlnk100));
					iDeviceChannel = Integer.parseInt(getResources().getString(R.string.default_chlnk100));
					break;
				case SettingsInfo.DeviceType.TYPE_WIFI:// WIFI
					settingsInfo.setSelectChannel(getResources().getString(R.string.default_chlWIFI));
					iDeviceChannel = Integer.parseInt(getResources().getString(R.string.default_chlWIFI));
					break;
				default:
					settingsInfo.setSelectChannel("1");
					iDeviceChannel = 1;
					break;
			}
		}
		// Picks the labels: LexCard asks the device for its count, a vehicle DVR lists vehicles
		// first, an IPCam has no all-channels entry, and every other type lists all-channels,
		// one-all and each channel.
		switch (Integer.valueOf(settingsInfo.getType()))
		{
			case SettingsInfo.DeviceType.TYPE_LEXCARD:// LexCard
				getLexCardChlList();
				break;
			case SettingsInfo.DeviceType.TYPE_DVR_VEHICLE:// Vehicle
				// The flag is set to 0 just before it is read, so this path starts with the
				// vehicle list; showVehicleChannel builds the channel list afterwards.
				settingsInfo.setIsClickVehicleID("0");
				settingsInfo.setVehicleID("");
				int iIsClickVehicleID = Integer.valueOf(settingsInfo.getIsClickVehicleID());
				switch (iIsClickVehicleID)
				{
					case 0:// Vehicle
						getDeviceListList();
						sListTitleTmp = sListTitleVehicle;
						break;
					case 1:// Vehicle
						String sDeviceId = settingsInfo.getVehicleID();
						settingsInfo.setVehicleID(sDeviceId);
						item.clear();
						for (int i = 0; i <= iDeviceChannel + 1; i++) {
							if (i == 0) {
								item.add(sListAllChannel);
							} else if (i == 1) {
								item.add(sListOneAllChannel);
							} else{
								item.add(sListChannel + (i-1));
							}
						}
						break;
					default:
						Log.i("Error", "取得車輛列表有誤");
						break;
				}
				break;
			case SettingsInfo.DeviceType.TYPE_IPCAM_TI:// IPCam
				item.clear();
				// With 4 channels, i runs 0 to 5 and i = 0 adds nothing, giving one-all then
				// channels 1 to 4: five labels.
				for (int i = 0; i <= iDeviceChannel + 1; i++) {
					if (i == 1) {
						item.add(sListOneAllChannel);
					} else if (i > 1) {
						item.add(sListChannel + (i-1));
					}
				}
				break;
			default:
				item.clear();
				// With 4 channels, i runs 0 to 5: all, one-all, then channels 1 to 4, six labels.
				// Channel k sits at index k+1.
				for (int i = 0; i <= iDeviceChannel + 1; i++) {
					if (i == 0) {
						item.add(sListAllChannel);
					} else if (i == 1) {
						item.add(sListOneAllChannel);
					} else{
						item.add(sListChannel + (i-1));
					}
				}
				break;
		}

		// Closes the progress dialog from onPreExecute before the choice dialog appears.
		pDGetDeviceList.dismiss();
		String[] multipleChoiceItems = new String[item.size()];
		sGetVehicleIDArray = item.toArray(multipleChoiceItems);
		AlertDialog.Builder builderChannel = new AlertDialog.Builder(this);
		builder = builderChannel;
		builderChannel.setTitle(sListTitleTmp);
		DialogInterface.OnClickListener myclick_channel = new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// The pick index becomes the stored channel, offset so both list shapes agree: in
				// the six-label list all is -2, one-all is -1 and channel 1 is 0; the IPCam list
				// lacks the all label, so its offset is 1 and one-all is again -1.
				switch (Integer.valueOf(settingsInfo.getType()))
				{
					case SettingsInfo.DeviceType.TYPE_DVR_VEHICLE:// Vehicle
						int iIsClickVehicleID = Integer.valueOf(settingsInfo
								.getIsClickVehicleID());
						switch (iIsClickVehicleID)
						{
							case 0:// Vehicle
								try
								{
									// Labels were built from the keys of getDeviceList's maps in
									// order, so index which matches the map only while each map
									// holds one key; its value becomes the vehicle ID before the
									// channel list for the same device opens.
									String SelectName = sGetVehicleIDArray[which].toString();
									settingsInfo.setDeviceID(SelectName);
									String sAcount = getDeviceList.get(which).get(SelectName);
									settingsInfo.setVehicleID(sAcount);
									dialog.dismiss();
									showVehicleChannel(iDeviceListPos);
								} catch (Exception ex)
								{
									ex.printStackTrace();
									dialog.dismiss();
								}
								break;
							case 1:// Vehicle
								try
								{
									settingsInfo.setShowChannel(String.valueOf(which - 2));
									Log.i("選擇的頻道", "" + settingsInfo.getShowChannel());
									dialog.dismiss();
									gotoLive();
								} catch (Exception ex)
								{
									ex.printStackTrace();
									dialog.dismiss();
								}
								break;
							default:
								break;
						}
						break;
					case SettingsInfo.DeviceType.TYPE_IPCAM_TI:// IPCam
						try
						{
							VacronViewerLive.bLongClick = true;

							settingsInfo.setShowChannel(String.valueOf(which - 1));
							Log.i("選擇的頻道", "" + settingsInfo.getShowChannel());
							dialog.dismiss();
							gotoLive();
						} catch (Exception ex)
						{
							ex.printStackTrace();
							dialog.dismiss();
						}
						break;
					default:
						try
						{
							VacronViewerLive.bLongClick = true;

							settingsInfo.setShowChannel(String.valueOf(which - 2));
							Log.i("選擇的頻道", "" + settingsInfo.getShowChannel());
							dialog.dismiss();
							gotoLive();
						} catch (Exception ex)
						{
							ex.printStackTrace();
							dialog.dismiss();
						}
						break;
				}
			}
		};
		// Only configures the builder; onPostExecute creates and shows it.
		builderChannel.setSingleChoiceItems(multipleChoiceItems, -1, myclick_channel);
	}
	
	/**
	 * Second step of the vehicle path, run from the vehicle dialog's click: reloads the device at
	 * the saved row, builds the all, one-all and per-channel list, and shows it at once. The
	 * picked index minus 2 becomes the channel, as in showChannel.
	 */
	private void showVehicleChannel(int iItem)
	{
		setDeviceName(iItem);
		int iDeviceChannel = 0;
		// 設備通道數
		if ((settingsInfo.getSelectChannel() != null) && (settingsInfo.getSelectChannel().length() > 0))
		{
			iDeviceChannel = Integer.valueOf(settingsInfo.getSelectChannel());
		} else
		{
			// Without a stored count, the vehicle default from resources is stored and used.
			settingsInfo.setSelectChannel(getResources().getString(R.string.default_chlvehicle));
			iDeviceChannel = Integer.parseInt(getResources().getString(R.string.default_chlvehicle));
		}
		item.clear();
		for (int i = 0; i <= iDeviceChannel + 1; i++) {
			if (i == 0) {
				item.add(sListAllChannel);
			} else if (i == 1) {
				item.add(sListOneAllChannel);
			} else{
				item.add(sListChannel + (i-1));
			}
		}	
		String[] multipleChoiceItems = new String[item.size()];
		multipleChoiceItems = item.toArray(multipleChoiceItems);
		AlertDialog.Builder builderChannel = new AlertDialog.Builder(this);
		builder = builderChannel;
		builderChannel.setTitle(sListTitle);
		DialogInterface.OnClickListener myclick_channel = new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				try
				{
					VacronViewerLive.bLongClick = true;
					settingsInfo.setShowChannel(String.valueOf(which - 2));
					dialog.dismiss();
					gotoLive();
				} catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		};
		builderChannel.setSingleChoiceItems(multipleChoiceItems, -1, myclick_channel);
		builderChannel.create().show();
	}
	/**
	 * Cancels the LexCard channel task and its timer; unlike stopGteDeviceList, it leaves both
	 * fields holding their objects.
	 */
	private void stopGetLexCardChl() {
		if (getLEXCardChlThread != null) {
			getLEXCardChlThread.cancel();
		}

		if (m_getLEXCardChlListtimer != null) {
			m_getLEXCardChlListtimer.cancel();
		}
	}
	/**
	 * Asks the task to stop, waits 50 ms on the calling thread so it can notice, then cancels task
	 * and timer and clears both fields so a later fetch starts fresh.
	 */
	private void stopGteDeviceList() {
		if (getDeviceListThread != null) {
			getDeviceListThread.SetRunning(false);			
			try{Thread.sleep(50);}catch(InterruptedException e){e.printStackTrace();}
			getDeviceListThread.cancel();
			getDeviceListThread = null;
		}

		if (m_getDeviceListtimer != null) {
			m_getDeviceListtimer.cancel();
			m_getDeviceListtimer = null;
		}
	}
	/**
	 * Schedules GetVideoThread after 100 ms and spins until it reports the list ended, copying its
	 * cloud list on each pass. If the progress dialog is no longer showing, it stops the task and
	 * leaves the loop, and whatever list was last read replaces item.
	 */
	private void getCloudListList() {
		try {
			getDeviceListThread = new GetVideoThread(DeviceList.this, settingsInfo);
			m_getDeviceListtimer = new Timer();
			m_getDeviceListtimer.schedule(getDeviceListThread, 100);
			getCloudList = new ArrayList<String>();
			while (!getDeviceListThread.isGetDeviceListEnd()) {
				getCloudList = getDeviceListThread.getCloudList();
				if(!pDGetDeviceList.isShowing()){
					getDeviceListThread.SetRunning(false);
					break;
				}
			}

			if (getCloudList != null) {
				item.clear();
				for (int i = 0; i < getCloudList.size(); i ++) {
					item.add(getCloudList.get(i));
				}
			}
			stopGteDeviceList();
		} catch (Exception ex) {
			ex.printStackTrace();
			stopGteDeviceList();
			pDGetDeviceList.dismiss();
		}
	}
	/**
	 * Spins on the calling thread until the task reports the channel count, then stores it as the
	 * device's channel selection. A count of 0 or less leaves item as it was, and a count that
	 * does not parse lands in the catch, which also closes the progress dialog.
	 */
	private void getLexCardChlList() {
		try {
			getLEXCardChlThread = new GetChannelAmountThreadMotion(DeviceList.this, settingsInfo);
			m_getLEXCardChlListtimer = new Timer();
			m_getLEXCardChlListtimer.schedule(getLEXCardChlThread, 100);
			while (!getLEXCardChlThread.isGetLexCardChannelEnd()) { }
			settingsInfo.setSelectChannel(getLEXCardChlThread.getLexCardChl());

			int iDeviceChannel = Integer.parseInt(settingsInfo.getSelectChannel());
			if(iDeviceChannel>0) {
				item.clear();
				for (int i = 0; i <= iDeviceChannel + 1; i++) {
					if (i == 0) {
						item.add(sListAllChannel);
					} else if (i == 1) {
						item.add(sListOneAllChannel);
					} else{
						item.add(sListChannel + (i-1));
					}
				}
			}
			stopGetLexCardChl();
		} catch (Exception ex) {
			ex.printStackTrace();
			stopGetLexCardChl();
			pDGetDeviceList.dismiss();
		}
	}	
	/**
	 * Spins until GetVideoThread reports the end, keeping its latest device list; each map's keys
	 * become the labels, in list order. Unlike getCloudListList, this loop does not watch the
	 * progress dialog.
	 */
	private void getDeviceListList() {
		try {
			getDeviceListThread = new GetVideoThread(DeviceList.this, settingsInfo);
			m_getDeviceListtimer = new Timer();
			m_getDeviceListtimer.schedule(getDeviceListThread, 100);
			getDeviceList = new ArrayList<Map<String, String>>();

			while (!getDeviceListThread.isGetDeviceListEnd()) {
				getDeviceList = getDeviceListThread.getDeviceList();
			}
			if (getDeviceList != null) {
				item.clear();
				for (int i = 0; i < getDeviceList.size(); i++) {
					for (Object keys : getDeviceList.get(i).keySet()) {
						String key = keys.toString();
						item.add(key);
					}
				}
			}
			stopGteDeviceList();
		} catch (Exception ex) {
			ex.printStackTrace();
			stopGteDeviceList();
			pDGetDeviceList.dismiss();
		}
	}
	/**
	 * Cycles 0 to 1 to 2 to 3, then 3 back to 1; since showAlarmTip resets it to 0 for each
	 * banner, a banner passes through 1, 2 and 3 once.
	 */
	private void updateCurrStatus(){
		if(currStatus<3){
			currStatus++;
		} else {
			currStatus = 1;
		}
	}
	
	/**
	 * Arguments are start x, start y, end x, end y, passed to TranslateAnimation in its from-x,
	 * to-x, from-y, to-y order. Each run's end listener advances currStatus and starts the next
	 * step, so one slide-in chains into the hold, slide-out and clear.
	 */
	private void moveTip(int x1, int y1, int x2, int y2) {
		TranslateAnimation animation = new TranslateAnimation(x1, x2, y1, y2);
		animation.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				// The banner turns red as each step starts; only step 3 makes it transparent
				// again.
				tip.setBackgroundColor(Color.RED);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				updateCurrStatus();
				switch (currStatus) {
				// Hold: a 3000 ms animation with no movement keeps the banner in place.
				case 1:
					time = 3000;
					moveTip(0, 0, 0, 0);
					break;
				// Slides out 68 pixels down over 1000 ms, and the shown alarm is marked as
				// displayed through Util.
				case 2:
					time = 1000;					
					moveTip(0, 0, 0, 68);
					if(alarmDatas.size()>0){
						HashMap<String, String> dataInfo = alarmDatas.get(currDisplayPos);
						Util.updateIsDisplayField(DeviceList.this, dataInfo.get("ADDRESS"), dataInfo.get("TIME"),
								dataInfo.get("CHANNEL"), dataInfo.get("STREAMPORT"));
					}
					break;
				// Clears the banner and lets showAlarmTip put up the next alarm on its next
				// 2-second check.
				case 3:
					tip.setText("");
					tip.setBackgroundColor(Color.TRANSPARENT);
		    		pushMsgIsRunning = false;
					break;

				default:
					break;
				}
			}
		});
		animation.setDuration(time);
		tip.startAnimation(animation);
	}
}
