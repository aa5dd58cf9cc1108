package com.jalviria.E07;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.TimerTask;
import org.json.JSONObject;

// Builds request packets and request strings for the camera and recorder protocols,
// and holds hex and byte helpers.
public class GetVideoThread extends TimerTask {


	/**
	 * Shared by every builder in this class. Each packet takes the current value and then advances
	 * it, so calls from different builders interleave in one sequence.
	 */
	private static int TransactionNo = 0;

	/**
	 * Builds a 500-byte claim packet. It has a 20-byte header: 0xff at 0, 1 at 1, session id at 4,
	 * transaction number at 8, command id at 14 and body length at 16. The JSON body starts at 20.
	 */
	public static byte[] InitRequestXM_LiveStreamingClaim(int AudioIndex, String sid, boolean MainStream)
	{
		byte[] packet = new byte[500];
		String json = "";
		int i = 0;
		for (i = 0; i < 500; i++) {
			packet[i] = (byte)0x00;
		}

		// Only the first byte of this 4-byte buffer is copied, so only the value put at index 0
		// matters.
		byte[] tag = ByteBuffer.allocate(4).put((byte) 0xff).array();//type 
		System.arraycopy(tag, 0, packet, 0, 1);

		tag = ByteBuffer.allocate(4).put((byte) 1).array();//enc type
		System.arraycopy(tag, 0, packet, 1, 1);
		// The "0x" prefix is stripped before decoding, and the JSON below adds it back. The sid
		// must then hold at least 8 hex digits, or the 4-byte copy throws.
		sid = sid.replace("0x", "");
		// hexToBytes2 reverses byte order, so "0000000A" lands as 0A 00 00 00.
		System.arraycopy(hexToBytes2(sid), 0, packet, 4, 4);

		System.arraycopy(toByteArray2(TransactionNo), 0, packet, 8, 4);//TransactionNo
		TransactionNo++;

		System.arraycopy(toByteArray2(0x0585), 0, packet, 14, 2);//CmdId

		if (MainStream) {
			json = "{ \"Name\" : \"OPMonitor\", \"OPMonitor\" : { \"Action\" : \"Claim\", \"Parameter\" : { \"Channel\" : " + AudioIndex + ", \"StreamType\" : \"Main\", \"TransMode\" : \"TCP\"}}, \"SessionID\" : \"0x" + sid + "\"}";
		} else
			json = "{ \"Name\" : \"OPMonitor\", \"OPMonitor\" : { \"Action\" : \"Claim\", \"Parameter\" : { \"Channel\" : " + AudioIndex + ", \"StreamType\" : \"Sub\", \"TransMode\" : \"TCP\"}}, \"SessionID\" : \"0x" + sid + "\"}";

		// The body length is the byte count in the platform default charset, not the character
		// count. Bodies over 480 bytes overflow the 500-byte packet and the copy throws.
		System.arraycopy(toByteArray2(json.getBytes().length), 0, packet, 16, 4);
		System.arraycopy(json.getBytes(), 0, packet, 20, json.getBytes().length);

		return packet;
	} 

	/**
	 * Same layout as the claim packet, with command id 0x0582 and a "Start" body that adds
	 * CombinMode.
	 */
	public static byte[] InitRequestXM_LiveStreamingStart(int AudioIndex, String sid, boolean MainStream)
	{
		byte[] packet = new byte[500];
		String json = "";
		int i = 0;
		for (i = 0; i < 500; i++) {
			packet[i] = (byte)0x00;
		}

		byte[] tag = ByteBuffer.allocate(4).put((byte) 0xff).array();//type 
		System.arraycopy(tag, 0, packet, 0, 1);

		tag = ByteBuffer.allocate(4).put((byte) 1).array();//enc type
		System.arraycopy(tag, 0, packet, 1, 1);
		sid = sid.replace("0x", "");
		System.arraycopy(hexToBytes2(sid), 0, packet, 4, 4);

		System.arraycopy(toByteArray2(TransactionNo), 0, packet, 8, 4);//TransactionNo
		TransactionNo++;

		System.arraycopy(toByteArray2(0x0582), 0, packet, 14, 2);//CmdId

		if (MainStream) {
			json = "{ \"Name\" : \"OPMonitor\", \"OPMonitor\" : { \"Action\" : \"Start\", \"Parameter\" : { \"Channel\" : " + AudioIndex + ", \"CombinMode\" : \"NONE\", \"StreamType\" : \"Main\", \"TransMode\" : \"TCP\"}}, \"SessionID\" : \"0x" + sid + "\"}";
		} else
			json = "{ \"Name\" : \"OPMonitor\", \"OPMonitor\" : { \"Action\" : \"Start\", \"Parameter\" : { \"Channel\" : " + AudioIndex + ", \"CombinMode\" : \"NONE\", \"StreamType\" : \"Sub\", \"TransMode\" : \"TCP\"}}, \"SessionID\" : \"0x" + sid + "\"}";

		System.arraycopy(toByteArray2(json.getBytes().length), 0, packet, 16, 4);
		System.arraycopy(json.getBytes(), 0, packet, 20, json.getBytes().length);

		return packet;
	}

