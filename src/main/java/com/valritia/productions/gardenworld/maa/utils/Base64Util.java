package com.valritia.productions.gardenworld.maa.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Base64编码（UTF-8，不换行）
 */
public class Base64Util {

	/**
	 * null when the text cannot be encoded.
	 */
	public static String encode(String s) {
		try {
			return Base64.encodeToString(s.getBytes("utf-8"), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}
}
