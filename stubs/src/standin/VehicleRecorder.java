package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for a vehicle recorder (type 2, VDVR) and its relay on loopback, not the real device.
 * Written from what the app's vehicle code sends and reads; every request is 500 bytes, numbers
 * u32 LE, texts zero-padded.
 * The device port answers two "3GAP" "V104" requests (account at 20, password at 52):
 * - device list (length 130 at 12): "3GAPV105", 4 bytes, 0x8001, a length, 100 bytes, the number
 *   of vehicles, then per vehicle u32 100, DeviceID (64 B), VehicleID (32 B);
 * - relay address (length 134 at 12, DeviceID at 128, channel+1 at 192): "3GAPV104", 4 bytes,
 *   0x8001, 8, 104 bytes, the relay's IPv4 address and u32 port.
 * A wrong account or password gets the connection closed without a reply.
 * The relay port takes a "3GTX" "V100" request (account at 16, password at 48, DeviceID at 112,
 * channel+1 at 178) and streams the TestPattern frames at 12.5 fps as "3GTSV100", u32 sequence
 * from 1, 4 bytes, u32 length, a 16-byte header (byte 5: frame-size code 2 = CIF 352x288; byte
 * 13: 3 for a P frame) and the H.264 access unit.
 */
public class VehicleRecorder extends StandInServer {

	private static final long FRAME_MS = 80;

	private final String account;
	private final String password;
	private final int channels;
	private final Map<String, String> vehicles;
	private final ServerSocket device;
	private final ServerSocket relay;
	private final AtomicInteger listRequests = new AtomicInteger();
	private final AtomicInteger refused = new AtomicInteger();
	private final AtomicInteger framesSent = new AtomicInteger();
	private final List<String> streams = new CopyOnWriteArrayList<>();

	/**
	 * @param bindAddress loopback address for the device and the relay, e.g. "127.0.0.1"
	 * @param account / password the login it accepts
	 * @param channels channels per vehicle
	 * @param vehicles DeviceID → VehicleID, in list order
	 */
	public VehicleRecorder(String bindAddress, String account, String password, int channels,
			Map<String, String> vehicles) throws IOException {
		this.account = account;
		this.password = password;
		this.channels = channels;
		this.vehicles = new LinkedHashMap<>(vehicles);
		relay = listen(bindAddress, 0, s -> serveRelay(request(s), s.getOutputStream()));
		device = listen(bindAddress, 0, s -> serveDevice(request(s), s.getOutputStream()));
	}

	/** The device port (the one typed in the device form). */
	public int getPort() {
		return device.getLocalPort();
	}

	/** Vehicle list requests that were answered. */
	public int listRequests() {
		return listRequests.get();
	}

	/** Requests refused for a wrong account or password. */
	public int refused() {
		return refused.get();
	}

	/** Video frames sent by the relay. */
	public int framesSent() {
		return framesSent.get();
	}

	/** "DeviceID ch n" (n from 0) of each relay stream started, in order. */
	public List<String> streams() {
		return new ArrayList<>(streams);
	}

	private void serveDevice(byte[] req, OutputStream out) throws IOException {
		if (!"3GAPV104".equals(text(req, 0, 8)))
			return;
		if (!account.equals(text(req, 20, 32)) || !password.equals(text(req, 52, 32))) {
			refused.incrementAndGet();
			return;
		}
		int kind = le32(req, 12);
		if (kind == 130) {
			byte[] r = new byte[8 + 4 + 4 + 4 + 100 + 4 + vehicles.size() * 100];
			ascii(r, 0, "3GAPV105");
			put32(r, 12, 0x8001);
			put32(r, 16, 8);
			put32(r, 120, vehicles.size());
			int at = 124;
			for (Map.Entry<String, String> v : vehicles.entrySet()) {
				put32(r, at, 100);
				ascii(r, at + 4, v.getKey());
				ascii(r, at + 68, v.getValue());
				at += 100;
			}
			listRequests.incrementAndGet();
			out.write(r);
			out.flush();
		} else if (kind == 134 && vehicles.containsKey(text(req, 128, 64))) {
			byte[] r = new byte[8 + 4 + 4 + 4 + 104 + 4 + 4];
			ascii(r, 0, "3GAPV104");
			put32(r, 12, 0x8001);
			put32(r, 16, 8);
			System.arraycopy(relay.getInetAddress().getAddress(), 0, r, 124, 4);
			put32(r, 128, relay.getLocalPort());
			out.write(r);
			out.flush();
		}
	}

	private void serveRelay(byte[] req, OutputStream out) throws IOException {
		if (!"3GTXV100".equals(text(req, 0, 8)) || le32(req, 8) != 2)
			return;
		String id = text(req, 112, 64);
		int ch = (req[178] & 0xFF) - 1;
		if (!account.equals(text(req, 16, 32)) || !password.equals(text(req, 48, 32))) {
			refused.incrementAndGet();
			return;
		}
		if (!vehicles.containsKey(id) || ch < 0 || ch >= channels)
			return;
		streams.add(id + " ch " + ch);
		TestPattern p = TestPattern.shared();
		List<byte[]> frames = p.frames();
		int[] seq = {0};
		paced(FRAME_MS, frames.size(), i -> {
			byte[] f = frames.get(i);
			byte[] r = new byte[8 + 12 + 16 + f.length];
			ascii(r, 0, "3GTSV100");
			put32(r, 8, ++seq[0]);
			put32(r, 16, f.length);
			r[20 + 5] = 2;
			r[20 + 13] = (byte) (i == 0 ? 1 : 3);
			System.arraycopy(f, 0, r, 36, f.length);
			out.write(r);
			out.flush();
			framesSent.incrementAndGet();
		});
	}

	private static String text(byte[] b, int at, int max) {
		int n = 0;
		while (n < max && b[at + n] != 0)
			n++;
		return new String(b, at, n, StandardCharsets.UTF_8);
	}

	private static void ascii(byte[] b, int at, String s) {
		byte[] t = s.getBytes(StandardCharsets.UTF_8);
		System.arraycopy(t, 0, b, at, t.length);
	}
}
