/*
 * Stand-in for the renamed HTTP client library the app imports (com.asyncloopj.http): the request
 * parameters. The work is handed on to android-async-http (com.loopj.android.http).
 */
package com.asyncloopj.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {

	private final Map<String, String> params = new LinkedHashMap<String, String>();

	/** A null key or value is ignored, so the field is left out of the request. */
	public void put(String key, String value) {
		if (key != null && value != null) {
			params.put(key, value);
		}
	}

	com.loopj.android.http.RequestParams toLoopj() {
		com.loopj.android.http.RequestParams p = new com.loopj.android.http.RequestParams();
		for (Map.Entry<String, String> e : params.entrySet()) {
			p.put(e.getKey(), e.getValue());
		}
		return p;
	}

	/** Unencoded k=v&k2=v2, in the order the keys were first put. */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		return sb.toString();
	}
}
