/*
 * Replaces each Vietnamese vowel listed in a lookup table with two characters: its base letter,
 * keeping any breve, circumflex or horn, followed by a separate code point for its remaining mark.
 * The constructor fills the table once and decompose only reads it. Characters with no entry pass
 * through unchanged, so the output length is the input length plus one for each replaced
 * character.
 */
package com.melsabex.j2me.forfree;

import java.util.Hashtable;

public final class VietnameseDecomposer {
	/**
	 * Keys are Character objects and values two-character Strings; Character compares by value, so
	 * the fresh Character built for each lookup still finds its entry.
	 */
	private Hashtable decompositions = new Hashtable();

	public final String decompose(String text) {
		// Built by repeated concatenation: each step copies the result so far into a new
		// StringBuffer and then into a new String.
		String result = "";

		// A null text throws NullPointerException here; an empty text skips the loop and returns
		// "".
		for (int i = 0; i < text.length(); ++i) {
			// One lookup per character: for "ảb" the first character has an entry and the second
			// does not.
			if (this.decompositions.get(new Character(text.charAt(i))) != null) {
				// Appends the two-character value, so "ảb" becomes 'a', (char) 777, 'b', three
				// characters in all.
				result = (new StringBuffer()).append(result)
						.append((String) this.decompositions.get(new Character(text
								.charAt(i)))).toString();
			} else {
				// Characters with no entry, such as 'b', are copied as they are.
				result = (new StringBuffer()).append(result)
						.append(text.charAt(i)).toString();
			}
		}

		return result;
	}

