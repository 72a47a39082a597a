/*
 * Returns the screen width in pixels, read from the activity's display metrics.
 */
package com.hq88.celsp.utility;

import android.app.Activity;

public class DensityUtil {

	public static int getwidth(Activity activity) {
		return GestureUtils.getScreenPix(activity).widthPixels;
	}
}
