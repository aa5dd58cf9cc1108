package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Stand-in for a Wi-Fi (type 10, E07) recorder on loopback, not the real device. It holds
 * recordings it made itself: each one is the TestPattern at 25 fps from a start time for some
 * seconds, frame k showing pattern frame k % 50 (so every 2 s starts with SPS+PPS+IDR) and
 * carrying the time start + k / 25 in its X-Time header. It serves, on one port, with Basic auth:
 * - GET /recordlist.cgi?starttime=&lt;UTC&gt;&amp;endtime=&lt;UTC&gt;&amp;maxcount=N (times
 *   yyyy-MM-dd'T'HH:mm:ss'Z'): two header lines, a blank line and
 *   {"recordlist":[{"id":"1","start":UTC,"end":UTC},...]} for the recordings that overlap the
 *   range, in one write, then waits for the client to close;
 * - GET /playback.m4v?id=&lt;id&gt;&amp;channel=&lt;ch&gt;&amp;speed=1&amp;stime=yyyy-MM-dd+HH:mm:ss
 *   (local time): multipart/x-mixed-replace, boundary "f", parts "Content-Type: video/h264",
 *   "X-PTS", "X-Framerate: 25", "X-Time: &lt;epoch s&gt;" and "Content-Length", from the key frame
 *   at or before stime in that recording (its start if stime is earlier) on through the later
 *   recordings, as fast as the client reads; it closes after the last one.
 * Both channels play the same recordings. Wrong credentials get 401 and a close.
 */
public class Recorder extends StandInServer {

	static final int FPS = 25;

	private final String auth;
	private final List<long[]> recordings = new ArrayList<>(); // {start epoch s, seconds}

	/**
	 * @param bindAddress loopback address to listen on, e.g. "127.0.0.1"
	 * @param port TCP port, 0 picks a free one
	 * @param account / password the Basic credentials it accepts
	 */
	public Recorder(String bindAddress, int port, String account, String password) throws IOException {
		this.auth = basic(account, password);
		listen(bindAddress, port, this::serve);
	}

	/** Records the test pattern from start for the given seconds; returns the recording's id. */
	public synchronized String record(Date start, int seconds) {
		recordings.add(new long[] {start.getTime() / 1000, seconds});
		recordings.sort((a, b) -> Long.compare(a[0], b[0]));
		return id(start.getTime() / 1000);
	}

	private static String id(long start) {
		return String.valueOf(start);
	}

	private void serve(Socket sock) throws IOException, ParseException {
		InputStream in = sock.getInputStream();
		OutputStream out = sock.getOutputStream();
		int[] used = new int[1];
		String head = readHead(in, used);
		if (head == null)
			return;
		// The app pads each request with NULs to 500 bytes: read them so that closing does
		// not reset the connection before the client has read the reply.
		sock.setSoTimeout(2000);
		try {
			in.readNBytes(Math.max(0, 500 - used[0]));
		} catch (IOException e) {
		}
		sock.setSoTimeout(0);
		String[] lines = head.split("\r\n");
		String[] req = lines[0].split(" ");
		if (req.length < 2)
			return;
		String target = req[1], path = target;
		Map<String, String> query = new HashMap<>();
		int q = target.indexOf('?');
		if (q >= 0) {
			path = target.substring(0, q);
			for (String kv : target.substring(q + 1).split("&")) {
				int e = kv.indexOf('=');
				if (e > 0)
					query.put(kv.substring(0, e), kv.substring(e + 1));
			}
		}
		if (!auth.equals(header(lines, "Authorization"))) {
			send(out, "HTTP/1.1 401 Unauthorized\r\nWWW-Authenticate: Basic realm=\"standin\"\r\n\r\n");
			return;
		}
		if (path.equals("/recordlist.cgi")) {
			send(out, "HTTP/1.1 200 OK\r\nContent-Type: application/json\r\n\r\n" + recordList(query));
			while (in.read() >= 0) {
			}
		} else if (path.equals("/playback.m4v")) {
			playback(out, query.get("id"), query.get("stime"));
		} else {
			send(out, "HTTP/1.1 404 Not Found\r\n\r\n");
		}
	}

	private synchronized List<long[]> snapshot() {
		return new ArrayList<>(recordings);
	}

	private String recordList(Map<String, String> query) throws ParseException {
		SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		long from = utc.parse(query.get("starttime")).getTime() / 1000;
		long to = utc.parse(query.get("endtime")).getTime() / 1000;
		int max = query.containsKey("maxcount") ? Integer.parseInt(query.get("maxcount")) : 30;
		StringBuilder json = new StringBuilder("{\"recordlist\":[");
		int n = 0;
		for (long[] r : snapshot()) {
			if (r[0] > to || r[0] + r[1] < from || n >= max)
				continue;
			json.append(n++ > 0 ? "," : "").append("{\"id\":\"").append(id(r[0])).append("\",\"start\":\"")
					.append(utc.format(new Date(r[0] * 1000))).append("\",\"end\":\"")
					.append(utc.format(new Date((r[0] + r[1]) * 1000))).append("\"}");
		}
		return json.append("]}").toString();
	}

	private void playback(OutputStream out, String id, String stime) throws IOException, ParseException {
		long from = new SimpleDateFormat("yyyy-MM-dd+HH:mm:ss").parse(stime).getTime() / 1000;
		List<long[]> recs = snapshot();
		int first = -1;
		for (int i = 0; i < recs.size(); i++)
			if (id(recs.get(i)[0]).equals(id))
				first = i;
		if (first < 0) {
			send(out, "HTTP/1.1 404 Not Found\r\n\r\n");
			return;
		}
		List<byte[]> frames = TestPattern.shared().frames();
		out.write("HTTP/1.1 200 OK\r\nContent-Type: multipart/x-mixed-replace; boundary=f\r\n\r\n"
				.getBytes(StandardCharsets.ISO_8859_1));
		for (int i = first; i < recs.size() && running; i++) {
			long start = recs.get(i)[0], count = recs.get(i)[1] * FPS;
			long k = 0;
			if (i == first && from > start)
				k = Math.min((from - start) * FPS / frames.size() * frames.size(), count);
			for (; k < count && running; k++) {
				byte[] f = frames.get((int) (k % frames.size()));
				ByteArrayOutputStream part = new ByteArrayOutputStream(f.length + 160);
				part.write(("--f\r\nContent-Type: video/h264\r\nX-PTS: " + k + "\r\nX-Framerate: " + FPS
						+ "\r\nX-Time: " + (start + k / FPS) + "\r\nContent-Length: " + f.length + "\r\n\r\n")
						.getBytes(StandardCharsets.ISO_8859_1));
				part.write(f);
				part.write('\r');
				part.write('\n');
				out.write(part.toByteArray());
			}
		}
		out.flush();
	}
}
