/*
 * Hashes the text's bytes, in the platform default charset, with MD5 and keeps only the first four
 * digest bytes as hex.
 */
package com.melsabex.j2me.forfree;

import java.security.MessageDigest;

/**
 * Short digests of text; AppConfig uses one as the session id that registration shows and sends.
 */
final class DigestUtil {
	// Lowercase hex of the first 4 bytes of the MD5 digest, so always 8 characters.
	public static String fingerprint(String text) {
		StringBuffer result = new StringBuffer();
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] data = text.getBytes();
			md.update(data, 0, data.length);
			byte[] digest = new byte[16];
			md.digest(digest, 0, digest.length);
			for (int i = 0; i < 4; i++) {
				// High nibble first: a byte 0xA7, sign-extended to -89, gives 10 then 7, because
				// the mask drops the sign bits after the shift.
				result.append(HexUtil.toHexDigit(digest[i] >> 4 & 15, 16));
				result.append(HexUtil.toHexDigit(digest[i] & 15, 16));
			}
		} catch (Exception e) {
			// MD5 is missing on this device: the text itself serves as the id.
			return text;
		}
		return result.toString();
	}
}
