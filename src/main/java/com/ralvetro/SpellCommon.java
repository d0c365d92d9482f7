package com.ralvetro;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * Pinyin helpers for Chinese names.
 */
public class SpellCommon {

	/**
	 * 获取汉字名称的拼音首字母(大写), e.g. "北京" -> "B". A first character that is not a Chinese
	 * character is returned upper-cased as it is; null or "" gives "".
	 */
	public static String getFirstLetter(String name) {
		if (name == null || name.trim().length() == 0) {
			return "";
		}
		char first = name.trim().charAt(0);
		String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(first);
		if (pinyins != null && pinyins.length > 0 && pinyins[0].length() > 0) {
			return pinyins[0].substring(0, 1).toUpperCase();
		}
		return String.valueOf(first).toUpperCase();
	}
}
