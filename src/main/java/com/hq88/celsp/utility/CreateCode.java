/*
 * Turns text into a QR code bitmap by encoding it with the ZXing writer and painting each cell of
 * the result black or white.
 */
package com.hq88.celsp.utility;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class CreateCode {

	/** A QR code of the text, 300 pixels square. */
	public static Bitmap Create2DCode(String str) throws WriterException {
		// Throws WriterException when the text can't be encoded.
		BitMatrix matrix = new QRCodeWriter().encode(str, BarcodeFormat.QR_CODE, 300, 300);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		// Pixels are laid out row by row at index y * width + x; e.g. x 5 on row 2 of a 300-wide
		// matrix is index 605.
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		// ARGB_8888 takes 4 bytes a pixel, about 360 KB for 300x300.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
