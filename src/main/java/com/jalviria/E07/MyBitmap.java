package com.jalviria.E07;

import android.graphics.Bitmap;

// Turns the RGB24 rows that convertFrameToRGBBitmap copies out of the scaler into a Bitmap.
public class MyBitmap {

	// Each row is rgb.length / h bytes long, which may be more than w * 3.
	static Bitmap createMyBitmap(byte[] rgb, int w, int h) {
		int stride = rgb.length / h;
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// R, G and B are taken from consecutive bytes, and alpha is always opaque.
				int i = y * stride + x * 3;
				pixels[y * w + x] = 0xFF000000 | (rgb[i] & 0xFF) << 16 | (rgb[i + 1] & 0xFF) << 8 | (rgb[i + 2] & 0xFF);
			}
		}
		return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
	}
}
