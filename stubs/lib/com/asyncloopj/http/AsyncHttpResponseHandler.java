/*
 * Stand-in for the renamed HTTP client library the app imports (com.asyncloopj.http): the response
 * handler. One handler may serve several requests at once; each reply names its own request.
 * Callbacks run on the thread that made the request (the main thread in the app).
 */
package com.asyncloopj.http;

public abstract class AsyncHttpResponseHandler {

	/** A 2xx reply. */
	public abstract void onSuccess(RequestHandle request, int statusCode, byte[] responseBody);

	/** Any other reply, or no reply at all (statusCode 0). */
	public abstract void onFailure(RequestHandle request, int statusCode, byte[] responseBody, Throwable error);
}
