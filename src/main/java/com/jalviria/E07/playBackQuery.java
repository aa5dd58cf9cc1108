/*
 * Screen for finding recordings on a saved device and working with them, driven by one UI-thread
 * handler, Msg01Handler, that receives numbered messages from worker threads. The spinners, date
 * button and time button set the query. Pressing btnPlay starts a QueryE08VideoDocThread, which
 * writes its parsed records into aryPlayBackDataList and then posts message 8 (list) or 9
 * (download). The other two query threads post messages 2 and 1, and the download thread is driven
 * through messages 3 to 7. Results become playBackDataList rows, and the screen switches from the
 * form to the list by swapping llQuery1 and llQuery2 layout params. A self-reposting Runnable
 * separately rotates stored alarm entries through an animated banner.
 */
package com.jalviria.E07;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.StatFs;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.jalviria.E07.util.ManageApplication;
import com.jalviria.E07.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Searches the recordings of a saved E07 device and lists them.
 * Selecting a recording opens VacronViewerPlayBack; the download record
 * type fetches the recording with GetE07DownloadThread instead.
 */
public class playBackQuery extends Activity
{
	// 以下控制項
    Button btnDate = null;
    /**
     * The device, channel and record-type spinners depend on each other: a device change rebuilds
     * both the channel list and the record-type list, and a record-type change rebuilds only the
     * channel list.
     */
    Spinner spnTimeStart = null,
    		spnTimeEnd = null,
    		spnDeviceName = null,
        	spnDeviceChannel = null,
        	spnRecordType = null;	// 紀錄類型
    Button btnPlay = null;
    LinearLayout llDate = null;
	LinearLayout llTime = null;
	LinearLayout llDow = null;
	LinearLayout llSearchType = null;
	Spinner spnSearchType = null;				// 查詢日期：當日、指定時段
	ArrayAdapter<String> araSearchType = null;
	List<String> listSearchType    = null; 
    Button btnDowTime = null;
    
    /**
     * Backs both hour spinners; listTime holds 24 entries from "00:00" to "23:00", so a spinner
     * position equals the hour it shows.
     */
    ArrayAdapter<String> araTime = null;
    List<String> listTime = null;
    
	ArrayAdapter<String> araDeviceName = null,
						 araDeviceChannel = null,
						 araRecordType = null;
	List<String> listDeviceName  		 = null,
				 listDeviceChannel 		 = null,
				 listRecordType    		 = null;
	/**
	 * Kept parallel to listDeviceName: entry i holds the IPADDRESS, STREAMPORT, CHANNEL, ACCOUNT,
	 * PASSWORD and TYPE strings for spinner position i, so spinner positions index it directly.
	 */
	ArrayList<HashMap<String,String>> DeviceNameDatas = null;

    /**
     * Position the device listener last acted on; it starts at 0, so the first device, which is
     * the initial selection, does not trigger a rebuild of the channel and record-type lists.
     */
    int DeviceNameChoice = 0;    
    /**
     * Indeterminate spinner dialog shown while a listing query runs; messages 8, 9, 1 and 2
     * dismiss it, and message 4 replaces it with a new one.
     */
    ProgressDialog progdialog = null;
    
    LinearLayout llQuery1 = null;
    LinearLayout llQuery2 = null;
    ListView listView = null;
    
    /**
     * Rows shown in the result list. Each map holds display times plus the connection details
     * needed to start playback when the row is tapped; vadapter holds this same list object.
     */
    private ArrayList<HashMap<String,String>> playBackDataList = new ArrayList<HashMap<String,String>>();
    ViewAdapter vadapter = null;
    
    /**
     * True while the result list covers the form; onBackPressed then restores the form instead of
     * leaving the screen.
     */
    boolean isListPic = false;
    /**
     * Banner animation step: 0 while sliding in, then 1 hold, 2 slide out, 3 cleared; advanced by
     * updateCurrStatus each time an animation ends.
     */
    private int currStatus = 0;
    
    Handler mhandler01 = new Handler();
    /**
     * Alarm entries reloaded through Util.initAlarmListData whenever no banner is on screen; the
     * banner and the tip click both read the entry at currDisplayPos.
     */
    ArrayList<HashMap<String, String>> alarmDatas = new ArrayList<HashMap<String, String>>();
    /**
     * Index into alarmDatas of the alarm in the banner; -1 means none has been shown yet, so the
     * first pass starts at 0.
     */
    int currDisplayPos = -1;
    /**
     * Set while a banner animation chain runs, so the periodic showAlarmTip check does not start a
     * second one; cleared at step 3.
     */
    boolean pushMsgIsRunning = false;
    /**
     * Duration in milliseconds that moveTip gives its animation, so it must be set before each
     * moveTip call.
     */
    private int time ;
    private TextView tip;
    /**
     * isTodayType selects the whole-day window 00:00–23:59 over the two hour spinners; isDowType
     * marks the download record type, which uses the date button plus btnDowTime.
     */
    boolean isTodayType, isDowType;
	/**
	 * Filled by QueryNVRVideoDocThread on its own thread and read by message 2 after the thread
	 * posts it.
	 */
	ArrayList<HashMap<String, Object>> aryNVRPlayBackDataList = new ArrayList<HashMap<String, Object>>();
	/**
	 * A non-null query-thread reference means a query may still be running. Each is set to null
	 * when its result message arrives or by ThreadClose.
	 */
	QueryNVRVideoDocThread loadNVRDocThread = null;
    QueryDXDVRVideoDocThread loadDVRDocThread = null;
    private PowerManager mPowerManager;
	/**
	 * Keeps the screen bright during a download. Message 9 acquires it; messages 5 and 7 and
	 * onPause release it.
	 */
	private PowerManager.WakeLock mWakeLock;
	/**
	 * Horizontal download progress dialog, separate from the progdialog spinner. Messages 3 and 6
	 * update it, and messages 4 and 5 dismiss it.
	 */
	ProgressDialog progressDialog = null;
	/**
	 * Running download thread; every stop path calls setRunning(false), sleeps briefly, then
	 * interrupts it and drops the reference.
	 */
	GetE07DownloadThread m_E07videoThread = null;
	/**
	 * Maximum of the download progress bar. Message 3 adds its increments toward this value and
	 * message 6 resets it to 0.
	 */
	final int iProgressMax = 100;
	private ManageApplication application = null;
    QueryE08VideoDocThread loadDocThread = null;
    /**
     * Replaced at the start of every QueryE08VideoDocThread run and read by messages 8 and 9 once
     * that thread posts its result.
     */
    ArrayList<HashMap<String, Object>> aryPlayBackDataList = new ArrayList<HashMap<String, Object>>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// onStop and onResume use the application object to record whether this activity is alive.
		application =(ManageApplication) this.getApplication();
		setContentView(R.layout.playbackquery);
		
		btnDate = (Button)findViewById(R.id.btnDate);
		spnTimeStart = (Spinner)findViewById(R.id.spinTimeStart);
		spnTimeEnd = (Spinner)findViewById(R.id.spinTimeEnd);
	
		btnPlay = (Button)findViewById(R.id.btnPlay);
			
		spnDeviceName = (Spinner)findViewById(R.id.spinDeviceName);
		spnDeviceChannel = (Spinner)findViewById(R.id.spinChannel);
		spnRecordType = (Spinner)findViewById(R.id.spinRecordType);
		
		llQuery1 = (LinearLayout)findViewById(R.id.llPlayBackQuery1);
		llQuery2 = (LinearLayout)findViewById(R.id.llPlayBackQuery2);
		listView = (ListView)findViewById(R.id.lvPlayBack);
		
		// Initial mode matches spinner position 0 of both the search-type and record-type
		// spinners: whole-day listing with the date and time rows hidden.
		isTodayType = true;
		isDowType = false;
		llSearchType = (LinearLayout)findViewById(R.id.llSearchType);
		llDate = (LinearLayout)findViewById(R.id.llDate);
		llTime = (LinearLayout)findViewById(R.id.llTime);
		spnSearchType = (Spinner)findViewById(R.id.spinSearchType);
		llDow = (LinearLayout)findViewById(R.id.llDow);
		btnDowTime = (Button)findViewById(R.id.btnDowTime);
		llDate.setVisibility(View.GONE);
		llTime.setVisibility(View.GONE);
		llDow.setVisibility(View.GONE);
		
		// The adapter and the activity share playBackDataList, so later rows show after
		// notifyDataSetChanged.
		vadapter = new ViewAdapter(this);
		vadapter.setTextList(playBackDataList);
	    listView.setAdapter(vadapter);
		
		SimpleDateFormat sdf = new SimpleDateFormat();
        // The yyyy-MM-dd form matters: btnPlay and the date picker read year, month and day from
        // fixed positions 0–4, 5–7 and 8–10 of this text.
        sdf.applyPattern("yyyy-MM-dd");
        
        Date d = new Date();
	    String strYear = sdf.format(d);
	    btnDate.setText(strYear);
	    SimpleDateFormat sdf02 = new SimpleDateFormat();
		sdf02.applyPattern("HH:mm");
		Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // The download time defaults to one minute before now. At 14:05 the button shows 14:04,
        // and a download query then covers 14:04:00 to 14:04:59.
        calendar.add(Calendar.MINUTE,-1);
        String lastTime = sdf02.format(calendar.getTime());
        btnDowTime.setText(lastTime);
        
        Calendar tmp = Calendar.getInstance();
        tmp.setTime(new Date());
        tmp.add(Calendar.MINUTE,-3);
        String tmpTime = sdf02.format(tmp.getTime());
        tip = (TextView)this.findViewById(R.id.tvDeviceListAlarmMsg);
        tip.setTextColor(Color.WHITE);

		buttonSetting();
		
		mPowerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
	    // Screen-bright wake lock, acquired only by message 9 when a download starts.
	    mWakeLock = mPowerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "BackLight");
	    
	    // Position 0 lists recordings and shows the today/period choice. Any other position is
	    // download mode: it shows the date and the single-minute time button and hides the
	    // search-type row. Both paths then rebuild the channel list for the chosen mode.
	    spnRecordType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				try
				{
					// iType 1 makes loadChannelList append the combined "CH 1 and CH 2" entry
					// after the per-channel entries.
					int iType = 1;
					if(position == 0)
					{
						isDowType = false;
						llSearchType.setVisibility(View.VISIBLE);
						
						if(isTodayType == true)
						{
							llDate.setVisibility(View.GONE);
							llTime.setVisibility(View.GONE);
						}
						else
						{
							llDate.setVisibility(View.VISIBLE);
							llTime.setVisibility(View.VISIBLE);
						}
						llDow.setVisibility(View.GONE);
						iType = 0;
					}
					else
					{
						isDowType = true;
						llDow.setVisibility(View.VISIBLE);
						llDate.setVisibility(View.VISIBLE);
						llTime.setVisibility(View.GONE);
						llSearchType.setVisibility(View.GONE);
					}
					
					// Saved before the adapter is replaced, because the new adapter starts at its
					// first entry. On a 2-channel device, leaving download mode with position 2
					// selected finds only 2 entries, so selection falls back to 0.
					int currPos = spnDeviceChannel.getSelectedItemPosition();
					// With no saved devices this get throws, and the empty catch leaves the
					// spinners as they were.
					HashMap<String,String> DeviceData = DeviceNameDatas.get(DeviceNameChoice);
					listDeviceChannel.clear();
					listDeviceChannel = new ArrayList<String>();
					loadChannelList(listDeviceChannel, Integer.valueOf(DeviceData.get("CHANNEL")),iType);
			        
					araDeviceChannel.clear();
					araDeviceChannel = new ArrayAdapter<String>(playBackQuery.this, 
							R.layout.small_spin_text_size, listDeviceChannel);
			        araDeviceChannel.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spnDeviceChannel.setAdapter(araDeviceChannel);
					// Restores the previous channel only when that position still exists in the
					// rebuilt list.
					if(listDeviceChannel.size() > currPos)
					{
						spnDeviceChannel.setSelection(currPos);
					}
					else
					{
						spnDeviceChannel.setSelection(0);
					}
				}
				catch(Exception ex)
				{} 
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
	    
	    // Position 0 searches the whole selected day, and position 1 shows the date and hour
	    // spinners for a chosen period.
	    spnSearchType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				try
				{
					if(position==0)
					{
						isTodayType = true;
						llDate.setVisibility(View.GONE);
						llTime.setVisibility(View.GONE);
					}
					else
					{
						isTodayType = false;
						llDate.setVisibility(View.VISIBLE);
						llTime.setVisibility(View.VISIBLE);
					}
				}
				catch(Exception ex){}		
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
	}
	
	@Override
    public void onStop()
    {
		// Marks this activity as no longer alive. Once ManageApplication reports that no tracked
		// activity is alive, the Wi-Fi network entry is removed through Util.
		application.addActivityStatus(this, false);
		if(application.isAllActivityAlive() == false)
		{
			Util.removeWiFiNetwork(this);
		}
		
        super.onStop();
    }
	
	@Override
	protected void onPause() {
		// Stops the banner loop first so it does not repost itself, then closes query sockets,
		// releases the wake lock and stops any download.
		mhandler01.removeCallbacks(showAlarmTip);
		ThreadClose();
		
		if(mWakeLock.isHeld())
	    {
			mWakeLock.release();
	    }
		
		try
		{
			// The download thread gets 200 ms to see setRunning(false) before it is interrupted;
			// exceptions here are ignored so super.onPause always runs.
			if(m_E07videoThread!=null)
			{
				m_E07videoThread.setRunning(false);
				Thread.sleep(200);
				m_E07videoThread.interrupt();
				m_E07videoThread = null;
			}
		}
		catch(Exception ex)
		{}
		
        super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		application.addActivityStatus(this, true);
		
		// All spinner lists are rebuilt from the saved device files each time the activity comes
		// to the front.
		spinnerSetting();
		
		// An empty local IP is taken as having no network; only a toast is shown here, and btnPlay
		// blocks queries in the same state.
		if(Util.getMyIp().equals(""))
		{
			Toast.makeText(playBackQuery.this, getResources().getString(R.string.tab_playback_NetworkError),Toast.LENGTH_LONG).show();
		}
		
		// Starts the banner loop; showAlarmTip then reposts itself every 2 seconds until onPause
		// removes it.
		mhandler01.postDelayed(showAlarmTip, 50);
		
		Util.deleteTmpH264File();
	}	

	@Override
	public void onBackPressed() {
		// Returns from the list to the form by giving llQuery1 full size and weight 1 and
		// shrinking llQuery2 to 0×0, the reverse of the swap done by the result messages.
		if(isListPic==true)
		{
			isListPic = false;
			LinearLayout.LayoutParams paramLin2 = 
				new LinearLayout.LayoutParams(0, 0);
			LinearLayout.LayoutParams paramLin3 = 
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT);
			paramLin3.weight = 1;
			llQuery1.setLayoutParams(paramLin3);
			llQuery2.setLayoutParams(paramLin2);
		}
		else
		{
			ThreadClose();
			super.onBackPressed();
		}
	}
	
	/**
	 * For each query thread, the socket is closed before interrupt, since closing it makes a read
	 * blocked on that socket fail. Any exception is swallowed, so one failure stops the remaining
	 * closes.
	 */
	private void ThreadClose()
	{
		try
		{
			if(loadNVRDocThread != null)
			{
				loadNVRDocThread.closeConnect();
				loadNVRDocThread.interrupt();
				loadNVRDocThread = null;
			}
			
			if(loadDVRDocThread != null)
			{
				loadDVRDocThread.closeConnect();
				loadDVRDocThread.interrupt();
				loadDVRDocThread = null;
			}
			
			if(loadDocThread != null)
			{
				loadDocThread.closeConnect();
				loadDocThread.interrupt();
				loadDocThread = null;
			}
		}
		catch(Exception ex)
		{}
	}
	
	private void spinnerSetting()
	{
        listSearchType    = new ArrayList<String>();
        listSearchType.add(getResources().getString(R.string.PB_today));
        listSearchType.add(getResources().getString(R.string.PB_period));
        araSearchType = new ArrayAdapter<String>(playBackQuery.this, 
				R.layout.small_spin_text_size, listSearchType);
        araSearchType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnSearchType.setAdapter(araSearchType);
		if(listSearchType.size() > 0)
		{
			spnSearchType.setSelection(0);
		}
		listTime = new ArrayList<String>();
		// Builds "00:00" through "23:00" with a leading zero below 10, so a position maps to the
		// hour and a "HH" string parses straight to an index.
		for(int i=0;i<24;i++)
		{
			if(i<10)
			{
				listTime.add("0"+i+":00");
			}
			else
			{
				listTime.add(i+":00");
			}
		}
		
		araTime = new ArrayAdapter<String>(playBackQuery.this, 
				R.layout.small_spin_text_size, listTime);
		araTime.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnTimeStart.setAdapter(araTime);
		
		SimpleDateFormat sdf02 = new SimpleDateFormat();
		sdf02.applyPattern("HH");
		Calendar calendar02 = Calendar.getInstance();
		Date today = new Date();
        calendar02.setTime(today);
        String endTime = sdf02.format(calendar02.getTime());
        String startTime = null;
        
        // The period spinners default to three hours before now through the current hour. At 01:20
        // the start becomes 22 and the end 01, and btnPlay then rejects that period because start
        // exceeds end.
        calendar02.add(Calendar.HOUR,-3);
        startTime = sdf02.format(calendar02.getTime());
        
        if(listTime.size() > 0)
		{
			spnTimeStart.setSelection(Integer.valueOf(startTime));
		}
		
		spnTimeEnd.setAdapter(araTime);
		if(listTime.size() > 0)
		{
			spnTimeEnd.setSelection(Integer.valueOf(endTime));
		}
		
        listDeviceName    = new ArrayList<String>();
        DeviceNameDatas = new ArrayList<HashMap<String,String>>();
        loadDVRList(listDeviceName, DeviceNameDatas);	//load the saved device list.
        araDeviceName = new ArrayAdapter<String>(playBackQuery.this, 
				R.layout.small_spin_text_size, listDeviceName);
        araDeviceName.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnDeviceName.setAdapter(araDeviceName);
		if(listDeviceName.size() > 0)
		{
			spnDeviceName.setSelection(0);
		}
		
        listDeviceChannel = new ArrayList<String>();
        // Channels are loaded for device 0 in listing mode (iType 0), matching the record-type
        // selection reset to 0 below.
        if(listDeviceName.size() > 0)
		{
			HashMap<String,String> DeviceData = DeviceNameDatas.get(0);
			loadChannelList(listDeviceChannel, Integer.valueOf(DeviceData.get("CHANNEL")),0);
		}

		araDeviceChannel = new ArrayAdapter<String>(playBackQuery.this, 
				R.layout.small_spin_text_size, listDeviceChannel);
		araDeviceChannel.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnDeviceChannel.setAdapter(araDeviceChannel);
        if(listDeviceChannel.size() > 0)
		{
        	spnDeviceChannel.setSelection(0);
		}
        
        listRecordType    = new ArrayList<String>();
        listRecordType.add(getResources().getString(R.string.PlayBackPlayRecordType00));
        listRecordType.add(getResources().getString(R.string.PlayBackPlayRecordType01));
        listRecordType.add(getResources().getString(R.string.PlayBackPlayRecordType02));
        listRecordType.add(getResources().getString(R.string.PlayBackPlayRecordType03));
        listRecordType.add(getResources().getString(R.string.PlayBackPlayRecordType04));
        
        // TYPE 4 adds a sixth record type to the five generic ones. TYPE 10, or having no saved
        // devices, replaces them with the two E07 entries, which btnPlay reads as list (0) and
        // download (1).
        if(DeviceNameDatas.size() > 0)
		{
			HashMap<String,String> tmpData = DeviceNameDatas.get(spnDeviceName.getSelectedItemPosition());
			if(Integer.valueOf(tmpData.get("TYPE"))== 4)
			{
				listRecordType.add(getResources().getString(R.string.PlayBackPlayRecordType05));
			}
			if(Integer.valueOf(tmpData.get("TYPE"))== 10)
			{
				listRecordType = new ArrayList<String>();
				listRecordType.add(getResources().getString(R.string.PlayBackE07ype00));
				listRecordType.add(getResources().getString(R.string.PlayBackE07ype01));
			}
		}
        else
        {
        	listRecordType = new ArrayList<String>();
        	listRecordType.add(getResources().getString(R.string.PlayBackE07ype00));
			listRecordType.add(getResources().getString(R.string.PlayBackE07ype01));
        }
        
        araRecordType = new ArrayAdapter<String>(playBackQuery.this, 
				R.layout.small_spin_text_size, listRecordType);
        araRecordType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnRecordType.setAdapter(araRecordType);
        spnRecordType.setSelection(0);		
	}

	/**
	 * Appends without clearing, so callers pass a fresh list. maxCh 2 with iType 1 gives "CH 1",
	 * "CH 2", "CH 1 and CH 2"; maxCh 0 gives only the combined entry, or nothing.
	 */
	private void loadChannelList(List<String> listData, int maxCh, int iType)
	{
		for(int i=1;i<=maxCh;i++)
		{
			listData.add("CH "+i);
		}
		
		if(iType==1){
			listData.add("CH 1 and CH 2");
		}
	}
	
	private void loadDVRList(List<String> listData, ArrayList<HashMap<String,String>> DeviceDatas)
	{
		// Load the saved E07 devices.
		try
		{	         
			// Scans the app's private files directory; each saved device is one file whose name
			// embeds the device name.
			File[] filesPath = this.getApplicationContext().getFilesDir().listFiles();
	        for(File file : filesPath)
	        {
	 	       if (file.isFile())
		       { 
	 	    	   String fileName = file.getName();
			       if(fileName.contains("Dev_") && 
			    		   fileName.contains("_IP")==true)
			       {
			    	   // substring(4, …) drops the first four characters, so the name is right
			    	   // only when the file name starts with "Dev_". "Dev_Garage_IP…" gives
			    	   // "Garage".
			    	   String searchName = fileName.substring(4, 
			    			   fileName.indexOf("_IP"));
			    	   SettingsInfo info = 
			    			   new SettingsInfo(searchName);
			    	   // Only devices whose settings type equals SettingsInfo.DeviceType.TYPE_WIFI
			    	   // are listed. listData and DeviceDatas are appended together so their
			    	   // indices stay aligned.
			    	   if(info.getType()!=null &&
			    	       Integer.valueOf(info.getType())==SettingsInfo.DeviceType.TYPE_WIFI)	//E07
			    	   {
		   				    listData.add(searchName);
				    	    HashMap<String,String> searchData = new HashMap<String,String>();
				    	    searchData.put("IPADDRESS", info.getIP());
		   				    searchData.put("STREAMPORT", info.getPort());
		   				    searchData.put("CHANNEL", info.getSelectChannel());
		   				    searchData.put("ACCOUNT", info.getUserAccount());
		   				    searchData.put("PASSWORD", info.getUserPassword());
		   				    searchData.put("TYPE", info.getType());
				    	    DeviceDatas.add(searchData);
			    	   }
			       }
		       }
	        }
		}
        catch(Exception ex)
        {
        	// Any failure ends the scan; entries added before it stay in both lists.
        	Log.e("TAG", ex.getMessage());
        	ex.getStackTrace();
        }
	}
	
    private void buttonSetting()
    {
    	spnDeviceName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long id) {
				// Runs only when the position differs from the last one handled, so the listener
				// firing for the current selection does not reset the record type.
				if(DeviceNameChoice != position)
				{
					DeviceNameChoice = position;
					HashMap<String,String> DeviceData = DeviceNameDatas.get(position);
					listDeviceChannel.clear();
					listDeviceChannel = new ArrayList<String>();
					// The record-type position is passed as iType, so the combined channel entry
					// is added only while position 1 is selected.
					loadChannelList(listDeviceChannel, Integer.valueOf(DeviceData.get("CHANNEL")),spnRecordType.getSelectedItemPosition());
			        
					araDeviceChannel.clear();
					araDeviceChannel = new ArrayAdapter<String>(playBackQuery.this, 
							R.layout.small_spin_text_size, listDeviceChannel);
			        araDeviceChannel.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spnDeviceChannel.setAdapter(araDeviceChannel);
					if(listDeviceChannel.size() > 0)
					{
						spnDeviceChannel.setSelection(0);
					}
					
					listRecordType = new ArrayList<String>();
		            listRecordType.add(getResources().getString(R.string.PlayBackPlayRecordType00));
		            listRecordType.add(getResources().getString(R.string.PlayBackPlayRecordType01));
		            listRecordType.add(getResources().getString(R.string.PlayBackPlayRecordType02));
		            listRecordType.add(getResources().getString(R.string.PlayBackPlayRecordType03));
		            listRecordType.add(getResources().getString(R.string.PlayBackPlayRecordType04));
		            // Same record-type rules as spinnerSetting, applied to the newly selected
		            // device; the selection then returns to position 0, which is listing mode.
		            if(DeviceNameDatas.size() > 0)
		    		{
		    			HashMap<String,String> tmpData = DeviceNameDatas.get(spnDeviceName.getSelectedItemPosition());
		    			if(Integer.valueOf(tmpData.get("TYPE"))== 4)
		    			{
		    				listRecordType.add(getResources().getString(R.string.PlayBackPlayRecordType05));
		    			}
		    			if(Integer.valueOf(tmpData.get("TYPE"))== 10)
		    			{
		    				listRecordType = new ArrayList<String>();
		    				listRecordType.add(getResources().getString(R.string.PlayBackE07ype00));
		    				listRecordType.add(getResources().getString(R.string.PlayBackE07ype01));
		    			}
		    		}
		            else
		            {
		            	listRecordType = new ArrayList<String>();
		            	listRecordType.add(getResources().getString(R.string.PlayBackE07ype00));
						listRecordType.add(getResources().getString(R.string.PlayBackE07ype01));
		            }
		            araRecordType = new ArrayAdapter<String>(playBackQuery.this, 
		    				R.layout.small_spin_text_size, listRecordType);
		            araRecordType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		    		spnRecordType.setAdapter(araRecordType);
		            spnRecordType.setSelection(0);
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
    	
    	btnDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SimpleDateFormat sdf = new SimpleDateFormat();
	            sdf.applyPattern("yyyy-MM-dd");
				Date d = null;
				try
				{
					// Seeds the picker with the date already on the button; Calendar months are
					// zero-based, which the picker expects.
					d = sdf.parse(btnDate.getText().toString());
				}
				catch(Exception ex){}
	    		Calendar c = Calendar.getInstance();
	    		c.setTime(d);
	    		
	    		// The chosen date comes back through datePicDlgonDateSelis, which writes it to
	    		// btnDate in the same yyyy-MM-dd form.
	    		DatePickerDialog a = 
	    				new DatePickerDialog(playBackQuery.this, datePicDlgonDateSelis, 
	    						c.get(Calendar.YEAR), c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH));
	    		a.setTitle(getResources().getString(R.string.PlayBackPlayDatePickerTitle));
	    		a.setMessage(null);
	    		a.setIcon(android.R.drawable.ic_dialog_info);
	    		a.setCancelable(false);
	    		a.show();
			}
        });
    	
    	btnDowTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String time = btnDowTime.getText().toString();
				// Hour and minute are read from fixed positions 0–2 and 3–5, which needs the
				// zero-padded HH:mm that onCreate and mTimeSetListenerEnd produce.
				TimePickerDialog a = new TimePickerDialog(
						playBackQuery.this, mTimeSetListenerEnd, Integer.valueOf(time.substring(0, 2)), 
						Integer.valueOf(time.substring(3, 5)), true);
				a.setTitle(getResources().getString(R.string.PlayBackPlayTimePickerEndTitle));
				a.setMessage(null);
				a.setIcon(android.R.drawable.ic_dialog_info);
				a.setCancelable(false);
				a.show();
			}
        });    	
    	
    	btnPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String start = "";
				String end = ""; 

				// A whole-day search sends 00:00–23:59; a period sends the selected hour entries,
				// for example 09:00–11:00.
				if(isTodayType == false)
				{
					start = araTime.getItem(spnTimeStart.getSelectedItemPosition());
					end = araTime.getItem(spnTimeEnd.getSelectedItemPosition());
				}
				else
				{
					start = "00:00";
					end = "23:59";
				}
				
				// "HH:mm" becomes the integer HHmm for ordering: "09:00" → 900, "23:59" → 2359. An
				// equal start and end passes, and only start > end is rejected.
				int iStart = Integer.parseInt(start.substring(0, 2)+start.substring(3, 5));
				int iEnd = Integer.parseInt(end.substring(0, 2)+end.substring(3, 5));
				
				if(Util.getMyIp().equals(""))
				{
					new AlertDialog.Builder(playBackQuery.this)
						.setCancelable(false)
			            .setTitle(getResources().getString(R.string.PlayBackAlarmMsgTitleMsg))
						.setMessage(getResources().getString(R.string.tab_playback_NetworkError))
						.setPositiveButton(getResources().getString(R.string.ok), 
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {}})
						.show();
				}
				else if(iStart > iEnd)
				{
					Toast.makeText(playBackQuery.this, getResources().getString(R.string.PlayBackPlayProgressMsg03),Toast.LENGTH_LONG).show();
				}
				else
				{
					if(DeviceNameDatas.size() > 0)
					{
						String date = btnDate.getText().toString();
						HashMap<String,String> DeviceData = DeviceNameDatas.get(spnDeviceName.getSelectedItemPosition());
					
						String IPAddress = DeviceData.get("IPADDRESS");
						String streamPort = DeviceData.get("STREAMPORT");
						// The channel sent to the device is the zero-based spinner position, so
						// "CH 1" is "0".
						String channel = String.valueOf(spnDeviceChannel.getSelectedItemPosition());
						String account = DeviceData.get("ACCOUNT");
						String password = DeviceData.get("PASSWORD");
						String deviceType = DeviceData.get("TYPE");
						if(IPAddress.equals("")||streamPort.equals("")||channel.equals(""))
						{
							Toast.makeText(playBackQuery.this, getResources().getString(R.string.PlayBackPlayProgressMsg01),Toast.LENGTH_LONG).show();
						}
						else
						{
							// Only TYPE 10 devices are queried here; any other type only gets an
							// error toast.
							if(Integer.parseInt(deviceType) == 10)	//E07
							{
								int tmpType = spnRecordType.getSelectedItemPosition();
								String recordType = "0";
								if(tmpType == 0)
								{
									recordType = "0";
								}
								else if(tmpType == 1)
								{
									recordType = "1";
								}
								
								// Device time strings use "yyyy-MM-dd+HH:mm:ss". A 09:00–11:00
								// period becomes date+"09:00:00" to date+"11:00:59".
								String startTime = date.substring(0,4)+"-"+date.substring(5,7)+"-"+date.substring(8,10)+"+";
								String endTime = startTime;
								startTime+=start+":00";
								endTime+=end+":59";
								
								// Download mode ignores the hour spinners and queries the single
								// minute on btnDowTime, for example 14:04:00 to 14:04:59.
								if(isDowType == true)
								{
									String time = btnDowTime.getText().toString();
									startTime = date.substring(0,4)+"-"+date.substring(5,7)+"-"+date.substring(8,10)+"+";
									endTime = startTime;
									startTime+=time+":00";
									endTime+=time+":59";
								}
								
								if(recordType.equals("1"))
								{
									boolean isCheckOK =false;
									// The download branch runs only when external storage is
									// mounted and has more than 300 MB free; checkSDCardCapacity
									// shows its own toast otherwise.
									isCheckOK = checkSDCardCapacity();

									if(isCheckOK == true)
									{
										SimpleDateFormat sdf01 = new SimpleDateFormat();
										sdf01.applyPattern("yyyy-MM-dd+HH:mm:ss");
										
										// Both stay 0 if parsing fails, so the three-minute limit
										// below, 180000 ms, then passes with a difference of 0.
										long Start_time=0,End_time=0;
										try 
										{
											Start_time = sdf01.parse(startTime).getTime();
											End_time = sdf01.parse(endTime).getTime();
										} 
										catch (Exception e) 
										{}
	
										// The window limit allows at most three minutes; the
										// one-minute download window is 59 seconds and always
										// passes.
										if(IPAddress.length() == 0 || streamPort.length() == 0)
										{
											Toast.makeText(playBackQuery.this, 
													getResources().getString(R.string.warning_device_info_not_complete), 
													Toast.LENGTH_LONG).show();
										}
										//檢查時間是否大於3分鐘
										else if(Math.abs(End_time - Start_time)  > (1000 * 60 * 3))
										{
											Toast.makeText(playBackQuery.this, 
													getResources().getString(R.string.PlayBackE07ype04), 
													Toast.LENGTH_LONG).show();
										}
										else
										{
											Log.i("TAG", "Download_Channel:"+channel);
		
											// A previous download and listing are stopped before
											// the new listing starts, so only one thread reports
											// to Msg01Handler.
											if(m_E07videoThread!=null)
											{
												m_E07videoThread.setRunning(false);
												try {
													Thread.sleep(300);
												    m_E07videoThread.interrupt();
												    m_E07videoThread = null;
												} 
												catch (Exception e2) 
												{
													m_E07videoThread = null;
												}
												
											}
											if(loadDocThread != null)
											{
												loadDocThread.closeConnect();
												loadDocThread.interrupt();
												loadDocThread = null;
											}
											
											progdialog = new ProgressDialog(playBackQuery.this);
											progdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
											progdialog.setMessage(getResources().getText(R.string.PlayBackPlayProgressMsg).toString());
											progdialog.setCanceledOnTouchOutside(false);
											progdialog.show();
											
											// With isDown true the thread reports message 9, which
											// picks the recording and starts the download. Empty
											// accounts default to "admin", and a null password is
											// sent as "".
											loadDocThread = new QueryE08VideoDocThread(startTime, endTime,
																				IPAddress, streamPort, channel,
																				(account != null && !account.equals(""))? account:"admin",
																				(password == null)? "":password, Msg01Handler, true);	// 讀取影片列表	
											loadDocThread.start();
										}
									}
								}
								else
								{
									String tmpMax = String.valueOf(listDeviceChannel.size());
									if(channel.equals(tmpMax))
									{
										new AlertDialog.Builder(playBackQuery.this)
											.setCancelable(false)
								            .setTitle(getResources().getString(R.string.PlayBackAlarmMsgTitleMsg))
											.setMessage(getResources().getString(R.string.Msg07)+tmpMax+" !")
											.setPositiveButton(getResources().getString(R.string.ok), 
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {}})
											.show();
									}
									else
									{
										progdialog = new ProgressDialog(playBackQuery.this);
										progdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
										progdialog.setMessage(getResources().getText(R.string.PlayBackPlayProgressMsg).toString());
										progdialog.setCanceledOnTouchOutside(false);
										progdialog.show();
										
										// With isDown false the result arrives as message 8 and
										// fills the result list.
										loadDocThread = new QueryE08VideoDocThread(startTime, endTime,
											IPAddress, streamPort, channel,
											(account != null && !account.equals(""))? account:"admin",
											(password == null)? "":password, Msg01Handler, false);	// 讀取影片列表	
										loadDocThread.start();
									}
								}
							}	
							else
							{
								Toast.makeText(playBackQuery.this, getResources().getString(R.string.PlayBackAlarmMsgTitleError),Toast.LENGTH_LONG).show();
							}
						}
					}
					else
					{
						Toast.makeText(playBackQuery.this, getResources().getString(R.string.PlayBackPlayProgressMsg02),Toast.LENGTH_LONG).show();
					}
				}
			}
        });  
    	
    	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
				// Rows come from message 8. BeginTime and EndTime carry the START_UTC/END_UTC
				// strings, which playback uses; STARTTIME/ENDTIME are only displayed.
				HashMap<String,String> pos = playBackDataList.get(position);
				Intent intent1 = new Intent().setClass(
						playBackQuery.this, VacronViewerPlayBack.class);

                intent1.putExtra("StartDatTime", pos.get("BeginTime"));
                intent1.putExtra("EndDatTime", pos.get("EndTime"));
                intent1.putExtra("IPAddress",pos.get("IPADDRESS"));
                intent1.putExtra("Stream_Port", pos.get("STREAMPORT"));
                intent1.putExtra("Account", pos.get("ACCOUNT"));
                intent1.putExtra("Password", pos.get("PASSWORD"));
                intent1.putExtra("Channel", pos.get("CHANNEL"));
                
                // Fixed extras for this path: list rows always play as record type "0" with
                // PlayType "DownloadStart", and deviceName comes from the spinner at tap time, not
                // from the row.
                intent1.putExtra("recordType", "0");
                intent1.putExtra("PlayType", "DownloadStart");
                intent1.putExtra("deviceType", pos.get("TYPE"));	//device type
                intent1.putExtra("remotePlayBack", "Y");	//遙控進來的playback
                intent1.putExtra("deviceName", listDeviceName.get(spnDeviceName.getSelectedItemPosition()));
                intent1.putExtra("ID", pos.get("ID"));
                
                startActivity(intent1);
			}
        	
        });
	    
	    tip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(alarmDatas.size()>0)
				{
					// Marks the displayed alarm as read by address, time, channel and stream port
					// before deciding whether it can be played back.
					HashMap<String, String> pos = alarmDatas.get(currDisplayPos);
					// 更新紀錄已讀取
					Util.updateIsReadField(playBackQuery.this,
											pos.get("ADDRESS"), 
											pos.get("TIME"),
											pos.get("CHANNEL"), 
											pos.get("STREAMPORT"));
					
					if(Util.checkPushVideoPlayBack(pos.get("DEVICE_TYPE"), pos.get("EVENTNUM")))
					{

                		SimpleDateFormat sdf = new SimpleDateFormat();
                		sdf.applyPattern("yyyy-MM-dd HH:mm:ss");
						Date d;
						try
						{
							d = sdf.parse(pos.get("TIME"));
							Calendar calendar = Calendar.getInstance();
	                		calendar.setTime(d);
	                		// The playback window runs from 8 seconds before the alarm to 25
	                		// seconds after it: an alarm at 12:00:00 plays 11:59:52 to 12:00:25.
	                		calendar.add(Calendar.SECOND,-8);
	                		Date dd = calendar.getTime();	
	                		String startTime = sdf.format(dd);
	                		String beginTime = new String(startTime);
							
							d = sdf.parse(pos.get("TIME"));
	                		calendar = Calendar.getInstance();
	                		calendar.setTime(d);
	                		calendar.add(Calendar.SECOND,25);
	                		dd = calendar.getTime();
	                		startTime = sdf.format(dd);
	                		String endTime = new String(startTime);
							
							Intent intent1 = new Intent().setClass(playBackQuery.this,
							 					VacronViewerPlayBack.class);			
	    					intent1.putExtra("StartDatTime", beginTime);
	    					intent1.putExtra("EndDatTime", endTime);
	    					intent1.putExtra("IPAddress", pos.get("ADDRESS"));
	                        intent1.putExtra("Stream_Port", pos.get("STREAMPORT"));
	                        intent1.putExtra("Account", pos.get("ACCOUNT"));
	                        intent1.putExtra("Password", pos.get("PASSWORD"));
	                        intent1.putExtra("Channel", pos.get("CHANNEL"));
	                        intent1.putExtra("deviceName", pos.get("NAME"));
	                        intent1.putExtra("deviceType", pos.get("DEVICE_TYPE"));
	                        startActivity(intent1);
						}
						catch(Exception ex)
						{
							Log.e("TAG", "playBackQuery00:"+ex.getMessage());
						}
					}
					else
					{
						// Alarms that Util.checkPushVideoPlayBack rejects only repeat the banner
						// text as a toast.
						Toast.makeText(playBackQuery.this, tip.getText(),Toast.LENGTH_LONG).show();
					}				
				}
			}
	    });
    }

    /**
     * Reads until end of stream in 1 KB chunks and decodes with the platform charset. A null
     * stream gives null, and on IOException the bytes read so far are returned.
     */
    String getStringFromInputStream(InputStream in)
    {
    	byte[] buffer = new byte[1024];
    	if(in == null)
    	{
    		return null;
    	}
    	ByteArrayOutputStream out = new ByteArrayOutputStream();
    	try
    	{
    		int len;
    		while((len = in.read(buffer)) != -1)
    		{
    			out.write(buffer, 0, len);
    		}
    	}
    	catch(IOException e)
    	{
    		e.printStackTrace();
    	}
    	return new String(out.toByteArray());
    }
    
    // 檢查SD卡是否存在且可用容量大於300MB
    private boolean checkSDCardCapacity()
    {
    	boolean isOK = false;
    	if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
    	{
    		File sdcardDir = Environment.getExternalStorageDirectory();
    		StatFs sf = new StatFs(sdcardDir.getPath());
    		long blockSize = sf.getBlockSize();
    		sf.getBlockCount();
    		// blockSize is a long, so the product cannot overflow int. Integer division runs
    		// before Math.round: 4096-byte blocks × 100000 free = 409,600,000 bytes → 390 MB,
    		// which passes the > 300 test.
    		double availableMB = Math.round(blockSize * sf.getAvailableBlocks() / 1024L / 1024L);
    		Log.i("TAG", "SDd\u5361\u53ef\u7528\u5bb9\u91cf:"+availableMB);
    		if(availableMB > 300)
    		{
    			isOK = true;
    		}
    		else
    		{
    			Toast.makeText(playBackQuery.this, getResources().getString(R.string.PlayBackE07ype06), Toast.LENGTH_LONG).show();
    		}
    	}
    	else
    	{
    		Toast.makeText(playBackQuery.this, getResources().getString(R.string.PlayBackE07ype05), Toast.LENGTH_LONG).show();
    	}
    	return isOK;
    }
    
    private void updateCurrStatus()
    {
    	// Cycles 0→1→2→3 and then back to 1. showAlarmTip resets it to 0 for each new banner.
    	if(currStatus < 3)
    	{
    		currStatus++;
    	}
    	else
    	{
    		currStatus = 1;
    	}
    }
    
    private void moveTip(int fromX, int fromY, int toX, int toY)
    {
    	// TranslateAnimation takes (fromX, toX, fromY, toY) in pixels, so the call reorders the
    	// method's (fromX, fromY) arguments.
    	TranslateAnimation anim = new TranslateAnimation(fromX, toX, fromY, toY);
    	anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				tip.setBackgroundColor(Color.RED);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Each animation end starts the next step: step 1 holds for 3 s with no movement,
				// step 2 slides 68 px down over 1 s and marks the alarm as displayed, and step 3
				// clears the banner and starts nothing more.
				updateCurrStatus();
				if(currStatus == 1)			// 停留顯示
				{
					time = 3000;
					moveTip(0, 0, 0, 0);
				}
				else if(currStatus == 2)	// 移出並標記已顯示
				{
					time = 1000;
					moveTip(0, 0, 0, 68);
					if(alarmDatas.size() > 0)
					{
						HashMap<String, String> pos = alarmDatas.get(currDisplayPos);
						Util.updateIsDisplayField(playBackQuery.this,
												pos.get("ADDRESS"),
												pos.get("TIME"),
												pos.get("CHANNEL"),
												pos.get("STREAMPORT"));
					}
				}
				else if(currStatus == 3)	// 清除訊息
				{
					tip.setText("");
					tip.setBackgroundColor(Color.TRANSPARENT);
					pushMsgIsRunning = false;
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {}
    	});
    	// Reads the shared time field at this moment, which is why each step sets time before
    	// calling moveTip.
    	anim.setDuration(time);
    	tip.startAnimation(anim);
    }

    private DatePickerDialog.OnDateSetListener datePicDlgonDateSelis = new DatePickerDialog.OnDateSetListener() {
		 
		@Override
		public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) 
		{
			String s_year = String.valueOf(year);
			// Month arrives zero-based; both parts are zero-padded so the text keeps the
			// yyyy-MM-dd positions other code reads. Month index 3, day 5 → "04", "05".
			String s_month = String.valueOf(monthOfYear+1);
			String s_day = String.valueOf(dayOfMonth);

			if(s_month.length() == 1)
			{
				s_month = "0"+s_month;
			}
			
			if(s_day.length()==1)
			{
				s_day = "0"+s_day;
			}
			String date = s_year+"-"+s_month+"-"+s_day;
			btnDate.setText(date);
		}
	};
	
	private TimePickerDialog.OnTimeSetListener mTimeSetListenerEnd = 
	          new TimePickerDialog.OnTimeSetListener() {
	               public void onTimeSet(TimePicker view, int hourOfDay, int minute) 
	               {
	            	   // Zero-pads to HH:mm: 9 and 5 become "09:05", the fixed form btnDowTime's
	            	   // click handler and btnPlay parse.
	            	   String hour = String.valueOf(hourOfDay);
	            	   String min = String.valueOf(minute);
	            	   
	            	   if(hour.length() == 1)
	            	   {
	            		   hour = "0"+hour;
	            	   }
	            	   
	            	   if(min.length() == 1)
	            	   {
	            		   min = "0"+min;
	            	   }
	            	   
	            	   btnDowTime.setText(hour+":"+min);
	               }
	};
	
    private Runnable showAlarmTip = new Runnable() {
    	@Override
    	public void run() {
    		// New alarms are loaded only between banners, so the list is not replaced while a
    		// banner reads currDisplayPos.
    		if(pushMsgIsRunning==false)
    		{   			
		    	Util.initAlarmListData(playBackQuery.this, alarmDatas);
		    
		    	if(alarmDatas.size() > 0)
		    	{
		    		pushMsgIsRunning = true;
		    		// Advances round-robin and wraps to 0 after the last entry, or when the list
		    		// shrank below the old index.
		    		if(currDisplayPos==-1 || 
		    				currDisplayPos>= (alarmDatas.size()-1) )
					{
		    			currDisplayPos = 0;
					}
					else
					{
						currDisplayPos ++;
					}

		    		HashMap<String, String> pos = alarmDatas.get(currDisplayPos);
			    	// Stored channels are zero-based and shown +1; an empty channel counts as 0
			    	// and shows as "CH 1".
			    	String strMsg = getResources().getString(R.string.host)+": "+
							pos.get("NAME")+", "+
							getResources().getString(R.string.PlayBackAlarmEventTimeTitle)+" "+
							pos.get("TIME")+",CH "+
							(Integer.valueOf((pos.get("CHANNEL").equals(""))? "0":pos.get("CHANNEL"))+1)+" \n"+
							getResources().getString(R.string.PlayBackAlarmReasonTitle)+
							" "+
							pos.get("REASON");
			    	
			    	tip.setText(strMsg);
			        currStatus = 0;
			        time = 1000;
			        moveTip(0, 68, 0, 0);
		    	}	
    		}
    		
    		// Reposts itself every 2 seconds whether or not a banner started; only onPause's
    		// removeCallbacks ends the loop.
    		mhandler01.postDelayed(showAlarmTip, 2000);
    		
    		System.gc();
		}
    };
    
    private Handler Msg01Handler = new Handler() 
    {
    	@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) 
        {
            super.handleMessage(msg);
            // Codes: 8 and 9 are E08 listing results (list or download), 2 is the NVR list, 1 the
            // DVR list, and 3–7 come from the download: 3 progress step, 4 switch to a spinner, 5
            // failure, 6 progress reset, 7 a final dialog.
            switch (msg.what)
            {
            	case 8:	//讀取錄影文件
            		if(progdialog != null)
            		{
            			progdialog.dismiss();
            			progdialog = null;
            		}
                    
            		// Device and channel details come from the spinners when the message arrives,
            		// not from the parameters the query was started with.
            		if(aryPlayBackDataList.size() > 0)
            		{
            			playBackDataList.clear();
        				HashMap<String,String> DeviceData = DeviceNameDatas.get(spnDeviceName.getSelectedItemPosition());
        		 		String strIP = DeviceData.get("IPADDRESS");
        		    	String strStreamPort = DeviceData.get("STREAMPORT");
        		    	String strAccount = DeviceData.get("ACCOUNT");
        		    	String strPassword = DeviceData.get("PASSWORD");
        		    	String strType = DeviceData.get("TYPE");
        		    	String strDate = btnDate.getText().toString();
        		    	strDate.substring(0, 4);
        		    	strDate.substring(5, 7);
        		    	strDate.substring(8, 10);
        		    	String strChannel = String.valueOf(spnDeviceChannel.getSelectedItemPosition());     		    	

        		    	for(int i = 0 ; i < aryPlayBackDataList.size() ; i++)
            			{
            				HashMap<String,Object> data = aryPlayBackDataList.get(i);
            				HashMap<String,String> searchData = new HashMap<String,String>();
            				// STARTTIME/ENDTIME are the display times from Util.UTCDateToTime,
            				// while BeginTime/EndTime keep the START_UTC/END_UTC strings used for
            				// playback.
            				searchData.put("STARTTIME", (String)data.get("START"));
			    	        searchData.put("ENDTIME", (String)data.get("END"));
			    	        searchData.put("ID", (String)data.get("ID"));
			    	        
			    	        searchData.put("IPADDRESS", strIP);
							searchData.put("STREAMPORT", strStreamPort);
							searchData.put("ACCOUNT", strAccount);
							searchData.put("PASSWORD", strPassword);
							searchData.put("CHANNEL", strChannel);
			    	        searchData.put("BeginTime", (String)data.get("START_UTC"));
			    	        searchData.put("EndTime", (String)data.get("END_UTC"));
							searchData.put("TYPE", strType);
            				playBackDataList.add(searchData);
            			}
        				
        				vadapter.setTextList(playBackDataList);
            			listView.setAdapter(vadapter);
            			vadapter.notifyDataSetChanged();
            			
            			// Shows the list by shrinking llQuery1 to 0×0 and letting llQuery2 fill
            			// the screen; onBackPressed reverses this.
            			LinearLayout.LayoutParams paramLin1 = 
        					new LinearLayout.LayoutParams(0, 0);
            			LinearLayout.LayoutParams paramLin2 = 
            				new LinearLayout.LayoutParams
            					(LinearLayout.LayoutParams.FILL_PARENT,
            							LinearLayout.LayoutParams.FILL_PARENT);
            			
            			llQuery1.setLayoutParams(paramLin1);
            			llQuery2.setLayoutParams(paramLin2);
            			isListPic = true;
            		}
            		else
            		{
            			Toast.makeText(playBackQuery.this, getResources().getString(R.string.PlayBackPlayProgressMsg02),Toast.LENGTH_LONG).show();
            		}
            		// The thread has finished by the time it posts, so the reference is dropped.
            		loadDocThread = null;
            		break;
            		
            	case 2:
            		progdialog.dismiss();
                    progdialog = null;
                    
            		if(aryNVRPlayBackDataList.size() > 0)
            		{
            			playBackDataList.clear();
            			
            			HashMap<String,String> DeviceData = DeviceNameDatas.get(spnDeviceName.getSelectedItemPosition());
        		    	String strIP = DeviceData.get("IPADDRESS");
        		    	String strStreamPort = DeviceData.get("STREAMPORT");
        		    	String strAccount = DeviceData.get("ACCOUNT");
        		    	String strPassword = DeviceData.get("PASSWORD");
        		    	
            			for(int i = 0 ; i < aryNVRPlayBackDataList.size() ; i++)
            			{
            				HashMap<String,Object> data = aryNVRPlayBackDataList.get(i);
            				HashMap<String,String> searchData = new HashMap<String,String>();

            				// NVR rows are tagged with device type "4", and TYPE holds the segment
            				// letter built by the thread.
            				searchData.put("DEVICETYPE", "4");
            				
            				searchData.put("TYPE", (String) data.get("TYPE"));
            				
            				String strStartTime = (String) data.get("START");
            				// Turns the thread's "yyyy-MM-dd+HH:mm:ss" into "yyyy-MM-dd HH:mm:ss"
            				// by replacing character 10 with a space.
            				strStartTime = strStartTime.substring(0, 10)+" "+strStartTime.substring(11, 19);
            				String strEndTime = (String) data.get("END");
            				strEndTime = strEndTime.substring(0, 10)+" "+strEndTime.substring(11, 19);
            				
            				searchData.put("STARTTIME", strStartTime);
			    	        searchData.put("ENDTIME", strEndTime);
			    	        searchData.put("CHANNEL",String.valueOf(spnDeviceChannel.getSelectedItemPosition()));
			    	        searchData.put("BeginTime", strStartTime);
			    	        searchData.put("EndTime", strEndTime);
							
							searchData.put("IPADDRESS", strIP);
							searchData.put("STREAMPORT", strStreamPort);
							searchData.put("ACCOUNT", strAccount);
							searchData.put("PASSWORD", strPassword);
							
							Log.i("TAG", "STARTTIME:"+strStartTime);
							Log.i("TAG", "ENDTIME:"+strEndTime);
							Log.i("TAG", "TYPE:"+(String) data.get("TYPE"));
            				
            				playBackDataList.add(searchData);
            			}
            			
            			vadapter.setTextList(playBackDataList);
            			listView.setAdapter(vadapter);
            			vadapter.notifyDataSetChanged();
            			
            			LinearLayout.LayoutParams paramLin1 = 
        					new LinearLayout.LayoutParams(0, 0);
            			LinearLayout.LayoutParams paramLin2 = 
            				new LinearLayout.LayoutParams
            					(LinearLayout.LayoutParams.FILL_PARENT,
            							LinearLayout.LayoutParams.FILL_PARENT);
            			
            			llQuery1.setLayoutParams(paramLin1);
            			llQuery2.setLayoutParams(paramLin2);
            			isListPic = true;
            		}
            		else
            		{
            			Toast.makeText(playBackQuery.this, getResources().getString(R.string.PlayBackPlayProgressMsg02),Toast.LENGTH_LONG).show();
            		}
            		
            		loadNVRDocThread = null;
            		break;
            	case 1:		//讀取DVR影片片段
            		progdialog.dismiss();
                    progdialog = null;
                    
                    boolean isFlag = false;
                    // The DVR thread passes a map in msg.obj: LOGINFLAG "Y" or "N" and DATA, a
                    // list of file maps that may be empty.
                    HashMap<String, Object> temp = (HashMap<String, Object>)msg.obj;
                    if(((String)temp.get("LOGINFLAG")).equals("Y"))
                    {
                    	 isFlag = true;
                    }
                    
                    if(isFlag == true)
                    {
            			ArrayList<HashMap<String,String>> recvData = (ArrayList<HashMap<String,String>>)temp.get("DATA");
            			if(recvData.size() > 0)
                		{
                			playBackDataList.clear();
                			HashMap<String,String> DeviceData = DeviceNameDatas.get(spnDeviceName.getSelectedItemPosition());
            		    	String strIP = DeviceData.get("IPADDRESS");
            		    	String strStreamPort = DeviceData.get("STREAMPORT");
            		    	String strAccount = DeviceData.get("ACCOUNT");
            		    	String strPassword = DeviceData.get("PASSWORD");
	                		for(int i = 0 ; i < recvData.size() ; i++)
	                		{
	                			HashMap<String,String> data = recvData.get(i);
	                			HashMap<String,String> searchData = new HashMap<String,String>();
	                			
	                			// The record letter is taken from a bracketed tag in the file
	                			// name, checked in the order [R], [A], [M], [H]; no tag leaves
	                			// TYPE empty.
	                			String recordType = data.get("FileName");
                				if(recordType.contains("[R]"))
                					searchData.put("TYPE", "R");
                				else if(recordType.contains("[A]"))
                					searchData.put("TYPE","A");
                				else if(recordType.contains("[M]"))
                					searchData.put("TYPE", "M");
                				else if(recordType.contains("[H]"))
                					searchData.put("TYPE", "H");
                				else
                					searchData.put("TYPE", "");
                				
                				searchData.put("DEVICETYPE", "5");
                				searchData.put("STARTTIME", data.get("BeginTime"));
	                            searchData.put("ENDTIME", data.get("EndTime"));
	                            searchData.put("CHANNEL",String.valueOf(spnDeviceChannel.getSelectedItemPosition()));
	                            
	                            searchData.put("BeginTime", data.get("BeginTime"));
	                            searchData.put("EndTime", data.get("EndTime"));
	                            searchData.put("FileLength", data.get("FileLength"));
	                            searchData.put("FileName", data.get("FileName"));
	                            
	                            searchData.put("IPADDRESS", strIP);
	                            searchData.put("STREAMPORT", strStreamPort);
	                            searchData.put("ACCOUNT", strAccount);
	                            searchData.put("PASSWORD", strPassword);
	                          
	                            playBackDataList.add(searchData);
	                		}
	                		
	                		vadapter.setTextList(playBackDataList);
	                		listView.setAdapter(vadapter);
	                		vadapter.notifyDataSetChanged();
	                		
	                		LinearLayout.LayoutParams paramLin1 = 
	                			new LinearLayout.LayoutParams(0, 0);
	                		LinearLayout.LayoutParams paramLin2 = 
	                			new LinearLayout.LayoutParams
	                				(LinearLayout.LayoutParams.FILL_PARENT,
	                						LinearLayout.LayoutParams.FILL_PARENT);
	                		
	                		llQuery1.setLayoutParams(paramLin1);
	                		llQuery2.setLayoutParams(paramLin2);
	                		
	                		isListPic = true;
	                		// Exactly 64 rows adds a separate notice after the list is shown.
	                		if(playBackDataList.size()==64)
	                		{
	                			Toast.makeText(playBackQuery.this, getResources().getString(R.string.tab_playback_RecordMsg), Toast.LENGTH_LONG).show();
	                		}
                		}
                		else
                		{
                			Toast.makeText(playBackQuery.this, 
                					getResources().getString(R.string.PlayBackPlayProgressMsg02),Toast.LENGTH_LONG).show();
                		}
            		}
                    else
                    {
                    	Toast.makeText(playBackQuery.this, 
                				getResources().getString(R.string.PlayBackPlayProgressMsg01),Toast.LENGTH_LONG).show();
                    }
            		
            		loadDVRDocThread = null;
            		break;
            	case 3:		//Show Progress
            		
            		if(progressDialog != null)
                    {
            			// obj must be a decimal string. Adding 1 that many times equals one
            			// incrementProgressBy(n), and the bar stops at iProgressMax.
            			int iProgress = Integer.parseInt((String)msg.obj);
            			for(int i=0;i<iProgress;i++)
            			{
            				progressDialog.incrementProgressBy(1);
            			}
                    }
            		break;
            	case 4:
            		
            		if(progressDialog != null)
                    {
            			progressDialog.dismiss();
                        progressDialog = null;
                    }
                	
                	if(progdialog != null)
            		{
            			progdialog.dismiss();
            			progdialog = null;
            		}
            		
                	// Replaces the progress bar with a non-cancelable spinner until a later
                	// message dismisses it.
                	progdialog = new ProgressDialog(playBackQuery.this);
            		progdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            		progdialog.setCancelable(false);
            		progdialog.setMessage(getResources().getText(R.string.PlayBackE07ype02).toString());
            		progdialog.show();
            		break;
            	case 5:
                	// Failure path: stop the download thread, close the progress dialog, report no
                	// data and release the wake lock.
                	if(m_E07videoThread!=null)
                    {
                		m_E07videoThread.setRunning(false);
						try {
							Thread.sleep(300);
						    m_E07videoThread.interrupt();
						    m_E07videoThread = null;
						} 
						catch (Exception e2) 
						{
							m_E07videoThread = null;
						}
                    }
                	
                	if(progressDialog != null)
                    {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                	
                	Toast.makeText(playBackQuery.this, 
        					getResources().getString(R.string.PlayBackPlayProgressMsg02), 
        					Toast.LENGTH_LONG).show();
                	
                	if(mWakeLock.isHeld())
            	    {
                        mWakeLock.release();
            	    }
                	
            		break;
            	case 6:
            		if(progressDialog != null)
                    {
            			// Resets the bar to 0 without closing it, so one dialog can show several
            			// passes.
            			progressDialog.setProgress(0);
                    }
            		break;
            	case 7:
            		// Ends the download: dismiss the spinner from message 4, stop the thread, show
            		// the result dialog and release the wake lock.
            		if(progdialog != null)
            		{
            			progdialog.dismiss();
            			progdialog = null;
            		}
            		
            		if(m_E07videoThread!=null)
                    {
                		m_E07videoThread.setRunning(false);
						try {
							Thread.sleep(300);
						    m_E07videoThread.interrupt();
						    m_E07videoThread = null;
						} 
						catch (Exception e2) 
						{
							m_E07videoThread = null;
						}	
                    }
                	
            		new AlertDialog.Builder(playBackQuery.this)
					.setCancelable(false)
		            .setTitle(getResources().getString(R.string.PlayBackAlarmMsgTitleMsg))
					.setMessage(getResources().getString(R.string.PlayBackE07ype07))
					.setPositiveButton(getResources().getString(R.string.ok), 
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {}
							}).show();
            		
            		if(mWakeLock.isHeld())
            	    {
                        mWakeLock.release();
            	    }
            		break;
            	case 9:		//下載影片
            		if(progdialog != null)
            		{
            			progdialog.dismiss();
            			progdialog = null;
            		}
            		
            		// An empty result skips the download, shows a toast and closes the listing
            		// thread.
            		if(aryPlayBackDataList.size() > 0)
            		{
            			HashMap<String,String> DeviceData = DeviceNameDatas.get(spnDeviceName.getSelectedItemPosition());
        		 		String strIP = DeviceData.get("IPADDRESS");
        		    	String strStreamPort = DeviceData.get("STREAMPORT");
        		    	String strAccount = DeviceData.get("ACCOUNT");
        		    	String strPassword = DeviceData.get("PASSWORD");
        		    	String strDate = btnDate.getText().toString();
        		    	strDate.substring(0, 4);
        		    	strDate.substring(5, 7);
        		    	strDate.substring(8, 10);
        		    	String strSearchStart = "";
        		    	String strSearchEnd = "";
        		    	String strID = "";
        		    	
        		    	// 找出包含查詢時間的錄影ID
        		    	for(int i = 0 ; i < aryPlayBackDataList.size() ; i++)
            			{
            				HashMap<String,Object> data = aryPlayBackDataList.get(i);
            				new HashMap<String,String>();
            				SimpleDateFormat sdf = new SimpleDateFormat();
            				sdf.applyPattern("yyyy-MM-dd+HH:mm:ss");
            				try
            				{
            					if((String)data.get("ID") == null && ((String)data.get("ID")).equals(""))
            					{
            						strID = "";
            						continue;
            					}
            					// Every record carries the same search window that started the
            					// query, so the last record read sets these values.
            					strSearchStart = (String)data.get("START_SearchTime");
            					strSearchEnd = (String)data.get("END_SearchTime");
            				}
            				catch(Exception ex)
            				{
            					continue;
            				}
            				
            				try
            				{
            					// A record matches when the search start lies in [START_UTC,
            					// END_UTC). Later matches overwrite earlier ones, an unparsable
            					// record is skipped, and with no match strID stays "" and is still
            					// passed on.
            					long searchTime = sdf.parse(strSearchStart).getTime();
            					long startTime = sdf.parse((String)data.get("START_UTC")).getTime();
            					long endTime = sdf.parse((String)data.get("END_UTC")).getTime();
            					if(searchTime >= startTime && searchTime < endTime)
            					{
            						strID = (String)data.get("ID");
            					}
            				}
            				catch(Exception ex)
            				{}
            			}
        		    	
        		    	// The listing thread's sockets are closed before the download starts, so
        		    	// only the download talks to the device.
        		    	if(loadDocThread != null)
						{
							loadDocThread.closeConnect();
							loadDocThread.interrupt();
							loadDocThread = null;
						}
        		    	
        		    	String strChannel = String.valueOf(spnDeviceChannel.getSelectedItemPosition());
        		    	// The last channel entry in download mode is "CH 1 and CH 2". On a
        		    	// 2-channel device the entries are positions 0, 1 and 2, so position 2
        		    	// equals size−1 and starts a combined download on channel "0" with the
        		    	// flag true.
        		    	if(strChannel.equals(String.valueOf(listDeviceChannel.size()-1)))
        		    	{
        		    		// 最後一項為 CH 1 and CH 2
        		    		m_E07videoThread = new GetE07DownloadThread(playBackQuery.this, strIP, strStreamPort,
        		    				(strAccount == null || strAccount.equals(""))? "admin":strAccount,
        		    				(strPassword == null)? "":strPassword, "0", strSearchStart, strSearchEnd,
        		    				Msg01Handler, true, strID);
        		    		m_E07videoThread.start();
        		    	}
        		    	else
        		    	{
        		    		m_E07videoThread = new GetE07DownloadThread(playBackQuery.this, strIP, strStreamPort,
        		    				(strAccount == null || strAccount.equals(""))? "admin":strAccount,
        		    				(strPassword == null)? "":strPassword, strChannel, strSearchStart, strSearchEnd,
        		    				Msg01Handler, false, strID);
        		    		m_E07videoThread.start();
        		    	}
        		    	
        		    	// Progress dialog for the download; messages 3 and 6 update it, and its
        		    	// cancel button stops the thread.
        		    	progressDialog = new ProgressDialog(playBackQuery.this);
        		    	progressDialog.setMax(iProgressMax);
        		    	progressDialog.setCancelable(false);
        		    	progressDialog.setIcon(null);
        		    	progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        		    	progressDialog.setTitle(getResources().getString(R.string.PlayBackE07ype03));
        		    	progressDialog.setButton(getResources().getString(R.string.cancel), 
        		    			new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Cancel sleeps 500 ms on the UI thread so the download
										// can see setRunning(false) before it is interrupted.
										if(m_E07videoThread!=null)
										{
											m_E07videoThread.setRunning(false);
											try {
												Thread.sleep(500);
												m_E07videoThread.interrupt();
												m_E07videoThread = null;
											}
											catch (Exception e2)
											{}
										}
									}
								});
        		    	progressDialog.show();
        		    	progressDialog.setProgress(0);
        		    	
        		    	// The lock is held for the whole download and released by messages 5 and 7
        		    	// or by onPause.
        		    	if(!mWakeLock.isHeld())
        		    	{
        		    		mWakeLock.acquire();
        		    	}
            		}
            		else
            		{
            			Toast.makeText(playBackQuery.this, getResources().getString(R.string.PlayBackPlayProgressMsg02),Toast.LENGTH_LONG).show();
            			
            			if(loadDocThread != null)
						{
							loadDocThread.closeConnect();
							loadDocThread.interrupt();
							loadDocThread = null;
						}
            		}
            		break;
            }
        }
    };
    
    private Handler Msg02Handler = new Handler() 
    {
        public void handleMessage(Message msg) 
        {
            super.handleMessage(msg);
        }
    };
    
  
    /**
     * Caches the three row TextViews in the row's tag so recycled rows skip findViewById.
     */
    static class ViewHolder {
        public TextView  Type;      // 錄影類別
        public TextView  Time;     // 錄影時間
        public TextView  Channel;     // 頻道
    }
    
    private class ViewAdapter extends BaseAdapter {
    	private ArrayList<HashMap<String,String>> textList = new ArrayList<HashMap<String,String>>();
        private Context context;
    	public ViewAdapter(Context context) {
    		this.context = context;
    	}
    	/**
    	 * Keeps the caller's list object itself, so later changes to it show after
    	 * notifyDataSetChanged.
    	 */
    	public void setTextList(ArrayList<HashMap<String,String>> textList) {
            this.textList = textList;
        }


        public View getView(int position, View convertView, ViewGroup parent) {

        	LayoutInflater inflater = (LayoutInflater) context
        	.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	ViewHolder holder;
        	// A new row is inflated only when there is no recycled view; otherwise the holder
        	// stored in the tag is reused.
        	if (convertView == null) {
        		convertView = inflater.inflate(R.layout.playbackquery_list_detail,null);
        		holder = new ViewHolder();
        		holder.Type = (TextView) convertView
                    .findViewById(R.id.tvPlayBackQueryListType);
        		holder.Time = (TextView) convertView
                    .findViewById(R.id.tvPlayBackQueryListTime);
        		holder.Channel = (TextView) convertView
                .findViewById(R.id.tvPlayBackQueryListChannel);	
        	} 
            else 
            {
            	holder = (ViewHolder) convertView.getTag();
            }
           
            HashMap<String,String> item = textList.get(position);
            // The type column shows the first generic record-type label for every row; the row's
            // TYPE value is not used here.
            String strRecordType = playBackQuery.this.getResources().getString(R.string.PlayBackPlayRecordType00);
            holder.Type.setText("["+strRecordType+"]");
            holder.Time.setText(item.get("STARTTIME")+" ~ "+ item.get("ENDTIME"));
            // CHANNEL is stored zero-based and must parse as an integer; "0" shows as "CH 1".
            holder.Channel.setText("CH "+ String.valueOf(Integer.valueOf(item.get("CHANNEL"))+1));
            convertView.setTag(holder);
            return convertView;
        }
        public Object getItem(int position) {
        	return textList.get(position);
        }

        public int getCount() {
        	return textList.size();
        }

        public long getItemId(int position) {
        	return position;
        }

	}
    
   /**
    * Fetches the recording list over HTTP from the device. The body is JSON with a recordlist
    * array of start, end and optional id; it is parsed into aryPlayBackDataList, and message 9 or
    * 8 is posted depending on isDown.
    */
   public class QueryE08VideoDocThread extends Thread
   {
       String strDate = "";
       String strStartDateTime = "";
       String strEndDateTime = "";
       String strIPAddress = "";
       String strStreamPort = "";
       String strChannel = "";
       String strRecordType = "";
       String strAccount = "";
       String strPassword = "";
       Handler Hand = null;
       String XM_SessionID = "";
       Socket clientSocketQuery = null;
       InputStream  is = null;   
       OutputStream  os = null;
       byte[] cmd  = null;  // 命令格式    
       int len = 0;
       byte[] playBacktempData = null;
       String data = "";
       ArrayList<HashMap<String, String>> playbackdoc = new ArrayList<HashMap<String, String>>();
       ArrayList<HashMap<String, String>> playbackdoc2 = new ArrayList<HashMap<String, String>>();
       ArrayList<String> sortData = new ArrayList<String>();   
       Message msg = new Message();
       
       boolean bIsP2P = false;
       String sUID = "";
       boolean isRunning = true;
       int connectTimeOut = 2000;
       
       /**
        * Selects the result message: 9 when the listing is the first step of a download, 8 for a
        * plain listing.
        */
       boolean isDown = false;
       
       public QueryE08VideoDocThread(String StartDateTime, String EndDateTime,
    		   	 String IPAddress, String StreamPort, String recChannel, 
    		   	 String account, String password, Handler handler, boolean isDown){
    	   
    	   strStartDateTime = StartDateTime;
    	   strEndDateTime = EndDateTime;
   		   strIPAddress = IPAddress;
   		   strStreamPort = StreamPort;
   		   strChannel = recChannel;
   		   strAccount = account;
   		   strPassword = password;
   		   Hand = handler;  
   		   this.isDown = isDown;
       } 
       
     /**
      * Closes the streams from connect and the request socket; any exception is ignored, so it can
      * be called more than once and from ThreadClose.
      */
     public void closeConnect()
     {
         try
         {
        	 if (null != is)
        	 {
        		 is.close();
        		 is = null;
        	 }
    		 if (null != os)
    		 {
    			 os.close();
    			 os = null;
    		 }
    		 if(null != clientSocketQuery)
    		 {
    			 clientSocketQuery.close();
    			 clientSocketQuery = null;
    		 }
         }
         catch(Exception ex)
         {
        	 
         }
     }
     
     public void run()
     {
    	 super.run();
    	 socketConnect();
     }
     
     private void socketConnect()
     {
    	 byte[] tempRecvData = new byte[8192];
    	 // The activity's list is replaced, not cleared, before any network work, so a failed
    	 // query leaves it empty for the result message.
    	 aryPlayBackDataList = new ArrayList<HashMap<String, Object>>();
         
    	 try {

             // connect() first proves the address and port reachable with a 5 s timeout and keeps
             // those streams in is/os. The request then goes over a new socket with a 3 s timeout,
             // held in clientSocketQuery, whose streams are locals.
             if (connect(strIPAddress, Integer.valueOf(strStreamPort)))
             {
            	 clientSocketQuery = new Socket();
            	 clientSocketQuery.connect(
            			 new InetSocketAddress(strIPAddress, Integer.valueOf(strStreamPort)),3000);
         	     InputStream inputStream = clientSocketQuery.getInputStream();
	  		     OutputStream outputStream = clientSocketQuery.getOutputStream();
	  		     
	  		     // HTTP Basic credentials: "account:password" Base64-encoded on one line
	  		     // (NO_WRAP), because a line break would split the header.
	  		     String strAuthorization = strAccount+":"+strPassword;
            	 strAuthorization = new String(Base64.encode(strAuthorization.getBytes(), Base64.NO_WRAP));
            	 // Local times are converted with Util.dateToUTCDate before sending, and maxcount
            	 // asks for at most 30 records.
            	 cmd = InitRequest(strIPAddress, strAuthorization, 
      				   Util.dateToUTCDate(strStartDateTime), 
      				   Util.dateToUTCDate(strEndDateTime), "30");
            	 outputStream.write(cmd);
            	 
            	 // Two lines must be read before the body; a line that is empty, cut off or failed
            	 // returns 0 or -1 and ends the parse with an empty list.
            	 len = SocketRecvLine(inputStream, tempRecvData, 8192);
                 if(len>0)
                 {
                	 len = SocketRecvLine(inputStream, tempRecvData, 8192);
                	 if(len > 0)
                	 {
                    	 // After a 500 ms wait, a single read of up to 8192 bytes is taken as the
                    	 // body. If it returns -1, the negative array size throws and the catch
                    	 // leaves the list empty.
                    	 Thread.sleep(500);
                 	     len = inputStream.read(tempRecvData,0,tempRecvData.length);
                 	     byte[] tmpBuffer = new byte[len];
                 	     System.arraycopy(tempRecvData, 0, tmpBuffer, 0, len);
                        	
                         if(len > 0)
                         {
                        	 data = new String(tmpBuffer);
                        	 data = Util.replaceBlank(data);

                        	 JSONObject js = new JSONObject(data);
                             JSONArray recordList = js.getJSONArray("recordlist");
                             
                             for(int j=0;j<recordList.length();j++)
                             {
                            	 JSONObject record = recordList.getJSONObject(j);
                            	 Log.d("Tag", record.toString());
                            	 
                            	 HashMap<String, Object> tempMap = new HashMap<String, Object>(); 
                            	 
                            	 String startTime = (String) record.get("start");
                            	 String endTime = (String) record.get("end");
                            	 // Each record is stored three ways: START_UTC/END_UTC from
                            	 // Util.UTCdateToDate for playback and recording matching,
                            	 // START/END from Util.UTCDateToTime for display, and the search
                            	 // window below.
                            	 tempMap.put("START_UTC", Util.UTCdateToDate(startTime));
                            	 tempMap.put("END_UTC", Util.UTCdateToDate(endTime));
                            	 
                            	 tempMap.put("START", Util.UTCDateToTime(startTime));
                                 tempMap.put("END",Util.UTCDateToTime(endTime));
                                 
                                 // The search window is copied into every record because message 9
                                 // reads it back from the records.
                                 tempMap.put("START_SearchTime", strStartDateTime);
                                 tempMap.put("END_SearchTime", strEndDateTime);
                                
                                 // A record without an id makes record.get throw, and that record
                                 // is stored with an empty ID.
                                 try{
	                                   if(record.get("id") != null)
	                                   {
	                                	   tempMap.put("ID", record.get("id"));
	                                   }
                                 }
                                 catch(Exception ex)
                                 {
                                	 tempMap.put("ID", "");
                                 }
                                 
                                 aryPlayBackDataList.add(tempMap);
                            }
                         }
                	 }
                 }
             }
    	 }
         catch(Exception ex)
         {
             Log.d("Tag", ex.getMessage());
             closeConnect();
         }
         
    	 // Runs on every path, success or failure, so the handler always receives a result
    	 // message.
    	 closeConnect();
    	 msg = new Message();
    	 // A new Message is created because a Message cannot be reused once it has been sent.
    	 if(isDown== true)
    	 {
    		 msg.what = 9;
    	 }
    	 else
    	 {
    		 msg.what = 8;
    	 }
	     Hand.sendMessage(msg);
     }
     
     // 讀取一行，CR 不保留
     private int SocketRecvLine(InputStream in, byte[] readbytes, int BufSize) 
     {
	 	for (int i=0; i<BufSize; i++) 
	 	{
	 		readbytes[i] = 0;
	 	}
	 	// Reads one byte at a time up to BufSize. CR bytes are overwritten and not counted, LF
	 	// ends the line, is stored as 0 and not counted, and the return value is the count of kept
	 	// bytes. End of stream or an exception gives -1, and no LF within BufSize bytes gives
	 	// BufSize.
	 	int i = 0;
	 	while (i<BufSize)
	 	{
	 		try
	 		{
	 			if (in.read(readbytes, i, 1) > 0)
	 			{
	 				if (readbytes[i] == (byte)0x0a) 
	 				{
	 					readbytes[i] = 0x00;
	 					break;
	 				}
	 				else if(readbytes[i] != (byte)0x0d)
	 				{
	 					i++;
	 				}
	 			}
	 			else 
	 			{
	 				i = -1;
	 				break;
	 			}
	 		}
	 		catch (Exception e)
	 		{
	 			e.printStackTrace();
	 			i = -1;
	 			break;
	 		}
	 	}
	 	
	 	return i;
     }
     
     /**
      * Closes any earlier streams and socket, then connects with a 5 s timeout; any failure
      * returns false and leaves is/os unset.
      */
     private boolean connect(String strIP, int iPort)
 	 {
 		boolean bRet = true;
 		try 
 		{
 			if (null != is)
 			{
 				is.close();
 				is = null;
 			}
 			if (null != os)
 			{
 				os.close();
 				os = null;
 			}
 			if(null != clientSocketQuery)
 			{
 				clientSocketQuery.close();
 				clientSocketQuery = null;
 			}
 			
 			clientSocketQuery = new Socket();
 			clientSocketQuery.connect(new InetSocketAddress(strIP,iPort),5000);
	     	is = clientSocketQuery.getInputStream();
	  		os = clientSocketQuery.getOutputStream();
 		} 
 		catch(Exception e) 
 		{
 			bRet = false;
 			e.printStackTrace();
 		}
 		
 		return bRet;
   }
     
     private byte[] InitRequest(String strIP, String strAuthorization, 
    		 String strStartTime, String strEndTime, String strMaxcount)
     {
 		// Builds an HTTP/1.1 GET for recordlist.cgi with start, end and maxcount, ending in the
 		// blank line that closes the headers.
 		String strCommand = 
     	 "GET" 	+ " /" + "recordlist.cgi?starttime=" + strStartTime
     	 		+ "&endtime=" + strEndTime
     	 		+ "&maxcount=" + strMaxcount
     	 		+ " " + "HTTP/1.1" + "\r\n"
     	 + "Accept: image/jpeg, application/x-ms-application, image/gif, "
     	 		+ "application/xaml+xml, image/pjpeg, */*" + "\r\n"
     	 + "User-Agent: VacronViewer for Android" + "\r\n"
     	 + "Authorization: Basic " + strAuthorization + "\r\n"
     	 + "Host: " + strIP + "\r\n"
     	 + "Connection: Keep-Alive" + "\r\n" + "\r\n";
 		
 		//處理 Command
     	 byte[] tempcmd = new byte[500];   
     	 // The request goes into a zero-filled 500-byte buffer and all 500 bytes are written, so
     	 // zero bytes follow the request. A request longer than 500 bytes makes arraycopy throw.
     	 for (int i=0; i<500; i++) 
     	 {
     		 tempcmd[i] = 0;
     	 }
     	 System.arraycopy(strCommand.getBytes(), 0, tempcmd, 0, strCommand.getBytes().length);
     	 return tempcmd;
     }
   }
   
   /**
    * Queries per-minute recording types over a binary protocol on a fixed command port and turns
    * runs of minutes into typed segments. It fills aryNVRPlayBackDataList and always posts message
    * 2.
    */
   public class QueryNVRVideoDocThread extends Thread
   {
       /**
        * Every request header begins with this 4-byte tag followed by a 4-byte version string;
        * only the V100 version is sent here.
        */
       private final String STORAGE_QUERY_PACKET_TAG = "STOR";
       private final String STORAGE_QUERY_PACKET_VERSION = "V100";
       private final String STORAGE_QUERY_PACKET_VERSION_PC200 = "VP10";
       private final String STORAGE_QUERY_PACKET_VERSION_NK700 = "VN10";
       // ---- query types ----   
       private final int QUERY_PB_GET_DISK_SIZE = 1;  
       private final int QUERY_PB_ERASE_ALL = 2; 
       private final int QUERY_PB_GET_SEGMENTS = 3;
       private final int QUERY_PB_GET_SEGMENT_START_END = 4;
       private final int QUERY_PB_GET_TIME2SERIAL_NEXT = 5;
       private final int QUERY_PB_GET_TIME2SERIAL_PREV = 6;
       private final int QUERY_PB_GET_MAIN_INDEX = 7;
       private final int QUERY_PB_GET_SUBINDEX_DATA = 8;
       private final int QUERY_PB_GET_RECORD_HOURS = 9;
       private final int QUERY_PB_GET_MAIN_INDEX_BY_TIME = 10;
       private final int QUERY_PB_GET_CHANNEL_START_END = 11;
       private final int QUERY_PB_A_GET_SEGMENT_START_END = 12;
       private final int QUERY_PB_A_GET_TIME2SERIAL_NEXT = 13;  
       private final int QUERY_PB_A_GET_TIME2SERIAL_PREV = 14;
       private final int QUERY_PB_A_GET_MAIN_INDEX = 15;
       private final int QUERY_PB_A_GET_SUBINDEX_DATA = 16;
       private final int QUERY_PB_A_GET_RECORD_HOURS = 17;
       private final int QUERY_PB_A_GET_MAIN_INDEX_BY_TIME = 18;
       private final int QUERY_PB_A_GET_CHANNEL_START_END = 19;
       private final int QUERY_PB_CHECK_STORAGE_ON = 20;
       private final int QUERY_PB_GET_CHANNEL_SEGMENTS = 21;
       private final int QUERY_PB_A_GET_CHANNEL_SEGMENTS = 22;
       private final int QUERY_PB_GET_CHANNEL_SEGMENT_START_END = 23;
       private final int QUERY_PB_A_GET_CHANNEL_SEGMENT_START_END = 24;
       private final int QUERY_PB_GET_CHANNEL_SEGMENTS_DETAIL = 25;
       private final int QUERY_PB_A_GET_CHANNEL_SEGMENTS_DETAIL = 26;
       private final int QUERY_PB_GET_CHANNEL_SEGMENTS_RAW_DETAIL = 27;
       private final int QUERY_PB_A_GET_CHANNEL_SEGMENTS_RAW_DETAIL = 28;
       private final int QUERY_PB_GET_RAW_SEGMENTS = 29;
       private final int QUERY_PB_GET_RAW_RECORD_HOURS = 30;
       private final int QUERY_PB_A_GET_RAW_RECORD_HOURS = 31;

       private final int QUERY_SCH_GET_MAX_CONNECTION_LICENSED = 64;
       private final int QUERY_SCH_GET_MAX_CONNECTION_ENABLED = 65;
       private final int QUERY_SCH_SET_CHANNEL_DEVICE = 66;
       private final int QUERY_SCH_GET_CHANNEL_DEVICE = 67;
       private final int QUERY_SCH_SET_CHANNEL_AUDIO_DEVICE = 68;
       private final int QUERY_SCH_GET_CHANNEL_AUDIO_DEVICE = 69;
       private final int QUERY_SCH_SET_CHANNEL_GPS_DEVICE = 70;
       private final int QUERY_SCH_GET_CHANNEL_GPS_DEVICE = 71;
       private final int QUERY_SCH_SET_CHANNEL_SCHEDULE = 72;
       private final int QUERY_SCH_GET_CHANNEL_SCHEDULE = 73;
       private final int QUERY_SCH_SET_CHANNEL_EVENT = 74;

       private final int QUERY_GET_LAST_TIME = 125;


   // return code
       private final int REPLY_CODE_NULL = 0;
       /**
        * Reply code read from offset 12 of every 32-byte reply header; only REPLY_CODE_OK lets a
        * step continue.
        */
       private final int REPLY_CODE_OK = 1;
       private final int REPLY_CODE_FAIL = 2;
       private final int REPLY_CODE_STORAGE_BAD = 3;
       private final int REPLY_CODE_SYS_NOT_INIT = 4;
     	
       /**
        * The query uses this fixed port; the stream port passed in is stored but not used for the
        * connection.
        */
       private final int cmdPort = 19810;
       
       String strDate = "";
       String strStartDateTime = "";
       String strEndDateTime = "";
       String strIPAddress = "";
       String strStreamPort = "";
       String strChannel = "";
       String strRecordType = "";   // 錄影紀錄類型
       String strAccount = "";
       String strPassword = "";
       Handler Hand = null;
       String XM_SessionID = "";
       Socket clientSocket = null;
       InputStream  is = null;   
       OutputStream  os = null;
       byte[] cmd  = null;  // 命令格式    
       int len = 0;
       byte[] playBacktempData = null;
       String data = "";
       ArrayList<HashMap<String, String>> playbackdoc = new ArrayList<HashMap<String, String>>();
       ArrayList<HashMap<String, String>> playbackdoc2 = new ArrayList<HashMap<String, String>>();
       ArrayList<String> sortData = new ArrayList<String>();   
       Message msg = new Message();
       
       public QueryNVRVideoDocThread(String date, String StartDateTime, String EndDateTime,
    		   	 String IPAddress, String StreamPort, String recChannel, String recordType, 
    		   	 String account, String password, Handler handler){
    	   
    	   strDate = date;
    	   strStartDateTime = StartDateTime;
    	   strEndDateTime = EndDateTime;
   		   strIPAddress = IPAddress;
   		   strStreamPort = StreamPort;
   		   strChannel = recChannel;
   		   strRecordType = recordType;
   		   strAccount = account;
   		   strPassword = password;
   		   Hand = handler;  
   		   
       } 
       
     public void closeConnect()
     {
         try
         {
        	 if (null != is)
        	 {
        		 is.close();
        		 is = null;
        	 }
    		 if (null != os)
    		 {
    			 os.close();
    			 os = null;
    		 }
    		 if(null != clientSocket)
    		 {
    			 clientSocket.close();
    			 clientSocket = null;
    		 }
         }
         catch(Exception ex)
         {
        	 
         }
     }
     
     private boolean connect(String strIP, int iPort)
 	 {
 		boolean bRet = true;
 		try 
 		{
 			if (null != is)
 			{
 				is.close();
 				is = null;
 			}
 			if (null != os)
 			{
 				os.close();
 				os = null;
 			}
 			if(null != clientSocket)
 			{
 				clientSocket.close();
 				clientSocket = null;
 			}
 			
 			clientSocket = new Socket();
 			clientSocket.connect(new InetSocketAddress(strIP,iPort),5000);
	     	is = clientSocket.getInputStream();
	  		os = clientSocket.getOutputStream();
 		} 
 		catch(Exception ex) 
 		{
 			bRet = false;
 			ex.printStackTrace();
 		}
 		
 		return bRet;
   }

     
    /**
     * Three steps, each on a fresh connection: GET_SEGMENTS gives the disk group,
     * CHANNEL_START_END must report a quantity above zero, then one MAIN_INDEX_BY_TIME request per
     * hour. break query skips to cleanup, and a failed hour continues with the next hour.
     */
    public void run()
     {
       byte[] replyHeader = new byte[32];
       byte[] replyCode = new byte[4];
       byte[] diskGroup = new byte[4];
       byte[] subgroupId = new byte[4];
       byte[] subIndexStartNo = new byte[4];
       byte[] bodyLenBytes = new byte[4];
       byte[] quantityBytes = new byte[4];
       List<HashMap<String, String>> serialList = new ArrayList<HashMap<String, String>>();
       
       // Replaced at the start of each run, so message 2 sees only this query's segments.
       aryNVRPlayBackDataList = new ArrayList<HashMap<String, Object>>();
       
       query:
       try 
       {
           // A failed first connect jumps to the cleanup below, which still posts message 2 with
           // an empty list.
           if (!connect(strIPAddress,cmdPort))
           {
       	       break query;
           } 
           
           //判斷device支援哪一種版本
           cmd = PB_GET_SEGMENTS(STORAGE_QUERY_PACKET_VERSION, QUERY_PB_GET_SEGMENTS);
           os.write(cmd);
      	   os.flush();
      	   
      	   boolean currFlag = false;
           // Util.readInputDataWithTimeout is given 2000 ms; only a full 32-byte header is
           // accepted.
           len = Util.readInputDataWithTimeout(is, replyHeader, 2000);
           if  (len == replyHeader.length) 
           {
       	   	  // The reply header carries its code at offset 12; REPLY_CODE_OK is followed by a
       	   	  // 32-byte data block.
       	   	  System.arraycopy(replyHeader, 12, replyCode, 0, replyCode.length);
       	   	  if ( Util.toInt2(replyCode) == REPLY_CODE_OK) 
       	   	  {
       		   len = Util.readInputDataWithTimeout(is, replyHeader, 2000);
       		   if  (len == replyHeader.length) 
               {
       			   // The data block's first three 4-byte fields are kept at offsets 0, 4 and 8;
       			   // only the disk group from offset 0 is used by later requests.
       			   System.arraycopy(replyHeader, 0, diskGroup, 0, diskGroup.length);
       			   System.arraycopy(replyHeader, 4, subgroupId, 0, subgroupId.length);
       			   System.arraycopy(replyHeader, 8, subIndexStartNo, 0, subIndexStartNo.length);
       			   currFlag = true;
               } 
       		   else 
       		   {
       			   Log.i("TAG", "0071");  
       		   }
       	   	  } 
       	   	  else 
       	   	  {
       	   		  Log.i("TAG", "0072");  
       	   	  }
           } 
           
           if(currFlag == true)
           {
	           // Every request opens a new connection, since connect() closes the previous socket
	           // before dialing.
	           if (!connect(strIPAddress,cmdPort))
	           {
	        	   Log.i("TAG", "034");  
	          	   break query;
	           }
	           
	           
	       	   cmd = PB_GET_SEGMENTS(STORAGE_QUERY_PACKET_VERSION, QUERY_PB_GET_CHANNEL_START_END);
	       	   os.write(cmd);
		       os.flush();
		       
		       // The command header and its 32-byte body are written as two separate writes on the
		       // same connection.
		       cmd = PB_GET_CHANNEL_START_END_TIME_BODY(diskGroup, Integer.parseInt(strChannel));
		       os.write(cmd);
		       os.flush();
		       
		       byte[] buf1 = new byte[32];
		       // A single read must return exactly 32 bytes; a shorter read counts as a failure.
		       if ((len = is.read(buf1)) != 32) 
		       {
		    	  Log.i("TAG", "033");  
		       	  break query;
		       }
		       
		       System.arraycopy(buf1, 12, replyCode, 0, 4);
		       System.arraycopy(buf1, 28, bodyLenBytes, 0, 4);
		       //第一碼，success code
		       if (Util.toInt2(replyCode) != REPLY_CODE_OK)
		       {
		    	   Log.i("TAG", "032"); 
		    	   break query;
		       }
		       // The body length comes from offset 28 of the reply header and sizes the next read,
		       // which must also arrive whole in one read.
		       final int bLenCount = Util.toInt2(bodyLenBytes);
		       buf1 = new byte[bLenCount];
		       
		       if ((len = is.read(buf1)) != bLenCount) 
		       {
		           Log.i("TAG", "031");  
		       	   break query;
		       }
		       // The first 4 bytes of the body hold a quantity; zero or less ends the query with
		       // no segments.
		       System.arraycopy(buf1, 0, quantityBytes, 0, 4);
		       
		       if (Util.toInt2(quantityBytes) <= 0)
		       {
		    	   Log.i("TAG", "030");  
		       	   break query;
		       }
		       
		       // Here the start and end strings must begin with a two-digit hour, as in "09:00";
		       // only the hours are used to count the loop.
		       int startH = Integer.parseInt(strStartDateTime.substring(0, 2));
		       int endH = Integer.parseInt(strEndDateTime.substring(0, 2));
		       
		       // Inclusive hour count: 09:00 to 11:00 gives 3 passes, for 09, 10 and 11.
		       int dur = (endH-startH)+1;
		       
		       for(int hour = 0 ; hour < dur ; hour ++)
		       {
		    	   	String strHour = String.valueOf(Integer.parseInt(strStartDateTime.substring(0, 2))+hour);
		    	   	if(strHour.length() == 1)
		    	   	{
		    	   		strHour="0"+strHour;
		    	   	}
		    	   	// sTime is "date+HH:00:00". Its first 14 characters, "yyyy-MM-dd+HH:", are the
		    	   	// prefix every segment time in this hour is built from.
		    	   	String sTime = strDate+"+"+strHour+":00:00";
		    	   	String eTime = "";
		    	   	
		    	   	// The last hour ends at the end string plus ":59", so 11:00 gives 11:00:59;
		    	   	// the other hours end at HH:59:59.
		    	   	if((hour+1)==dur)
		    	   	{
		    	   		eTime = strDate+"+"+strEndDateTime+":59";
		    	   	}
		    	   	else
		    	   	{
		    	   		eTime = strDate+"+"+strHour+":59:59";
		    	   	}
		    	   	
		    	   	if (!connect(strIPAddress,cmdPort))
		    	   	{
		    	   		Log.i("TAG", "0291");
		    	   		continue;
		    	   	}
		    	   	
		    	   	cmd = PB_GET_SEGMENTS(STORAGE_QUERY_PACKET_VERSION, QUERY_PB_GET_MAIN_INDEX_BY_TIME);
		    	   	os.write(cmd);
		    	   	os.flush();
		    	   		 
		    	   	// The body is the disk group, channel and this hour's start and end, laid out
		    	   	// by PB_GET_MAIN_INDEX_BODY.
		    	   	cmd = PB_GET_MAIN_INDEX_BODY(diskGroup, Integer.parseInt(strChannel),sTime,eTime);
		    	   	os.write(cmd);
		    	   	os.flush();
		    	   	
		    	   	byte[] buf2 = new byte[32];
		    	   	if ((len = is.read(buf2)) != 32) 
		    	   	{
		    	   		Log.i("TAG", "029");
		    	   		continue;
		    	   	}
		    	   	
		    	   	System.arraycopy(buf2, 12, replyCode, 0, 4);
		    	   	System.arraycopy(buf2, 28, bodyLenBytes, 0, 4);
		    	   	//第一碼，success code
		    	   	if (Util.toInt2(replyCode) != REPLY_CODE_OK)
		    	   	{
		    	   		Log.i("TAG", "0282");
		    	   		continue;
		    	   	}
		    	   	
		    	   	// After the OK header, a 32-byte block is read and discarded, then 68 bytes
		    	   	// whose first 60 hold one type byte per minute.
		    	   	buf2 = new byte[32];
		    	   	byte[] buf2Data = new byte[68];
		    	   	len = is.read(buf2);
		    	   	len = is.read(buf2Data);
		    	   	
		    	   	// isSegment marks an open run, strTime its two-digit start minute, and
		    	   	// strLastType the previous minute's hex code, so a change of code closes the
		    	   	// run.
		    	   	boolean isSegment = false;
		    	   	String strTime = "00";
		    	   	String strLastType = "";
		    	   	// 每分鐘一個類型碼
		    	   	for(int min = 0 ; min < 60 ; min++)
		    	   	{
		    	   		// Each minute byte becomes a two-character hex string from
		    	   		// Util.bytesToHexString, compared against "30" to "35".
		    	   		String  strDataType = Util.bytesToHexString(buf2Data[min]);
		    	   		// "AMRH" collects every type, while "H", "R", "M", "B" and "A" each
		    	   		// collect one code; any other value adds nothing.
		    	   		if(strRecordType.equals("AMRH"))
		    	   		{
		    	   			// A run closes on the first minute whose code differs from the
		    	   			// previous one and ends at the previous minute's :59. Codes 31 for
		    	   			// minutes 0–4 then 30 at minute 5 give HH:00:00 to HH:04:59, type R.
		    	   			if(!strLastType.equals("")&& 
		    	   					!strLastType.equals(strDataType) &&
		    	   					isSegment == true)
			    	   		{
		    	   				HashMap<String,Object> searchData = new HashMap<String,Object>();
		    	   				searchData.put("START", sTime.substring(0,14)+strTime+":00");
		    	   				searchData.put("END", 
			    	   					sTime.substring(0,14)+
			    	   					((min-1)<10? "0"+String.valueOf(min-1):String.valueOf(min-1))+":59");
		    	   				
		    	   				if(strLastType.equals("31"))
		    	   					searchData.put("TYPE", "R");
		    	   				else if(strLastType.equals("32"))
		    	   					searchData.put("TYPE", "A");
		    	   				else if(strLastType.equals("33"))
		    	   					searchData.put("TYPE", "M");
	    	   					else if(strLastType.equals("34"))
	    	   						searchData.put("TYPE", "B");
	    	   					else if(strLastType.equals("35"))
	    	   						searchData.put("TYPE", "H");
		    	   				
		    	   				aryNVRPlayBackDataList.add(searchData);
		    	   				isSegment = false;
		    	   			}
		    	   			
		    	   			// In AMRH mode any code other than "30" opens a run on the same minute
		    	   			// a run closes, so 31 followed by 33 gives back-to-back R and M
		    	   			// segments.
		    	   			if(strDataType.equals("31")&&isSegment==false) // Record
		    	   			{
		    	   				isSegment = true;
		    	   				strTime = min < 10? "0"+String.valueOf(min):String.valueOf(min);
		    	   			}
		    	   			else if(strDataType.equals("32")&&isSegment==false) // Alarm
		    	   			{
		    	   				isSegment = true;
		    	   				strTime = min < 10? "0"+String.valueOf(min):String.valueOf(min);
		    	   			}
		    	   			else if(strDataType.equals("33")&&isSegment==false) // Motion
		    	   			{
		    	   				isSegment = true;
		    	   				strTime = min < 10? "0"+String.valueOf(min):String.valueOf(min);
		    	   			}
	    	   				else if(strDataType.equals("34")&&isSegment==false) // Bookmark
	    	   				{
	    	   					isSegment = true;
	    	   					strTime = min < 10? "0"+String.valueOf(min):String.valueOf(min);
	    	   				}
		    	   			else if(strDataType.equals("35")&&isSegment==false) // Humen
		    	   			{
		    	   				isSegment = true;
		    	   				strTime = min < 10? "0"+String.valueOf(min):String.valueOf(min);
		    	   			}
		    	   			else if(!strDataType.equals("30")&&isSegment==false)
		    	   			{
		    	   				isSegment = true;
		    	   				strTime = min < 10? "0"+String.valueOf(min):String.valueOf(min);
		    	   			}
		    	   			
		    	   			strLastType = strDataType;
		    	   		}
		    	   		else
		    	   		{
		    	   			// Single-type modes open a run only on their own code; any other code
		    	   			// closes it and does not start a new one.
		    	   			if((strRecordType.equals("H") == true))	//Humen
		    	   			{
		    	   				if(!strLastType.equals("")&&!strLastType.equals(strDataType) &&isSegment == true)
			    	   			{
		    	   					HashMap<String,Object> searchData = new HashMap<String,Object>();
		    	   					searchData.put("START", sTime.substring(0,14)+strTime+":00");
		    	   					searchData.put("END", 
			    	   					sTime.substring(0,14)+((min-1)<10? "0"+String.valueOf(min-1):String.valueOf(min-1))+":59");
		    	   					searchData.put("TYPE", "H");
		    	   					aryNVRPlayBackDataList.add(searchData);
		    	   					isSegment = false;
			    	   			}
		    	   			
		    	   				if(strDataType.equals("35")&&isSegment==false) // Humen
		    	   				{
		    	   					isSegment = true;
		    	   					strTime = min < 10? "0"+String.valueOf(min):String.valueOf(min);
		    	   				}
		    	   			
		    	   				strLastType = strDataType;
		    	   			}
		    	   			else if((strRecordType.equals("R") == true))	//Record
		    	   			{
		    	   				if(!strLastType.equals("")&&!strLastType.equals(strDataType) &&isSegment == true)
			    	   			{
		    	   					HashMap<String,Object> searchData = new HashMap<String,Object>();
		    	   					searchData.put("START", sTime.substring(0,14)+strTime+":00");
		    	   					searchData.put("END", 
		    	   							sTime.substring(0,14)+((min-1)<10? "0"+String.valueOf(min-1):String.valueOf(min-1))+":59");
		    	   					searchData.put("TYPE", "R");
		    	   					aryNVRPlayBackDataList.add(searchData);
		    	   					isSegment = false;
			    	   			}
		    	   			
		    	   				if(strDataType.equals("31")&&isSegment==false) // Record
		    	   				{
		    	   					isSegment = true;
		    	   					strTime = min < 10? "0"+String.valueOf(min):String.valueOf(min);
		    	   				}	
		    	   			
		    	   				strLastType = strDataType;	    	   						    	   			
		    	   			}
		    	   			else if((strRecordType.equals("M") == true))	//Motion
		    	   			{
		    	   				if(!strLastType.equals("")&&!strLastType.equals(strDataType) &&isSegment == true)
			    	   			{
		    	   					HashMap<String,Object> searchData = new HashMap<String,Object>();
		    	   					searchData.put("START", sTime.substring(0,14)+strTime+":00");
		    	   					searchData.put("END", 
		    	   							sTime.substring(0,14)+((min-1)<10? "0"+String.valueOf(min-1):String.valueOf(min-1))+":59");
		    	   					searchData.put("TYPE", "M");
		    	   					aryNVRPlayBackDataList.add(searchData);
		    	   					isSegment = false;
			    	   			}
		    	   			
		    	   				if(strDataType.equals("33")&&isSegment==false) // Motion
		    	   				{
		    	   					isSegment = true;
		    	   					strTime = min < 10? "0"+String.valueOf(min):String.valueOf(min);
		    	   				}	
		    	   			
		    	   				strLastType = strDataType;	    	   						    	   			
		    	   			}
		    	   			else if((strRecordType.equals("B") == true))	//Bookmark
		    	   			{
		    	   				if(!strLastType.equals("")&&!strLastType.equals(strDataType) &&isSegment == true)
			    	   			{
		    	   					HashMap<String,Object> searchData = new HashMap<String,Object>();
		    	   					searchData.put("START", sTime.substring(0,14)+strTime+":00");
		    	   					searchData.put("END", 
			    	   					sTime.substring(0,14)+((min-1)<10? "0"+String.valueOf(min-1):String.valueOf(min-1))+":59");
		    	   					searchData.put("TYPE", "B");
		    	   					aryNVRPlayBackDataList.add(searchData);
		    	   					isSegment = false;
			    	   			}
		    	   			
		    	   				if(strDataType.equals("34")&&isSegment==false) // Bookmark
		    	   				{
		    	   					isSegment = true;
		    	   					strTime = min < 10? "0"+String.valueOf(min):String.valueOf(min);
		    	   				}	
		    	   			
		    	   				strLastType = strDataType;	    	   						    	   			
		    	   			}
		    	   			else if((strRecordType.equals("A") == true))	//Alarm
		    	   			{
		    	   				if(!strLastType.equals("")&&!strLastType.equals(strDataType) &&isSegment == true)
			    	   			{
		    	   					HashMap<String,Object> searchData = new HashMap<String,Object>();
		    	   					searchData.put("START", sTime.substring(0,14)+strTime+":00");
		    	   					searchData.put("END", 
			    	   					sTime.substring(0,14)+((min-1)<10? "0"+String.valueOf(min-1):String.valueOf(min-1))+":59");
		    	   					searchData.put("TYPE", "A");
		    	   					aryNVRPlayBackDataList.add(searchData);
		    	   					isSegment = false;
			    	   			}
		    	   			
		    	   				if(strDataType.equals("32")&&isSegment==false) // Alarm
		    	   				{
		    	   					isSegment = true;
		    	   					strTime = min < 10? "0"+String.valueOf(min):String.valueOf(min);
		    	   				}	
		    	   			
		    	   				strLastType = strDataType;	    	   						    	   			
		    	   			}
		    	   		}
		    	   	}

		    	   	// A run still open after minute 59 ends at eTime. It is added only if the last
		    	   	// minute's code maps to a type allowed by the current mode.
		    	   	if(isSegment==true)
		    	   	{
		    	   		HashMap<String,Object> searchData = new HashMap<String,Object>();
		    	   		searchData.put("START", sTime.substring(0,14)+strTime+":00");
		    	   		searchData.put("END", eTime);
		    	   		
		    	   		boolean isAdd = false;
		    	   		// In AMRH mode a run whose last code is not one of 31–35 is dropped here,
		    	   		// and one closed mid-hour by a code change is stored with no TYPE.
		    	   		if(strRecordType.equals("AMRH"))
		    	   		{
		    	   			if(strLastType.equals("31"))
		    	   			{
		    	   				isAdd = true;
			    	   			searchData.put("TYPE", "R");
		    	   			}
			    	   		else if(strLastType.equals("32"))
			    	   		{
			    	   			isAdd = true;
			    	   			searchData.put("TYPE", "A");
			    	   		}
			    	   		else if(strLastType.equals("33"))
			    	   		{
			    	   			isAdd = true;
			    	   			searchData.put("TYPE", "M");
			    	   		}
			    	   		else if(strLastType.equals("34"))
			    	   		{
			    	   			isAdd = true;
			    	   			searchData.put("TYPE", "B");
			    	   		}
			    	   		else if(strLastType.equals("35"))
			    	   		{
			    	   			isAdd = true;
			    	   			searchData.put("TYPE", "H");
			    	   		}
		    	   		}
		    	   		else
		    	   		{
		    	   			if(strRecordType.equals("H")&&strLastType.equals("35"))	// Humen
		    	   			{
		    	   				isAdd = true;
		    	   				searchData.put("TYPE", "H");
		    	   			}
		    	   			else if(strRecordType.equals("R")&&strLastType.equals("31"))	// Record
		    	   			{
		    	   				isAdd = true;
				    	   		searchData.put("TYPE", "R");
		    	   			}
		    	   			else if(strRecordType.equals("M")&&strLastType.equals("33"))	// Motion
		    	   			{
		    	   				isAdd = true;
		    	   				searchData.put("TYPE", "M");
		    	   			}
		    	   			else if(strRecordType.equals("B")&&strLastType.equals("34"))	// Bookmark
		    	   			{
		    	   				isAdd = true;
		    	   				searchData.put("TYPE", "B");
		    	   			}
		    	   			else if(strRecordType.equals("A")&&strLastType.equals("32"))	// Alarm
		    	   			{
		    	   				isAdd = true;
		    	   				searchData.put("TYPE", "A");
		    	   			}
		    	   		}
		    	   		
			    	   	if(isAdd==true)
			    	   	{
			    	   		aryNVRPlayBackDataList.add(searchData);
			    	   	}
		    	   	}
		       }
           }
           else
           {
        	   Log.i("TAG", "011 currVersion:"+STORAGE_QUERY_PACKET_VERSION);
           }
       }
       catch(Exception ex)
       {
    	   ex.printStackTrace();
    	   Log.e("TAG", ex.getMessage());
    	   
    	   // After an exception the streams and socket are closed and the thread waits 1 s before
    	   // the common cleanup and message below.
    	   try
           {
               if (null != os)
               {
                   os.close();
                   os = null;
               }
               if (null != is)
               {
                   is.close();
                   is = null;
               }
               if(null != clientSocket)
               {
               	clientSocket.close();
           	    clientSocket = null;
               }
           	
           	Thread.sleep(1000);
           }
           catch(Exception ex01)
           {}
           
       }
       
       // This cleanup runs after both normal completion and a break out of query.
       try
       {
           if (null != os)
           {
               os.close();
               os = null;
           }
           if (null != is)
           {
               is.close();
               is = null;
           }
           if(null != clientSocket)
           {
           	clientSocket.close();
       	    clientSocket = null;
           }
       }
       catch(Exception ex){}
		
       msg = new Message 
	 	    (); 
		// Message 2 is posted every time, even when nothing was found.
		msg.what = 2;
		Hand.sendMessage(msg);
     }

     /**
      * 32-byte header: bytes 0–3 are the tag, 4–7 the version, 8–11 the command from
      * Util.toByteArray2, and 12–31 zero.
      */
     private byte[] PB_GET_SEGMENTS(String version, int command ) 
     {
         byte[] tmp = new byte[32];
         for (int j=0; j<32; j++) 
         {
         	tmp[j] = 0;
         }
         int iCurr = 0;
         System.arraycopy(STORAGE_QUERY_PACKET_TAG.getBytes(), 0, tmp, iCurr, STORAGE_QUERY_PACKET_TAG.getBytes().length);
         iCurr += STORAGE_QUERY_PACKET_TAG.getBytes().length;
         System.arraycopy(version.getBytes(), 0, tmp, iCurr, version.getBytes().length);
         iCurr += version.getBytes().length;
         System.arraycopy(Util.toByteArray2(command), 0, tmp, iCurr, 4);
         return tmp;
     }
   
     
    
    /**
     * 64-byte body: disk group at 0–3, channel at 4–7, start time in a 20-byte slot at 8–27, end
     * time from 28.
     */
    private byte[] PB_GET_MAIN_INDEX_BODY(byte[] pGroupName, int channelNo, String StartTime, String EndTime) 
    {
    	 byte[] tmp = new byte[64];
         for (int j=0; j<64; j++) 
         {
         	tmp[j] = 0;
         }
         
         int iCurr = 0;
         System.arraycopy(pGroupName, 0, tmp, iCurr, 4); // name
         iCurr += 4;
         System.arraycopy(Util.toByteArray2(channelNo), 0, tmp, iCurr, 4); // channelNo
         iCurr += 4;
         // "yyyy-MM-dd+HH:mm:ss" is 19 characters, which fit in the 20-byte slot with a zero after
         // them. length() serves as the byte count because these strings are ASCII.
         System.arraycopy(StartTime.getBytes(), 0, tmp, iCurr, StartTime.length()); // start time
         iCurr += 20;
         System.arraycopy(EndTime.getBytes(), 0, tmp, iCurr, EndTime.length()); // end time
         return tmp;
    }
   
    /**
     * 32-byte body: disk group at 0–3, channel at 4–7, and the rest zero.
     */
    private byte[] PB_GET_CHANNEL_START_END_TIME_BODY(byte[] pGroupName, int channelNo) 
    {
         byte[] tmp = new byte[32];
         for (int j=0; j<32; j++) 
         {
         	tmp[j] = 0;
         }
         
         int iCurr = 0;
         System.arraycopy(pGroupName, 0, tmp, iCurr, 4); // name
         iCurr += 4;
         System.arraycopy(Util.toByteArray2(channelNo), 0, tmp, iCurr, 4); // channelNo
         return tmp;
    }
   }
   
   /**
    * Logs in with a session-based JSON protocol, checks the user's replay permission for the
    * channel, then asks up to three times for the file list. Each reply has a 20-byte header
    * before its JSON, and the thread always posts message 1 with the login flag and the sorted
    * list.
    */
   public class QueryDXDVRVideoDocThread extends Thread
   {
 
       String strStartDateTime = "";
       String strEndDateTime = "";
       String strIPAddress = "";
       String strStreamPort = "";
       String strChannel = "";
       String strRecordType = "";
       String strAccount = "";
       String strPassword = "";
       Handler Hand = null;
       String XM_SessionID = "";
       Socket clientSocket = null;
       InputStream  is = null;   
       OutputStream  os = null;
       byte[] cmd  = null;  // 命令格式    
       int len = 0;
       byte[] playBacktempData = null;
       String data = "";
       ArrayList<HashMap<String, String>> playbackdoc = new ArrayList<HashMap<String, String>>();
       ArrayList<HashMap<String, String>> playbackdoc2 = new ArrayList<HashMap<String, String>>();
       ArrayList<String> sortData = new ArrayList<String>();   
       Message msg = new Message();
       
       boolean XM_isShowVideo = false;
       
       public QueryDXDVRVideoDocThread(String StartDateTime, String EndDateTime,
    		   	 String IPAddress, String StreamPort, String recChannel, String recordType, 
    		   	 String account, String password, Handler handler){
    	   
    	   strStartDateTime = StartDateTime;
    	   strEndDateTime = EndDateTime;
   		   strIPAddress = IPAddress;
   		   strStreamPort = StreamPort;
   		   strChannel = recChannel;
   		   strRecordType = recordType;
   		   strAccount = account;
   		   strPassword = password;
   		   Hand = handler;  
   		   
       } 
       
     public void closeConnect()
     {
         try
         {
        	 if (null != is)
        	 {
        		 is.close();
        		 is = null;
        	 }
    		 if (null != os)
    		 {
    			 os.close();
    			 os = null;
    		 }
    		 if(null != clientSocket)
    		 {
    			 clientSocket.close();
    			 clientSocket = null;
    		 }
         }
         catch(Exception ex)
         {
        	 
         }
     }
     
     public void run()
     {
    	 // 200 KiB buffer for the file-list reply; only what one timed read returns is parsed.
    	 playBacktempData = new byte[200*1024];
    	 boolean flag = false;
    	 
    	 // LOGINFLAG reports "Y" once login succeeds, even if the permission check or file query
    	 // that follows fails.
    	 if (XMLogin(strAccount, strPassword))
    	 {
    		 flag = true;
    		 
    		 try 
    		 {
    			 // Fetches the user table with the session ID from XMLogin, so login must succeed
    			 // first.
    			 cmd = Util.InitRequestXM_USERS_GET(XM_SessionID);
    			 os.write(cmd);
    			 byte[] tempData = new byte[20480];
    			 len = Util.readInputDataWithTimeout(is, tempData, 1000);
    			 if(len > 0)
    			 {
    				 // Replies start with a 20-byte header, so the JSON text begins at offset 20
    				 // and is len−20 bytes long.
    				 data = new String(tempData,20,len-20);
    				 JSONObject jsobject = null;
    				 jsobject = new JSONObject(data);
    				 
    				 // Without replay permission for this zero-based channel, no file query is
    				 // sent and DATA stays empty.
    				 XM_isShowVideo = isShowvideo(jsobject,strAccount,Integer.parseInt(strChannel));
    			 }
    			 
    			 if(XM_isShowVideo==true)
    			 {
    				 // Up to three attempts with a 500 ms pause after each; the first reply that
    				 // lists any .h264 file ends the loop.
    				 for(int i = 0 ; i < 3 ; i++)
    				 {
    					 cmd = Util.InitRequestXM_GetPlayBackDoc
    							 (XM_SessionID, strStartDateTime, strEndDateTime,strChannel,strRecordType);
    					 
    					 os.write(cmd);
    					 len = Util.readInputDataWithTimeout(is, playBacktempData, 1000);
    					 
    					 if(len > 0)
    					 {
    						 data = new String(playBacktempData,20,len-20);
    						 JSONObject jsobject = null;
    						 jsobject = new JSONObject(data);
    						 
    						 // A Ret of "100" marks success in this protocol, as in XMLogin.
    						 if(jsobject.getString("Ret").compareTo("100") == 0)
    						 {
    							 JSONArray filesdata = jsobject.getJSONArray("OPFileQuery"); 
    							 if(filesdata.length() > 0)
    							 {
    								 for(int j = 0 ; j < filesdata.length(); j++)
    								 {
    									 String strFileName = filesdata.getJSONObject(j).getString("FileName");
    									 // Only .h264 entries are kept; other file types in the
    									 // reply are skipped.
    									 if(strFileName.contains(".h264")==true) 
    									 {
    										 HashMap<String,String> searchData = new HashMap<String,String>();
    										 String strBeginTime = filesdata.getJSONObject(j).getString("BeginTime");
    										 String strEndTime = filesdata.getJSONObject(j).getString("EndTime");
    										 searchData.put("BeginTime",strBeginTime);
    										 searchData.put("DiskNo",filesdata.getJSONObject(j).getString("DiskNo"));
    										 searchData.put("EndTime",strEndTime);
    										 searchData.put("FileLength",filesdata.getJSONObject(j).getString("FileLength"));
    										 searchData.put("FileName",filesdata.getJSONObject(j).getString("FileName"));
    										 
    										 // The sort key is begin HHmmss followed by end
    										 // HHmmss. Begin 10:15:00 and end 10:30:00 give
    										 // "101500103000", so files order by start time and
    										 // then by end time.
    										 String strSortFlag = strBeginTime.substring(11,13)+strBeginTime.substring(14,16)+strBeginTime.substring(17,19)+
    												 strEndTime.substring(11,13)+strEndTime.substring(14,16)+strEndTime.substring(17,19);
    										 searchData.put("SORTID", strSortFlag);
    										 
    										 playbackdoc.add(searchData);
    										 sortData.add(strSortFlag);
    									 }
    								 }
    								 
    								 if(playbackdoc.size() > 0)
    								 {
    									 // The second sort compares the 12-digit keys as numbers
    									 // through Double, so the result does not rest on string
    									 // order.
    									 Collections.sort(sortData);
    									 Collections.sort(sortData, new Comparator(){    
    										 public int compare(Object o1, Object o2) {    
    											 Double j1 = new Double((String) o1);    
    											 Double j2 = new Double((String) o2);    
    											 return j1.compareTo(j2);    
    										 }});
    									 
    									 // 依排序結果整理檔案列表
    									 for(int j = 0 ; j < sortData.size() ; j ++)
    									 {
    										 // Rebuilds the list in key order by taking the first
    										 // unsorted entry whose SORTID equals each sorted key;
    										 // SORTID is not copied into the result.
    										 for(int k = 0 ; k < playbackdoc.size() ; k ++)
    										 {
    											 HashMap<String,String> tempHash = playbackdoc.get(k);
    											 if(tempHash.get("SORTID").equals(sortData.get(j))==true)
    											 {
    												 HashMap<String,String> searchData = new HashMap<String,String>();
    												 searchData.put("BeginTime", tempHash.get("BeginTime"));
    												 searchData.put("DiskNo", tempHash.get("DiskNo"));
    												 searchData.put("EndTime",tempHash.get("EndTime"));
    												 searchData.put("FileLength", tempHash.get("FileLength"));
    												 searchData.put("FileName", tempHash.get("FileName"));
    												 playbackdoc2.add(searchData);
    												 break;
    											 }        		    		
    										 }
    									 }
    									 // A reply that yields at least one file stops the retry
    									 // loop.
    									 break;
    								 }
    							 }
    							 else
    							 {
    								 Log.i("TAG", "No Play Back Video Data!!");
    							 }
    						 }
    						 else
    						 {
    							 Log.i("TAG", "001");
    						 }
    					 }
    					 else
    					 {
    						 Log.i("TAG", "002");
    					 }
    					 Thread.sleep(500); 
    				 } 
    			 }
    			 else
    			 {
    				 Log.i("TAG", "No Authority!");
    			 }
    		 }
    		 catch(Exception ex)
    		 {
    			 Log.e("TAG", "QueryDXDVRVideoDocThread:"+ex.getMessage());
    		 }
    	 }
    	
    	 // Message 1 carries this map in obj; the handler reads LOGINFLAG first and DATA only when
    	 // it is "Y".
    	 HashMap<String, Object> temp = new HashMap<String, Object>();
    	 String tempFlag = (flag == true)?"Y":"N";
    	 temp.put("LOGINFLAG",tempFlag);
    	 temp.put("DATA", playbackdoc2);
    	 msg = new Message 
    	 	    (); 
    	 msg.what = 1;
    	 msg.obj = temp;
         Hand.sendMessage(msg);
     }
     
     /**
      * Up to three tries, each on a fresh socket with a 5 s connect timeout; the stream port falls
      * back to 34567 when empty. A reply with Ret "100" stores SessionID and stops; otherwise the
      * thread waits 1 s and tries again.
      */
     private boolean XMLogin(String account,String password)
     {
        boolean bRet = false;
        int iTryCount = 0;
        byte[] bLogin = new byte[1024];
        while (iTryCount < 3) {
            ++iTryCount;
            int len = 0;
            try {
                if (clientSocket != null) {
                    clientSocket.close();
                    clientSocket = null;
                }
                if (is != null) {
                    is.close();
                    is = null;
                }
                if (os != null) {
                    os.close();
                    os = null;
                }
                clientSocket = new Socket();
                // The socket and streams opened here stay open for the rest of run, which sends
                // the user query and file queries on them.
                clientSocket.connect(new InetSocketAddress(strIPAddress,
                    Integer.valueOf(((strStreamPort.equals("")) ? "34567" : strStreamPort))), 5000);
                is = clientSocket.getInputStream();
                os = clientSocket.getOutputStream();
                cmd = Util.InitRequestXM_Login(account,password);
                os.write(cmd);
                len = is.read(bLogin, 0, bLogin.length);
                if (len > 0) {
                    // The reply is read once into 1 KB; the first 20 bytes are the header and the
                    // rest is parsed as JSON.
                    len -= 20;
                    String recvString = new String(bLogin, 20, len);
                    JSONObject jsobject = new JSONObject(recvString);
                    if (jsobject.getString("Ret").compareTo("100") == 0) {
                        bRet = true;
                        XM_SessionID = jsobject.getString("SessionID");
                        break;
                    }
                }
                Thread.sleep(1000);
            } catch (Exception e) {
            	  Log.i("TAG", "AA01");
            	  Log.e("TAG", e.getMessage());
            	  try{
            		  Thread.sleep(1000);
            	  }
            	  catch(Exception ex1){}
            }
        }
        
        return bRet;
     }
     
     /**
      * Looks up the user by name and checks its AuthorityList for a "Replay_NN" entry where NN is
      * the channel plus one, zero-padded. Channels beyond 16 and any JSON error return false.
      */
     private boolean isShowvideo(JSONObject json, String szName, int channel){
			boolean isShow = false;
			JSONArray array;
			try{
				// An empty account name is looked up as "admin", the same default used when the
				// query was started.
				szName=(szName.equals(""))? "admin":szName;
				if (json.has("Users")){
					array = json.getJSONArray("Users");
					for(int i = 0 ; i < array.length(); i++){
						  JSONObject user = array.getJSONObject(i);
						  if (user.getString("Name").equals(szName)){
							    // The array is serialized to text and searched as a string; the
							    // text starts with a bracket and quote, so a real match never sits
							    // at index 0, and > 0 is enough.
							    String strLimit = user.getJSONArray("AuthorityList").toString();
							    switch(channel+1){
							    	case 1:
							    		// Channel 0 needs "Replay_01"; each case checks only its
							    		// own entry.
							    		if(strLimit.indexOf("Replay_01")>0){ isShow = true; }
							    		break;
						    		case 2:
						    			if(strLimit.indexOf("Replay_02")>0){ isShow = true; }
							    		break;
						    		case 3:
						    			if(strLimit.indexOf("Replay_03")>0){ isShow = true; }
							    		break;
						    		case 4:
						    			if(strLimit.indexOf("Replay_04")>0){ isShow = true; }
							    		break;
						    		case 5:
						    			if(strLimit.indexOf("Replay_05")>0){ isShow = true; }
							    		break;
						    		case 6:
						    			if(strLimit.indexOf("Replay_06")>0){ isShow = true; }
							    		break;
						    		case 7:
						    			if(strLimit.indexOf("Replay_07")>0){ isShow = true; }
							    		break;
						    		case 8:
						    			if(strLimit.indexOf("Replay_08")>0){ isShow = true; }
							    		break;
						    		case 9:
						    			if(strLimit.indexOf("Replay_09")>0){ isShow = true; }
							    		break;
						    		case 10:
						    			if(strLimit.indexOf("Replay_10")>0){ isShow = true; }
							    		break;
						    		case 11:
						    			if(strLimit.indexOf("Replay_11")>0){ isShow = true; }
							    		break;
						    		case 12:
						    			if(strLimit.indexOf("Replay_12")>0){ isShow = true; }
							    		break;
						    		case 13:
						    			if(strLimit.indexOf("Replay_13")>0){ isShow = true; }
							    		break;
						    		case 14:
						    			if(strLimit.indexOf("Replay_14")>0){ isShow = true; }
							    		break;
						    		case 15:
						    			if(strLimit.indexOf("Replay_15")>0){ isShow = true; }
							    		break;
						    		case 16:
						    			if(strLimit.indexOf("Replay_16")>0){ isShow = true; }
							    		break;
							    }
							}
						  }
					}
				}
				catch(JSONException ex){
					ex.getLocalizedMessage();
				}
				return isShow;
		}
     
   }

	
}
