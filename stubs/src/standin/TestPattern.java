package standin;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.ffmpeg.global.avutil;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;

/**
 * Stand-in video source for the loopback test devices, not a real camera. It draws its own
 * moving test pattern (colour bars, a white box that slides across, and the frame number as
 * block digits), encodes it once to H.264 with FFmpeg's H.264 encoder (libopenh264 in the
 * bytedeco 4.4-1.5.6 build) and keeps the Annex-B access units in memory. Frame 0 is
 * SPS+PPS+IDR (it starts with 00 00 00 01 67); the others are P frames. One GOP covers the
 * whole loop, so a sender that loops over frames() starts every round with the IDR again.
 */
public class TestPattern {

	public static final int WIDTH = 352;
	public static final int HEIGHT = 288;
	public static final int FRAMES = 50;

	private static TestPattern shared;

	private final int width;
	private final int height;
	private final List<byte[]> frames;

	/** One pattern of FRAMES frames at WIDTH x HEIGHT, encoded on first use and kept. */
	public static synchronized TestPattern shared() {
		if (shared == null)
			shared = new TestPattern(WIDTH, HEIGHT, FRAMES);
		return shared;
	}

	public TestPattern(int width, int height, int count) {
		this.width = width;
		this.height = height;
		this.frames = Collections.unmodifiableList(encode(width, height, count));
	}

	/** Annex-B access units with 4-byte start codes; element 0 is SPS+PPS+IDR. */
	public List<byte[]> frames() {
		return frames;
	}

	public int width() {
		return width;
	}

	public int height() {
		return height;
	}

	private static List<byte[]> encode(int w, int h, int count) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		FFmpegFrameRecorder rec = new FFmpegFrameRecorder(out, w, h);
		try {
			rec.setFormat("h264");
			rec.setVideoCodec(avcodec.AV_CODEC_ID_H264);
			rec.setPixelFormat(avutil.AV_PIX_FMT_YUV420P);
			rec.setFrameRate(12);
			rec.setGopSize(count);
			rec.setVideoBitrate(400000);
			rec.setVideoOption("slices", "1");
			rec.setVideoOption("allow_skip_frames", "0");
			rec.start();
			Frame f = new Frame(w, h, Frame.DEPTH_UBYTE, 3);
			for (int i = 0; i < count; i++) {
				draw(f, i);
				rec.record(f);
			}
			rec.stop();
			rec.release();
		} catch (Exception e) {
			throw new IllegalStateException("test pattern encoding failed", e);
		}
		List<byte[]> aus = split(out.toByteArray());
		if (aus.isEmpty() || (aus.get(0)[4] & 0x1f) != 7)
			throw new IllegalStateException("encoder did not start with SPS");
		return aus;
	}

	// BGR24 picture: colour bars, a sliding white box, and the frame number in block digits.
	private static void draw(Frame f, int n) {
		int w = f.imageWidth, h = f.imageHeight, stride = f.imageStride;
		ByteBuffer buf = (ByteBuffer) f.image[0];
		int[][] bars = { {255, 255, 255}, {0, 255, 255}, {255, 255, 0}, {0, 255, 0},
				{255, 0, 255}, {0, 0, 255}, {255, 0, 0}, {0, 0, 0} }; // B,G,R
		int boxX = (n * 7) % (w - 48), boxY = h / 2 - 24 + ((n * 3) % 48) - 24;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int[] c = bars[x * bars.length / w];
				int b = c[0], g = c[1], r = c[2];
				if (y >= h * 3 / 4) {
					b = g = r = (x * 255 / w);
				}
				if (x >= boxX && x < boxX + 48 && y >= boxY && y < boxY + 48) {
					b = g = r = 235;
				}
				int p = y * stride + x * 3;
				buf.put(p, (byte) b);
				buf.put(p + 1, (byte) g);
				buf.put(p + 2, (byte) r);
			}
		}
		String s = String.valueOf(n);
		int cell = 6;
		fill(buf, stride, 4, 4, s.length() * 4 * cell + cell, 7 * cell, 16);
		for (int d = 0; d < s.length(); d++) {
			int[] glyph = DIGITS[s.charAt(d) - '0'];
			for (int row = 0; row < 5; row++)
				for (int col = 0; col < 3; col++)
					if ((glyph[row] >> (2 - col) & 1) != 0)
						fill(buf, stride, 4 + cell + (d * 4 + col) * cell, 4 + cell + row * cell, cell, cell, 235);
		}
	}

	private static void fill(ByteBuffer buf, int stride, int x0, int y0, int w, int h, int v) {
		for (int y = y0; y < y0 + h; y++)
			for (int x = x0; x < x0 + w; x++)
				for (int k = 0; k < 3; k++)
					buf.put(y * stride + x * 3 + k, (byte) v);
	}

	// 3x5 digit glyphs, one row per entry, bit 2 = left column.
	private static final int[][] DIGITS = {
		{7, 5, 5, 5, 7}, {2, 6, 2, 2, 7}, {7, 1, 7, 4, 7}, {7, 1, 7, 1, 7}, {5, 5, 7, 1, 1},
		{7, 4, 7, 1, 7}, {7, 4, 7, 5, 7}, {7, 1, 1, 1, 1}, {7, 5, 7, 5, 7}, {7, 5, 7, 1, 7} };

	// Splits an Annex-B stream into access units. SEI and AUD are dropped so that the first
	// unit starts with the SPS; every NAL gets a 4-byte start code.
	private static List<byte[]> split(byte[] s) {
		List<int[]> nals = new ArrayList<>();
		int i = 0, start = -1;
		while (i + 3 <= s.length) {
			if (s[i] == 0 && s[i + 1] == 0 && s[i + 2] == 1) {
				if (start >= 0)
					nals.add(new int[] {start, trimEnd(s, start, i)});
				start = i + 3;
				i += 3;
			} else {
				i++;
			}
		}
		if (start >= 0)
			nals.add(new int[] {start, s.length});

		List<byte[]> aus = new ArrayList<>();
		ByteArrayOutputStream au = new ByteArrayOutputStream();
		boolean hasSlice = false;
		for (int[] nal : nals) {
			if (nal[1] <= nal[0])
				continue;
			int type = s[nal[0]] & 0x1f;
			if (type == 6 || type == 9)
				continue;
			boolean slice = type == 1 || type == 5;
			boolean firstMb = slice && nal[1] > nal[0] + 1 && (s[nal[0] + 1] & 0x80) != 0;
			if (hasSlice && (!slice || firstMb)) {
				aus.add(au.toByteArray());
				au.reset();
				hasSlice = false;
			}
			au.write(0);
			au.write(0);
			au.write(0);
			au.write(1);
			au.write(s, nal[0], nal[1] - nal[0]);
			hasSlice |= slice;
		}
		if (hasSlice)
			aus.add(au.toByteArray());
		return aus;
	}

	// A NAL ends before the zero bytes of the next start code.
	private static int trimEnd(byte[] s, int from, int to) {
		while (to > from && s[to - 1] == 0)
			to--;
		return to;
	}
}
