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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for an XM ("DVRIP") recorder on loopback, the DX-DVR (type 5) and NK100 (type 9),
 * not the real device. Written from what the app's XM code sends and reads: every message has
 * a 20-byte header (0xFF, 1, session u32 LE at 4, sequence at 8, message id u16 LE at 14, body
 * length u32 LE at 16) and a JSON body; the app pads its requests with zeros to 500 bytes.
 * On one port it answers:
 * - login (1000): "Ret" 100 and a new SessionID "0x%08X" when UserName/PassWord are the
 *   account and password given, "Ret" 203 otherwise;
 * - users (1472): the account with the AuthorityList rights Monitor_01..Monitor_NN;
 * - keepalive (1006), claim (0x585) and start (0x582): "Ret" 100. After a start on the socket
 *   that made the claim it streams there: the TestPattern frames at 12.5 fps, the first of
 *   each round as 00 00 01 FC, type, fps, w/8, h/8, time(4), length u32 LE, data and the others
 *   as 00 00 01 FD, length u32 LE, data; after each video frame 80 ms of its own 1 kHz tone as
 *   00 00 01 FA, two bytes (0, 2), length u16 LE, PCM 16-bit LE mono 8000 Hz. Only the app's
 *   software-decoding mode reads this stream (no 20-byte packet headers inside it);
 * - PTZ (1400, OPPTZControl): "Ret" 100, and the command is recorded (see ptz()).
 */
public class XmRecorder extends StandInServer {

	private static final long FRAME_MS = 80;
	private static final int TONE_SAMPLES = 640;

	/** One OPPTZControl command as received. */
	public static final class Ptz {
		public final String command;
		public final int channel;
		public final long preset;
		public final long step;
		public final long tour;

		Ptz(String command, int channel, long preset, long step, long tour) {
			this.command = command;
			this.channel = channel;
			this.preset = preset;
			this.step = step;
			this.tour = tour;
		}

		@Override
		public String toString() {
			return command + " ch" + channel + " preset " + preset + " step " + step + " tour " + tour;
		}
	}

	private final String account;
	private final String password;
	private final int channels;
	private final AtomicInteger sessions = new AtomicInteger();
	private final AtomicInteger refusedLogins = new AtomicInteger();
	private final AtomicInteger framesSent = new AtomicInteger();
	private final List<Integer> startedChannels = new CopyOnWriteArrayList<>();
	private final List<Ptz> ptz = new CopyOnWriteArrayList<>();

	/**
	 * @param bindAddress loopback address to listen on, e.g. "127.0.0.1"
	 * @param port TCP port (0 picks a free one)
	 * @param account / password the login it accepts
	 * @param channels how many channels the user list grants (Monitor_01..)
	 */
	public XmRecorder(String bindAddress, int port, String account, String password, int channels) throws IOException {
		this.account = account;
		this.password = password;
		this.channels = channels;
		listen(bindAddress, port, this::serve);
	}

	/** PTZ commands received, oldest first. */
	public List<Ptz> ptz() {
		return new ArrayList<>(ptz);
	}

	/** Logins accepted. */
	public int logins() {
		return sessions.get();
	}

	/** Logins refused for a wrong account or password. */
	public int refusedLogins() {
		return refusedLogins.get();
	}

	/** Video frames sent on all streams. */
	public int framesSent() {
		return framesSent.get();
	}

	/** The channel of each stream started, in order. */
	public List<Integer> startedChannels() {
		return new ArrayList<>(startedChannels);
	}

	/** The PCM16 LE payload of one audio frame; every frame carries the same whole periods. */
	public static byte[] toneChunk() {
		byte[] pcm = new byte[TONE_SAMPLES * 2];
		for (int i = 0; i < TONE_SAMPLES; i++) {
			short s = (short) Math.round(8000 * Math.sin(2 * Math.PI * 1000 * i / 8000.0));
			pcm[2 * i] = (byte) s;
			pcm[2 * i + 1] = (byte) (s >> 8);
		}
		return pcm;
	}

