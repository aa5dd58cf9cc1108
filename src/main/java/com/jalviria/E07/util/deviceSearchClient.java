package com.jalviria.E07.util;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import com.jalviria.E07.VacronViewerActivity;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Sends the LAN search probes once, by UDP broadcast to the WiFi subnet, and then ends. The
 * replies are collected by deviceDXSearchServer (port 34569) and deviceIPCamSearchServer (port
 * 34581).
 * - DX/XM devices: a 20-byte DVRIP header to port 34569, bytes ff 01, message id 1530 (IP search)
 *   at 14..15 little-endian, JSON length 0. The devices answer to port 34569.
 * - IPCam/NVR/PC200 devices: the text "SEARCH" to port 34580 (see deviceIPCamSearchServer).
 * The broadcast address is (ipAddress & netmask) | ~netmask from the WiFi DHCP info, whose ints
 * hold the first octet in the low byte, so 127.0.0.1/8 gives 127.255.255.255.
 */
public class deviceSearchClient extends Thread {
	public void run() {
		try {
			// The listeners are started just before this thread, so they get time to bind first.
			Thread.sleep(300);
			WifiManager wifiManager = (WifiManager) VacronViewerActivity.mainActivity
					.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
			// The ints are little-endian: ip 0x0100007F and mask 0x000000FF give 0x7F |
			// 0xFFFFFF00, which is 127.255.255.255.
			int broadcast = (dhcpInfo.ipAddress & dhcpInfo.netmask) | ~dhcpInfo.netmask;
			InetAddress address = InetAddress.getByName(Util.intToIp(broadcast));

			byte[] dxProbe = new byte[20];
			dxProbe[0] = (byte)0xff;
			dxProbe[1] = (byte)0x01;
			// Two bytes of the id go to offsets 14..15. All other header bytes stay zero,
			// including the JSON length.
			System.arraycopy(Util.toByteArray2(1530), 0, dxProbe, 14, 2);
			byte[] ipcamProbe = "SEARCH".getBytes();

			// An unbound, temporary port. Replies go to the listeners' fixed ports, never to this
			// socket.
			DatagramSocket datagramSocket = new DatagramSocket();
			datagramSocket.setBroadcast(true);
			datagramSocket.send(new DatagramPacket(dxProbe, dxProbe.length, address, 34569));
			datagramSocket.send(new DatagramPacket(ipcamProbe, ipcamProbe.length, address, 34580));
			datagramSocket.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
