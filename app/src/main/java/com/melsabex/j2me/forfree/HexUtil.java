package com.melsabex.j2me.forfree;

final class HexUtil {
	// Lowercase hex digit for 0-15, '\0' otherwise; radix is not used.
	public static char toHexDigit(int digit, int radix) {
		char result;
		if (digit < 16 && digit >= 0) {
			if (digit < 10) {
				// 48 is '0' and 87 + 10 is 97, 'a', so 11 gives 'b'.
				result = (char) (48 + digit);
			} else {
				result = (char) (87 + digit);
			}
		} else {
			result = 0;
		}

		return result;
	}
}
