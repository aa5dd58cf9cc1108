package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.Frame;
import org.bytedeco.javacv.Java2DFrameConverter;

/**
 * Stand-in for a LEXCard capture card (type 8) on loopback, not the real device. Written from
 * what the app sends and reads; every message ends with "$$boundary\r\n". Two ports:
 * - command port: "101^acc^pwd" answers "201^" with the account and password given, "202^"
 *   otherwise; after a 201, "102" answers "205^&lt;channels&gt;^";
 * - video port: "101^acc^pwd^ch" (ch from 1) with the account and password given streams the
 *   TestPattern frames as baseline JPEGs (decoded with FFmpeg, encoded with javax.imageio, each
 *   message under the app's 7168-byte limit) at 10 fps: "301^", the JPEG, "$$boundary\r\n".
 *   Wrong credentials close the connection.
 */
public class LexCard extends StandInServer {

	private static final String END = "$$boundary\r\n";
	private static final long FRAME_MS = 100;
	private static final int LIMIT = 7168;
	private static List<byte[]> jpegs;

	private final String account;
	private final String password;
	private final int channels;
	private final ServerSocket command;
	private final AtomicInteger refused = new AtomicInteger();
	private final List<Integer> startedChannels = new CopyOnWriteArrayList<>();

	/**
	 * @param bindAddress loopback address to listen on, e.g. "127.0.0.1"
	 * @param videoPort / commandPort TCP ports (0 picks a free one)
	 * @param account / password the login it accepts
	 * @param channels the channel count it reports
	 */
	public LexCard(String bindAddress, int videoPort, int commandPort, String account, String password, int channels) throws IOException {
		this.account = account;
		this.password = password;
		this.channels = channels;
		listen(bindAddress, videoPort, s -> serve(s, true));
		command = listen(bindAddress, commandPort, s -> serve(s, false));
	}

	public int getCommandPort() {
		return command.getLocalPort();
	}

	/** The channel (from 1) of each video stream started, in order. */
	public List<Integer> startedChannels() {
		return new ArrayList<>(startedChannels);
	}

	/** Logins refused on either port for a wrong account or password. */
	public int refused() {
		return refused.get();
	}

	/** The JPEG pictures it sends, in order. */
	public static synchronized List<byte[]> jpegs() {
		if (jpegs == null)
			jpegs = Collections.unmodifiableList(encode());
		return jpegs;
	}

	private void serve(Socket sock, boolean isVideo) throws IOException {
		InputStream in = sock.getInputStream();
		OutputStream out = sock.getOutputStream();
		boolean loggedIn = false;
		String msg;
		while (running && (msg = readMessage(in)) != null) {
			String[] f = msg.split("\\^", -1);
			if (f[0].equals("101")) {
				loggedIn = f.length >= 3 && account.equals(f[1]) && password.equals(f[2]);
				if (!loggedIn)
					refused.incrementAndGet();
				if (isVideo) {
					if (!loggedIn || f.length < 4)
						return;
					startedChannels.add(Integer.parseInt(f[3]));
					stream(out);
					return;
				}
				send(out, loggedIn ? "201^" + END : "202^" + END);
			} else if (f[0].equals("102") && loggedIn && !isVideo) {
				send(out, "205^" + channels + "^" + END);
			}
		}
	}

	private void stream(OutputStream out) throws IOException {
		List<byte[]> pictures = jpegs();
		paced(FRAME_MS, pictures.size(), i -> {
			ByteArrayOutputStream m = new ByteArrayOutputStream(LIMIT);
			m.write("301^".getBytes(StandardCharsets.US_ASCII));
			m.write(pictures.get(i));
			m.write(END.getBytes(StandardCharsets.US_ASCII));
			out.write(m.toByteArray());
			out.flush();
		});
	}

	// One message up to "$$boundary\r\n" (without it), or null at the end of the stream.
	private static String readMessage(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) >= 0) {
			b.write(c);
			String s = b.toString(StandardCharsets.US_ASCII);
			if (s.endsWith(END))
				return s.substring(0, s.length() - END.length());
		}
		return null;
	}

	// The TestPattern frames decoded with FFmpeg and encoded as JPEGs that fit the app's buffer.
	private static List<byte[]> encode() {
		ByteArrayOutputStream h264 = new ByteArrayOutputStream();
		for (byte[] f : TestPattern.shared().frames())
			h264.writeBytes(f);
		List<byte[]> out = new ArrayList<>();
		Java2DFrameConverter converter = new Java2DFrameConverter();
		try (FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(new ByteArrayInputStream(h264.toByteArray()))) {
			grabber.setFormat("h264");
			grabber.start();
			Frame frame;
			while ((frame = grabber.grabImage()) != null) {
				BufferedImage image = converter.convert(frame);
				BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
				rgb.getGraphics().drawImage(image, 0, 0, null);
				out.add(jpeg(rgb));
			}
			grabber.stop();
		} catch (IOException e) {
			throw new IllegalStateException("test pattern decoding failed", e);
		}
		if (out.isEmpty())
			throw new IllegalStateException("no pictures decoded");
		return out;
	}

	private static byte[] jpeg(BufferedImage image) throws IOException {
		ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
		try {
			for (float q = 0.8f; ; q -= 0.1f) {
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				try (MemoryCacheImageOutputStream ios = new MemoryCacheImageOutputStream(b)) {
					writer.setOutput(ios);
					ImageWriteParam p = writer.getDefaultWriteParam();
					p.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
					p.setCompressionQuality(Math.max(q, 0.05f));
					writer.write(null, new IIOImage(image, null, null), p);
				}
				// 4-byte header + JPEG + trailer within the app's limit
				if (b.size() + 4 + END.length() <= LIMIT || q <= 0.05f)
					return b.toByteArray();
			}
		} finally {
			writer.dispose();
		}
	}
}
