package com.pelsaren.sfflib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.security.MessageDigest;

/**
 * Static helpers: a network check, and an auth token made by hashing a key built from the stored
 * device id and a readable model name with SHA-1, then writing the digest as lowercase hex.
 */
public class AppUtils { 
	public static String 	sdkVersion	= String.valueOf(android.os.Build.VERSION.SDK_INT);
	public static int 	appVersion	= 22;
	public static String siteName = "site";

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// No active network gives null, which counts as offline.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	public static String getAuthToken(Context context) {
		String pmt;
		try {
			String key = "(" + "123ff" + DeviceId.getDeviceId2() + getDeviceModel()  + "ff" + "321" + ")";
			pmt = sha1Hex(key);
		} catch (Exception e) {
			// Any failure while building or hashing the key yields an empty token instead of an
			// exception.
			pmt = "";
		}
		return pmt;

	}

	public static String getDeviceModel() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// Avoids repeating the maker: Google with model Google Pixel gives Google Pixel, and
		// samsung with SM-G960 gives Samsung SM-G960.
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}

	private static String capitalize(String s) {
		if (s == null || s.length() == 0) {
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			return Character.toUpperCase(first) + s.substring(1);
		}
	}

	public static String sha1Hex(String plain) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			// ISO-8859-1 encodes one byte per char, so plain.length() covers the whole byte array.
			md.update(plain.getBytes("iso-8859-1"), 0, plain.length());
			return toHex(md.digest());
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	private static String toHex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte i : b) {
			// Each byte gives two digits, high nibble then low; for byte 0xA3 the masks give 10
			// and 3, written a3, so a SHA-1 digest becomes 40 chars.
			int v = (i >>> 4) & 15;
			for (int j = 0;; v = i & 15, j++) {
				sb.append((char) ((v >= 0) && (v <= 9) ? ('0' + v) : ('a' + v - 10)));
				if (j >= 1)
					break;
			}
		}
		return sb.toString();
	}

	// Rethrows the original exception without wrapping it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		throw (T) t;
	}
}
