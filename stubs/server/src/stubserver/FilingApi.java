/*
 * Part of the replacement server (see StubServer): the endpoints of one part of the app.
 */
package stubserver;

class FilingApi {

	static void register(StubServer s) {
	}
}
