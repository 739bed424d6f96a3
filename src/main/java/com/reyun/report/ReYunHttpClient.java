/*
 * Sends tracking data over HTTP to a fixed log host. GET passes query params through unchanged.
 * Both POST variants write the cached MAC address into each event's "context" object, send the
 * JSON as a UTF-8 application/json body, and log the URL and body. postByType also chooses the
 * path prefix from the business type, while post appends the given path directly to the host.
 */
package com.reyun.report;

import android.content.Context;
import android.net.Proxy;

import com.reyun.common.CommonUtil;
import com.reyun.common.ReYunConst.BusinessType;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One static client serves every request, so a timeout set by one call applies to all later ones.
 * Each call sets the system proxy, or clears it when there is none.
 */
public class ReYunHttpClient {

	/**
	 * Cached across calls. It is fetched again while empty or equal to "unknown", so a failed
	 * lookup is retried on the next request.
	 */
	private static String macAddress;

	private static AsyncHttpClient client = new AsyncHttpClient();

	private static String getMacAddress(Context context) {
		if (CommonUtil.isEmpty(macAddress) || macAddress.equals("unknown")) {
			macAddress = CommonUtil.getMacAddress(context);
		}
		return macAddress;
	}

	/**
	 * Game requests go under the rest path and Track requests under the track path. Any other type
	 * yields an empty URL.
	 */
	private static String buildUrl(String rawUrl, BusinessType type) {
		if (type == BusinessType.Game) {
			return "http://log.reyun.com/receive/rest/" + rawUrl;
		} else if (type == BusinessType.Track) {
			return "http://log.reyun.com/receive/track/" + rawUrl;
		} else {
			return "";
		}
	}

	public static void get(Context context, String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		// 兼容http代理
		if (CommonUtil.useProxy(context)) {
			HttpHost proxy = new HttpHost(Proxy.getDefaultHost(),
					Proxy.getDefaultPort());
			// GET sets 45 s and posts set 5 s. With the shared client, the last call decides.
			client.setTimeout(45 * 1000);
			client.getHttpClient().getParams()
					.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		} else {
			client.getHttpClient().getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
		}

		// The url argument is treated as a path relative to the fixed host.
		client.get("http://log.reyun.com/" + url, params, responseHandler);
	}

	public static void post(Context context, String url, JSONObject jsonObject,
			AsyncHttpResponseHandler responseHandler) {
		// 兼容http代理
		if (CommonUtil.useProxy(context)) {
			HttpHost proxy = new HttpHost(Proxy.getDefaultHost(),
					Proxy.getDefaultPort());
			client.setTimeout(5 * 1000);
			client.getHttpClient().getParams()
					.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		} else {
			client.getHttpClient().getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
		}

		// Batched payloads carry their events under "data", and each element gets the MAC address.
		// A JSONException ends the loop silently, so the remaining elements are sent without the
		// address.
		JSONArray array = jsonObject.optJSONArray("data");
		if (array != null) {
			try {
				for (int i = 0; i < array.length(); i++) {
					attachMacAddress(context, (JSONObject) array.get(i));
				}
			} catch (JSONException e) {

			}
		}

		// If UTF-8 encoding were rejected, the entity stays null and the request is still sent.
		StringEntity entity = null;
		try {
			entity = new StringEntity(
					jsonObject == null ? null : jsonObject.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		client.post(context, "http://log.reyun.com/" + url, entity,
				"application/json", responseHandler);
		CommonUtil.log("HTTP_NETWORK", "=======request url is:"
				+ ("http://log.reyun.com/" + url));
		if (jsonObject != null)
			CommonUtil.log("HTTP_NETWORK", "=======request params is ======" + jsonObject.toString());
		else
			CommonUtil.log("HTTP_NETWORK", "=======request params is null ======");
	}

	public static void postByType(Context context, String url,
			JSONObject jsonObject, AsyncHttpResponseHandler responseHandler,
			BusinessType type) {

		if (CommonUtil.useProxy(context)) {
			HttpHost proxy = new HttpHost(Proxy.getDefaultHost(),
					Proxy.getDefaultPort());
			client.setTimeout(5 * 1000);
			client.getHttpClient().getParams()
					.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		} else {
			client.getHttpClient().getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
		}

		// Unlike post, here the top-level object itself is expected to hold "context".
		attachMacAddress(context, jsonObject);

		StringEntity entity = null;
		try {
			entity = new StringEntity(
					jsonObject == null ? null : jsonObject.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		client.post(context, buildUrl(url, type), entity, "application/json",
				responseHandler);

		// buildUrl is called again for the log line. It depends only on its arguments, so the
		// logged URL matches the request.
		CommonUtil.log("HTTP_NETWORK", "=======request url is:" + buildUrl(url, type));
		if (jsonObject != null)
			CommonUtil.log("HTTP_NETWORK", "=======request params is ======" + jsonObject.toString());
		else
			CommonUtil.log("HTTP_NETWORK", "=======request params is null ======");
	}

	/**
	 * Objects without a "context" object are left unchanged. An existing "mac" key is overwritten.
	 */
	public static void attachMacAddress(Context context, JSONObject jsonObject) {
		JSONObject contextObject = jsonObject.optJSONObject("context");
		if (contextObject != null) {
			try {
				contextObject.put("mac", getMacAddress(context));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
