/*
 * Stand-in for the renamed HTTP client library the app imports (com.asyncloopj.http): one request
 * as it was made, so that a shared response handler knows which request a reply belongs to.
 */
package com.asyncloopj.http;

public class RequestHandle {

	private final String method;
	private final String url;
	private final RequestParams params;
	com.loopj.android.http.RequestHandle handle;

	RequestHandle(String method, String url, RequestParams params) {
		this.method = method;
		this.url = url;
		this.params = params;
	}

	/** "GET" or "POST". */
	public String getMethod() {
		return method;
	}

	/** The URL exactly as it was given to get or post. */
	public String getUrl() {
		return url;
	}

	/** The parameters as they were given, or null. */
	public RequestParams getParams() {
		return params;
	}

	public boolean cancel(boolean mayInterruptIfRunning) {
		return handle != null && handle.cancel(mayInterruptIfRunning);
	}
}
