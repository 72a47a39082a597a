/*
 * Unrelated helpers: a loading dialog built from a layout, recursive delete and size of folders,
 * app and OS version text, an MD5 hex digest and the Wi-Fi MAC address. Version, digest and MAC
 * lookups give an empty string instead of failing.
 */
package com.hq88.celsp.utility;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hq88.celsp.R;

import java.io.File;
import java.security.MessageDigest;

public class Utils {

	/** The loading spinner with msg; the caller shows and dismisses it. */
	public static Dialog createLoadingDialog(Context context, String msg) {
		View v = LayoutInflater.from(context).inflate(R.layout.progressdialog_no_deal, null);
		// Only the inner dialog_view layout becomes the dialog content; the inflated root v is
		// used just to find the views.
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		ImageView image = (ImageView) v.findViewById(R.id.img);
		// The spinner animation is started before the dialog is shown.
		image.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim));
		((TextView) v.findViewById(R.id.tipTextView)).setText(msg);
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
		// Cancelable, so back dismisses it; callers must cope with a dialog closed this way.
		loadingDialog.setCancelable(true);
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		return loadingDialog;
	}

	/** Deletes what is inside the folder, and the folder itself when deleteThisPath is true. */
	public static void deleteFile(File file, boolean deleteThisPath) {
		if (file == null || !file.exists()) {
			return;
		}
		// listFiles gives null for a plain file or an unreadable folder, so those skip the loop.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				// Children are always removed along with their folders, so only the folder passed
				// in can be kept.
				deleteFile(child, true);
			}
		}
		// A plain file is deleted even when deleteThisPath is false.
		if (deleteThisPath || !file.isDirectory()) {
			file.delete();
		}
	}

	/** The size in bytes of the file or of all the files in the folder; 0 for null. */
	public static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		File[] children = file.listFiles();
		// A null child list is treated as a file and its length is counted; e.g. a folder holding
		// files of 100 and 250 bytes gives 350.
		if (children == null) {
			return file.length();
		}
		long size = 0;
		for (File child : children) {
			size += getFolderSize(child);
		}
		return size;
	}

	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// Any failure of the package lookup gives an empty string.
			return "";
		}
	}

	public static String getOSVersion(Context context) {
		// context is not used.
		return Build.VERSION.RELEASE;
	}

	public static String getMD5Str(String str) {
		try {
			// Hashes the UTF-8 bytes; a null str throws inside the try and so gives an empty
			// string.
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// & 0xff turns the signed byte into 0–255 and %02x pads it to two digits; e.g.
				// byte -1 gives ff and 10 gives 0a, so the result is always 32 characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			return "";
		}
	}

	public static String getMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// No Wi-Fi service, no connection info or no address all give an empty string.
		String mac = wifi == null || wifi.getConnectionInfo() == null ? null : wifi.getConnectionInfo().getMacAddress();
		return mac == null ? "" : mac;
	}
}
