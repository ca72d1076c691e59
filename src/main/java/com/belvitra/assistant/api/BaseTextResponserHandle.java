package com.belvitra.assistant.api;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.nio.charset.Charset;

import cz.msebera.android.httpclient.Header;

/**
 * Hands each reply to the listener as text, with the apiUrl of the request it answers. One handler
 * serves all the requests of a screen, so ApiRequestClient sends each request with a handler of its
 * own (forRequest), which knows that request's apiUrl.
 */
public class BaseTextResponserHandle extends AsyncHttpResponseHandler {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	private final ITextResponseListener listener;

	/** The URL as given, plus "?" and the parameters for a GET that has them. */
	private final String apiUrl;

	public BaseTextResponserHandle(ITextResponseListener listener) {
		this(listener, null);
	}

	private BaseTextResponserHandle(ITextResponseListener listener, String apiUrl) {
		this.listener = listener;
		this.apiUrl = apiUrl;
	}

	/** A handler for one request, with the same listener; made on the thread whose looper gets the reply. */
	BaseTextResponserHandle forRequest(String apiUrl) {
		return new BaseTextResponserHandle(listener, apiUrl);
	}

	private static String text(byte[] body) {
		return body == null ? "" : new String(body, UTF8);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		listener.onSuccess(apiUrl, statusCode, text(responseBody));
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		listener.onFailure(apiUrl, statusCode, text(responseBody));
	}
}
