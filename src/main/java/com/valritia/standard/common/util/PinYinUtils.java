/*
 * Builds a lowercase, toneless pinyin string one char at a time with pinyin4j.
 */
package com.valritia.standard.common.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinYinUtils {
	/**
	 * 将中文转换为小写、不带声调的拼音，非中文字符原样保留
	 * @param text 文本
	 * @return 拼音，如 "张三" 得到 "zhangsan"
	 */
	public static String getPinYin(String text) throws BadHanyuPinyinOutputFormatCombination {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuffer sb = new StringBuffer();
		// A null text throws NullPointerException here.
		for (char c : text.toCharArray()) {
			String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			if (pinyins != null && pinyins.length > 0) {
				// A character with several readings uses only the first one.
				sb.append(pinyins[0]);
			} else {
				// Covers both a null and an empty result from pinyin4j.
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
