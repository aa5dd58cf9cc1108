/*
 * Collects static helpers that do four jobs: read device settings kept as per-device files in the
 * app's private files directory, manage the alarm_data and imei_data SQLite tables through
 * DBService, build fixed 500-byte binary request packets with JSON bodies, and handle assorted
 * network, Wi-Fi, date and hex conversions. The packet builders share the static TransactionNo
 * counter, so each packet built anywhere in the process takes the next sequence number. The Wi-Fi
 * prompt path shares progdialog and pcnt with Msg01Handler: connectWiFiNetwork sets them, and the
 * handler's messages update or close the dialog. Alarm readers return rows as string maps whose
 * keys updateIsDisplayFieldAll expects back. Many I/O-facing methods catch their own exceptions
 * and return an empty string, an empty or partial list, false, null or -1 instead of throwing.
 */
package com.jalviria.E07.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.jalviria.E07.R;
import com.jalviria.E07.SettingsInfo;
import com.jalviria.E07.VacronViewerActivity;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every member is static apart from getCurrentTime. Its state (TransactionNo, progdialog, pcnt) is
 * therefore process-wide and shared by every caller.
 */
public class Util {

    /**
     * The three device-type strings are public static but not final, so any code can reassign them
     * at run time.
     */
    public static String DEVICE_TYPE_E08 = "E08";
    public static String DEVICE_TYPE_E16 = "E16";
    public static String DEVICE_TYPE_E31A = "E31A";

    /**
     * UP, STAY and DOWN are phase codes, and UP_TIME, STAY_TIME and DOWN_TIME hold a matching
     * duration for each. None of these six is read inside this class.
     */
    public static final int UP = 1;
    public static final int STAY = 2;
    public static final int DOWN = 3;
    public static final int UP_TIME = 1000;
    public static final int STAY_TIME = 3000;
    public static final int DOWN_TIME = 1000;

    /**
     * Base64 of a fixed user:password pair, built once at class load for the HTTP Basic
     * Authorization header that isSetDate and GetInfo_DeviceType send. NO_WRAP matters because the
     * default flags append a line break, which would end up inside the header value.
     */
    public static final String AdminBase64EncodedStr = new String(Base64.encode(("admin"+ ":" + "admin").getBytes(), Base64.NO_WRAP));

    /**
     * Both paths begin with a slash and are appended to a storage root. deleteTmpH264File picks
     * that root: the external storage directory, or the public Downloads directory on SDK levels
     * above Q.
     */
    public static final String strDownloadFilePathVideo = "/VacronPlayer/videos";
    public static final String strDownloadFilePathSnapshot = "/VacronPlayer/snapshots";

    public static final String ServerVersionFileName = "ServerVersionNumE07";

    public static int VGA_W = 640;
    public static int videoDataCount = 5;

    /**
     * Sequence number written into bytes 8 to 11 of every packet built by the InitRequestXM_*
     * methods and getUserAuthList. Each builder writes the current value and then adds one, so
     * packets are numbered in build order starting from 0.
     */
    private static int TransactionNo = 0;
    private static  long lastReceiveGCMTime = 0;

    //for request Permission check
    public static final int REQUEST_EXTERNAL_STORAGE = 1;

    public static KeyguardManager.KeyguardLock keyguardLock = null;

