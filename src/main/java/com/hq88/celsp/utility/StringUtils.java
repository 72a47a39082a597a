/*
 * String checks for empty input and for Chinese names.
 */
package com.hq88.celsp.utility;

public class StringUtils {

	public static boolean isEmpty(String str) {
		// Whitespace only and the literal text "null" count as empty too.
		return str == null || str.trim().length() == 0 || "null".equals(str);
	}

	/** A name of 2 to 5 Chinese characters. */
	public static boolean checkNameChese(String name) {
		return name != null && name.matches("[\\u4e00-\\u9fa5]{2,5}");
	}
}
