/*
 * Sends one signed request to an action URL and reports the outcome to a listener. run builds the
 * request, executes it with a new DefaultHttpClient, and passes the parsed response to onSuccess
 * on status 200. Other statuses go to onError with that code, and I/O failures go to onError with
 * -1. cancel sets a flag that run checks after the request returns, so a task cancelled before
 * then reports nothing.
 */
package com.caldania.http;

import com.caldania.config.WebApi;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * 向服务器发送一个接口请求：参数按键名排序签名，结果交给监听器
 */
public class CaldaNiaApiTask extends ApiAsyncTask {

	private final String action;
	private final ApiRequestListener listener;
	private final HashMap<String, Object> params;
	private final String appKey;
	/**
	 * volatile so that a cancel from another thread is seen by run.
	 */
	private volatile boolean cancelled;

	public CaldaNiaApiTask(String action, ApiRequestListener listener, HashMap<String, Object> params, String appKey) {
		this.action = action;
		this.listener = listener;
		this.params = params;
		this.appKey = appKey;
	}

	@Override
	public void cancel(boolean interruptIfRunning) {
		cancelled = true;
		if (interruptIfRunning) {
			interrupt();
		}
	}

	@Override
	public void run() {
		HttpResponse response;
		try {
			response = new DefaultHttpClient().execute(buildRequest());
		} catch (IOException e) {
			// A failure caused by cancelling is not reported as an error.
			if (!cancelled) {
				listener.onError(-1);
			}
			return;
		}
		int status = response.getStatusLine().getStatusCode();
		// Checked after the response arrives, so a cancelled task reports neither success nor
		// error.
		if (cancelled) {
			return;
		}
		if (status == 200) {
			listener.onSuccess(ApiResponseFactory.handleResponse(action, response));
		} else {
			listener.onError(status);
		}
	}

	private HttpUriRequest buildRequest() throws IOException {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		StringBuilder signText = new StringBuilder();
		// Parameters are copied into a TreeMap so they go out sorted by key; a null key would
		// throw NullPointerException here. Null values are sent and signed as empty strings.
		for (Map.Entry<String, Object> e : new TreeMap<String, Object>(params).entrySet()) {
			String value = e.getValue() == null ? "" : e.getValue().toString();
			pairs.add(new BasicNameValuePair(e.getKey(), value));
			signText.append(value);
		}
		// The sign is the MD5 of all values, without their keys, concatenated in key order and
		// followed by appKey. Example: {b=2, a=1} with key k signs the text "12k".
		pairs.add(new BasicNameValuePair("sign", md5(signText + appKey)));
		// WebApi.HttpTypeMap chooses the method per action. Only an entry of exactly "get" gives a
		// GET with the pairs in the query string. Any other or missing entry gives a form-encoded
		// POST.
		if ("get".equals(WebApi.HttpTypeMap.get(action))) {
			return new HttpGet(action + "?" + URLEncodedUtils.format(pairs, "UTF-8"));
		}
		HttpPost post = new HttpPost(action);
		post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
		return post;
	}

	/**
	 * Returns the lower-case hex MD5 of the UTF-8 bytes, two digits per byte, for 32 characters.
	 * Any failure surfaces as IllegalStateException.
	 */
	private static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
