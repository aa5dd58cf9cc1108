package com.jalviria.E07.util;

import android.os.Handler;
import android.os.Message;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.HashMap;

/**
 * Listens on UDP 34581 for the replies of IPCam, NVR and PC200 devices and sends each device to
 * the handler as what=2 with a map, as deviceDXSearchServer does.
 * Wire format (plain text, UTF-8, one line each):
 * - probe, sent by deviceSearchClient by broadcast to UDP 34580: "SEARCH"
 * - reply, sent by each device to UDP 34581 of the probe's sender:
 *   "TYPE=<model>&NAME=<name>&IP=<a.b.c.d>&STREAMPORT=<port>", where the model is for example
 *   VIH.../VIT... (camera), NK.../VDH.../TI_NVR (recorder) or PC200. Every key=value pair goes into the
 *   map; a reply without TYPE is dropped.
 */
public class deviceIPCamSearchServer extends Thread {
	Handler hand = null;
	DatagramSocket datagramSocket = null;
	public deviceIPCamSearchServer(Handler hands){
		this.hand = hands;
	}

	/**
	 * Closing the socket from another thread makes receive throw, which ends run.
	 */
	public void close(){
		if(datagramSocket!=null){
			datagramSocket.close();
			datagramSocket = null;
		}
	}

	public void run() {
		try {
			// Fixed port. If it is already bound, this throws and run ends with only a stack
			// trace.
			datagramSocket = new DatagramSocket(34581);
			datagramSocket.setBroadcast(true);

			while(true){
				HashMap<String, String> map = new HashMap<String, String>();
				// A new buffer and map for each datagram, because the map is handed to the
				// handler. Datagrams longer than 1500 bytes are truncated.
				byte[] buf = new byte[1500];
				DatagramPacket datagramPacket = new DatagramPacket(buf, buf.length);
				datagramSocket.receive(datagramPacket);
				String reply = new String(buf, 0, datagramPacket.getLength(), "UTF-8").trim();
				for (String pair : reply.split("&")) {
					// Pairs with no '=' or with an empty key are dropped. A repeated key keeps its
					// last value.
					int pos = pair.indexOf('=');
					if (pos > 0) {
						map.put(pair.substring(0, pos), pair.substring(pos + 1));
					}
				}
				if (map.get("TYPE") != null) {
					Message msg = new Message();
					msg.what = 2;
					msg.obj = map;
					hand.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