	/**
	 * Fills the table with one entry per listed vowel; each value is a base letter plus one of
	 * five trailing code points, and the same code point follows every key with the same mark,
	 * e.g. 777 after ả, ẻ and ỉ.
	 */
	public VietnameseDecomposer() {
		// Plain vowels a, e, i, o, u and y use the literal letter as the base.
		decompositions.put(new Character('ả'), "a" + (char) 777);// a
		decompositions.put(new Character('ạ'), "a" + (char) 803);
		// Letters that already carry a breve, circumflex or horn keep it: the base is that letter
		// given by its code point, 259 here, and only the second mark is split off.
		decompositions.put(new Character('ắ'), (char) 259 + "" + (char) 769); // ă
		decompositions.put(new Character('ằ'), (char) 259 + "" + (char) 768); // ă
		decompositions.put(new Character('ẳ'), (char) 259 + "" + (char) 777);
		decompositions.put(new Character('ẵ'), (char) 259 + "" + (char) 771);
		decompositions.put(new Character('ặ'), (char) 259 + "" + (char) 803);
		decompositions.put(new Character('ấ'), (char) 226 + "" + (char) 769); // â
		decompositions.put(new Character('ầ'), (char) 226 + "" + (char) 768);
		decompositions.put(new Character('ẩ'), (char) 226 + "" + (char) 777);
		decompositions.put(new Character('ẫ'), (char) 226 + "" + (char) 771);
		decompositions.put(new Character('ậ'), (char) 226 + "" + (char) 803);
		decompositions.put(new Character('ẻ'), "e" + (char) 777);// e
		decompositions.put(new Character('ẽ'), "e" + (char) 771);
		decompositions.put(new Character('ẹ'), "e" + (char) 803);
		decompositions.put(new Character('ế'), (char) 234 + "" + (char) 769); // ê
		decompositions.put(new Character('ề'), (char) 234 + "" + (char) 768);
		decompositions.put(new Character('ể'), (char) 234 + "" + (char) 777);
		decompositions.put(new Character('ễ'), (char) 234 + "" + (char) 771);
		decompositions.put(new Character('ệ'), (char) 234 + "" + (char) 803);
		decompositions.put(new Character('ỉ'), "i" + (char) 777);
		decompositions.put(new Character('ị'), "i" + (char) 803);
		decompositions.put(new Character('ỏ'), "o" + (char) 777);
		decompositions.put(new Character('ọ'), "o" + (char) 803);
		decompositions.put(new Character('ố'), (char) 244 + "" + (char) 769); // ô
		decompositions.put(new Character('ồ'), (char) 244 + "" + (char) 768);
		decompositions.put(new Character('ổ'), (char) 244 + "" + (char) 777);
		decompositions.put(new Character('ỗ'), (char) 244 + "" + (char) 771);
		decompositions.put(new Character('ộ'), (char) 244 + "" + (char) 803);
		decompositions.put(new Character('ớ'), (char) 417 + "" + (char) 769); // ơ
		decompositions.put(new Character('ờ'), (char) 417 + "" + (char) 768);
		decompositions.put(new Character('ở'), (char) 417 + "" + (char) 777);
		decompositions.put(new Character('ỡ'), (char) 417 + "" + (char) 771);
		decompositions.put(new Character('ợ'), (char) 417 + "" + (char) 803);
		decompositions.put(new Character('ủ'), "u" + (char) 777);// u
		decompositions.put(new Character('ụ'), "u" + (char) 803);
		decompositions.put(new Character('ứ'), (char) 432 + "" + (char) 769); // ư
		decompositions.put(new Character('ừ'), (char) 432 + "" + (char) 768);
		decompositions.put(new Character('ử'), (char) 432 + "" + (char) 777);
		decompositions.put(new Character('ữ'), (char) 432 + "" + (char) 771);
		decompositions.put(new Character('ự'), (char) 432 + "" + (char) 803);
		decompositions.put(new Character('ỷ'), "y" + (char) 777);// y
		decompositions.put(new Character('ỹ'), "y" + (char) 771);
		decompositions.put(new Character('ỵ'), "y" + (char) 803);
		// The uppercase half mirrors the lowercase one, 44 entries each; new
		// Character('A').toString() is just "A", so the value is "A" plus the code point.
		decompositions.put(new Character('Ả'), ((new Character('A')).toString()) + (char) 777);
		decompositions.put(new Character('Ạ'), ((new Character('A')).toString()) + (char) 803);
		// Uppercase bases use their own code points: 258 here is one less than lowercase 259, Â, Ê
		// and Ô below use 32 less than their lowercase codes, and Ơ and Ư one less.
		decompositions.put(new Character('Ắ'), (char) 258 + "" + (char) 769); // Ă
		decompositions.put(new Character('Ằ'), (char) 258 + "" + (char) 768); // Ă
		decompositions.put(new Character('Ẳ'), (char) 258 + "" + (char) 777);
		decompositions.put(new Character('Ẵ'), (char) 258 + "" + (char) 771);
		decompositions.put(new Character('Ặ'), (char) 258 + "" + (char) 803);
		decompositions.put(new Character('Ấ'), (char) 194 + "" + (char) 769); // Â
		decompositions.put(new Character('Ầ'), (char) 194 + "" + (char) 768);
		decompositions.put(new Character('Ẩ'), (char) 194 + "" + (char) 777);
		decompositions.put(new Character('Ẫ'), (char) 194 + "" + (char) 771);
		decompositions.put(new Character('Ậ'), (char) 194 + "" + (char) 803);
		decompositions.put(new Character('Ẻ'), ((new Character('E')).toString()) + (char) 777);// E
		decompositions.put(new Character('Ẽ'), ((new Character('E')).toString()) + (char) 771);
		decompositions.put(new Character('Ẹ'), ((new Character('E')).toString()) + (char) 803);
		decompositions.put(new Character('Ế'), (char) 202 + "" + (char) 769); // Ê
		decompositions.put(new Character('Ề'), (char) 202 + "" + (char) 768);
		decompositions.put(new Character('Ể'), (char) 202 + "" + (char) 777);
		decompositions.put(new Character('Ễ'), (char) 202 + "" + (char) 771);
		decompositions.put(new Character('Ệ'), (char) 202 + "" + (char) 803);
		decompositions.put(new Character('Ỉ'), ((new Character('I')).toString()) + (char) 777);
		decompositions.put(new Character('Ị'), ((new Character('I')).toString()) + (char) 803);
		decompositions.put(new Character('Ỏ'), ((new Character('O')).toString()) + (char) 777);
		decompositions.put(new Character('Ọ'), ((new Character('O')).toString()) + (char) 803);
		decompositions.put(new Character('Ố'), (char) 212 + "" + (char) 769); // Ô
		decompositions.put(new Character('Ồ'), (char) 212 + "" + (char) 768);
		decompositions.put(new Character('Ổ'), (char) 212 + "" + (char) 777);
		decompositions.put(new Character('Ỗ'), (char) 212 + "" + (char) 771);
		decompositions.put(new Character('Ộ'), (char) 212 + "" + (char) 803);
		decompositions.put(new Character('Ớ'), (char) 416 + "" + (char) 769); // Ơ
		decompositions.put(new Character('Ờ'), (char) 416 + "" + (char) 768);
		decompositions.put(new Character('Ở'), (char) 416 + "" + (char) 777);
		decompositions.put(new Character('Ỡ'), (char) 416 + "" + (char) 771);
		decompositions.put(new Character('Ợ'), (char) 416 + "" + (char) 803);
		decompositions.put(new Character('Ủ'), ((new Character('U')).toString()) + (char) 777);// U
		decompositions.put(new Character('Ụ'), ((new Character('U')).toString()) + (char) 803);
		decompositions.put(new Character('Ứ'), (char) 431 + "" + (char) 769); // Ư
		decompositions.put(new Character('Ừ'), (char) 431 + "" + (char) 768);
		decompositions.put(new Character('Ử'), (char) 431 + "" + (char) 777);
		decompositions.put(new Character('Ữ'), (char) 431 + "" + (char) 771);
		decompositions.put(new Character('Ự'), (char) 431 + "" + (char) 803);
		decompositions.put(new Character('Ỷ'), ((new Character('Y')).toString()) + (char) 777);// Y
		decompositions.put(new Character('Ỹ'), ((new Character('Y')).toString()) + (char) 771);
		decompositions.put(new Character('Ỵ'), ((new Character('Y')).toString()) + (char) 803);

	}
}
