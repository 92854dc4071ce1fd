/*
 * Callback contract for weather data: onSuccess gets the decoded JSON object as a map, onFailure
 * gets an error code and message, and the other hooks default to doing nothing.
 */
package com.valritia.productions.gardenworld.maa.common;

import java.util.Map;

public abstract class WeatherLoadDatahandler {

	public void onStart() {

	}

	public abstract void onSuccess(Map<String,Object> stringMapMap);

	public void onFinish() {

	}

	public abstract void onFailure(String errorNo, String errorMsg);

	public void onLoadCaches(String data) {

	}
}
