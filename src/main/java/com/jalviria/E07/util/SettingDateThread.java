/*
 * A background thread that asks one device for its type string through Util.GetInfo_DeviceType. It
 * then calls Util.isSetDate only when that string contains the E08, E31A or E16 type marker. The
 * result, or an unsupported device, is only logged, and any exception is silently ignored.
 */
package com.jalviria.E07.util;

import android.util.Log;

public class SettingDateThread extends Thread {
	String device_IP = "";
	String deviceInfo = "";
	public SettingDateThread(String DEVICE_IP){
		device_IP = DEVICE_IP;
	}

	public void run() {
		super.run();
		try {
			//取得IPCAM 型號
			deviceInfo = Util.GetInfo_DeviceType(device_IP);
			// indexOf does substring matching, so a type string that merely contains one of these
			// markers also qualifies.
			if ((deviceInfo.indexOf(Util.DEVICE_TYPE_E08)) >= 0
					|| (deviceInfo.indexOf(Util.DEVICE_TYPE_E31A)) >= 0
					|| (deviceInfo.indexOf(Util.DEVICE_TYPE_E16)) >= 0 ) {
				if(Util.isSetDate(device_IP)==true){
					Log.d("TAG", "isSetDate OK");
				}else{
					Log.d("TAG", "isSetDate NG");
				}
			}else{
				Log.d("TAG", "No SetDate Device");
			}
			
		} catch (Exception e) {
			
		}
	}
}
