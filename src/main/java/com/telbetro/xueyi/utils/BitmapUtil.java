/*
 * Decodes bitmaps from a raw resource or from a byte array.
 */
package com.telbetro.xueyi.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.InputStream;

public class BitmapUtil {
	/**
	 * Decodes a drawable resource in RGB_565 to keep large backgrounds small in memory.
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 stores each pixel in 2 bytes instead of the 4 of ARGB_8888, and it drops alpha.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream is = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			// Closed in finally so the stream is released even if decoding throws.
			IoUtils.closeSilently(is);
		}
	}

	public static Bitmap BytesToBimap(byte[] b) {
		if (b == null || b.length == 0) {
			// Null or empty input returns null without calling the decoder.
			return null;
		}
		return BitmapFactory.decodeByteArray(b, 0, b.length);
	}
}
