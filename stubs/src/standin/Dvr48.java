package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for a DVR48 recorder (type 1) on loopback, not the real device. Written from what
 * the app sends and reads. Every connection starts with one 500-byte request whose header
 * words are big-endian; the word at 4 tells the kind:
 * - 3 (preview): channel mask at 28 (big-endian), account at 40 and password at 72 (ASCII,
 *   zero-padded). With the account and password given it streams the TestPattern frames at
 *   12.5 fps, the first of each round as "00dcH264", length u32 LE, 28 bytes, data, the others
 *   as "01dcH264", length u32 LE, 12 bytes, data; otherwise it closes the connection;
 * - 24 (VMS_PTZ): channel mask at 20, command at 24, point at 28 and speed at 32 (little-endian);
 *   nothing is sent back and the command is recorded (see ptz()).
 */
public class Dvr48 extends StandInServer {

	private static final long FRAME_MS = 80;

	/** One PTZ command as received. */
	public static final class Ptz {
		/** channel mask bit, from 0 */
		public final int channel;
		public final int command;
		public final int point;
		public final int speed;

		Ptz(int channel, int command, int point, int speed) {
			this.channel = channel;
			this.command = command;
			this.point = point;
			this.speed = speed;
		}

		@Override
		public String toString() {
			return "cmd " + command + " ch" + channel + " point " + point + " speed " + speed;
		}
	}

	private final String account;
	private final String password;
	private final AtomicInteger refused = new AtomicInteger();
	private final AtomicInteger framesSent = new AtomicInteger();
	private final List<Integer> startedChannels = new CopyOnWriteArrayList<>();
	private final List<Ptz> ptz = new CopyOnWriteArrayList<>();

	/**
	 * @param bindAddress loopback address to listen on, e.g. "127.0.0.1"
	 * @param port TCP port (0 picks a free one)
	 * @param account / password the login it accepts
	 */
	public Dvr48(String bindAddress, int port, String account, String password) throws IOException {
		this.account = account;
		this.password = password;
		listen(bindAddress, port, this::serve);
	}

	/** PTZ commands received, oldest first. */
	public List<Ptz> ptz() {
		return new ArrayList<>(ptz);
	}

	/** The channel (mask bit, from 0) of each stream started, in order. */
	public List<Integer> startedChannels() {
		return new ArrayList<>(startedChannels);
	}

	/** Preview requests refused for a wrong account or password. */
	public int refused() {
		return refused.get();
	}

	/** Video frames sent on all streams. */
	public int framesSent() {
		return framesSent.get();
	}

	private void serve(Socket sock) throws IOException {
		byte[] req = request(sock);
		ByteBuffer be = ByteBuffer.wrap(req);
		ByteBuffer le = ByteBuffer.wrap(req).order(ByteOrder.LITTLE_ENDIAN);
		switch (be.getInt(4)) {
		case 24:
			ptz.add(new Ptz(Integer.numberOfTrailingZeros(le.getInt(20)), le.getInt(24), le.getInt(28), le.getInt(32)));
			break;
		case 3:
			if (!account.equals(text(req, 40, 32)) || !password.equals(text(req, 72, 32))) {
				refused.incrementAndGet();
				return;
			}
			startedChannels.add(Integer.numberOfTrailingZeros(be.getInt(28)));
			stream(sock.getOutputStream());
			break;
		default:
			break;
		}
	}

	private void stream(OutputStream out) throws IOException {
		List<byte[]> frames = TestPattern.shared().frames();
		paced(FRAME_MS, frames.size(), i -> {
			byte[] f = frames.get(i);
			ByteArrayOutputStream frame = new ByteArrayOutputStream(f.length + 44);
			frame.write((i == 0 ? "00dcH264" : "01dcH264").getBytes(StandardCharsets.US_ASCII));
			frame.write(new byte[] {(byte) f.length, (byte) (f.length >> 8), (byte) (f.length >> 16), (byte) (f.length >> 24)});
			frame.write(new byte[i == 0 ? 28 : 12]);
			frame.write(f);
			// wrapper, header and data in one write: the app does not loop its header reads
			out.write(frame.toByteArray());
			out.flush();
			framesSent.incrementAndGet();
		});
	}

	// ASCII text in a zero-padded field
	private static String text(byte[] b, int at, int max) {
		int end = at;
		while (end < at + max && b[end] != 0)
			end++;
		return new String(b, at, end - at, StandardCharsets.US_ASCII);
	}
}
