package com.jallaren;

import com.garnetor.mobiletool.SystemInfo.PInfo;

import java.util.Comparator;

/**
 * Orders apps by the pinyin spelling of their names, A to Z; names that do not start with a
 * letter ("#") come last.
 */
public class PinyinComparator implements Comparator<PInfo> {
	private final PinYinCharacterParser parser = PinYinCharacterParser.getInstance();

	@Override
	public int compare(PInfo o1, PInfo o2) {
		String s1 = key(o1);
		String s2 = key(o2);
		boolean letter1 = s1.length() > 0 && s1.charAt(0) >= 'a' && s1.charAt(0) <= 'z';
		boolean letter2 = s2.length() > 0 && s2.charAt(0) >= 'a' && s2.charAt(0) <= 'z';
		if (letter1 != letter2) {
			return letter1 ? -1 : 1;
		}
		return s1.compareTo(s2);
	}

	private String key(PInfo info) {
		if (info == null || info.appname == null)
			return "";
		return parser.getSelling(info.appname.trim()).toLowerCase();
	}
}
