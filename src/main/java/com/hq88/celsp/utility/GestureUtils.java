/*
 * Fills a DisplayMetrics from the activity's default display; DensityUtil reads the width from it.
 */
package com.hq88.celsp.utility;

import android.app.Activity;
import android.util.DisplayMetrics;

public class GestureUtils {

	public static DisplayMetrics getScreenPix(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}
}
