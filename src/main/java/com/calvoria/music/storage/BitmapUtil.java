/*
 * blurBitmap shrinks the input by SCALE, then alternates horizontal and vertical boxBlur passes
 * over one pixel array, and finally writes the result into a new ARGB_8888 bitmap that stays at
 * the reduced size. A null or recycled source gives null, as does any OutOfMemoryError or
 * RuntimeException.
 */
package com.calvoria.music.storage;

import android.graphics.Bitmap;

/**
 * Blurred backgrounds: the picture is scaled down and box-blurred into a new bitmap; the input is
 * left untouched (it is still on screen).
 */
public final class BitmapUtil {

	private static final int SCALE = 6;

	private static final int RADIUS = 4;

	private BitmapUtil() {
	}

	public static Bitmap blurBitmap(Bitmap source) {
		if (source == null || source.isRecycled()) {
			return null;
		}
		try {
			// Math.max keeps each side at least 1 pixel: a 1000×5 image becomes 166×1.
			int w = Math.max(1, source.getWidth() / SCALE);
			int h = Math.max(1, source.getHeight() / SCALE);
			Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
			int[] pixels = new int[w * h];
			small.getPixels(pixels, 0, w, 0, 0, w, h);
			// Horizontal then vertical pass, twice, approximates a gaussian blur.
			for (int pass = 0; pass < 2; pass++) {
				pixels = boxBlur(pixels, w, h, true);
				pixels = boxBlur(pixels, w, h, false);
			}
			Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			out.setPixels(pixels, 0, w, 0, 0, w, h);
			// createScaledBitmap can hand back the source itself when the size is unchanged, and
			// that bitmap must not be recycled here.
			if (small != source) {
				small.recycle();
			}
			return out;
		} catch (OutOfMemoryError e) {
			return null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static int[] boxBlur(int[] in, int w, int h, boolean horizontal) {
		int[] out = new int[in.length];
		int lines = horizontal ? h : w;
		int len = horizontal ? w : h;
		for (int line = 0; line < lines; line++) {
			for (int i = 0; i < len; i++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				// The window is clipped at the edges and n counts only the pixels actually read:
				// with RADIUS 4, index 0 averages 5 pixels and an inner pixel averages 9.
				for (int k = Math.max(0, i - RADIUS); k <= Math.min(len - 1, i + RADIUS); k++) {
					int p = horizontal ? in[line * w + k] : in[k * w + line];
					// >>> keeps alpha unsigned, and each channel is summed and averaged on its
					// own.
					a += p >>> 24;
					r += (p >> 16) & 0xff;
					g += (p >> 8) & 0xff;
					b += p & 0xff;
					n++;
				}
				int idx = horizontal ? line * w + i : i * w + line;
				out[idx] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
			}
		}
		return out;
	}
}
