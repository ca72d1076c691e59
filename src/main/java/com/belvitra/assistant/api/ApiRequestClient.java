package com.belvitra.assistant.api;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

public class ApiRequestClient {
	@SuppressWarnings("unused")
	private static final String TAG = "ApiRequestClient";
	/**
	 * One client shared by every request helper. Requests are grouped by the Context passed to get
	 * or post, which is what cancelRequest relies on.
	 */
	public static final AsyncHttpClient client = new AsyncHttpClient() {
		// Each request runs with its own HTTP context over the shared one: in one context, concurrent
		// requests read each other's connection, which may be released by then ("Connection has been
		// shut down").
		@Override
		protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient http, HttpContext shared,
				HttpUriRequest request, String contentType, ResponseHandlerInterface handler, Context context) {
			return super.newAsyncHttpRequest(http, new BasicHttpContext(shared), request, contentType, handler, context);
		}
	};

	public static RequestHandle get(Context mContext, String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		return client.get(mContext, url, params,
				forRequest(responseHandler, params == null ? url : url + "?" + params));

	}

	public static RequestHandle post(Context mContext, String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		return client.post(mContext, url, params, forRequest(responseHandler, url));
	}

	/**
	 * A BaseTextResponserHandle serves several requests at once, so each request gets one of its own,
	 * told the apiUrl of that request; any other handler is used as it is.
	 */
	private static AsyncHttpResponseHandler forRequest(AsyncHttpResponseHandler responseHandler, String apiUrl) {
		return responseHandler instanceof BaseTextResponserHandle
				? ((BaseTextResponserHandle) responseHandler).forRequest(apiUrl) : responseHandler;
	}

	/**
	 * 取消当前ActivityReqNet所有请求
	 * 
	 * @param context
	 *            当前Activity
	 * @param mayInterruptIfRunning
	 *            Whether the thread having the request handle should be
	 *            interrupted.
	 */
	public static void cancelRequest(Context context, boolean mayInterruptIfRunning) {
		// Only requests started with this same Context are cancelled, so pass the Activity that
		// issued them.
		client.cancelRequests(context, mayInterruptIfRunning);
	}
}
