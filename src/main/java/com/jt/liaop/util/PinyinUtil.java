/*
 * Builds an uppercase, toneless pinyin key from a string. Whitespace is dropped, each ideograph in
 * U+4E00–U+9FA5 is replaced by its first pinyin4j reading, other letters are kept unchanged, and
 * anything else becomes "#". Example: "a b!" gives "ab#".
 */
package com.jt.liaop.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtil {
	/**
	 * Created on first use and shared by all calls; its settings are applied again on every call.
	 */
	private static HanyuPinyinOutputFormat format = null;

	public static String toPinyin(String chinese) {
		if (format == null) {
			format = new HanyuPinyinOutputFormat();
		}
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		char[] array = chinese.toCharArray();
		StringBuffer pinyin = new StringBuffer();
		for (char c : array) {
			// 空格忽略
			if (Character.isWhitespace(c)) {
				continue;
			}
			
			if (Character.toString(c).matches("[\\u4E00-\\u9FA5]")) { // 如果是中文
				String str = null;
				try {
					// Index 0 takes the first reading when a character has several.
					str = PinyinHelper.toHanyuPinyinStringArray(c, format)[0];
					pinyin.append(str);
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					// On this exception the character adds nothing to the result.
					e.printStackTrace();
				}
			} else if (Character.isLetter(c)) { // 如果是字母
				pinyin.append(c);
			} else { // 如果是其他
				pinyin.append("#");
			}
		}
		return pinyin.toString();

	}


}
