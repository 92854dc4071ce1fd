/*
 * Holds two static lookup tables, filled once by the static initializer when the class is first
 * loaded. WEATHER_CONSTANS turns a weather phenomenon code into Chinese text. AQI turns an air
 * quality index value into a grade by walking upper bounds in order. Callers read both maps
 * directly.
 */
package com.valritia.productions.gardenworld.maa.config;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 天气接口用到的对照表。
 * WEATHER_CONSTANS：天气现象编号（接口的 fa/fb，两位数字）→ 中文描述；
 * AQI：按上限从小到大排列，值不超过某个上限就取它的空气质量等级。
 */
public class SmartWeatherApiConfig {

	/**
	 * Keys are two-digit strings, so a lookup must keep the leading zero. For example, "07" finds
	 * 小雨, but "7" finds nothing and get returns null. Codes 32 to 52 and 54 to 98 have no entry.
	 */
	public static final Map<String, String> WEATHER_CONSTANS = new HashMap<String, String>();

	/**
	 * LinkedHashMap keeps insertion order, so iterating walks the bounds from 50 upward. A caller
	 * stops at the first bound not below the value. Example: 120 passes 50 and 100 and stops at
	 * 150, giving 轻度污染. A value of exactly 50 gives 优.
	 */
	public static final Map<Integer, String> AQI = new LinkedHashMap<Integer, String>();

	static {
		WEATHER_CONSTANS.put("00", "晴");
		WEATHER_CONSTANS.put("01", "多云");
		WEATHER_CONSTANS.put("02", "阴");
		WEATHER_CONSTANS.put("03", "阵雨");
		WEATHER_CONSTANS.put("04", "雷阵雨");
		WEATHER_CONSTANS.put("05", "雷阵雨伴有冰雹");
		WEATHER_CONSTANS.put("06", "雨夹雪");
		WEATHER_CONSTANS.put("07", "小雨");
		WEATHER_CONSTANS.put("08", "中雨");
		WEATHER_CONSTANS.put("09", "大雨");
		WEATHER_CONSTANS.put("10", "暴雨");
		WEATHER_CONSTANS.put("11", "大暴雨");
		WEATHER_CONSTANS.put("12", "特大暴雨");
		WEATHER_CONSTANS.put("13", "阵雪");
		WEATHER_CONSTANS.put("14", "小雪");
		WEATHER_CONSTANS.put("15", "中雪");
		WEATHER_CONSTANS.put("16", "大雪");
		WEATHER_CONSTANS.put("17", "暴雪");
		WEATHER_CONSTANS.put("18", "雾");
		WEATHER_CONSTANS.put("19", "冻雨");
		WEATHER_CONSTANS.put("20", "沙尘暴");
		WEATHER_CONSTANS.put("21", "小到中雨");
		WEATHER_CONSTANS.put("22", "中到大雨");
		WEATHER_CONSTANS.put("23", "大到暴雨");
		WEATHER_CONSTANS.put("24", "暴雨到大暴雨");
		WEATHER_CONSTANS.put("25", "大暴雨到特大暴雨");
		WEATHER_CONSTANS.put("26", "小到中雪");
		WEATHER_CONSTANS.put("27", "中到大雪");
		WEATHER_CONSTANS.put("28", "大到暴雪");
		WEATHER_CONSTANS.put("29", "浮尘");
		WEATHER_CONSTANS.put("30", "扬沙");
		WEATHER_CONSTANS.put("31", "强沙尘暴");
		WEATHER_CONSTANS.put("53", "霾");
		WEATHER_CONSTANS.put("99", "无");

		AQI.put(50, "优");
		AQI.put(100, "良");
		AQI.put(150, "轻度污染");
		AQI.put(200, "中度污染");
		AQI.put(300, "重度污染");
		// With Integer.MAX_VALUE as the last bound, any int above 300 still finds a grade.
		AQI.put(Integer.MAX_VALUE, "严重污染");
	}
}
