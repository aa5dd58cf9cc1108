package standin;

import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for cameras / recorders answering the app's LAN discovery on loopback, not the real
 * devices. Each added device answers every probe with one reply:
 * - kind "DX" (DX-DVR / NX-NVR, XM protocol): a datagram to UDP 34569 of the prober, 20-byte
 *   header ff 01 .. message id 1531 at 14..15 and JSON length at 16..19 (little-endian), then
 *   {"NetWork.NetCommon":{"HostIP":"0x&lt;ip as LE hex&gt;","HostName":name,"TCPPort":port},
 *   "Ret":100,"SessionID":"0x00000000"} - what deviceDXSearchServer parses;
 * - any other kind is the model string of the IPCam family (e.g. "VIH-100", "VIT-200",
 *   "NK-100", "VDH-16", "TI_NVR", "PC200"): the text
 *   "TYPE=&lt;kind&gt;&amp;NAME=&lt;name&gt;&amp;IP=&lt;ip&gt;&amp;STREAMPORT=&lt;port&gt;" to UDP 34581 of
 *   the prober - what deviceIPCamSearchServer parses.
 * It listens on UDP 34580, where deviceSearchClient broadcasts the family probe "SEARCH", and
 * answers that probe for both families. It does not bind 34569 (the DX probe port): the app's
 * deviceDXSearchServer binds it without SO_REUSEADDR, so no second socket can share it.
 * The app's list drops replies whose IP is already listed, so give each device its own
 * loopback address (127.0.0.1, 127.0.0.2, ...); nothing connects to it during the search.
 */
public class LanSearchResponder implements Closeable {

	public static final int PROBE_PORT = 34580;
	public static final int IPCAM_REPLY_PORT = 34581;
	public static final int DX_REPLY_PORT = 34569;

	private final List<String[]> devices = new CopyOnWriteArrayList<>();
	private volatile DatagramSocket socket;
	/** Number of probes answered so far. */
	public volatile int probes;

	/**
	 * @param kind "DX" or an IPCam-family model string (see the class comment)
	 * @param ip dotted loopback address reported for the device
	 * @param streamPort reported stream (display) port
	 */
	public LanSearchResponder add(String kind, String name, String ip, int streamPort) {
		devices.add(new String[] { kind, name, ip, String.valueOf(streamPort) });
		return this;
	}

	public LanSearchResponder start() throws IOException {
		socket = new DatagramSocket(null);
		socket.setReuseAddress(true);
		socket.setBroadcast(true);
		socket.bind(new InetSocketAddress(PROBE_PORT));
		StandInServer.daemon(this::loop, "LanSearchResponder");
		return this;
	}

	private void loop() {
		DatagramSocket s = socket;
		byte[] buf = new byte[1500];
		try {
			while (true) {
				DatagramPacket probe = new DatagramPacket(buf, buf.length);
				s.receive(probe);
				if (!new String(buf, 0, probe.getLength(), StandardCharsets.UTF_8).trim().equals("SEARCH"))
					continue;
				probes++;
				for (String[] d : devices) {
					byte[] reply = d[0].equals("DX") ? dxReply(d) : ("TYPE=" + d[0] + "&NAME=" + d[1] + "&IP=" + d[2]
							+ "&STREAMPORT=" + d[3]).getBytes(StandardCharsets.UTF_8);
					int port = d[0].equals("DX") ? DX_REPLY_PORT : IPCAM_REPLY_PORT;
					s.send(new DatagramPacket(reply, reply.length, probe.getAddress(), port));
				}
			}
		} catch (IOException e) {
			// closed
		}
	}

	private static byte[] dxReply(String[] d) {
		String[] o = d[2].split("\\.");
		String hostIp = String.format("0x%02X%02X%02X%02X", Integer.parseInt(o[3]), Integer.parseInt(o[2]),
				Integer.parseInt(o[1]), Integer.parseInt(o[0]));
		byte[] json = ("{\"NetWork.NetCommon\":{\"HostIP\":\"" + hostIp + "\",\"HostName\":\"" + d[1]
				+ "\",\"TCPPort\":" + d[3] + "},\"Ret\":100,\"SessionID\":\"0x00000000\"}").getBytes(StandardCharsets.UTF_8);
		ByteBuffer b = ByteBuffer.allocate(20 + json.length).order(ByteOrder.LITTLE_ENDIAN);
		b.put((byte) 0xff).put((byte) 0x01).position(14);
		b.putShort((short) 1531).putInt(json.length).put(json);
		return b.array();
	}

	@Override
	public void close() {
		DatagramSocket s = socket;
		socket = null;
		if (s != null)
			s.close();
	}
}