	private void serve(Socket sock) throws IOException, JSONException {
		DataInputStream in = new DataInputStream(sock.getInputStream());
		OutputStream out = sock.getOutputStream();
		int session = 0;
		int claimed = -1;
		byte[] head = new byte[20];
		while (running) {
			// the app's requests are zero-padded to 500 bytes: the next header starts at 0xFF
			int b;
			while ((b = in.read()) == 0)
				;
			if (b != 0xFF)
				return;
			head[0] = (byte) b;
			in.readFully(head, 1, 19);
			int id = (head[14] & 0xFF) | (head[15] & 0xFF) << 8;
			int len = le32(head, 16);
			byte[] body = new byte[len];
			in.readFully(body);
			JSONObject req = new JSONObject(new String(body, StandardCharsets.UTF_8));
			switch (id) {
			case 1000:
				if (account.equals(req.optString("UserName")) && password.equals(req.optString("PassWord"))) {
					session = sessions.incrementAndGet();
					reply(out, session, 1001, "{ \"AliveInterval\" : 30, \"ChannelNum\" : " + channels
							+ ", \"Ret\" : 100, \"SessionID\" : \"" + sid(session) + "\" }");
				} else {
					refusedLogins.incrementAndGet();
					reply(out, 0, 1001, "{ \"Ret\" : 203, \"SessionID\" : \"0x00000000\" }");
				}
				break;
			case 1472:
				StringBuilder rights = new StringBuilder("\"ShutDown\"");
				for (int c = 1; c <= channels; c++)
					rights.append(String.format(", \"Monitor_%02d\"", c));
				reply(out, session, 1473, "{ \"Name\" : \"Users\", \"Ret\" : 100, \"SessionID\" : \"" + sid(session)
						+ "\", \"Users\" : [ { \"AuthorityList\" : [ " + rights + " ], \"Group\" : \"admin\", \"Name\" : \""
						+ account + "\" } ] }");
				break;
			case 1006:
				reply(out, session, 1007, "{ \"Name\" : \"\", \"Ret\" : 100, \"SessionID\" : \"" + sid(session) + "\" }");
				break;
			case 0x585:
				session = sessionOf(head);
				claimed = req.getJSONObject("OPMonitor").getJSONObject("Parameter").getInt("Channel");
				reply(out, session, 0x586, "{ \"Name\" : \"\", \"Ret\" : 100, \"SessionID\" : \"" + sid(session) + "\" }");
				break;
			case 0x582:
				session = sessionOf(head);
				reply(out, session, 0x583, "{ \"Name\" : \"\", \"Ret\" : 100, \"SessionID\" : \"" + sid(session) + "\" }");
				if (claimed >= 0) {
					startedChannels.add(claimed);
					stream(out);
					return;
				}
				break;
			case 1400:
				JSONObject op = req.getJSONObject("OPPTZControl");
				JSONObject p = op.getJSONObject("Parameter");
				ptz.add(new Ptz(op.getString("Command"), p.getInt("Channel"), p.getLong("Preset"), p.getLong("Step"), p.getLong("Tour")));
				reply(out, session, 1401, "{ \"Name\" : \"\", \"Ret\" : 100, \"SessionID\" : \"" + sid(session) + "\" }");
				break;
			default:
				reply(out, session, id + 1, "{ \"Name\" : \"\", \"Ret\" : 100, \"SessionID\" : \"" + sid(session) + "\" }");
				break;
			}
		}
	}

	private void stream(OutputStream out) throws IOException {
		TestPattern p = TestPattern.shared();
		List<byte[]> frames = p.frames();
		byte[] tone = toneChunk();
		ByteArrayOutputStream audio = new ByteArrayOutputStream();
		audio.write(new byte[] {0, 0, 1, (byte) 0xFA, 0, 2, (byte) tone.length, (byte) (tone.length >> 8)});
		audio.write(tone);
		byte[] audioFrame = audio.toByteArray();
		paced(FRAME_MS, frames.size(), i -> {
			byte[] f = frames.get(i);
			ByteArrayOutputStream frame = new ByteArrayOutputStream(f.length + 16);
			if (i == 0) {
				// These four time bytes are the same in every round, unlike a real XM recorder,
				// which puts the frame's capture date and time there. Code that reads that field
				// gets no real time from this stub.
				frame.write(new byte[] {0, 0, 1, (byte) 0xFC, 2, 12, (byte) (p.width() / 8), (byte) (p.height() / 8), 0x11, 0x22, 0x33, 0x44});
			} else {
				frame.write(new byte[] {0, 0, 1, (byte) 0xFD});
			}
			frame.write(new byte[] {(byte) f.length, (byte) (f.length >> 8), (byte) (f.length >> 16), (byte) (f.length >> 24)});
			frame.write(f);
			out.write(frame.toByteArray());
			framesSent.incrementAndGet();
			out.write(audioFrame);
			out.flush();
		});
	}

	// Header and body in one write: the app takes each reply from a single read.
	private static void reply(OutputStream out, int session, int id, String json) throws IOException {
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		byte[] r = new byte[20 + body.length];
		r[0] = (byte) 0xFF;
		r[1] = 1;
		put32(r, 4, session);
		r[14] = (byte) id;
		r[15] = (byte) (id >> 8);
		put32(r, 16, body.length);
		System.arraycopy(body, 0, r, 20, body.length);
		out.write(r);
		out.flush();
	}

	private static String sid(int session) {
		return String.format("0x%08X", session);
	}

	private static int sessionOf(byte[] head) {
		return le32(head, 4);
	}
}
