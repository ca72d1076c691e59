/*
 * Part of the replacement server (see StubServer): the endpoints of one part of the app.
 */
package stubserver;

class DealRefundApi {

	static void register(StubServer s) {
	}
}
