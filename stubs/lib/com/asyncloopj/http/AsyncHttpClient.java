/*
 * Stand-in for the renamed HTTP client library the app imports (com.asyncloopj.http): the client.
 * Requests are sent by android-async-http 1.4.9 (com.loopj.android.http); each is tied to its own
 * RequestHandle, which the reply hands back to the shared response handler. Each request runs with
 * its own HTTP context over the client's shared one: in one context, concurrent requests read each
 * other's connection, which may be released by then ("Connection has been shut down").
 */
package com.asyncloopj.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

public class AsyncHttpClient {

	private final com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient() {
		@Override
		protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient http, HttpContext shared,
				HttpUriRequest request, String contentType, ResponseHandlerInterface handler, Context context) {
			return super.newAsyncHttpRequest(http, new BasicHttpContext(shared), request, contentType, handler, context);
		}
	};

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
