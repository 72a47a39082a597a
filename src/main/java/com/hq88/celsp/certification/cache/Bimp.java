package com.hq88.celsp.certification.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The pictures chosen on the certification form: drr holds {tag: path} per chosen picture, bmp the
 * loaded {tag: bitmap}, max how many of drr are loaded.
 */
public class Bimp {
	public static int max = 0;
	public static List<HashMap<String, String>> drr = new ArrayList<HashMap<String, String>>();
	public static List<HashMap<String, Bitmap>> bmp = new ArrayList<HashMap<String, Bitmap>>();

	/** Decodes the file scaled down by powers of two until both sides are at most 1000 pixels. */
	public static Bitmap revitionImageSize(String path) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int scale = 1;
		while (options.outWidth / scale > 1000 || options.outHeight / scale > 1000) {
			scale *= 2;
		}
		options.inSampleSize = scale;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
