/*
 * Stand-in for the renamed HTTP client library the app imports (com.asyncloopj.http): the client.
 * Requests are sent by android-async-http 1.4.9 (com.loopj.android.http); each is tied to its own
 * RequestHandle, which the reply hands back to the shared response handler.
 */
package com.asyncloopj.http;

import android.content.Context;

import cz.msebera.android.httpclient.Header;

public class AsyncHttpClient {

	private final com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();

	public RequestHandle get(Context context, String url, RequestParams params, AsyncHttpResponseHandler handler) {
		RequestHandle request = new RequestHandle("GET", url, params);
		request.handle = client.get(context, url, params == null ? null : params.toLoopj(), wrap(request, handler));
		return request;
	}

	public RequestHandle post(Context context, String url, RequestParams params, AsyncHttpResponseHandler handler) {
		RequestHandle request = new RequestHandle("POST", url, params);
		request.handle = client.post(context, url, params == null ? null : params.toLoopj(), wrap(request, handler));
		return request;
	}

	public RequestHandle get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		return get(null, url, params, handler);
	}

	public RequestHandle post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		return post(null, url, params, handler);
	}

	/** Cancels the requests made with this Context. */
	public void cancelRequests(Context context, boolean mayInterruptIfRunning) {
		client.cancelRequests(context, mayInterruptIfRunning);
	}

	private static com.loopj.android.http.AsyncHttpResponseHandler wrap(final RequestHandle request,
			final AsyncHttpResponseHandler handler) {
		return new com.loopj.android.http.AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				handler.onSuccess(request, statusCode, body);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
				handler.onFailure(request, statusCode, body, error);
			}
		};
	}
}
