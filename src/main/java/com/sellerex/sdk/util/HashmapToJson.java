/*
 * Serialises a Map's entries into one JSON object string through org.json.
 */
package com.sellerex.sdk.util;

import org.json.JSONObject;

import java.util.Map;

/**
 * 把Map转成JSON文本
 */
public class HashmapToJson {

	public String toJson(Map map) {
		return new JSONObject(map).toString();
	}
}
