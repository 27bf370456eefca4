/*
 * Derives three forms of the device's ANDROID_ID: the raw string, an MD5 hex key and its Java
 * string hash. Settings is read afresh on every call.
 */
package unnamed;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceIdentity {

	/** The device's ANDROID_ID, or "" where it has none. */
	public static String getDeviceIdentifier(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A null id becomes the empty string, so the other methods always have text to hash.
		return id != null ? id : "";
	}

	/** The MD5 digest of the identifier, as 32 lowercase hex digits. */
	public static String getDeviceKey(Context context) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5")
					.digest(getDeviceIdentifier(context).getBytes(StandardCharsets.UTF_8));
			StringBuilder key = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xFF turns a negative byte into a value from 0 to 255, so each byte
				// prints as exactly two hex digits.
				key.append(String.format("%02x", b & 0xFF));
			}
			return key.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A number derived from the identifier: its hash code. */
	public static int getDeviceCode(Context context) {
		return getDeviceIdentifier(context).hashCode();
	}
}