	/**
	 * Same header as the start packet, including command id 0x0582. The body always asks for the
	 * Sub stream, since this method has no stream flag.
	 */
	public static byte[] InitRequestXM_LiveStreamingStop(int AudioIndex, String sid)
	{
		byte[] packet = new byte[500];
		String json = "";
		int i = 0;
		for (i = 0; i < 500; i++) {
			packet[i] = (byte)0x00;
		}

		byte[] tag = ByteBuffer.allocate(4).put((byte) 0xff).array();//type 
		System.arraycopy(tag, 0, packet, 0, 1);

		tag = ByteBuffer.allocate(4).put((byte) 1).array();//enc type
		System.arraycopy(tag, 0, packet, 1, 1);
		sid = sid.replace("0x", "");
		System.arraycopy(hexToBytes2(sid), 0, packet, 4, 4);

		System.arraycopy(toByteArray2(TransactionNo), 0, packet, 8, 4);//TransactionNo
		TransactionNo++;

		System.arraycopy(toByteArray2(0x0582), 0, packet, 14, 2);//CmdId

		// The format has seventeen specifiers for seventeen arguments; the single %d takes
		// AudioIndex.
		json = String.format("%s%s%s%s%s%s%d%s%s%s%s%s%s%s%s%s%s", "{", " \"Name\" : \"OPMonitor\",", " \"OPMonitor\" : {", " \"Action\" : \"Stop\",", " \"Parameter\" : {", " \"Channel\" : ", AudioIndex, ",", " \"CombinMode\" : \"NONE\",", " \"StreamType\" : \"Sub\",", " \"TransMode\" : \"TCP\"", "}", "},", " \"SessionID\" : \"0x", sid, "\"", "}");

		System.arraycopy(toByteArray2(json.getBytes().length), 0, packet, 16, 4);
		System.arraycopy(json.getBytes(), 0, packet, 20, json.getBytes().length);

		return packet;
	}

	//hex string to byte array
	public static byte[] hexToBytes(String hex) {
		char[] hexChars = hex.toCharArray();
		byte[] bytes = new byte[hexChars.length / 2];
		for (int i = 0; i < bytes.length; i++) {
			int firstIndex = i * 2;
			int secondIndex = firstIndex + 1;

			int byteVal = ((Character.digit(hexChars[firstIndex], 16) << 4) | Character.digit(hexChars[secondIndex], 16));
			// Maps 128..255 to the signed byte range, e.g. "FF" gives 255, then -1. The (byte)
			// cast alone would give the same result.
			if (byteVal > 0x7F)
				byteVal = byteVal - 256;
			bytes[i] = (byte) byteVal;
		}
		return bytes;
	}

	//hex string to byte array, in reversed byte order
	public static byte[] hexToBytes2(String hex) {

		char[] hexChars = hex.toCharArray();
		byte[] bytes = new byte[hexChars.length / 2];
		for (int i = 0; i < bytes.length; i++) {
			int firstIndex = i * 2;
			int secondIndex = firstIndex + 1;

			int byteVal = ((Character.digit(hexChars[firstIndex], 16) << 4) | Character.digit(hexChars[secondIndex], 16));
			if (byteVal > 0x7F)
				byteVal = byteVal - 256;
			bytes[bytes.length - 1 - i] = (byte) byteVal;
		}

		return bytes;
	}

