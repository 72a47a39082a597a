/*
 * Writes a bitmap as a JPEG at quality 90 to formats/<picName>.JPEG under external storage,
 * creating the folder when needed.
 */
package com.hq88.celsp.certification.cache;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps copies of chosen pictures in the external storage folder "formats".
 */
public class FileUtils {
	/**
	 * Computed once, when the class loads.
	 */
	public static final String SDPATH = Environment.getExternalStorageDirectory() + "/formats/";

	public static void saveBitmap(Bitmap bm, String picName) {
		try {
			File dir = new File(SDPATH);
			dir.mkdirs();
			FileOutputStream out = new FileOutputStream(new File(dir, picName + ".JPEG"));
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			// A failed write is only printed; the method returns normally either way.
			e.printStackTrace();
		}
	}
}