    // WiFi progress dialog
    public static ProgressDialog progdialog = null;
    /**
     * Context saved by connectWiFiNetwork. The dialog callback and Msg01Handler both use it to
     * build the progress dialog and the toasts. If it is still null when a close message arrives,
     * the toast call throws and the empty catch skips it.
     */
    public static Context pcnt = null;
    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of whichever
     * thread first initialises Util. That thread must have a Looper, normally the main thread, or
     * class initialisation fails. connectWiFiNetwork hands this handler to the Wi-Fi check thread
     * it starts.
     */
    public static Handler Msg01Handler = new Handler() {
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            // Message codes: 1 replaces the dialog text with msg.obj, which must be a String. 2
            // and 3 close the dialog and then show the Msg05 or the Msg06 toast. Any other code is
            // ignored.
            switch (msg.what) {
                case 1://show
                    try{
                        if (progdialog != null) {
                            // A non-String obj throws ClassCastException here, and the empty catch
                            // hides it, so the text simply stays as it was.
                            String vMsg=(String)msg.obj;
                            progdialog.setMessage(vMsg);
                        }
                    }catch (Exception e) {
                    }
                    break;
                case 2://close + Toast
                    try{
                        if (progdialog != null) {
                            progdialog.dismiss();
                            // Clearing the field makes a repeated close message harmless to the
                            // dialog, while the toast below is still shown each time.
                            progdialog = null;
                        }

                        Toast.makeText(pcnt, pcnt.getResources().getString(R.string.Msg05), Toast.LENGTH_LONG).show();
                    }catch (Exception e) {
                    }

                    break;
                case 3://close + Toast
                    try{
                        if (progdialog != null) {
                            progdialog.dismiss();
                            progdialog = null;
                        }

                        Toast.makeText(pcnt, pcnt.getResources().getString(R.string.Msg06), Toast.LENGTH_LONG).show();
                    }catch (Exception e) {
                    }
                    break;
            }
        }
    };

    //從檔案中讀取設備相關資料
    public static ArrayList<HashMap<String, String>> getDeviceListData(Context mContext) {
        // Returns one map per saved device, read from the app's private files directory. The order
        // follows File.listFiles, which is unspecified, so callers should not depend on it.
        ArrayList<HashMap<String, String>> DeviceList = new ArrayList<HashMap<String, String>>();
        try{
            // A device is recognised only through a file whose name contains both Dev_ and _IP.
            // Only that file triggers a SettingsInfo load, so each device appears once even though
            // it also owns _Port, _Type and other files.
            for(File file: mContext.getApplicationContext().getFilesDir().listFiles()){
                if(file.isFile()){
                    String localFileName=file.getName();
                    if (localFileName.contains("Dev_") && localFileName.contains("_IP")) {
                        // Takes the text from index 4 up to the first _IP, which assumes the name
                        // starts with Dev_: Dev_Garage_IP.dat gives Garage. A name whose _IP sits
                        // before index 4 makes substring throw, and the catch below then ends the
                        // scan for all remaining files.
                        String name = localFileName.substring( 4, localFileName.indexOf("_IP"));

                        SettingsInfo disInfo=new SettingsInfo(name);
                        HashMap<String, String> DeviceListItem = new HashMap<String, String>();
                        DeviceListItem.put("DEVICE_TYPE", disInfo.getType());
                        DeviceListItem.put("DEVICE_NAME", disInfo.getName());
                        DeviceListItem.put("DEVICE_ADDRESS", disInfo.getIP());
                        DeviceListItem.put("STREAM_PORT", disInfo.getPort());
                        DeviceListItem.put("COM_PORT", disInfo.getCmdPort());
                        DeviceListItem.put("ACCOUNT", disInfo.getUserAccount());
                        DeviceListItem.put("PASSWORD", disInfo.getUserPassword());
                        DeviceListItem.put("CHANNEL", disInfo.getSelectChannel());
                        // ENABLE falls back to N when no push setting is stored, so this key never
                        // maps to null.
                        DeviceListItem.put("ENABLE", (disInfo.getGcm()==null?"N":disInfo.getGcm()));

                        DeviceList.add(DeviceListItem);
                    }
                }
            }

        }catch (Exception ex) {
            // getStackTrace only fetches the trace and nothing is logged. The devices collected
            // before the failure are still returned.
            ex.getStackTrace();
        }
        return DeviceList;
    }

    /**
     * Returns the first stored id from imei_data, or an empty string when the table is empty or
     * the query fails. getIMEI treats this value as its cache.
     */
    public static String getSQLiteIMEI(Context mContext) {
        Cursor cursor02 = null;
        DBService helper02 =null;
        String Sqlcmd01 = " select imei from imei_data ";

        String imei = "";
        try {
            helper02 = new DBService(mContext);
            cursor02 = helper02.executeQuery(Sqlcmd01, new String[]{});
            if (cursor02.getCount() > 0) {
                cursor02.moveToFirst();
                imei = cursor02.getString(cursor02.getColumnIndex("imei"));
            }
            // The finally block closes the cursor again and also closes the helper, on both the
            // success and the failure path.
            cursor02.close();
        } catch (Exception ex) {
            ex.getStackTrace();
            Log.e("TAG", "getSQLiteIMEI:"+ex.getMessage());
        } finally {
            if (cursor02 != null)
                cursor02.close();
            if (helper02 != null)
                helper02.close();
        }
        return imei;
    }

    /**
     * Inserts one row into imei_data and returns true only if executeUpdate returned without
     * throwing. Each call adds a new row, while getSQLiteIMEI reads only whichever row comes
     * first, so later inserts do not change the value it returns.
     */
    public static boolean insertIMEIToSQLite(Context mContext, String imei) {
        DBService helper02 = new DBService(mContext);
        //執行寫入一筆 逕入SQLite imei_data table (這樣之後只用getIMEI及可在也不用撈IMEI)
        String Sqlcmd02 = " insert into imei_data(imei)" +
                " values(?)";
        try {
            helper02.executeUpdate(Sqlcmd02, new Object[]{imei});
            return true;
        } catch (Exception ex) {
            Log.e("TAG", "insertIMEIToSQLite:"+ex.getMessage());
        } finally {
            helper02.close();
        }
        return false;
    }

    /**
     * Walks every interface and every address on it, keeping the last non-loopback address seen.
     * The result may be IPv4 or IPv6 depending on enumeration order. It is an empty string when no
     * such address exists or listing fails with SocketException.
     */
    public static String getMyIp() {

        String ipaddr = "";
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        ipaddr = inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("TAG", "Err. 無法取得本機端 IP !!"+ex.toString());
        }
        return ipaddr;
    }

    //更新alarm_data之獲取字段
    public static void updateIsReadField(Context mContext, String ip_address, String event_time, String channel, String streamport){
        // Marks one alarm as both read and displayed. The row is matched on address, event time,
        // channel and stream port, so every row sharing those four values is updated. DBService
        // errors are not caught here and reach the caller.
        DBService alarm_helper03 = new DBService(mContext);
        String alarm_sql03 = " update alarm_data ";
        alarm_sql03 += " set is_read = 'Y',";
        alarm_sql03 += " is_display = 'Y' ";
        alarm_sql03 += " where ip_address = ? ";
        alarm_sql03 += " and event_time = ? ";
        alarm_sql03 += " and channel = ? ";
        alarm_sql03 += " and stream_port = ? ";
        alarm_helper03.executeUpdate(alarm_sql03, new Object[]{ip_address, event_time, channel, streamport});
        alarm_helper03.close();
    }

    //更新alarm_data之獲取字段
    public static void updateIsDisplayField(Context mContext, String ip_address, String event_time, String channel, String streamport){
        // Uses the same four-column match as updateIsReadField but sets only is_display, so
        // is_read keeps its current value. updateIsDisplayFieldAll does the same update for a
        // whole list.
        DBService alarm_helper03 = new DBService(mContext);
        String alarm_sql03 = " update alarm_data ";
        alarm_sql03 += " set is_display = 'Y' ";
        alarm_sql03 += " where ip_address = ? ";
        alarm_sql03 += " and event_time = ? ";
        alarm_sql03 += " and channel = ? ";
        alarm_sql03 += " and stream_port = ? ";
        alarm_helper03.executeUpdate(alarm_sql03, new Object[]{ip_address, event_time, channel, streamport});
        alarm_helper03.close();
    }

    //將資料庫中未顯示用戶查詢資料並放入陣列中
    public static void initAlarmListData(Context mContext, ArrayList<HashMap<String, String>> alarmUnreadDBData) {
        // Uses a limit of five rows.
        initAlarmListData(mContext, alarmUnreadDBData, 5);
    }
    //將資料庫中未顯示用戶查詢資料並放入陣列中
    public static void initAlarmListData(Context mContext, ArrayList<HashMap<String, String>> alarmUnreadDBData, int count) {
        // The caller's list is cleared first, so after the call it holds only this call's results,
        // and it stays empty if the query fails.
        alarmUnreadDBData.clear();
        DBService alarm_helper02 = null;
        Cursor alarm_cursor02 = null;
        //查詢所有狀態為未顯示的 alarm_data (將依時間 遞減進行排序)
        String alarm_sql02 = " select ip_address, event_time, device_type, channel, event_num, reason, stream_port, account, password ";
        alarm_sql02 += "   from alarm_data ";
        alarm_sql02 += "   where is_display = 'N' ";
        alarm_sql02 += "   order by event_time desc";

        try {
            alarm_helper02 = new DBService(mContext);
            alarm_cursor02 = alarm_helper02.executeQuery(alarm_sql02, new String[]{});

            if (alarm_cursor02.getCount() > 0) {
                alarm_cursor02.moveToFirst();
                int num = 0;
                while(!alarm_cursor02.isAfterLast()){
                    String reason       = alarm_cursor02.getString( alarm_cursor02.getColumnIndex("reason")      );
                    String channel      = alarm_cursor02.getString( alarm_cursor02.getColumnIndex("channel")     );
                    String event_time   = alarm_cursor02.getString( alarm_cursor02.getColumnIndex("event_time")  );
                    String ip_address   = alarm_cursor02.getString( alarm_cursor02.getColumnIndex("ip_address")  );
                    String device_type  = alarm_cursor02.getString( alarm_cursor02.getColumnIndex("device_type") );
                    String streamport   = alarm_cursor02.getString( alarm_cursor02.getColumnIndex("stream_port") );
                    String account      = alarm_cursor02.getString( alarm_cursor02.getColumnIndex("account")     );
                    String password     = alarm_cursor02.getString( alarm_cursor02.getColumnIndex("password")    );
                    String eventnum     = alarm_cursor02.getString( alarm_cursor02.getColumnIndex("event_num")    );
                    String devicename   = "";

                    try{
                        // The device name and push status come from the device settings files, not
                        // from alarm_data. A lookup that throws yields an empty string for that
                        // row instead of aborting the whole read.
                        devicename           = searchDeviceName(mContext, ip_address, streamport);
                    }catch (Exception ex) {
                        devicename = "";
                    }

                    String gcm= "";
                    try{
                        gcm = searchDeviceGCMStatus(mContext, ip_address, streamport);
                    }catch (Exception ex) {
                        gcm = "";
                    }

                    // Only alarms whose device has a stored push setting of exactly Y are added.
                    // searchDeviceGCMStatus returns a setting only for devices of type TYPE_DX_DVR
                    // or TYPE_NVR_TI, so alarms from any other device are dropped.
                    if ("Y".equals(gcm)){
                        //將所有資料放入陣列中
                        HashMap<String, String> alarmItem = new HashMap<String, String>();
                        alarmItem.put("ADDRESS", ip_address  );
                        alarmItem.put("REASON", reason       );
                        alarmItem.put("CHANNEL", channel     );
                        alarmItem.put("TIME", event_time     );
                        alarmItem.put("DEVICE_TYPE", device_type);
                        alarmItem.put("STREAMPORT", streamport);
                        alarmItem.put("ACCOUNT", account);
                        alarmItem.put("PASSWORD", password);
                        alarmItem.put("NAME", devicename);
                        alarmItem.put("EVENTNUM", eventnum);

                        alarmUnreadDBData.add(alarmItem);
                    }
                    // count limits the rows examined, not the rows added. A filtered-out row still
                    // uses up a slot: with count 5 and two push-disabled rows among the newest
                    // five, only three maps come back even if older eligible rows exist. The check
                    // runs after the first row, so a count of 0 or less still examines one row.
                    alarm_cursor02.moveToNext(); //將指標移到下一筆

                    //已處理筆數+1
                    num += 1;

                    //已處理 count 筆後停止資料拉取 退出 while 迴圈!!
                    if (num >= count){
                        break;
                    }
                }
            }
            alarm_cursor02.close();
        } catch (Exception e) {
            Log.e("TAG", "initAlarmListData 01:"+e.getMessage());
        } finally {
            if (alarm_cursor02 != null)
                alarm_cursor02.close();
            if (alarm_helper02 != null)
                alarm_helper02.close();
        }
    }

    //查詢alarm_data資料(最多 count 筆)
    public static ArrayList<HashMap<String, String>> popupAlarmListData(Context mContext, int count) {
        // Defaults to undisplayed rows rather than only the newest row.
        return popupAlarmListData(mContext, count, "N");
    }
    //查詢alarm_data資料(最多 count 筆; select_latests 為 Y 時只取最新一筆)
    public static ArrayList<HashMap<String, String>> popupAlarmListData(Context mContext, int count, String select_latests) {

        ArrayList<HashMap<String, String>> alarmUnreadDBData = new ArrayList<HashMap<String, String>>();
        DBService alarm_helper02 = null;
        Cursor alarm_cursor02 = null;
        //查詢 alarm_data (將依時間 遞減進行排序)
        String alarm_sql02 = " select ip_address, event_time, device_type, channel, event_num, reason, stream_port, account, password ";
        alarm_sql02 += "   from alarm_data ";
        // A value of Y ignores is_display and returns the single newest row. Any other value
        // returns undisplayed rows, newest first. A null select_latests throws here, before the
        // try block, so the caller receives the exception.
        if (select_latests.equals("Y")) {
            alarm_sql02 += "   order by event_time desc limit 1";
        } else {
            alarm_sql02 += "   where is_display = 'N' ";
            alarm_sql02 += "   order by event_time desc";
        }
        try {
            alarm_helper02 = new DBService(mContext);
            alarm_cursor02 = alarm_helper02.executeQuery(alarm_sql02, new String[]{});

            if (alarm_cursor02.getCount() > 0) {
                alarm_cursor02.moveToFirst();
                int num = 0;
                while(!alarm_cursor02.isAfterLast()){
                    String reason       = alarm_cursor02.getString( alarm_cursor02.getColumnIndex("reason")      );
                    String channel      = alarm_cursor02.getString( alarm_cursor02.getColumnIndex("channel")     );
                    String event_time   = alarm_cursor02.getString( alarm_cursor02.getColumnIndex("event_time")  );
                    String ip_address   = alarm_cursor02.getString( alarm_cursor02.getColumnIndex("ip_address")  );
                    String device_type  = alarm_cursor02.getString( alarm_cursor02.getColumnIndex("device_type") );
                    String streamport   = alarm_cursor02.getString( alarm_cursor02.getColumnIndex("stream_port") );
                    String account      = alarm_cursor02.getString( alarm_cursor02.getColumnIndex("account")     );
                    String password     = alarm_cursor02.getString( alarm_cursor02.getColumnIndex("password")    );
                    String eventnum     = alarm_cursor02.getString( alarm_cursor02.getColumnIndex("event_num")    );

                    String devicename   = "";

                    try{
                        // Unlike initAlarmListData there is no push filter here. Every row read
                        // becomes a map, and NAME is empty when no matching device file exists.
                        devicename           = searchDeviceName(mContext, ip_address, streamport);
                    }catch (Exception ex) {
                        devicename = "";
                    }

                    //將所有資料放入陣列中
                    HashMap<String, String> alarmItem = new HashMap<String, String>();

                    alarmItem.put("ADDRESS", ip_address  );
                    alarmItem.put("REASON", reason       );
                    alarmItem.put("CHANNEL", channel     );
                    alarmItem.put("TIME", event_time     );
                    alarmItem.put("DEVICE_TYPE", device_type);
                    alarmItem.put("STREAMPORT", streamport);
                    alarmItem.put("ACCOUNT", account);
                    alarmItem.put("PASSWORD", password);
                    alarmItem.put("NAME", devicename);
                    alarmItem.put("EVENTNUM", eventnum);

                    alarmUnreadDBData.add(alarmItem);

                    // As in initAlarmListData, at most count rows are read, and a count of 0 or
                    // less still reads one row.
                    alarm_cursor02.moveToNext(); //將指標移到下一筆

                    //已處理筆數+1
                    num += 1;

                    //已處理 count 筆後停止資料拉取 退出 while 迴圈!!
                    if (num >= count){
                        break;
                    }
                }
            }
            alarm_cursor02.close();
        } catch (Exception e) {
            Log.e("TAG", "initAlarmListData 01:"+e.getMessage());
        } finally {
            if (alarm_cursor02 != null)
                alarm_cursor02.close();
            if (alarm_helper02 != null)
                alarm_helper02.close();
        }
        // The maps carry ADDRESS, TIME, CHANNEL and STREAMPORT, which are the keys
        // updateIsDisplayFieldAll reads back when marking rows displayed.
        return alarmUnreadDBData;
    }

    //只保留最新 maxCnt 筆事件, 刪除較舊的資料
    public static void deleteAlarmData(Context mContext) {
        // Keeps the newest 100 alarms. Rows are read oldest first and the first (total minus 100)
        // of them are deleted: 130 rows lose their 30 oldest, and a table of 100 rows or fewer is
        // left untouched.
        ArrayList<HashMap<String, String>> deletAlarmData = new ArrayList<HashMap<String, String>>();

        DBService alarm_helper = null;
        Cursor alarm_cursor = null;

        //查詢所有 alarm_data (將依時間 遞增進行排序)
        String delstr = " select ip_address, event_time, device_type, channel, event_num, stream_port ";
        delstr += "   from alarm_data ";
        delstr += "   order by event_time";
        try {
            int maxCnt = 100;
            alarm_helper = new DBService(mContext);
            alarm_cursor = alarm_helper.executeQuery(delstr, new String[]{});
            if (alarm_cursor.getCount()>maxCnt){
                int vDelCnt = alarm_cursor.getCount() - maxCnt;
                alarm_cursor.moveToFirst();
                // The oldest rows are copied into a list first and deleted only afterwards, so the
                // table is not changed while the cursor is still being walked.
                while(!alarm_cursor.isAfterLast() && vDelCnt>0){
                    vDelCnt--;
                    String ip_address   = alarm_cursor.getString( alarm_cursor.getColumnIndex("ip_address")  );
                    String event_time   = alarm_cursor.getString( alarm_cursor.getColumnIndex("event_time")  );
                    String device_type  = alarm_cursor.getString( alarm_cursor.getColumnIndex("device_type") );
                    String channel      = alarm_cursor.getString( alarm_cursor.getColumnIndex("channel")     );
                    String stream_port  = alarm_cursor.getString( alarm_cursor.getColumnIndex("stream_port") );

                    HashMap<String, String> alarmRow = new HashMap<String, String>();
                    alarmRow.put("ip_address", ip_address);
                    alarmRow.put("event_time", event_time);
                    alarmRow.put("device_type", device_type);
                    alarmRow.put("channel", channel);
                    alarmRow.put("stream_port", stream_port);

                    deletAlarmData.add(alarmRow);

                    alarm_cursor.moveToNext(); //將指標移到下一筆
                }
                if (deletAlarmData.size()>0){
                    for(int ii=0; ii<deletAlarmData.size(); ii++ ) {
                        HashMap<String, String> alarmRow=deletAlarmData.get(ii);
                        String ip_address   = alarmRow.get("ip_address");
                        String event_time   = alarmRow.get("event_time");
                        String device_type  = alarmRow.get("device_type");
                        String channel      = alarmRow.get("channel");
                        String stream_port  = alarmRow.get("stream_port");

                        //刪除指定的 alarm_data 資料
                        String sql = " delete from alarm_data ";
                        sql += "      where ip_address = ? ";
                        sql += "         and event_time =? ";
                        sql += "         and device_type = ? ";
                        sql += "         and channel = ? ";
                        sql += "         and stream_port = ? ";
                        // Each delete matches five columns, so it removes every row that shares
                        // those values, not only the row read from the cursor.
                        alarm_helper.executeUpdate(sql, new Object[]{ip_address, event_time, device_type, channel, stream_port});
                    }
                }
            }
            alarm_cursor.close();
        } catch (Exception e) {
            Log.e("TAG", "deleteAlarmData:"+e.getMessage());
        } finally {
            if (alarm_cursor != null)
                alarm_cursor.close();
            if (alarm_helper != null)
                alarm_helper.close();
        }
    }

    //查詢alarm_data is_send_to_server
    public static ArrayList<HashMap<String, String>> queryAlarmDataNotUpload(Context mContext){
        // Returns every alarm still flagged is_send_to_server N, in no defined order, as maps
        // keyed DEVICE_ADDRESS, EVENT_TIME, CHANNEL and STREAM_PORT. If an error occurs partway,
        // the rows collected before it are returned.
        ArrayList<HashMap<String, String>> queryAlarmDataList = new ArrayList<HashMap<String, String>>();
        DBService alarm_helper02 = null;
        Cursor alarm_cursor02 = null;

        //查詢所有 is_send_to_server 為 N 的 alarm_data (將所有NVR 所有未上傳資料為取出)
        String alarm_sql02 = " select ip_address, event_time, channel, stream_port ";
        alarm_sql02 += "   from alarm_data ";
        alarm_sql02 += "   where is_send_to_server = 'N' ";
        try {
            alarm_helper02 = new DBService(mContext);
            alarm_cursor02 = alarm_helper02.executeQuery(alarm_sql02, new String[]{});

            if (alarm_cursor02.getCount() > 0) {
                alarm_cursor02.moveToFirst();
                while(!alarm_cursor02.isAfterLast()){
                    String deviceAddress = alarm_cursor02.getString( alarm_cursor02.getColumnIndex("ip_address")    );
                    String event_time    = alarm_cursor02.getString( alarm_cursor02.getColumnIndex("event_time")    );
                    String channel       = alarm_cursor02.getString( alarm_cursor02.getColumnIndex("channel")       );
                    String stream_port   = alarm_cursor02.getString( alarm_cursor02.getColumnIndex("stream_port")   );

                    //將所有資料放入陣列中
                    HashMap<String, String> queryAlarmData = new HashMap<String, String>();
                    queryAlarmData.put("DEVICE_ADDRESS", deviceAddress);
                    queryAlarmData.put("EVENT_TIME"    , event_time   );
                    queryAlarmData.put("CHANNEL"       , channel      );
                    queryAlarmData.put("STREAM_PORT"   , stream_port  );

                    queryAlarmDataList.add(queryAlarmData);
                    alarm_cursor02.moveToNext(); //將指標移到下一筆
                }
            }
            alarm_cursor02.close();
        } catch (Exception e) {
            Log.e("TAG", "queryAlarmDataNotUpload:"+e.getMessage());
        } finally {
            if (alarm_cursor02 != null)
                alarm_cursor02.close();
            if (alarm_helper02 != null)
                alarm_helper02.close();
        }

        return queryAlarmDataList;
    }
    //更新事件通知AlarmList显示
    public static void updateIsDisplayFieldAll(Context mContext, ArrayList<HashMap<String, String>> alarmlist) {
        // Marks each listed alarm as displayed with one UPDATE per entry, reading the keys
        // produced by initAlarmListData and popupAlarmListData. The first entry that throws ends
        // the loop silently, so later entries keep their flag. The helper is closed in every case.
        DBService alarm_helper = new DBService(mContext);
        try {
            for(int ii=0;ii<alarmlist.size(); ii++){
                HashMap<String, String> alarmdata = alarmlist.get(ii);         //從陣列中獲取資料
                String varEventTime = alarmdata.get("TIME");
                String varAddress  = alarmdata.get("ADDRESS");
                String varChannel = alarmdata.get("CHANNEL");

                String varStreamPort = alarmdata.get("STREAMPORT");

                //更新該用戶的單筆資料 (以 ip_address 、 event_time、channel、stream_port 為條件)
                String alarm_sql = " update alarm_data ";
                alarm_sql +=
                        " set is_display = 'Y' " +
                                " where event_time = ? " +
                                " and ip_address = ? " +
                                " and stream_port = ? " +
                                " and channel = ? ";
                // The arguments follow the placeholder order of the WHERE clause: time, address,
                // stream port, then channel.
                alarm_helper.executeUpdate(alarm_sql, new Object[]{varEventTime, varAddress, varStreamPort, varChannel});
            }
        } catch (Exception ex) {
        } finally {
            //關閉連結
            alarm_helper.close();
        }
    }
    //尋找設備gcm資料
    public static String searchDeviceGCMStatus(Context mContext, String ip, String port) {
        // Returns the stored push setting of the first device whose saved IP and stream port equal
        // the arguments and whose type is TYPE_DX_DVR or TYPE_NVR_TI, or an empty string if none
        // matches. Nothing is caught here, so a non-numeric stored type or an unreadable files
        // directory throws to the caller.
        String vGCM = "";
        for(File file: mContext.getApplicationContext().getFilesDir().listFiles()){
            if(file.isFile()){
                String localFileName=file.getName();
                if (localFileName.contains("Dev_") && localFileName.contains("_IP")) {
                    String name = localFileName.substring( 4, localFileName.indexOf("_IP"));

                    SettingsInfo disInfo=new SettingsInfo(name);
                    String nIP      =  disInfo.getIP();
                    String nPort    =  disInfo.getPort();
                    int nType       =  Integer.valueOf(disInfo.getType());
                    if (nIP.equals(ip) && nPort.equals(port) && (nType == SettingsInfo.DeviceType.TYPE_DX_DVR || nType == SettingsInfo.DeviceType.TYPE_NVR_TI)){
                        vGCM = disInfo.getGcm();
                        break;
                    }
                }
            }
        }
        return vGCM;
    }

    //尋找設備 varDeviceName
    public static String searchDeviceName(Context mContext, String ip, String port) {
        // Runs the same scan as searchDeviceGCMStatus but returns the device name cut from the
        // file name. Ports are compared as strings, so 80 does not match 080.
        String vDeviceName = "";
        for(File file: mContext.getApplicationContext().getFilesDir().listFiles()){
            if(file.isFile()){
                String localFileName=file.getName();
                if (localFileName.contains("Dev_") && localFileName.contains("_IP")) {
                    String name = localFileName.substring( 4, localFileName.indexOf("_IP"));

                    SettingsInfo disInfo=new SettingsInfo(name);
                    String nIP      =  disInfo.getIP();
                    String nPort    =  disInfo.getPort();
                    if (nIP.equals(ip) && nPort.equals(port) && (Integer.valueOf(disInfo.getType()) == SettingsInfo.DeviceType.TYPE_DX_DVR || Integer.valueOf(disInfo.getType()) == SettingsInfo.DeviceType.TYPE_NVR_TI)){
                        vDeviceName = name;
                        break;
                    }
                }
            }
        }
        return vDeviceName;
    }

    //尋找設備 varDeviceName
    public static String searchDeviceNameFromGCM(Context mContext, String ip, String port) {
        // Gives the same result as searchDeviceName, but reads the device's _IP, _Port and _Type
        // files directly through SettingsInfo.ReadStringFromFile instead of building a
        // SettingsInfo object.
        String vDeviceName = "";
        for(File file: mContext.getApplicationContext().getFilesDir().listFiles()){
            if(file.isFile()){
                String localFileName=file.getName();
                if (localFileName.contains("Dev_") && localFileName.contains("_IP")) {
                    String name = localFileName.substring( 4, localFileName.indexOf("_IP"));
                    String nIP="";
                    String nPort="";
                    nIP = SettingsInfo.ReadStringFromFile("Dev_"+name+"_IP.dat", mContext);
                    nPort = SettingsInfo.ReadStringFromFile("Dev_"+name+"_Port.dat", mContext);
                    String vType = SettingsInfo.ReadStringFromFile("Dev_"+name+"_Type.dat", mContext);

                    if (nIP.equals(ip) && nPort.equals(port) && (Integer.valueOf(vType) == SettingsInfo.DeviceType.TYPE_DX_DVR || Integer.valueOf(vType) == SettingsInfo.DeviceType.TYPE_NVR_TI) ){
                        vDeviceName = name;
                        break;
                    }
                }
            }
        }
        return vDeviceName;
    }

    //尋找設備是否存在且已開啟推播
    public static boolean searchDeviceFromGCM(Context mContext, String ip, String port) {
        // True only when a device of either type with the given IP and port also has its
        // _PushCheck file set to Y, in any letter case. A matching device with push off does not
        // stop the scan, so a later device with the same IP, port and push on can still match.
        boolean chgFlag = false;

        for(File file: mContext.getApplicationContext().getFilesDir().listFiles()){
            if(file.isFile()){
                String localFileName=file.getName();
                if (localFileName.contains("Dev_") && localFileName.contains("_IP")) {
                    String name = localFileName.substring( 4, localFileName.indexOf("_IP"));
                    String nIP="";
                    String nPort="";
                    nIP = SettingsInfo.ReadStringFromFile("Dev_"+name+"_IP.dat", mContext);
                    nPort = SettingsInfo.ReadStringFromFile("Dev_"+name+"_Port.dat", mContext);
                    String vType = SettingsInfo.ReadStringFromFile("Dev_"+name+"_Type.dat", mContext);

                    String pCheck = SettingsInfo.ReadStringFromFile("Dev_"+name+"_PushCheck.dat", mContext);

                    if (nIP.equals(ip) && nPort.equals(port) && (Integer.valueOf(vType) == SettingsInfo.DeviceType.TYPE_DX_DVR || Integer.valueOf(vType) == SettingsInfo.DeviceType.TYPE_NVR_TI) && pCheck.equalsIgnoreCase("Y")){
                        chgFlag = true;
                        break;
                    }
                }
            }
        }
        return chgFlag;
    }

    public static void sendDeviceDataToServer(final Context mContext) {
        // Fetching the id also stores it in imei_data whenever getIMEI had to look it up. The
        // address from getMyIp is not kept.
        String strDeviceId = getIMEI(mContext);

        if (strDeviceId != null && !strDeviceId.equals("")){
            getMyIp();
        }
    }

    /**
     * Resolves a device id in a fixed order: the value cached in imei_data, then the telephony
     * device id, then the Wi-Fi MAC, then Settings.Secure.ANDROID_ID. Each step runs only when the
     * previous one gave null or an empty string. A newly found id is written to imei_data, so
     * later calls stop at the first step.
     */
    public static String getIMEI(Context mContext) {
        //取得設備編號(若無設置會造成無法訂閱問題)
        String imei = getSQLiteIMEI(mContext);
        if (imei == null || imei.equals("")) {
            //imei裡面沒有資料去從系統取
            TelephonyManager TelephonyMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            try { imei = TelephonyMgr.getDeviceId(); } catch (SecurityException e) { }// Requires READ_PHONE_STATE; Android 10+ refuses it, so the fallbacks below apply
            if (imei == null || imei.equals("")){
                WifiManager Manager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
                imei = Manager.getConnectionInfo().getMacAddress();// Requires ACCESS_WIFI_STATE; Android 6+ gives every app the same 02:00:00:00:00:00
                // The placeholder MAC is treated like a missing one, so it never becomes the
                // stored id.
                if (imei == null || imei.equals("") || imei.equals("02:00:00:00:00:00")){
                    imei = Settings.Secure.getString(mContext.getContentResolver(),Settings.Secure.ANDROID_ID);
                }
            }
            //取得成功填進SQLite
            if (imei != null && !imei.equals("")){
                //執行寫入一筆 逕入SQLite imei_data table (這樣之後只用getIMEI及可在也不用撈IMEI)
                insertIMEIToSQLite(mContext, imei);
            }
        }
        return imei;
    }

    //檢查服務在否存在
    public static boolean isServiceRunning(String serviceName, Context mContext){
        // Compares exact class names against the running-service list, and Integer.MAX_VALUE asks
        // for the whole list. On recent Android versions getRunningServices reports only the
        // caller's own services, so this effectively checks this app's services.
        boolean isRunning = false;
        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (service.service.getClassName().equals(serviceName)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    //XiongMai SDK request Author
    public static byte[] InitRequestXM_Login(String UserName, String PassWord){
        // Packet layout shared by every builder below. Byte 0 is 0xFF and byte 1 is 0x01. Bytes
        // 4-7 hold a session id (zero at login), 8-11 TransactionNo, 14-15 a message code, 16-19
        // the JSON length, and byte 20 onward the JSON text; numbers are little-endian via
        // toByteArray2. The buffer is always 500 bytes, so a JSON body longer than 480 bytes makes
        // the final arraycopy throw.
        byte[] requestBack = new byte[500];
        for (int ii = 0; ii < 500; ii++){
            requestBack[ii] = 0;
        }
        // allocate(4).put yields a 4-byte array whose first byte is the marker, and only that
        // first byte is copied.
        System.arraycopy(ByteBuffer.allocate(4).put((byte)0xff).array(), 0, requestBack, 0,1);
        System.arraycopy(ByteBuffer.allocate(4).put((byte)0x01).array(), 0, requestBack, 1,1);
        System.arraycopy(toByteArray2(TransactionNo), 0, requestBack, 8, 4);
        TransactionNo += 1;
        // toByteArray2(1000) gives E8 03 00 00. Only its first two bytes are copied, so the code
        // field reads E8 03, and any code must fit in 16 bits.
        System.arraycopy(toByteArray2(1000), 0, requestBack, 14,2);
        // The user name and password are spliced in as they are. They must not contain quotes or
        // backslashes, or the body stops being valid JSON.
        String varPacketWithoutLen = "{"+
                " "+"\"EncryptType\" : \"None\","+
                " "+"\"LoginType\" : \"DVRIP-Mobile\","+
                " "+"\"PassWord\" : \""+PassWord+"\","+
                " "+"\"UserName\" : \""+UserName+"\""+
                "}";

        // The length counts bytes in the default charset (UTF-8 on Android), so a non-ASCII
        // character counts as more than one.
        System.arraycopy(toByteArray2(varPacketWithoutLen.getBytes().length), 0, requestBack, 16, 4);
        System.arraycopy(varPacketWithoutLen.getBytes(), 0, requestBack, 20, varPacketWithoutLen.getBytes().length);

        return requestBack;
    }

    /**
     * Produces 4 bytes with the least significant byte first. Each pass stores the current top
     * byte at index i, counting down from 3, then shifts left. For 1000 (0x000003E8) the result is
     * E8 03 00 00; toInt2 reverses this.
     */
    public static byte[] toByteArray2(int iSource){
        byte[] bLocalArr = new byte[4];
        for (int i = 3; i >= 0; i--){
            bLocalArr[i] = Integer.valueOf(iSource >>> (3 * 8)).byteValue();
            iSource <<= 8;
        }
        return bLocalArr;
    }

    public static byte[] InitRequestXM_GetPlayBackDoc(String sessionId, String BeginTime, String EndTime, String Channel, String Event) {
        byte[] requestBack = new byte[500];
        for (int ii = 0; ii < 500; ii++){
            requestBack[ii] = 0;
        }
        System.arraycopy(ByteBuffer.allocate(4).put((byte)0xff).array(), 0, requestBack, 0,1);
        System.arraycopy(ByteBuffer.allocate(4).put((byte)0x01).array(), 0, requestBack, 1,1);

        // The session id arrives as hex text, with or without 0x; replace removes every occurrence
        // of 0x, not just a leading one. After stripping it needs at least 8 hex digits, because a
        // shorter id yields fewer than 4 bytes and the 4-byte copy throws. A longer id contributes
        // only its last 8 digits.
        String sessionID_Tmp = sessionId.replace("0x", "");
        // hexToBytes2 reverses the byte order, so 1A2B3C4D is written as 4D 3C 2B 1A, which
        // matches the little-endian fields around it.
        System.arraycopy(hexToBytes2(sessionID_Tmp), 0, requestBack, 4, 4);
        System.arraycopy(toByteArray2(TransactionNo), 0, requestBack, 8, 4);
        TransactionNo += 1;

        System.arraycopy(toByteArray2(1440), 0, requestBack, 14,2);

        // Channel is inserted unquoted, as a JSON number, while the times and Event are quoted
        // strings. DriverTypeMask and Type are fixed values.
        String varPacketWithoutLen = "{"+
                " "+"\"Name\" : \"OPFileQuery\","+
                " "+"\"OPFileQuery\":{"+
                " "+"\"BeginTime\" :\""+BeginTime+"\","+
                " "+"\"Channel\" :"+Channel+","+
                " "+"\"DriverTypeMask\" :\"0x0000FFFF\","+           //全部可
                " "+"\"EndTime\" :\""+ EndTime +"\","+
                " "+"\"Event\" :\""+Event+"\","+
                " "+"\"Type\" :\"h264\""+                          //*.h264
                "}," +
                " "+"\"SessionID\" : \"0x"+sessionID_Tmp+"\""+
                "}";
        System.arraycopy(toByteArray2(varPacketWithoutLen.getBytes().length), 0, requestBack, 16, 4);
        System.arraycopy(varPacketWithoutLen.getBytes(), 0, requestBack, 20, varPacketWithoutLen.getBytes().length);
        return requestBack;
    }

    /**
     * Uses the same session header as the other builders, with code 1420. Action comes from the
     * caller, while InitRequestXM_PlayBackClaim fixes it to Claim and uses code 1424. The file
     * name and times are inserted without escaping.
     */
    public static byte[] InitRequestXM_PlayBackStart(String sessionId, String filename, String BeginTime, String EndTime, String Action) {
        //開始 DownLoad video file 工作
        byte[] requestBack = new byte[500];
        for (int ii = 0; ii < 500; ii++){
            requestBack[ii] = 0;
        }
        System.arraycopy(ByteBuffer.allocate(4).put((byte)0xff).array(), 0, requestBack, 0,1);
        System.arraycopy(ByteBuffer.allocate(4).put((byte)0x01).array(), 0, requestBack, 1,1);

        String sessionID_Tmp = sessionId.replace("0x", "");
        System.arraycopy(hexToBytes2(sessionID_Tmp), 0, requestBack, 4, 4);
        System.arraycopy(toByteArray2(TransactionNo), 0, requestBack, 8, 4);
        TransactionNo += 1;

        System.arraycopy(toByteArray2(1420), 0, requestBack, 14,2);

        String varPacketWithoutLen = "{"+
                " "+"\"Name\" : \"OPPlayBack\","+
                " \"OPPlayBack\" : {"+
                " "+"\"Action\" : \""+Action +"\","+
                " "+"\"EndTime\" : \""+ EndTime +"\","+
                " "+"\"StartTime\" : \""+ BeginTime +"\","+
                " \"Parameter\" : {"+
                "\"FileName\" : \""+ filename +"\","+
                " "+"\"TransMode\" : \"TCP\""+
                "},"+
                "}," +
                " "+"\"SessionID\" : \"0x"+sessionID_Tmp+"\""+
                "}";
        System.arraycopy(toByteArray2(varPacketWithoutLen.getBytes().length), 0, requestBack, 16, 4);
        System.arraycopy(varPacketWithoutLen.getBytes(), 0, requestBack, 20, varPacketWithoutLen.getBytes().length);
        return requestBack;
    }

    /**
     * Identical in layout to InitRequestXM_PlayBackStart except for the fixed Claim action and
     * code 1424.
     */
    public static byte[] InitRequestXM_PlayBackClaim(String sessionId, String filename, String BeginTime, String EndTime) {
        //開始 DownLoad video file 工作
        byte[] requestBack = new byte[500];
        for (int ii = 0; ii < 500; ii++){
            requestBack[ii] = 0;
        }
        System.arraycopy(ByteBuffer.allocate(4).put((byte)0xff).array(), 0, requestBack, 0,1);
        System.arraycopy(ByteBuffer.allocate(4).put((byte)0x01).array(), 0, requestBack, 1,1);

        String sessionID_Tmp = sessionId.replace("0x", "");
        System.arraycopy(hexToBytes2(sessionID_Tmp), 0, requestBack, 4, 4);
        System.arraycopy(toByteArray2(TransactionNo), 0, requestBack, 8, 4);
        TransactionNo += 1;

        System.arraycopy(toByteArray2(1424), 0, requestBack, 14,2);

        String varPacketWithoutLen = "{"+
                " "+"\"Name\" : \"OPPlayBack\","+
                " \"OPPlayBack\" : {"+
                " "+"\"Action\" : \"Claim\","+
                " "+"\"EndTime\" : \""+ EndTime +"\","+
                " "+"\"StartTime\" : \""+ BeginTime +"\","+
                " \"Parameter\" : {"+
                "\"FileName\" : \""+ filename +"\","+
                " "+"\"TransMode\" : \"TCP\""+
                "},"+
                "}," +
                " "+"\"SessionID\" : \"0x"+sessionID_Tmp+"\""+
                "}";
        System.arraycopy(toByteArray2(varPacketWithoutLen.getBytes().length), 0, requestBack, 16, 4);
        System.arraycopy(varPacketWithoutLen.getBytes(), 0, requestBack, 20, varPacketWithoutLen.getBytes().length);
        return requestBack;
    }

    /**
     * The body holds only the name KeepAlive and the session id, under code 1006. The session id
     * must be in the same hex form the other builders accept.
     */
    public static byte[] InitRequestXM_KeepAlive(String sessionId) {
        byte[] requestBack = new byte[500];
        for (int ii = 0; ii < 500; ii++){
            requestBack[ii] = 0;
        }
        System.arraycopy(ByteBuffer.allocate(4).put((byte)0xff).array(), 0, requestBack, 0,1);
        System.arraycopy(ByteBuffer.allocate(4).put((byte)0x01).array(), 0, requestBack, 1,1);

        String sessionID_Tmp = sessionId.replace("0x", "");
        System.arraycopy(hexToBytes2(sessionID_Tmp), 0, requestBack, 4, 4);
        System.arraycopy(toByteArray2(TransactionNo), 0, requestBack, 8, 4);
        TransactionNo += 1;

        System.arraycopy(toByteArray2(1006), 0, requestBack, 14,2);

        // For session 0x1A2B3C4D the body reads {"Name" : "KeepAlive", "SessionID" :
        // "0x1A2B3C4D"}, after the stripped id is re-prefixed with 0x.
        String varPacketWithoutLen = String.format("%s%s%s%s%s%s", "{", " \"Name\" : \"KeepAlive\",", " \"SessionID\" : \"0x", sessionID_Tmp, "\"", "}");
        System.arraycopy(toByteArray2(varPacketWithoutLen.getBytes().length), 0, requestBack, 16, 4);
        System.arraycopy(varPacketWithoutLen.getBytes(), 0, requestBack, 20, varPacketWithoutLen.getBytes().length);
        return requestBack;
    }

    /**
     * Uses code 1001 with an empty Name and the session id. The session id is written both in
     * binary in bytes 4-7 and as text in the body.
     */
    public static byte[] InitRequestXM_Logout(String sessionid) {
        byte[] requestBack = new byte[500];
        for (int ii = 0; ii < 500; ii++){
            requestBack[ii] = 0;
        }
        System.arraycopy(ByteBuffer.allocate(4).put((byte)0xff).array(), 0, requestBack, 0,1);
        System.arraycopy(ByteBuffer.allocate(4).put((byte)0x01).array(), 0, requestBack, 1,1);
        String sessionID_Tmp = sessionid.replace("0x", "");
        System.arraycopy(hexToBytes2(sessionID_Tmp), 0, requestBack, 4, 4);
        System.arraycopy(toByteArray2(TransactionNo), 0, requestBack, 8, 4);
        TransactionNo += 1;
        System.arraycopy(toByteArray2(1001), 0, requestBack, 14,2);
        String varPacketWithoutLen = String.format("%s%s%s%s%s%s", "{", "\"Name\" : \"\",", "\"SessionID\" : \"0x", sessionID_Tmp, "\"", "}");
        System.arraycopy(toByteArray2(varPacketWithoutLen.getBytes().length), 0, requestBack, 16, 4);
        System.arraycopy(varPacketWithoutLen.getBytes(), 0, requestBack, 20, varPacketWithoutLen.getBytes().length);
        return requestBack;
    }

    /**
     * Builds a header-only packet: code 1472 and a JSON length of zero, so nothing but padding
     * follows byte 19. InitRequestXM_USERS_GET uses the same code but adds a SessionID body.
     */
    public static byte[] getUserAuthList(String sessionid) {
        byte[] requestBack = new byte[500];
        for (int ii = 0; ii < 500; ii++){
            requestBack[ii] = 0;
        }
        System.arraycopy(ByteBuffer.allocate(4).put((byte)0xff).array(), 0, requestBack, 0,1);
        System.arraycopy(ByteBuffer.allocate(4).put((byte)0x01).array(), 0, requestBack, 1,1);
        String sessionID_Tmp = sessionid.replace("0x", "");
        System.arraycopy(hexToBytes2(sessionID_Tmp), 0, requestBack, 4, 4);
        System.arraycopy(toByteArray2(TransactionNo), 0, requestBack, 8, 4);
        TransactionNo += 1;
        System.arraycopy(toByteArray2(1472), 0, requestBack, 14,2);
        String varPacketWithoutLen ="";
        System.arraycopy(toByteArray2(varPacketWithoutLen.getBytes().length), 0, requestBack, 16, 4);
        System.arraycopy(varPacketWithoutLen.getBytes(), 0, requestBack, 20, varPacketWithoutLen.getBytes().length);
        return requestBack;
    }

    public static byte[] InitRequestXM_USERS_GET(String sessionid) {
        byte[] requestBack = new byte[500];
        for (int ii = 0; ii < 500; ii++){
            requestBack[ii] = 0;
        }
        System.arraycopy(ByteBuffer.allocate(4).put((byte)0xff).array(), 0, requestBack, 0,1);
        System.arraycopy(ByteBuffer.allocate(4).put((byte)0x01).array(), 0, requestBack, 1,1);
        String sessionID_Tmp = sessionid.replace("0x", "");
        System.arraycopy(hexToBytes2(sessionID_Tmp), 0, requestBack, 4, 4);
        System.arraycopy(toByteArray2(TransactionNo), 0, requestBack, 8, 4);
        TransactionNo += 1;
        System.arraycopy(toByteArray2(1472), 0, requestBack, 14,2);
        String varPacketWithoutLen = String.format("%s%s%s%s%s", "{", " \"SessionID\" : \"0x", sessionID_Tmp, "\"", "}");

        System.arraycopy(toByteArray2(varPacketWithoutLen.getBytes().length), 0, requestBack, 16, 4);
        System.arraycopy(varPacketWithoutLen.getBytes(), 0, requestBack, 20, varPacketWithoutLen.getBytes().length);
        return requestBack;
    }

    // hex string to bytes, stored in reverse order
    public static byte[] hexToBytes2(String hex)
    {
        // Reads hex digits in pairs and fills the output from the end, so bytes come out in
        // reverse written order: 1A2B3C4D gives 4D 3C 2B 1A. An odd trailing digit is ignored. A
        // non-hex character is not rejected, because Character.digit returns -1 for it.
        char[] c = hex.toCharArray();
        byte[] b = new byte[c.length / 2];

        for (int i = 0; i < b.length; i++) {
            int offset = i * 2; // we use hex chars in pairs
            b[b.length-i-1] = (byte) ((Character.digit(c[offset], 16) << 4)
                    | (Character.digit(c[offset+1], 16)));

            // workaround java signed bytes here:
            if (b[b.length-i-1] > 127)
                b[b.length-i-1] -= 256;
        }

        return b;
    }

    /**
     * Polls until the buffer is full, the stream ends or the deadline passes, and returns the byte
     * count, or -1 when nothing arrived or reading threw. Each read asks only for what available()
     * reports, so it does not block. When nothing is available, a zero-length read returns 0 and
     * the loop sleeps 100 ms before polling again.
     */
    public static int readInputDataWithTimeout(InputStream vInputStream, byte[] buffer, int timeout) {
        long startTime = System.currentTimeMillis();
        long endTime = startTime + timeout;
        int index = 0;
        int cnt = 0;
        try {
            while (System.currentTimeMillis() < endTime && index < buffer.length) {
                int readLen = vInputStream.read(buffer, index, Math.min(vInputStream.available(), buffer.length - index));
                if (readLen != -1) {
                    index += readLen;
                    // data is arriving: extend the timeout up to 3 times
                    if (index > 0 && System.currentTimeMillis() >= endTime && cnt < 3) {
                        cnt += 1;
                        endTime = endTime + 1000;
                    }
                    Thread.sleep(100);
                    continue;
                }
                // A -1 from read means the stream has ended. The bytes read so far are returned,
                // or -1 if there were none.
                break;
            }

            // no data read: return -1
            if (index == 0) {
                index = -1;
            }
        }  catch(Exception ex) {
            ex.printStackTrace();
            Log.e("TAG", ex.getMessage());
            index = -1;
        }
        return index;
    }
    /**
     * Follows the same contract as readInputDataWithTimeout, but with no sleep and no deadline
     * extension. It polls continuously until the buffer fills, the stream ends or timeout ms pass.
     */
    public static int readInputDataWithTimeoutPlayBack(InputStream vInputStream, byte[] buffer, int timeout) {
        long startTime = System.currentTimeMillis();
        long endTime = startTime + timeout;
        int index = 0;
        try {
            while (System.currentTimeMillis() < endTime && index < buffer.length) {
                int readLen = vInputStream.read(buffer, index, Math.min(vInputStream.available(), buffer.length - index));
                if (readLen != -1) {
                    index += readLen;
                    continue;
                }
                break;
            }

            // no data read: return -1
            if (index == 0) {
                index = -1;
            }
        }  catch(Exception ex) {
            ex.printStackTrace();
            Log.e("TAG", ex.getMessage());
            index = -1;
        }
        return index;
    }

    /**
     * Returns two uppercase hex digits for one byte. Because >> binds tighter than &, the high
     * digit is (value >> 4) & 0xF, and the masks drop sign extension: (byte) 0xFE gives FE.
     */
    public static String toHex(byte value) {
        StringBuffer s = new StringBuffer().append(""+"0123456789ABCDEF".charAt(0xf & value >> 4)
                + "0123456789ABCDEF".charAt(value & 0xf));
        return s.toString();
    }

    public static boolean CheckActivityExist(Context mContext, String packageName, String className)
    {
        // True when the package manager resolves an activity with exactly this package and class
        // name, for example when the target app is installed. Nothing is launched.
        boolean isExit = false;

        Intent intent = new Intent();
        //指定包名及主程式類別名稱
        intent.setClassName(packageName,className);
        PackageManager pm = mContext.getPackageManager();

        //查詢該指定包名及類別名稱的Activity（主程式）
        ComponentName ri  = intent.resolveActivity(pm);
        if(ri != null)
        {
            isExit = true;
        }

        return isExit;
    }

    //檢查任務清單是否存原先存在的Service (若沒有表示正常結束 or 係統管理器關閉)
    @SuppressWarnings("deprecation")
    public static boolean CheckServiceExit(Activity mActivity, String ClassName, String SeverPkgName)
    {
        // The second argument is passed to getSystemService as the service name, so callers must
        // pass Context.ACTIVITY_SERVICE for the cast to succeed. The service class name to look
        // for is the third argument.
        ActivityManager activity = (ActivityManager)mActivity.getSystemService(ClassName);
        // Only the first 30 running services are checked. The first entry whose class name matches
        // decides the result: true if it was started, otherwise false, with no later entries
        // checked.
        for(android.app.ActivityManager.RunningServiceInfo info : activity.getRunningServices(30))
        {
            if(info.service.getClassName().compareTo(SeverPkgName) == 0)
            {
                if(info.started == true)
                {
                    return true;
                }
                break;
            }
        }
        return false;
    }

    //取得目前系統時間
    public String getCurrentTime(){
        // An instance method, unlike the rest of the class, so it needs a Util object. It formats
        // the current local time as yyyy/MM/dd HH:mm:ss.
        Date date = new Date();
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(date);
    }

    // XiongMai SDK PTZ 控制命令
    public static byte[] InitRequestXM_PTZ(String sessionID,String cmd,int channel,long lAux,long lPreset,long lStep,long lTour) {
        //開始 PTZ
        byte[] requestBack = new byte[500];
        // Builds a packet with code 1400. The AUX status is always On, and MenuOpts and Pattern
        // are fixed. The command, channel, aux number, preset, step and tour come from the caller,
        // with the numbers inserted unquoted.
        for (int ii = 0; ii < 500; ii++){
            requestBack[ii] = 0;
        }
        System.arraycopy(ByteBuffer.allocate(4).put((byte)0xff).array(), 0, requestBack, 0,1);
        System.arraycopy(ByteBuffer.allocate(4).put((byte)0x01).array(), 0, requestBack, 1,1);
        String sessionID_Tmp = sessionID.replace("0x", "");
        System.arraycopy(hexToBytes2(sessionID_Tmp), 0, requestBack, 4, 4);
        System.arraycopy(toByteArray2(TransactionNo), 0, requestBack, 8, 4);
        TransactionNo += 1;

        System.arraycopy(toByteArray2(1400), 0, requestBack, 14,2);

        String varPacketWithoutLen = "{"+
                " "+"\"Name\" : \"PTZControl\","+
                " "+"\"OPPTZControl\" : {"+
                " "+"\"Command\" : \""+cmd+"\","+
                " "+"\"Parameter\" : {"+
                " "+"\"AUX\" : "+
                "{"+
                " "+"\"Number\" : "+lAux+","+
                " "+"\"Status\" : \"On\""+
                " "+"},"+
                " "+"\"Channel\" : "+channel+","+
                " "+"\"MenuOpts\" : \"Enter\","+
                " "+"\"Pattern\" : \"Start\","+
                " "+"\"Preset\" : "+lPreset+","+
                " "+"\"Step\" : "+lStep+","+
                " "+"\"Tour\" : "+lTour+
                "}"+
                "}, \"SessionID\" : \"0x"+sessionID_Tmp+"\""+"}";
        System.arraycopy(toByteArray2(varPacketWithoutLen.getBytes().length), 0, requestBack, 16, 4);
        System.arraycopy(varPacketWithoutLen.getBytes(), 0, requestBack, 20, varPacketWithoutLen.getBytes().length);
        return requestBack;
    }

    /**
     * Returns lowercase hex, two digits per byte, with no separator. It returns null, not an empty
     * string, for a null or empty array. For {0x0A, 0xFF} it gives 0aff.
     */
    public static String bytesToHexString(byte[] src){
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            // Masking with 0xFF turns a negative byte into 0-255 before formatting, and a single
            // digit gets a leading 0 so every byte takes two characters.
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * Single-byte form of the same rule: 0x05 gives 05, and (byte) 0xFF gives ff.
     */
    public static String bytesToHexString(byte b) {
        StringBuilder stringBuilder = new StringBuilder("");
        int v = b & 0xFF;
        String hv = Integer.toHexString(v);
        if (hv.length() < 2) {
            stringBuilder.append(0);
        }
        stringBuilder.append(hv);
        return stringBuilder.toString();
    }

    /**
     * Reads the first four bytes as a little-endian int, the inverse of toByteArray2: E8 03 00 00
     * gives 1000. The array needs at least four bytes, and any bytes after index 3 are ignored.
     */
    public static int toInt2(byte[] bRefArr) {
        int iOutcome = 0;
        byte bLoop;
        for (int i = 3; i >= 0; i--) {
            iOutcome = iOutcome << 8;
            bLoop = bRefArr[i];
            iOutcome = iOutcome | (bLoop & 0xFF);
        }
        return iOutcome;
    }

    /**
     * Parses hex text in written order, unlike hexToBytes2: 1a2b gives 1A 2B. Lowercase input is
     * accepted because the text is upper-cased first. Null or empty input returns null, and an odd
     * trailing digit is dropped.
     */
    public static byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }

    /**
     * Returns the character's position in the uppercase digit string, which is its value. Any
     * other character gives -1, and hexStringToBytes does not reject it.
     */
    public static byte charToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * True for device type 5 with alarm codes 110, 120, 130 or 150, and for type 4 with 110, 120
     * or 130. Comparisons are exact string matches, and a null DevType throws.
     */
    public static boolean checkPushVideoPlayBack(String DevType, String AlarmCode) {
        if (
            (DevType.equals("5") &&
                (AlarmCode.equals("110") || AlarmCode.equals("120") || AlarmCode.equals("130") || AlarmCode.equals("150")))
            ||(DevType.equals("4") &&
                (AlarmCode.equals("110") || AlarmCode.equals("120") || AlarmCode.equals("130")))
          ) {
            return true;
        }
        return false;
    }

    public static String getDefaultGateway(Context mContext) {
        String returnIP = "";
        try {
            WifiManager wifiManager = (WifiManager) mContext
                    .getSystemService(Context.WIFI_SERVICE);
            DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
            int ipAddress = dhcpInfo.gateway;
            returnIP = intToIp(ipAddress);
        } catch (Exception ex) {
            returnIP = "";
        }
        return returnIP;
    }

    /**
     * The int keeps the first octet in its low byte, so octets are taken from low to high:
     * 0x04030201 gives 1.2.3.4. The & 0xFF on the last shift keeps a high byte of 128 or more from
     * printing negative.
     */
    public static String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
    }

    //Delete local all *.h264 file
    @SuppressWarnings("deprecation")
    public static void deleteTmpH264File(){
        // Deletes files ending in .h264, case-sensitively, from the video folder. On SDK levels
        // above Q the folder sits under the public Downloads directory, otherwise under the
        // external storage root. Any exception ends the whole scan silently, including a missing
        // folder making listFiles return null or a file name shorter than five characters.
        try {
            String videoDocPaths = Environment.getExternalStorageDirectory().getAbsolutePath() + Util.strDownloadFilePathVideo;
            if (Build.VERSION.SDK_INT> Build.VERSION_CODES.Q) {
                videoDocPaths = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + Util.strDownloadFilePathVideo;
            }

            File videoFoder= new File(videoDocPaths);
            for (File file : videoFoder.listFiles()) {
                if(file.isFile()){
                    String localFileName=file.getName();
                    String h264Flag = localFileName.substring(localFileName.length()-5,localFileName.length());

                    if (h264Flag.equals(".h264")) {
                        file.delete();
                    }
                }
            }
        }catch(Exception ex){
            ;
        }
    }

    /**
     * 設置手機網路預設啟動
     *
     * @param context
     * @param enabled
     */
    public static void setMobileDataEnabled(Context context, boolean enabled) {
        // Uses reflection to read ConnectivityManager's private mService field and call
        // setMobileDataEnabled(boolean) on it. If the field or the method is absent, or access is
        // refused, the exception is printed and nothing changes.
        try {
            ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Class<?> conMgrClass = Class.forName(conMgr.getClass().getName()); // ConnectivityManager類
            Field iConMgrField = conMgrClass.getDeclaredField("mService");     // ConnectivityManager類中的字段 private IConnectivityManager mService;
            iConMgrField.setAccessible(true);                                         // 開啟私有管理
            Object iConMgr = iConMgrField.get(conMgr);                                // 因為mService是繼承Object 因此獲取實力.get取內容
            Class<?> iConMgrClass = Class.forName(iConMgr.getClass().getName());      // iConnectivityManager 類
            Method setMobileDataEnabl  = iConMgrClass.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
            setMobileDataEnabl.setAccessible(true); // 開啟私有方法管理
            setMobileDataEnabl.invoke(iConMgr, enabled);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 設置手機網路預設停止
     *
     * @param context
     */
    public static void setMobileDataDisabled(Context context) {
        TelephonyManager telephonyService = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Acts only while mobile data reports DATA_CONNECTED; otherwise the method returns without
        // doing anything.
        Boolean enable = ((telephonyService.getDataState() == TelephonyManager.DATA_CONNECTED) ? true : false);
        if (enable){
            try {
                Log.i("TAG", "enable = "+enable);
                // Obtains the internal telephony object through the hidden getITelephony method,
                // then calls its disableDataConnectivity method. Every reflection failure is
                // ignored without logging.
                Method getITelephonyMethod = Class
                        .forName(telephonyService.getClass().getName())
                        .getDeclaredMethod("getITelephony");
                getITelephonyMethod.setAccessible(true);
                Object ITelephonyStub = getITelephonyMethod
                        .invoke(telephonyService);

                Class<?> ITelephonyClass = Class
                        .forName(ITelephonyStub.getClass().getName());
                if (enable) {
                    Method dataConnSwitchmethod = ITelephonyClass
                            .getDeclaredMethod("disableDataConnectivity");
                    dataConnSwitchmethod.setAccessible(true);
                    dataConnSwitchmethod.invoke(ITelephonyStub);
                }
            } catch (Exception e) {

            }
        }
    }

    // 未連上指定 Wi-Fi 時詢問是否連接
    @SuppressWarnings("deprecation")
    public static void connectWiFiNetwork(Context context) {
        // Saved so that the dialog callbacks and Msg01Handler can use the same context after this
        // method returns.
        pcnt = context;
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        try {
            // getSSID returns the network name wrapped in double quotes, so the comparison is
            // against the quoted literal. The dialog appears when Wi-Fi is off or connected to any
            // other network.
            if ( !(wifiManager.isWifiEnabled() && wifiManager.getConnectionInfo().getSSID().equalsIgnoreCase("\"SSID\"")) ) {//重新連接
                new AlertDialog.Builder(context)
                        .setCancelable(false)
                        .setTitle(context.getResources().getString(R.string.Alert_Title_Msg))
                        .setMessage(context.getResources().getString(R.string.Msg01))
                        .setPositiveButton(context.getResources().getString(R.string.ok),new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog,int which)
                            {
                                // OK shows a spinner that cannot be dismissed by touching outside
                                // it, then starts checkWiFiStatus with Msg01Handler and pcnt. The
                                // spinner stays until a code 2 or 3 message closes it. Cancel does
                                // nothing.
                                progdialog = new ProgressDialog(pcnt);
                                progdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                progdialog.setMessage(pcnt.getResources().getString(R.string.Msg02));
                                progdialog.setCanceledOnTouchOutside(false);
                                progdialog.show();

                                checkWiFiStatus vCheckWiFiStatus =new checkWiFiStatus(Msg01Handler, pcnt);
                                vCheckWiFiStatus.start();
                            }
                        })
                        .setNegativeButton(context.getResources().getString(R.string.cancel),new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog,int which)
                            {
                            }
                        }).show();
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }


    @SuppressWarnings("deprecation")
    public static boolean connectWifi(String SSID, WifiManager wifiManager, Context context)
    {
        // Switches to a saved network with the given SSID. Returns true if that network is already
        // current or the switch calls ran without throwing. Returns false if no saved entry
        // matches or the switch threw.
        boolean findSSID = false;

        // Saved configurations store the SSID in double quotes, so the argument is wrapped in
        // quotes before the case-insensitive comparison.
        String ssid = "\"" + SSID + "\"";
        WifiConfiguration wifiConfig = null;

        int flag = -1;
        // getConfiguredNetworks is fetched again on every pass, and outside the try, so a null
        // list throws to the caller.
        for (int i = 0; i < wifiManager.getConfiguredNetworks().size(); i++)
        {
            try
            {
                WifiConfiguration temp = wifiManager.getConfiguredNetworks().get(i);
                if (temp == null || temp.SSID == null || !temp.SSID.equalsIgnoreCase(ssid))
                {
                    continue;
                }

                // flag is -1 when nothing was found, 0 when an entry is already current, 1 when an
                // enabled entry was found and 2 when only a disabled one was. Once 0 is set, the
                // later checks cannot change it. An enabled entry overrides a disabled one, but
                // not the other way round.
                if (temp.status == 2 && flag != 0) // status 0-目前已連接、1-已停用、2-可連接
                {
                    Log.i("TAG", "SSID:" + ssid + ",enable");
                    wifiConfig = temp;
                    flag = 1;
                }
                if (temp.status == 1 && flag == -1)
                {
                    Log.i("TAG", "SSID:" + ssid + ",disable, ");
                    wifiConfig = temp;
                    flag = 2;
                }
                if (temp.status == 0)
                {
                    Log.i("TAG", "SSID:" + ssid + ",CURRENT");
                    flag = 0;
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                Log.i("TAG", ex.getMessage());
            }
        }

        switch(flag)
        {
            case 1:
            case 2:
            {
                try
                {
                    int networkID = wifiManager.getConnectionInfo().getNetworkId();
                    // The current network is disabled first only when switching to an enabled
                    // entry. A disabled entry is enabled without touching the current one.
                    if (flag == 1 && networkID >= 0)
                    {
                        wifiManager.disableNetwork(networkID); // 關閉目前網路
                        wifiManager.saveConfiguration();
                    }

                    // Setting status changes only this local copy. enableNetwork with true also
                    // disables the other saved networks, and disconnect followed by reconnect
                    // makes the change take effect.
                    wifiConfig.status = WifiConfiguration.Status.CURRENT;

                    wifiManager.enableNetwork(wifiConfig.networkId, true);
                    wifiManager.saveConfiguration();
                    wifiManager.disconnect();
                    wifiManager.reconnect();

                    findSSID = true;
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    Log.i("TAG", ex.getMessage());
                }
                break;
            }

            case 0:
            {
                return true;
            }

            default:
            {
                try
                {
                    Log.i("TAG", "SSID:" + ssid + ", not found!!");
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    Log.i("TAG", ex.getMessage());
                }
                break;
            }
        }

        return findSSID;
    }

    public static void removeWiFiNetwork(Context context) {
    }

    // 以固定的版本檢查結果通知 handler
    public static void versionCheckToServer(final Context mContext, final Handler mContextHandler){
        // Makes no network request. It always sends what=1 with a fixed array in this order: flag
        // Y, empty version, download N, device type N, result code -1, null URL, NVR type N.
        // Receivers therefore see the same values on every call.
        String vUpVer = "";
        String vDownLod = "N";
        String vDwUrl = null;
        String vDevType = "N";
        String vNVRType = "N";
        String resultCode = "-1";

        Object[] app_info = {"Y", vUpVer, vDownLod, vDevType, resultCode, vDwUrl, vNVRType};

        Message msg = new Message();
        msg.what = 1;//宣告 msg功能
        msg.obj = app_info;//攜帶 msg資訊
        mContextHandler.sendMessage(msg);
    }

    //比對版本號
    public static String versionCompare(String curVersion, String compareVersion){
        // Turns each dotted version into major*10000 + minor*100 + patch. It returns N when the
        // app version is lower than the server version, otherwise Y, with equal versions counting
        // as Y. For app 1.2.3 against server 1.10 the values are 10203 and 11000, so the result is
        // N.
        String vVipDownLod = "N"; // N -> 目前版本低於伺服器版本

        String serverVersion = compareVersion;
        String[] sv = serverVersion.split("\\.");
        String currAppVersion = curVersion;
        String[] cv = currAppVersion.split("\\.");
        int iServerVersion = 0;
        int iAppVersion = 0;

        if (sv.length>=3){
            // Zero-padding a single digit does not change the parseInt result. Parts of 100 or
            // more spill into the next field, so 1.100.0 scores the same as 2.0.0. Parts beyond
            // the third are ignored. A non-numeric or empty part, including an empty version
            // string, throws NumberFormatException to the caller.
            String v01 = sv[0].trim().length()==1?"0"+sv[0].trim():sv[0].trim();
            String v02 = sv[1].trim().length()==1?"0"+sv[1].trim():sv[1].trim();
            String v03 = sv[2].trim().length()==1?"0"+sv[2].trim():sv[2].trim();

            iServerVersion = Integer.parseInt(v01)*10000 + Integer.parseInt(v02)*100 + Integer.parseInt(v03);
        }else if(sv.length==2){
            String v01 = sv[0].trim().length()==1?"0"+sv[0].trim():sv[0].trim();
            String v02 = sv[1].trim().length()==1?"0"+sv[1].trim():sv[1].trim();

            iServerVersion = Integer.parseInt(v01)*10000 + Integer.parseInt(v02)*100;
        }else if (sv.length==1){
            String v01 = sv[0].trim().length()==1?"0"+sv[0].trim():sv[0].trim();
            iServerVersion = Integer.parseInt(v01)*10000;
        }else{
            iServerVersion = 0;
        }
        if (cv.length>=3){
            String v01 = cv[0].trim().length()==1?"0"+cv[0].trim():cv[0].trim();
            String v02 = cv[1].trim().length()==1?"0"+cv[1].trim():cv[1].trim();
            String v03 = cv[2].trim().length()==1?"0"+cv[2].trim():cv[2].trim();

            iAppVersion = Integer.parseInt(v01)*10000 + Integer.parseInt(v02)*100 + Integer.parseInt(v03);
        }else if(cv.length==2){
            String v01 = cv[0].trim().length()==1?"0"+cv[0].trim():cv[0].trim();
            String v02 = cv[1].trim().length()==1?"0"+cv[1].trim():cv[1].trim();

            iAppVersion = Integer.parseInt(v01)*10000 + Integer.parseInt(v02)*100;
        }else if (cv.length==1){
            String v01 = cv[0].trim().length()==1?"0"+cv[0].trim():cv[0].trim();
            iAppVersion = Integer.parseInt(v01)*10000;
        }else{
            iAppVersion = 0;
        }

        Log.i("TAG", "iAppVersion:"+iAppVersion+",iServerVersion:"+iServerVersion);

        if (iAppVersion < iServerVersion){
            vVipDownLod = "N";
        }else{
            vVipDownLod = "Y";
        }
        return vVipDownLod;
    }

    //將資料寫入檔案中
    public static void WriteStringToFile(String fileName, String writeData) {
        try {
            // Depends on the main activity's static mainActivity field already being set.
            // MODE_PRIVATE replaces any earlier content of the file. The text is written in the
            // default charset, and errors are only printed.
            FileOutputStream outputStream = VacronViewerActivity.mainActivity.getApplicationContext().openFileOutput(fileName, Context.MODE_PRIVATE);// Context.MODE_PRIVATE 表示private
            OutputStreamWriter outputWriter = new OutputStreamWriter(outputStream);
            outputWriter.write(writeData);
            outputWriter.flush();
            outputWriter.close();
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //讀取檔案中資料
    public static String ReadStringFromFile(String fileName) {
        // Returns null when the file is missing or reading fails. Only a single read of up to 50
        // characters is made, so longer content is cut at 50, and a short read is not retried.
        String ret = null;

        try {
            Context context = VacronViewerActivity.mainActivity.getApplicationContext();
            char[] inputBuffer = new char[50];
            File file = new File(context.getFilesDir(), fileName);
            if (file.exists() == false) {

                return null;
            }
            FileInputStream inputStream = context.openFileInput(fileName);
            InputStreamReader inputReader = new InputStreamReader(inputStream);
            inputReader.read(inputBuffer);
            int cc = 0;
            // Counts the non-zero characters in the whole buffer and keeps that many from the
            // start. Unfilled slots stay zero, so a twelve-character file gives cc 12. A zero
            // character inside the data is kept, and the last character is dropped instead.
            for (int ii = 0; ii < 50; ii++) {
                if (inputBuffer[ii] != 0x00) {
                    cc += 1;
                }
            }
            ret = String.copyValueOf(inputBuffer, 0, cc);
            inputReader.close();
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    // 去除回车和换行符
    public static String replaceBlank(String str) {
        // Removes every carriage return and line feed but keeps spaces and tabs. A null argument
        // gives an empty string.
        String dest = "";
        if (str != null) {
            Pattern p = Pattern.compile("\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }

    // 轉換字串格式為UTC 時間
    public static String dateToUTCDate(String srcDate) {
        // Parses local time written as yyyy-MM-dd+HH:mm:ss, with a literal plus between date and
        // time, and reformats it as UTC in yyyy-MM-dd'T'HH:mm:ss'Z' form. If parsing fails, the
        // input is returned unchanged.
        String srourceDate = null;
        String targetDate = null;

        try{
            Date date;
            SimpleDateFormat sdf;
            SimpleDateFormat UTCFormat;
            srourceDate = srcDate;
            targetDate = srcDate;

            sdf = new SimpleDateFormat("yyyy-MM-dd+HH:mm:ss");
            date = sdf.parse(srourceDate);

            UTCFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            TimeZone UTCZone = TimeZone.getTimeZone("UTC");
            UTCFormat.setTimeZone(UTCZone);
            targetDate = UTCFormat.format(date);
            Log.d("Tag",targetDate + "");//目標格式的日期
        }catch(Exception ex) {
            Log.e("Tag",  "dateToUTCDate err :" + ex.getMessage());
        }
        return targetDate;
    }

    // 轉換字串格式為本地 時間
    public static String UTCdateToDate(String srcDate) {
        // The inverse of dateToUTCDate: parses a UTC value ending in Z and formats it in the
        // device's local zone with the plus separator. Unparseable input is returned unchanged.
        String srourceDate = null;
        String targetDate = null;

        try{
            Date date;
            SimpleDateFormat sdf;
            SimpleDateFormat UTCFormat;
            srourceDate = srcDate;
            targetDate = srcDate;

            UTCFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            TimeZone UTCZone = TimeZone.getTimeZone("UTC");
            UTCFormat.setTimeZone(UTCZone);
            date = UTCFormat.parse(srourceDate);

            sdf = new SimpleDateFormat("yyyy-MM-dd+HH:mm:ss");
            targetDate = sdf.format(date);

            Log.d("Tag",targetDate + "");//目標格式的日期
        }catch(Exception ex) {
            Log.e("Tag",  "dateToUTCDate err :" + ex.getMessage());
        }
        return targetDate;
    }

    // UTC 時間轉換於本地 時間
    public static String UTCDateToTime(String srcDate) {
        // Works like UTCdateToDate but keeps only the local HH:mm:ss, dropping the date.
        // Unparseable input is returned unchanged.
        String srourceDate = null;
        String targetDate = null;
        try{
            Date date;
            SimpleDateFormat sdf;
            SimpleDateFormat UTCFormat;
            srourceDate = srcDate;
            targetDate = srcDate;

            UTCFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            TimeZone UTCZone = TimeZone.getTimeZone("UTC");
            UTCFormat.setTimeZone(UTCZone);
            date = UTCFormat.parse(srourceDate);

            sdf = new SimpleDateFormat("HH:mm:ss");
            targetDate = sdf.format(date);

            Log.d("Tag",targetDate + "");//目標格式的日期
        }catch(Exception ex) {
            Log.e("Tag",  "dateToUTCDate err :" + ex.getMessage());
        }
        return targetDate;
    }

    //設定時間為系統時間
    public static boolean isSetDate(String varAddress ){
        boolean reVal = false;
        try{
            // Sends the phone's current local date and time to the device at varAddress. The date
            // is rewritten with slashes, so the body reads newdate=yyyy/MM/dd&newtime=HH:mm:ss.
            // Returns true when the response contains OK anywhere, and false on any failure.
            SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String date = time.format(new Date());
            String[] str02 = date.split(" ");
            Log.i("TAG", "ResData:" + str02.toString());
            if (str02.length == 2) {
                str02[0] = str02[0].replaceAll("-", "/");
                String varUrl = "http://"+varAddress+"/vb.htm";
                String ResData = vacronCamHttpAction(varUrl, Util.AdminBase64EncodedStr, "newdate=" + str02[0] + "&newtime=" + str02[1]);
                Log.i("TAG", "ResData:" + ResData);
                if (ResData.indexOf("OK")>=0) {
                    reVal = true;
                }
            }
        } catch (Exception ex) {
        }

        return reVal;
    }

    //獲取設備資訊
    public static String GetInfo_DeviceType(String varAddress ){
        // Posts the bare word DeviceInfo and returns the whole response only when it contains OK.
        // Otherwise, or on error, it returns an empty string.
        String vlret = "";
        try{
            String varUrl = "http://"+varAddress+"/vb.htm";
            String ResData = vacronCamHttpAction(varUrl, Util.AdminBase64EncodedStr, "DeviceInfo");
            if (ResData.indexOf("OK")>=0) {
                vlret = ResData;
            }
        } catch (Exception ex) {
            Log.i("TAG", "GetInfo_DeviceTyp err:");
        }
        return vlret;
    }

    //Vacron 系列相機 HTTP POST 指令
    public static String vacronCamHttpAction(String getURL,String BasicAuth,String postData){
        // POSTs postData with a Basic Authorization header and returns the response body with its
        // line breaks removed, since lines are joined as they are read. A non-200 status gives an
        // empty string, and an exception gives whatever was read before it.
        StringBuffer response = new StringBuffer();
        URL url = null;
        HttpURLConnection con = null;
        BufferedReader in = null;
        DataOutputStream wr=null;
        try{
            url = new URL(getURL);
            con = (HttpURLConnection) url.openConnection();

            // optional default is GET
            con.setRequestMethod("POST");
            //add request header
            con.setRequestProperty("User-Agent", "Mozilla/5.0");
            con.setRequestProperty("Accept-Language", "en-US,en;q=0.5");
            con.setRequestProperty("Authorization", "Basic " + BasicAuth);
            con.setDoOutput(true);

            wr = new DataOutputStream(con.getOutputStream());
            // writeBytes sends only the low byte of each character, so postData is expected to be
            // plain ASCII.
            wr.writeBytes(postData);
            wr.flush();
            wr.close();

            if (con.getResponseCode()==HttpURLConnection.HTTP_OK){
                in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String line;
                while ((line = in.readLine()) != null) {
                    response.append(line);
                }
                in.close();
            }
        }catch(Exception ex) {
            ex.printStackTrace();

        }finally {
            try{
                if (wr!=null){
                    wr.close();
                }
                if (in!=null){
                    in.close();
                }
            }catch(Exception xx){}
        }
        return response.toString();
    }

}
