/*
 * Form-encodes a string. Characters from the fixed alphabet pass through unchanged and a space
 * becomes '+'. Every other character is converted to bytes in the given charset, and each byte is
 * written as '%' plus two hex digits. If no character needed changing, the input string itself is
 * returned.
 */
package com.melsabex.j2me.forfree;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public final class UrlEncoder {

	private static String alphabet = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ -_.*";
	
	public static String encode(String data, String encoding) throws UnsupportedEncodingException {

		boolean needToChange = false;
		boolean wroteUnencodedChar = false;
		
		StringBuffer encodedBuf = new StringBuffer(data.length());

		ByteArrayOutputStream output = new ByteArrayOutputStream(10);
		OutputStreamWriter writer = new OutputStreamWriter(output, encoding);

		for (int i = 0; i < data.length(); i++) {
			int c = (int) data.charAt(i);

			if (isUnreserved(c)) {
				if (c == ' ') {
					c = '+';
					needToChange = true;
				}
				encodedBuf.append((char) c);
				wroteUnencodedChar = true;
			} else {
				try {
					if (wroteUnencodedChar) {
						writer = new OutputStreamWriter(output, encoding);
						wroteUnencodedChar = false;
					}
					writer.write(c);

					// a high surrogate followed by a low surrogate is written as one code point
					if (c >= 0xD800 && c <= 0xDBFF) {
						if ((i + 1) < data.length()) {
							int d = (int) data.charAt(i + 1);
							
							if (d >= 0xDC00 && d <= 0xDFFF) {
								writer.write(d);
								i++;
							}
						}
					}
					writer.flush();
				} catch (IOException e) {
					// If the charset writer fails, the character's partial bytes are discarded and
					// the character is left out of the result.
					output.reset();
					continue;
				}
				byte[] ba = output.toByteArray();
				for (int j = 0; j < ba.length; j++) {
					encodedBuf.append('%');
					// Shifting right by 4 and masking with 15 gives the high nibble even for
					// negative bytes, so 0xC3 yields the digits for 12 and 3.
					encodedBuf.append(HexUtil.toHexDigit(ba[j] >> 4 & 15, 16));
					encodedBuf.append(HexUtil.toHexDigit(ba[j] & 15, 16));
				}
				output.reset();
				needToChange = true;
			}
		} 
		return needToChange ? encodedBuf.toString() : data;
	}

	private static boolean isUnreserved(int c) {
		for (int i = 0, len = alphabet.length(); i < len; i++) {
			if (alphabet.charAt(i) == (char) c) {
				return true;
			}
		}
		return false;
	}
	
}
