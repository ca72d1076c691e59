package com.belvitra.assistant.api;

import android.content.Context;

import com.asyncloopj.http.AsyncHttpClient;
import com.asyncloopj.http.AsyncHttpResponseHandler;
import com.asyncloopj.http.RequestHandle;
import com.asyncloopj.http.RequestParams;

public class ApiRequestClient {
	@SuppressWarnings("unused")
	private static final String TAG = "ApiRequestClient";
	/**
	 * One client shared by every request helper. Requests are grouped by the Context passed to get
	 * or post, which is what cancelRequest relies on.
	 */
	public static final AsyncHttpClient client = new AsyncHttpClient();

	public static RequestHandle get(Context mContext, String g_httpUrl, RequestParams g_params,
			AsyncHttpResponseHandler g_res) {
		return client.get(mContext, g_httpUrl, g_params, g_res);

	}

	public static RequestHandle post(Context mContext, String g_httpUrl, RequestParams g_params,
			AsyncHttpResponseHandler g_res) {
		return client.post(mContext, g_httpUrl, g_params, g_res);
	}

	/**
	 * 取消当前ActivityReqNet所有请求
	 * 
	 * @param context
	 *            当前Activity
	 * @param bool
	 *            Whether the thread having the request handle should be
	 *            interrupted.
	 */
	public static void cancelRequest(Context context, boolean bool) {
		// Only requests started with this same Context are cancelled, so pass the Activity that
		// issued them.
		client.cancelRequests(context, bool);
	}
}
