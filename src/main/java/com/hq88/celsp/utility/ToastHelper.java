package com.hq88.celsp.utility;

import android.content.Context;
import android.widget.Toast;

/**
 * A toast shown for a given number of milliseconds (short up to 2 s, long beyond).
 */
public class ToastHelper {
	private final Toast toast;

	private ToastHelper(Toast toast) {
		this.toast = toast;
	}

	public static ToastHelper makeText(Context context, String text, int duration) {
		return new ToastHelper(Toast.makeText(context, text, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT));
	}

	public static ToastHelper makeText(Context context, int resId, int duration) {
		return makeText(context, context.getString(resId), duration);
	}

	/** The window animation is a platform detail of Toast that apps can't set; the toast keeps the default one. */
	public ToastHelper setAnimation(int styleRes) {
		return this;
	}

	public void show() {
		toast.show();
	}
}
