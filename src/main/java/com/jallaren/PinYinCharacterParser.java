package com.jallaren;

import android.icu.text.Transliterator;

/**
 * Spells Chinese characters in pinyin, for sorting and searching names by their letters. Each
 * Chinese character becomes its pinyin syllable in lower case, without tone marks; every other
 * character is kept as it is. "微信QQ" gives "weixinQQ".
 */
public class PinYinCharacterParser {
	private static PinYinCharacterParser instance;
	private final Transliterator transliterator;

	private PinYinCharacterParser() {
		transliterator = Transliterator.getInstance("Han-Latin/Names; Latin-ASCII; Lower");
	}

	public static synchronized PinYinCharacterParser getInstance() {
		if (instance == null) {
			instance = new PinYinCharacterParser();
		}
		return instance;
	}

	/**
	 * The pinyin spelling of the text; null stays null.
	 */
	public String getSelling(String chs) {
		if (chs == null)
			return null;
		StringBuilder buffer = new StringBuilder();
		int i = 0;
		while (i < chs.length()) {
			int cp = chs.codePointAt(i);
			String ch = new String(Character.toChars(cp));
			if (Character.UnicodeScript.of(cp) == Character.UnicodeScript.HAN) {
				String spelling;
				synchronized (transliterator) {
					spelling = transliterator.transliterate(ch);
				}
				buffer.append(spelling.trim());
			} else {
				buffer.append(ch);
			}
			i += Character.charCount(cp);
		}
		return buffer.toString();
	}
}
