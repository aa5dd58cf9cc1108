package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for an HTTP IP camera / recorder on loopback, not the real device. It plays the
 * device types that the app reads as multipart H.264 over HTTP: 10 Wi-Fi (E07), 4 NVR and
 * 6 PC200. It serves, on one port:
 * - GET /videocif&lt;ch&gt;.m4v and /video&lt;ch&gt;.m4v (Basic auth): multipart/x-mixed-replace,
 *   boundary "frm", one part per TestPattern frame at about 12 fps, each part with
 *   "Content-Type: video/h264" ("image/h264" for type 6, whose reader wants "image"),
 *   "X-Resolution: WxH" and "Content-Length: N", until the client closes;
 * - POST (or GET ?) /vb.htm (Basic auth): "DeviceInfo" answers "OK DeviceInfo=&lt;model&gt;";
 *   "newdate=yyyy/MM/dd&amp;newtime=HH:mm:ss" answers "OK" and becomes the clock;
 * - POST /mac.cgi (no auth): [{"address":"&lt;mac&gt;"}] in one write.
 */
public class HttpCamera extends StandInServer {

	private static final long FRAME_MS = 1000 / 12;

	private final int type;
	private final String auth;
	private final String model;
	private volatile String clock;
	private volatile String macAddress = "00:0e:53:00:00:01";
	private volatile String lastVideoPath;
	private volatile int framePadding;

	/**
	 * @param bindAddress loopback address to listen on, e.g. "127.0.0.1" or "127.0.0.2"
	 * @param port TCP port (0 picks a free one; 80 for the clock requests of the app)
	 * @param type device type as the app stores it: 10 Wi-Fi, 4 NVR or 6 PC200
	 * @param account / password the Basic credentials it accepts
	 * @param model model name sent in the DeviceInfo reply, e.g. "E08"
	 */
	public HttpCamera(String bindAddress, int port, int type, String account, String password, String model) throws IOException {
		this.type = type;
		this.auth = basic(account, password);
		this.model = model;
		listen(bindAddress, port, this::serve);
	}

	/** The date last set through vb.htm, as "yyyy/MM/dd HH:mm:ss", or null if never set. */
	public String getClock() {
		return clock;
	}

	/** The address that mac.cgi reports; "" makes the app treat push as unsupported. */
	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	/** Zero bytes appended to each frame (trailing zeros of the H.264 stream), for frames as large as a camera's. */
	public void setFramePadding(int bytes) {
		this.framePadding = bytes;
	}

	/** Path of the last video request, e.g. "/videocif0.m4v", or null. */
	public String getLastVideoPath() {
		return lastVideoPath;
	}

	private void serve(Socket sock) throws IOException {
		InputStream in = sock.getInputStream();
		OutputStream out = sock.getOutputStream();
		String head = readHead(in, new int[1]);
		if (head == null)
			return;
		String[] lines = head.split("\r\n");
		String[] req = lines[0].split(" ");
		if (req.length < 2)
			return;
		String method = req[0], target = req[1];
		String path = target, query = "";
		int q = target.indexOf('?');
		if (q >= 0) {
			path = target.substring(0, q);
			query = target.substring(q + 1);
		}
		String length = header(lines, "Content-Length");
		byte[] body = in.readNBytes(length == null ? 0 : Integer.parseInt(length));
		boolean authorized = auth.equals(header(lines, "Authorization"));

		if (path.equals("/mac.cgi")) {
			String json = "[{\"address\":\"" + macAddress + "\"}]";
			reply(out, "200 OK", "application/json", json);
		} else if (path.matches("/video(cif)?\\d+\\.m4v")) {
			drain(in);
			if (!authorized) {
				unauthorized(out);
				return;
			}
			lastVideoPath = path;
			stream(out);
		} else if (path.equals("/vb.htm")) {
			if (!authorized) {
				unauthorized(out);
				return;
			}
			String params = method.equals("POST") ? new String(body, StandardCharsets.ISO_8859_1) : query;
			reply(out, "200 OK", "text/plain", vbHtm(params.trim()));
		} else {
			reply(out, "404 Not Found", "text/plain", "");
		}
	}

	private String vbHtm(String params) {
		if (params.equals("DeviceInfo"))
			return "OK DeviceInfo=" + model + "\r\n";
		String date = null, time = null;
		for (String kv : params.split("&")) {
			int e = kv.indexOf('=');
			if (e < 0)
				continue;
			String k = kv.substring(0, e), v = URLDecoder.decode(kv.substring(e + 1), StandardCharsets.UTF_8);
			if (k.equals("newdate"))
				date = v;
			else if (k.equals("newtime"))
				time = v;
		}
		if (date != null && time != null) {
			clock = date + " " + time;
			return "OK\r\n";
		}
		return "NG\r\n";
	}

	private void stream(OutputStream out) throws IOException {
		TestPattern p = TestPattern.shared();
		List<byte[]> frames = p.frames();
		String partType = type == 6 ? "image/h264" : "video/h264";
		out.write(("HTTP/1.1 200 OK\r\nContent-Type: multipart/x-mixed-replace; boundary=frm\r\n\r\n")
				.getBytes(StandardCharsets.ISO_8859_1));
		out.flush();
		paced(FRAME_MS, frames.size(), i -> {
			byte[] f = Arrays.copyOf(frames.get(i), frames.get(i).length + framePadding);
			ByteArrayOutputStream part = new ByteArrayOutputStream(f.length + 128);
			part.write(("--frm\r\nContent-Type: " + partType + "\r\nX-Resolution: " + p.width() + "x" + p.height()
					+ "\r\nContent-Length: " + f.length + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
			part.write(f);
			part.write('\r');
			part.write('\n');
			out.write(part.toByteArray());
			out.flush();
		});
	}

	private static void reply(OutputStream out, String status, String contentType, String body) throws IOException {
		// Head and body in one write: the app's mac.cgi probe makes a single read.
		send(out, "HTTP/1.1 " + status + "\r\nContent-Type: " + contentType + "\r\nContent-Length: "
				+ body.getBytes(StandardCharsets.ISO_8859_1).length + "\r\nConnection: close\r\n\r\n" + body);
	}

	private static void unauthorized(OutputStream out) throws IOException {
		send(out, "HTTP/1.1 401 Unauthorized\r\nWWW-Authenticate: Basic realm=\"standin\"\r\n"
				+ "Content-Length: 0\r\nConnection: close\r\n\r\n");
	}

	// The app pads its video request with NULs to 500 bytes; take what has arrived so that
	// closing the socket does not reset it.
	private static void drain(InputStream in) throws IOException {
		int n;
		while ((n = in.available()) > 0)
			in.skip(n);
	}
}
