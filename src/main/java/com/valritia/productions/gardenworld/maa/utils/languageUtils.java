/*
 * Maps a short language code to a Locale and writes it into the context's Resources configuration,
 * so resources loaded through those Resources afterwards use that locale.
 */
package com.valritia.productions.gardenworld.maa.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * 多语言工具类
 */
public class languageUtils {
	
	/**
	 * Locale normalises case, so this is ug_CN; the Kazakh one becomes kk_KZ.
	 */
	public static final Locale Locale_Uygur = new Locale("UG", "cn", "");
	
	public static final Locale Locale_Kazakhstan = new Locale("KK", "kz", "");

	public static void getLanguage(Context mcontext, String language) {
		Resources resources = mcontext.getResources();
		Configuration configuration = resources.getConfiguration();
		DisplayMetrics displayMetrics = resources.getDisplayMetrics();
		// Any code besides "uu", "kk" and "zh" falls back to the JVM default locale; a null code
		// makes the string switch throw.
		switch (language) {
		case "uu":
			configuration.locale = Locale_Uygur;
			break;
		case "kk":
			configuration.locale = Locale_Kazakhstan;
			break;
		case "zh":
			configuration.locale = Locale.SIMPLIFIED_CHINESE;
			break;
		default:
			configuration.locale = Locale.getDefault();
			break;
		}
		resources.updateConfiguration(configuration, displayMetrics);
	}
}