	//byte array to hex string
	public static String getHexString(byte[] b) {
		String result = "";
		try {
			char[] hexChars = new char[b.length * 2];

			int v = 0;
			int cnt = 0;
			for (byte tmpByte : b) {
				// The mask stops negative bytes from sign-extending, so (byte)0xFF gives "ff" and
				// not a negative digit.
				v = tmpByte & 0xFF;
				hexChars[cnt++] = Character.forDigit(v >>> 4, 16);
				hexChars[cnt++] = Character.forDigit(v & 0xF, 16);
			}

			result = new String(hexChars);
		} catch(Exception e) { e.getMessage(); }

		return result;
	}

	//Convert hex string to byte[]  
	public static byte[] hexStringToByteArray(String s) {  
		int len = s.length();  
		byte[] data = new byte[len / 2];  
		for (int i = 0; i < len; i += 2) {  
			data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i+1), 16));  
		}  
		return data;  
	}  


	//get JSON object
	JSONObject getJosnFormat(String instring)
	{
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(instring);
		} catch(Exception e) { }
		return jsonObject;
	} 

	private static byte charToByte(char c) {
		// Only uppercase hex digits match. Lowercase or other characters give -1.
		return (byte) "0123456789ABCDEF".indexOf(c);
	}

	/**
	 * Joins the arrays in list order into one new array. An empty list gives an empty array, and a
	 * null element throws.
	 */
	public static byte[] sysCopy(List<byte[]> srcArrays) {
		int len = 0;
		for (byte[] srcArray:srcArrays) {
			len += srcArray.length;
		}
		byte[] destArray = new byte[len];
		int destLen = 0;
		for (byte[] srcArray:srcArrays) {
			System.arraycopy(srcArray, 0, destArray, destLen, srcArray.length);
			destLen += srcArray.length;
		}
		return destArray;
	}

	/**
	 * Every integer here is written big-endian by ByteBuffer's default order. The header ends at
	 * 20, and the body starts at 20 with the declared length 0x68.
	 */
	public static byte[] InitRequest(int totalVideo, String strDVRMACAddr, String strDVRPWD)
	{
		byte[] packet = new byte[500];
		int i = 0;
		for (i = 0; i < 500; i++) {
			packet[i] = 0x00;
		}

		byte[] tag = ByteBuffer.allocate(4).putInt(0x00000001).array();
		System.arraycopy(tag, 0, packet, 0, 4);

		tag = ByteBuffer.allocate(4).putInt(0x00000003).array();
		System.arraycopy(tag, 0, packet, 4, 4);

		tag = ByteBuffer.allocate(4).putInt(TransactionNo).array();//TransID
		System.arraycopy(tag, 0, packet, 8, 4);

		tag = ByteBuffer.allocate(4).putInt(0x00000000).array();//error code 
		System.arraycopy(tag, 0, packet, 12, 4);

		tag = ByteBuffer.allocate(4).putInt(0x00000068).array();//body length 
		System.arraycopy(tag, 0, packet, 16, 4);

		TransactionNo++;

		tag = ByteBuffer.allocate(4).putInt(0x00000001).array();//logic list 
		System.arraycopy(tag, 0, packet, 20, 4);

		tag = ByteBuffer.allocate(4).putInt(0x00000054).array();//offset 
		System.arraycopy(tag, 0, packet, 24, 4);

		// Java shifts by totalVideo mod 32, e.g. totalVideo 3 gives 0x8, while 32 gives 1 again.
		tag = ByteBuffer.allocate(4).putInt(0x00000001<<totalVideo).array();//bit flag 
		System.arraycopy(tag, 0, packet, 28, 4);

		tag = ByteBuffer.allocate(4).putInt(0x00000001).array();//system time 
		System.arraycopy(tag, 0, packet, 32, 4);

		tag = ByteBuffer.allocate(4).putInt(0x00000000).array();//net profile 
		System.arraycopy(tag, 0, packet, 36, 4);

		// The MAC address has 32 bytes before the password at 72. Longer text overwrites the
		// password area, and it is written in the default charset.
		System.arraycopy(strDVRMACAddr.getBytes(), 0, packet, 40, strDVRMACAddr.getBytes().length);
		System.arraycopy(strDVRPWD.getBytes(), 0, packet, 72, strDVRPWD.getBytes().length);

		return packet;
	}


	/**
	 * The port argument is used as the Basic authorization value, not as a port. totalVideo and
	 * nIPCamCodecType are not read.
	 */
	public static byte[] InitRequest_IPCamSetPrmt(int totalVideo, String host, String port, int nIPCamCodecType, String videocodecres)
	{
		// Fourteen %s specifiers match the fourteen arguments. The request must end with the blank
		// CRLF line.
		String requestStr = String.format("%s%s%s%s%s%s%s%s%s%s%s%s%s%s",
				"GET /vb.htm?videocodec=1&videocodeccombo=2&videocodecres=", videocodecres, "&framerate2=2&bitrate2=512&framerate1=0&t=1341462333 HTTP/1.1\r\n",
				"User-Agent: DemoViewer for Android\r\n", 
				"Accept: */*\r\n", 
				"Authorization: Basic ", port, "\r\n",
				"Range: bytes=0-\r\n", 
				"Host: ", host, "\r\n",
				"Connection: close\r\n", 
				"\r\n");
		byte[] packet = new byte[500];
		int i = 0;
		for (i = 0; i < 500; i++) {
			packet[i] = 0x00;
		}
		System.arraycopy(requestStr.getBytes(), 0, packet, 0, requestStr.getBytes().length);

		return packet;
	}

	public static byte[] InitRequest_IPCamTI(int totalVideo, String host, String port, int nIPCamCodecType)
	{
		// If nIPCamCodecType is not 0, 1 or 2, this stays empty and an all-zero packet is
		// returned.
		String requestStr = "";

		// As in the other HTTP builders, the port argument fills the Basic authorization header.
		if (nIPCamCodecType == 2) {
			requestStr = "GET /video0.m4v?t=1341462333 HTTP/1.1\r\n" +
			"User-Agent: DemoViewer for Android\r\n" +
			"Accept: */*\r\n" +
			"Authorization: Basic " + port + "\r\n" +
			"Range: bytes=0-\r\n" +
			"Host: " + host + "\r\n" +
			"Connection: close\r\n" +
			"\r\n";
		}


		if (nIPCamCodecType == 1) {
			requestStr = String.format("%s%s%s%s%s%s%s%s%s%s%s%s",
					"GET /ipcam/avccif.m4v?t=1341462333 HTTP/1.1\r\n",
					"User-Agent: DemoViewer for Android\r\n", 
					"Accept: */*\r\n", 
					"Authorization: Basic ", port, "\r\n",
					"Range: bytes=0-\r\n", 
					"Host: ", host, "\r\n",
					"Connection: close\r\n", 
					"\r\n");
		}


		if (nIPCamCodecType == 0) {
			requestStr = String.format("%s%s%s%s%s%s%s%s%s%s%s%s",
					"GET /vb.htm?videocodec&videocodeccombo&videocodecres HTTP/1.1\r\n",
					"User-Agent: DemoViewer for Android\r\n", 
					"Accept: */*\r\n", 
					"Authorization: Basic ", port, "\r\n",
					"Range: bytes=0-\r\n", 
					"Host: ", host, "\r\n",
					"Connection: close\r\n", 
					"\r\n");
		}


		byte[] packet = new byte[500];
		int i = 0;
		for (i = 0; i < 500; i++) {
			packet[i] = 0x00;
		}
		System.arraycopy(requestStr.getBytes(), 0, packet, 0, requestStr.getBytes().length);

		return packet;
	}

	public static byte[] InitRequest_Pc200(int totalVideo, String host, String port, int nIPCamCodecType)
	{

		String requestStr = "";

		// Only codec type 1 builds a request. Any other value returns an all-zero packet.
		if (nIPCamCodecType == 1) {
			// totalVideo goes into the path through %d, e.g. 2 gives "/videocif2.m4v".
			requestStr = String.format("%s%d%s%s%s%s%s%s%s%s%s%s%s%s",
					"GET /videocif", totalVideo, ".m4v?t=1341462333 HTTP/1.1\r\n",
					"Authorization: Basic ", port, "\r\n",
					"User-Agent: DemoViewer for Android\r\n",
					"Accept: */*\r\n",
					"Range: bytes=0-\r\n",
					"Host: ", host, "\r\n",
					"Connection: close\r\n",
					"\r\n");
		}

		byte[] packet = new byte[500];
		int i = 0;
		for (i = 0; i < 500; i++) {
			packet[i] = 0x00;
		}
		System.arraycopy(requestStr.getBytes(), 0, packet, 0, requestStr.getBytes().length);

		return packet;

	}

	public static byte[] InitRequest_NVRTI(int totalVideo, String host, String port, int nIPCamCodecType)
	{

		String requestStr = "";

		// Codec type 1 asks for the cif path and 0 for the plain path. Other values leave the
		// packet all zero.
		if (nIPCamCodecType == 1) {
			requestStr = String.format("%s%d%s%s%s%s%s%s%s%s%s%s%s%s",
					"GET /videocif", totalVideo, ".m4v?t=1341462333 HTTP/1.1\r\n",
					"Authorization: Basic ", port, "\r\n",
					"User-Agent: DemoViewer for Android\r\n",
					"Accept: */*\r\n",
					"Range: bytes=0-\r\n",
					"Host: ", host, "\r\n",
					"Connection: close\r\n",
					"\r\n");
		}


		if (nIPCamCodecType == 0) {
			requestStr = String.format("%s%d%s%s%s%s%s%s%s%s%s%s%s%s",
					"GET /video", totalVideo, ".m4v?t=1341462333 HTTP/1.1\r\n",
					"Authorization: Basic ", port, "\r\n",
					"User-Agent: DemoViewer for Android\r\n",
					"Accept: */*\r\n",
					"Range: bytes=0-\r\n",
					"Host: ", host, "\r\n",
					"Connection: close\r\n",
					"\r\n");
		}


		byte[] packet = new byte[500];
		int i = 0;
		for (i = 0; i < 500; i++) {
			packet[i] = 0x00;
		}
		System.arraycopy(requestStr.getBytes(), 0, packet, 0, requestStr.getBytes().length);

		return packet;

	}

	/**
	 * Codec type 1 requests a stream for req_mac, and 0 requests a list. Other values return an
	 * all-zero packet.
	 */
	public static byte[] InitRequest_Cloud(String req_mac, String host, String port, int nIPCamCodecType, String app_mac)
	{

		String requestStr = "";

		if (nIPCamCodecType == 1) {
			requestStr = String.format("%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s",
					"GET /ipcam/avccif.m4v?app_mac=", app_mac, "&req_mac=", req_mac, "   HTTP/1.1\r\n",
					"Authorization: Basic ", port, "\r\n",
					"User-Agent: DemoViewer for Android\r\n",
					"Accept: */*\r\n",
					"Range: bytes=0-\r\n",
					"Host: ", host, "\r\n",
					"Connection: close\r\n",
					"\r\n");
		}


		if (nIPCamCodecType == 0) {
			requestStr = String.format("%s%s%s%s%s%s%s%s%s%s%s%s%s%s",
					"GET /ipcam/avccif.m4v?app_mac=", app_mac, "&command=getlist   HTTP/1.1\r\n",
					"Authorization: Basic ", port, "\r\n",
					"User-Agent: DemoViewer for Android\r\n",
					"Accept: */*\r\n",
					"Range: bytes=0-\r\n",
					"Host: ", host, "\r\n",
					"Connection: close\r\n",
					"\r\n");
		}


		byte[] packet = new byte[500];
		int i = 0;
		for (i = 0; i < 500; i++) {
			packet[i] = 0x00;
		}
		System.arraycopy(requestStr.getBytes(), 0, packet, 0, requestStr.getBytes().length);

		return packet;

	}

	public static byte[] InitRequest_VDVR(int totalVideo, String strDVRMACAddr, String id, String pwd, String greetings)
	{
		byte[] packet = new byte[500];
		int i = 0;
		for (i = 0; i < 500; i++) {
			packet[i] = 0x00;
		}

		// The 4-byte tag at 0 and the version at 4 are written as raw ASCII with no terminator.
		System.arraycopy("3GTX".getBytes(), 0, packet, 0, "3GTX".getBytes().length);

		System.arraycopy("V100".getBytes(), 0, packet, 4, "V100".getBytes().length);

		System.arraycopy(toByteArray2(2), 0, packet, 8, 4);//Command

		System.arraycopy(toByteArray2(164), 0, packet, 12, 4);//Length

		// Text fields take 32-byte slots at 16, 48 and 80. The password takes 64 bytes at 112, up
		// to the flag bytes at 176. Longer values overwrite the next field.
		System.arraycopy(strDVRMACAddr.getBytes(), 0, packet, 16, strDVRMACAddr.getBytes().length);
		System.arraycopy(id.getBytes(), 0, packet, 48, id.getBytes().length);
		System.arraycopy(greetings.getBytes(), 0, packet, 80, greetings.getBytes().length);
		System.arraycopy(pwd.getBytes(), 0, packet, 112, pwd.getBytes().length);

		byte[] tag = ByteBuffer.allocate(1).put((byte) 2).array();
		System.arraycopy(tag, 0, packet, 176, 1);

		tag = ByteBuffer.allocate(1).put((byte) 1).array();
		System.arraycopy(tag, 0, packet, 177, 1);

		// This is cast to one byte, so totalVideo above 126 wraps.
		tag = ByteBuffer.allocate(1).put((byte) (totalVideo+1)).array();
		System.arraycopy(tag, 0, packet, 178, 1);

		tag = ByteBuffer.allocate(1).put((byte) 0).array();
		System.arraycopy(tag, 0, packet, 179, 1);

		return packet;
	}

	/**
	 * Text slots are at 20, 52 and 84, each 32 bytes, and the password is at 128. The integers
	 * follow from 116 and from 192.
	 */
	public static byte[] InitRequest_VDVR_GetRelaySrvAddr(int totalVideo, String strDVRMACAddr, String user, String pwd, String cid)
	{
		byte[] packet = new byte[500];
		int i = 0;
		for (i = 0; i < 500; i++) {
			packet[i] = 0x00;
		}

		System.arraycopy("3GAP".getBytes(), 0, packet, 0, "3GAP".getBytes().length);

		System.arraycopy("V104".getBytes(), 0, packet, 4, "V104".getBytes().length);

		System.arraycopy(toByteArray2(1), 0, packet, 8, 4);

		System.arraycopy(toByteArray2(134), 0, packet, 12, 4);//Length

		System.arraycopy(toByteArray2(84), 0, packet, 16, 4);

		System.arraycopy(strDVRMACAddr.getBytes(), 0, packet, 20, strDVRMACAddr.getBytes().length);
		System.arraycopy(user.getBytes(), 0, packet, 52, user.getBytes().length);
		System.arraycopy(cid.getBytes(), 0, packet, 84, cid.getBytes().length);

		System.arraycopy(toByteArray2(1), 0, packet, 116, 4);
		System.arraycopy(toByteArray2(84), 0, packet, 120, 4);
		System.arraycopy(toByteArray2(1), 0, packet, 124, 4);

		System.arraycopy(pwd.getBytes(), 0, packet, 128, pwd.getBytes().length);
		System.arraycopy(toByteArray2(totalVideo+1), 0, packet, 192, 4);
		System.arraycopy(toByteArray2(0), 0, packet, 196, 4);

		System.arraycopy(toByteArray2(0), 0, packet, 200, 4);

		return packet;
	}

	/**
	 * Uses the same tag and version as the relay request, with different length and field values.
	 * The three text fields take 32-byte slots at 20, 52 and 84.
	 */
	public static byte[] InitRequest_VDVR_GetDeviceList(String strDVRMACAddr, String res3, String pwd)
	{
		byte[] packet = new byte[500];
		int i = 0;
		for (i = 0; i < 500; i++) {
			packet[i] = 0x00;
		}

		System.arraycopy("3GAP".getBytes(), 0, packet, 0, "3GAP".getBytes().length);

		System.arraycopy("V104".getBytes(), 0, packet, 4, "V104".getBytes().length);

		System.arraycopy(toByteArray2(1), 0, packet, 8, 4);

		System.arraycopy(toByteArray2(130), 0, packet, 12, 4);//Length

		System.arraycopy(toByteArray2(284), 0, packet, 16, 4);

		System.arraycopy(strDVRMACAddr.getBytes(), 0, packet, 20, strDVRMACAddr.getBytes().length);
		System.arraycopy(res3.getBytes(), 0, packet, 52, res3.getBytes().length);
		System.arraycopy(pwd.getBytes(), 0, packet, 84, pwd.getBytes().length);

		System.arraycopy(toByteArray2(0), 0, packet, 116, 4);

		return packet;
	}
}
