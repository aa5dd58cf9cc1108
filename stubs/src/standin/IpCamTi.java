package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for an IPCam TI camera (type 3) on loopback, not the real device. Written from what
 * the app sends and reads: its HTTP requests come zero-padded to 500 bytes, several on one
 * connection, each with Basic auth. It answers:
 * - GET /vb.htm?videocodec&amp;videocodeccombo&amp;videocodecres (the parameter query): the lines
 *   "OK videocodec=1", "OK videocodeccombo=0", "OK videocodecres=0";
 * - GET /vb.htm?videocodec=...: "OK videocodec" (the parameters set);
 * - GET /ipcam/avccif.m4v or /video0.m4v: multipart/x-mixed-replace, boundary "frm", one part
 *   per TestPattern frame at about 12 fps with "Content-Type: video/h264" and
 *   "Content-Length: N", until the client closes.
 * A wrong account or password gets 401 and the connection is closed.
 */
public class IpCamTi extends StandInServer {

	private static final long FRAME_MS = 1000 / 12;

	private final String auth;
	private final List<String> paths = new CopyOnWriteArrayList<>();

	/**
	 * @param bindAddress loopback address to listen on, e.g. "127.0.0.1"
	 * @param port TCP port (0 picks a free one)
	 * @param account / password the Basic credentials it accepts
	 */
	public IpCamTi(String bindAddress, int port, String account, String password) throws IOException {
		this.auth = basic(account, password);
		listen(bindAddress, port, this::serve);
	}

	/** The request targets received (with query), in order. */
	public List<String> requests() {
		return new ArrayList<>(paths);
	}

	private void serve(Socket sock) throws IOException {
		DataInputStream in = new DataInputStream(sock.getInputStream());
		OutputStream out = sock.getOutputStream();
		byte[] req = new byte[500];
		while (running) {
			in.readFully(req);
			String[] lines = new String(req, StandardCharsets.ISO_8859_1).split("\r\n");
			String[] first = lines[0].split(" ");
			if (first.length < 2)
				return;
			String target = first[1];
			paths.add(target);
			if (!auth.equals(header(lines, "Authorization"))) {
				send(out, "HTTP/1.1 401 Unauthorized\r\nContent-Length: 0\r\n\r\n");
				return;
			}
			if (target.equals("/vb.htm?videocodec&videocodeccombo&videocodecres")) {
				send(out, "HTTP/1.1 200 OK\r\nContent-Type: text/plain\r\n\r\n"
						+ "OK videocodec=1\r\nOK videocodeccombo=0\r\nOK videocodecres=0\r\n");
			} else if (target.startsWith("/vb.htm?")) {
				send(out, "HTTP/1.1 200 OK\r\nContent-Type: text/plain\r\n\r\nOK videocodec\r\n");
			} else if (target.startsWith("/ipcam/avccif.m4v") || target.startsWith("/video0.m4v")) {
				stream(out);
				return;
			} else {
				send(out, "HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\n\r\n");
			}
		}
	}

	private void stream(OutputStream out) throws IOException {
		send(out, "HTTP/1.1 200 OK\r\nContent-Type: multipart/x-mixed-replace; boundary=frm\r\n\r\n");
		List<byte[]> frames = TestPattern.shared().frames();
		paced(FRAME_MS, frames.size(), i -> {
			byte[] f = frames.get(i);
			ByteArrayOutputStream part = new ByteArrayOutputStream(f.length + 80);
			part.write(("--frm\r\nContent-Type: video/h264\r\nContent-Length: " + f.length + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
			part.write(f);
			part.write("\r\n".getBytes(StandardCharsets.US_ASCII));
			out.write(part.toByteArray());
			out.flush();
		});
	}
}
