package com.belvitra.assistant.api;

/**
 * A screen's answer to its requests. apiUrl names the request the reply belongs to: the URL given
 * to get or post, with "?" and the parameters for a GET, as the VisitedClient methods return it.
 * Both are called on the main thread.
 */
public interface ITextResponseListener {

	/** A 2xx reply; responseString is its body. */
	void onSuccess(String apiUrl, int statusCode, String responseString);

	/** Any other reply, or none (statusCode 0 when the server could not be reached). */
	void onFailure(String apiUrl, int statusCode, String responseString);
}
