/*
 * Returns the lower-case hex MD5 of a string's UTF-8 bytes, or null on any failure, including null
 * input.
 */
package lf.basic;

import java.security.MessageDigest;

public class MD5Util {

	/**
	 * Lower-case hex MD5 of the string's UTF-8 bytes.
	 */
	public static String MD5(String s) {
		try {
			byte[] md = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : md) {
				// Masking with 0xff turns each signed byte into 0..255, so byte -1 prints as ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
