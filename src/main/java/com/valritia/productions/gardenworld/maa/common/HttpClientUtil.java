/*
 * Wraps one shared AsyncHttpClient with a 30-second timeout for asynchronous GET and POST calls,
 * plus a blocking form POST that builds its own DefaultHttpClient for each call. asyncGet and
 * asyncPost check network availability first; the plain get overloads skip that check. Every
 * asynchronous method sends through the same static client, so any header set on it stays on that
 * client for later requests.
 */
package com.valritia.productions.gardenworld.maa.common;

import android.util.Log;

import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.NetworkUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpClientUtil {
	
	private static final String Tag = "sun";
	/**
	 * Shared by every method except syncPost; the static block below sets its timeout once, when
	 * the class loads.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();
	static {
		client.setTimeout(30000);
	}

	public static void asyncGet(String url, RequestParams params,
			AsyncHttpResponseHandler handler) {
		// When offline, the request is dropped: the handler gets no callback at all, and the user
		// only sees a toast.
		if(!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())){
			CommonTools.showShortToast(BaseApplication.getInstance(), "网络不给力,请稍候重试！");
			return;
		}
		// parameters may carry session ids, so only the url is logged
		Log.i(Tag,url);
		client.get(url, params, handler);
	}

	public static void asyncPost(String url, RequestParams params,
			AsyncHttpResponseHandler handler) {
		if(!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())){
			CommonTools.showShortToast(BaseApplication.getInstance(), "网络不给力,请稍候重试！");
			return;
		}
		// parameters may carry session ids, so only the url is logged
		Log.i(Tag,url);
		// addHeader changes the shared client, so the Accept header also goes out with GETs sent
		// after the first asyncPost.
		client.addHeader("Accept", "application/json");
		client.post(url, params, handler);
	}

	/**
	 * Unlike asyncGet, this overload and the ones below send at once, with no connectivity check.
	 */
	public static void get(String url, AsyncHttpResponseHandler handler) {
		Log.i(Tag,url);
		client.get(url, handler);
	}
	
	public static void get(String url, JsonHttpResponseHandler handler) {
		Log.i(Tag,url);
		client.get(url, handler);
	}

	public static void get(String url, RequestParams params,
			JsonHttpResponseHandler handler) {
		// parameters may carry session ids, so only the url is logged
		Log.i(Tag,url);
		client.get(url, params, handler);
	}

	public static void get(String url, BinaryHttpResponseHandler handler) {
		Log.i(Tag,url);
		client.get(url,handler);
	}

	public static AsyncHttpClient getClient() {
		return client;
	}

	/**
	 * Blocks the calling thread until the reply arrives. It returns "" for any non-200 status and
	 * for any caught exception, so a 500 reply and a lost connection look the same to the caller.
	 */
	public static String syncPost(String url, List<NameValuePair> params) {
		String result = "";
		HttpClient client = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(url);
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse res = client.execute(httpPost);
			if (res.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = res.getEntity();
				result = EntityUtils.toString(entity, "UTF-8");
			}
		} catch (UnsupportedEncodingException e) {
			Log.e(Tag, e.getMessage());
		} catch (ClientProtocolException e) {
			Log.e(Tag, e.getMessage());
		} catch (IOException e) {
			Log.e(Tag, e.getMessage());
		} finally {
			// Runs on every path, releasing the connections of this per-call client.
			client.getConnectionManager().shutdown();
		}
		return result;
	}
	
	/**
	 * Cancels only requests registered against the application context.
	 */
	public static void cancelAsyncRequests(Boolean mayInterruptIfRunning){
		client.cancelRequests(BaseApplication.getInstance(), mayInterruptIfRunning);
	}
	
}
