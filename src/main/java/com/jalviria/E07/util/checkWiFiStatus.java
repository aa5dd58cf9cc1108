/*
 * A worker thread that sets up a Wi-Fi link to a network named SSIDName and reports progress to a
 * Handler. what=1 carries a status string, what=2 means a gateway IP was obtained, and what=3
 * means failure. It enables Wi-Fi, removes any saved profile for that SSID, and scans up to five
 * times. On a match it adds and enables a fresh profile, calls Util.connectWifi, and polls
 * Util.getDefaultGateway until a usable address appears.
 */
package com.jalviria.E07.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.jalviria.E07.R;

import java.util.List;

public class checkWiFiStatus extends Thread {
	List<ScanResult> scanRes = null;
	Message msg = null;
	Handler handler = null;
	Context cnt = null;
	WifiManager wiFiManager = null;
	/**
	 * Scan results give the SSID without quotes, while saved configurations wrap it in quotes.
	 * Both comparisons ignore case.
	 */
	final String SSIDName = "SSID";
	
	public checkWiFiStatus(Handler hand, Context cont){
		this.handler = hand;
		this.cnt = cont;
	}
    public void run() {
        try {
        	
            wiFiManager = (WifiManager) cnt.getSystemService(Context.WIFI_SERVICE);
            boolean isWIFIOpen=false;
            // Tries up to 10 times, one second apart, to turn Wi-Fi on. isWIFIOpen stays false if
            // every check fails.
            for(int i=0;i<10;i++){
            	if(wiFiManager.isWifiEnabled()==true){
            		isWIFIOpen = true;
            		break;
            	}else{
        			// 開啟 wifi 
            		wiFiManager.setWifiEnabled(true);
            		Thread.sleep(1000);
            	}
            }
           
            // 刪除已配置過的SSID
			List<WifiConfiguration> conf = wiFiManager.getConfiguredNetworks();
			// Removing the old profile first means addNetwork below starts from a fresh
			// configuration for the same SSID.
			for (int j = 0; j < conf.size(); j++) {
				if (conf.get(j).SSID.equalsIgnoreCase("\"" + SSIDName + "\"")) {
					wiFiManager.removeNetwork(conf.get(j).networkId);
					wiFiManager.saveConfiguration();
				}
			}
			Thread.sleep(3000);

            if(isWIFIOpen){
            	boolean is_find_deviceIP = false;
	            // Up to five scan passes, with 2 s after each, stopping early once a gateway IP
	            // has been found.
	            for(int i=0;i<5;i++){
	    			scanRes = wiFiManager.getScanResults();
	    			if(scanRes!=null && scanRes.size() > 0){
	    				for (int j = 0; j < scanRes.size(); j++) {
	    					if(!(scanRes.get(j).SSID.equals(""))){
		    					if (scanRes.get(j).SSID.equalsIgnoreCase(SSIDName)){
		    						msg = new Message();
		    						msg.what=1;
		    						msg.obj =cnt.getResources().getString(R.string.Msg03);
		    						handler.sendMessage(msg);
		    						
		    						// 配置設定中
		    						WifiConfiguration wifiConfig = new WifiConfiguration();
		    						// WifiConfiguration expects the SSID and passphrase inside
		    						// double quotes.
		    						wifiConfig.SSID = String.format("\"%s\"", scanRes.get(j).SSID);
		    						wifiConfig.preSharedKey = String.format("\"%s\"", "12345678");
		    						wifiConfig.hiddenSSID = true;
		    						wifiConfig.status = WifiConfiguration.Status.ENABLED;
	
		    						// 加入網路設定,最多嘗試3次
		    						boolean addNetwork_isSuccess = false;
		    						// addNetwork returns a negative id on failure. The loop
		    						// retries three times, 500 ms apart.
		    						for(int k=0;k<3;k++){
		    							int netId = wiFiManager.addNetwork(wifiConfig);
		    							
		    							Log.i("TAG", "netId:"+netId);
		    							if (netId < 0) {
		    								Log.i("TAG", "A002");
		    								Thread.sleep(500);
		    							}else{
		    								Log.i("TAG", "A001");
		    								addNetwork_isSuccess = true;
		    								wiFiManager.enableNetwork(netId, true);
		    								wiFiManager.saveConfiguration();
		    								wiFiManager.reconnect();
		    								break;
		    							}
		    						}
		    						
		    						if(addNetwork_isSuccess){
		    							// wifi 連線中
		    							Thread.sleep(3000);
		    							msg = new Message();
		    							msg.what = 1;
		    							msg.obj = cnt.getResources().getString(R.string.Msg04);
		    							handler.sendMessage(msg);
		    							
		    							// Waits up to 20 s until Wi-Fi is on and at least one
		    							// network is configured.
		    							for(int p=0;p<20;p++){
			    							//檢查WIFI 是否已開啟
			    							if (wiFiManager.isWifiEnabled() && wiFiManager.getConfiguredNetworks().size() > 0) {
			    								break;
			    							}else{
			    								Thread.sleep(1000);
			    							}
		    							}
		    							
		    							//設定IPCAM WIFI
		    							if(Util.connectWifi(scanRes.get(j).SSID, wiFiManager, cnt)){
		    								// 取得gateway 資訊
		    								String ip_Info = null;
		    								Thread.sleep(3000);
		    								for(int r=0;r<5;r++){
		    									ip_Info = Util.getDefaultGateway(cnt);
		    									Log.i("TAG", "ip:"+ip_Info);
		    									if(ip_Info==null || ip_Info.equals("") || ip_Info.equalsIgnoreCase("0.0.0.0")){
		    										Thread.sleep(2000);
		    										if(ip_Info != null &&
									    			   ip_Info.equalsIgnoreCase("0.0.0.0")){
		    											// reConnect
		    											Util.connectWifi(scanRes.get(j).SSID, wiFiManager, cnt);
		    											Log.i("TAG", "ip: ==> 0.0.0.0");
		    											Thread.sleep(3000);
		    										}
		    									}else{
		    										is_find_deviceIP = true;
		    										break;
		    									}
		    								}
		    								// Leaves the scan-result loop after one connect
		    								// attempt, whatever the outcome. The outer pass
		    								// repeats only if no IP was found.
		    								break;
		    							}
		    						}
		    					}
	    					}
						}	
					}
					Thread.sleep(2000);
					if(is_find_deviceIP){
						break;
					}
				}

	            // After the scan passes, exactly one final result is sent: 2 on success, 3
	            // otherwise.
	            if(is_find_deviceIP){
    				msg = new Message();
    				msg.what = 2;
					handler.sendMessage(msg);
	            }else{
	            	msg = new Message();
					msg.what=3;
					handler.sendMessage(msg);
	            }
	            return;
            }

			// Reached only when Wi-Fi could not be enabled.
			msg = new Message();
			msg.what=3;
			handler.sendMessage(msg);
			Thread.sleep(500);

		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e("TAG", String.valueOf(ex.getMessage()));
			
			// Any exception, including an interrupted sleep, also ends with a failure message
			// (what=3).
			msg = new Message();
			msg.what=3;
			handler.sendMessage(msg);
		}
	}
	
}
