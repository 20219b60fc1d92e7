package com.pelsaren.sfflib.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.pelsaren.sfflib.MainActivity;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceId {
	/** A session level cache for improved performance. */
	private static	String		cachedId	= null;
	/**
	 * Reassigned from MainActivity.activeInstance on every getDeviceId2 call, and generateDeviceId
	 * reads it.
	 */
	static Context context;
	/**
	 * Returns the installation's unique ID. If generated for the first time it
	 * is also stored in the shared preferences for future requests.
	 * 
	 * @return The installation's unique ID.
	 */
	public static String getDeviceId2() {
		context = MainActivity.activeInstance;
		if (cachedId == null) {
			// "0" is the default and means no ID is stored yet.
			cachedId = PreferenceManager.getDefaultSharedPreferences(context).getString("NewDeviceID", "0");
		}

		if (cachedId == null) {
			cachedId = "0";
		}

		// An ID is generated only when none is stored. It is then saved under "NewDeviceID" so
		// later sessions reuse it.
		if (cachedId.equals("0")) {
			cachedId = generateDeviceId();

			if (cachedId != null) {
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
				editor.putString("NewDeviceID", cachedId);
				editor.commit();
			}
		}
		return cachedId;
	}

	/**
	 * Generates a new ID from the Android ID and the telephony device ID.
	 */
	@SuppressLint("MissingPermission")
    private static String generateDeviceId() {
		// Each source falls back to an empty string on an exception, so hashing still runs when
		// one is unavailable.
		String androidId = "";
		try {
			androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			e.printStackTrace();
		}

		String deviceId = "";
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = telephonyManager.getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// If getDeviceId returns null, the concatenation contains the text "null".
		String toSha1Hex = androidId + deviceId;
		return sha1Hex(toSha1Hex);
	}

	/**
	 * Returns 40 uppercase hex characters, two for each byte of the 20-byte SHA-1 digest.
	 */
	public static String sha1Hex(String toHash) {
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("SHA-1");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		byte[] hash = null;
		try {
			hash = md.digest(toHash.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			// %02X formats a byte as two unsigned digits, for example 0x0A as "0A" and 0xF0 as
			// "F0".
			hex.append(String.format("%02X", b));
		}
		return hex.toString();
	}
}
