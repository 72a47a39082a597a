package com.hq88.celsp.utility;

import java.text.DecimalFormat;

public class CommonTimeUtils {
	private static long lastClickTime;

	/** True for a second tap within half a second of the last one. */
	public static synchronized boolean isFastDoubleClick() {
		long now = System.currentTimeMillis();
		boolean fast = now - lastClickTime < 500;
		lastClickTime = now;
		return fast;
	}

	/** Groups the digits in thousands: 1234567 gives "1,234,567". */
	public static String qianweifenge(Long number) {
		return new DecimalFormat("#,###").format(number == null ? 0 : number);
	}
}
