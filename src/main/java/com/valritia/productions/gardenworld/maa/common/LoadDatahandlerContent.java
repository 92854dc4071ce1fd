/*
 * Same callback contract as LoadDatahandler, except that onSuccess also receives a content string
 * next to the parsed response.
 */
package com.valritia.productions.gardenworld.maa.common;

import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;

public abstract class LoadDatahandlerContent {

	public void onStart() {

	}

	public abstract void onSuccess(PssGenericResponse response,String content);

	public void onFinish() {

	}

	public abstract void onFailure(String errorNo, String errorMsg);

	public void onLoadCaches(String data) {

	}
}
