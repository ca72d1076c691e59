package com.belvitra.assistant.api;

import com.asyncloopj.http.AsyncHttpResponseHandler;
import com.asyncloopj.http.RequestHandle;
import com.asyncloopj.http.RequestParams;

import java.nio.charset.Charset;

/**
 * Hands each reply to the listener as text, with the apiUrl of the request it answers. One handler
 * serves all the requests of a screen, so the URL is taken from each reply's own request.
 */
public class BaseTextResponserHandle extends AsyncHttpResponseHandler {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	private final ITextResponseListener listener;

	public BaseTextResponserHandle(ITextResponseListener listener) {
		this.listener = listener;
	}

	/** The URL as given, plus "?" and the parameters for a GET that has them. */
	static String apiUrl(RequestHandle request) {
		RequestParams params = request.getParams();
		if ("GET".equals(request.getMethod()) && params != null) {
			return request.getUrl() + "?" + params.toString();
		}
		return request.getUrl();
	}

	private static String text(byte[] body) {
		return body == null ? "" : new String(body, UTF8);
	}

	@Override
	public void onSuccess(RequestHandle request, int statusCode, byte[] responseBody) {
		listener.onSuccess(apiUrl(request), statusCode, text(responseBody));
	}

	@Override
	public void onFailure(RequestHandle request, int statusCode, byte[] responseBody, Throwable error) {
		listener.onFailure(apiUrl(request), statusCode, text(responseBody));
	}
}
