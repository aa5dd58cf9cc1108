/*
 * A thread that listens for UDP broadcast replies on port 34569 until its socket is closed or
 * fails. It accepts packets that begin with bytes 0xFF 0x01 and parses the JSON after a 20-byte
 * header. When Ret is "100", it decodes NetWork.NetCommon.HostIP into dotted form and posts a map
 * with the type, name, IP and port to the Handler as what=2. A packet that fails to parse is
 * logged and skipped, and listening continues.
 */
package com.jalviria.E07.util;

import android.os.Handler;
import android.os.Message;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.HashMap;

import org.json.JSONObject;

public class deviceDXSearchServer extends Thread {
	Handler hand = null;
	DatagramSocket datagramSocket = null;
	public deviceDXSearchServer(Handler hands){
		this.hand = hands;
	}
	
	/**
	 * Closing the socket makes the blocked receive() throw, which ends run() through its outer
	 * catch.
	 */
	public void close(){
		if(datagramSocket!=null){
			datagramSocket.close();
			datagramSocket = null;
		}
	}
  
	 /**
	  * Reads only data[0], masked to an unsigned value from 0 to 255.
	  */
	 public int toInt2(byte[] data){
	        int i = 0;
	        i += (data[0] & 0xFF);
	        return i;
	    }
	public void run() {
        try {
        	// Binding fails if another socket already holds the port. The exception is then
        	// printed, and the thread ends.
        	datagramSocket = new DatagramSocket(34569);
        	datagramSocket.setBroadcast(true);
		    
		    while(true){
		    	// A new map and buffer for each packet, because the map is handed to the Handler
		    	// and must not be reused.
		    	HashMap<String, String> map = new HashMap<String, String>();
		    	byte[] buf = new byte[1500];
		    	DatagramPacket datagramPacket = new DatagramPacket(buf, buf.length);
		        datagramSocket.receive(datagramPacket);
		        // getData returns the whole 1500-byte buffer, so bufLen below is always 1480,
		        // which includes any unused trailing bytes rather than just the received length.
		        byte[] getTemp = datagramPacket.getData();

		        try { // a packet that cannot be parsed (e.g. the app's own probe looped back) is skipped
		        if (getTemp != null && Util.bytesToHexString(getTemp[0]).equalsIgnoreCase("ff") && Util.bytesToHexString(getTemp[1]).equalsIgnoreCase("01")) {
		        	// 略過20 byte 的封包標頭
		        	int bufLen = getTemp.length - 20;
		            String bufStr = new String(getTemp, 20, bufLen);
		            JSONObject jsonObject = new JSONObject(bufStr);
		            String jRet = jsonObject.getString("Ret");
		            if(jRet.compareTo("100") == 0){
		            	JSONObject jnetCom = new JSONObject(jsonObject.getString("NetWork.NetCommon"));
		            	if (jnetCom.length() > 0) {
		            		//交換byte從0~3
		            		String part_first = jnetCom.getString("HostIP").substring(2, 4);
		            		String part_secound = jnetCom.getString("HostIP").substring(4, 6);
		            		String part_third = jnetCom.getString("HostIP").substring(6, 8);
		            		byte[] hex_part_first = Util.hexStringToBytes(part_first);
		            		byte[] hex_part_secound = Util.hexStringToBytes(part_secound);
		            		byte[] hex_part_third = Util.hexStringToBytes(part_third);
		            		
		            		String ip =String.valueOf(toInt2(Util.hexStringToBytes(jnetCom.getString("HostIP").substring(8, 10))))+"."+
		       				   String.valueOf(toInt2(hex_part_third))+"."+
		       				   String.valueOf(toInt2(hex_part_secound))+"."+
		       				   String.valueOf(toInt2(hex_part_first));
		            		if(jnetCom.getString("HostIP")!=null 
		            				      && ip!=null 
		            					  && !(jnetCom.getString("HostIP").equals("")) 
		            					  && !(ip.equals(""))){
		            				map.put("TYPE", "DX-DVR");
		            				map.put("NAME",jnetCom.getString("HostName"));
			            			map.put("MAC", "");
			            			map.put("IP", ip);
			            			map.put("STREAMPORT", jnetCom.getString("TCPPort"));

				            		// what=2 carries the map as obj. The Handler receives
				            		// ownership of the map.
				            		Message msg = new Message();
				            		msg.what = 2;
									msg.obj = map;
									hand.sendMessage(msg);
		            		}
		            	}
		            }
		        }
		        } catch (Exception e) { e.printStackTrace(); }
		    }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
