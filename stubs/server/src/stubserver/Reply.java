/*
 * Part of the replacement server (see StubServer): one reply, JSON envelope or raw bytes.
 */
package stubserver;

public class Reply {

	final String status;
	final String detail;
	final Object data;
	final byte[] bytes;
	final String contentType;
	/** The HTTP status of a raw reply. */
	int httpStatus = 200;

	private Reply(String status, String detail, Object data, byte[] bytes, String contentType) {
		this.status = status;
		this.detail = detail;
		this.data = data;
		this.bytes = bytes;
		this.contentType = contentType;
	}

	public static Reply ok(Object data) {
		return new Reply("200", "成功", data, null, null);
	}

	public static Reply fail(String status, String detail) {
		return new Reply(status, detail, null, null, null);
	}

	/** An application error with the usual code. */
	public static Reply fail(String detail) {
		return fail("300", detail);
	}

	public static Reply raw(byte[] bytes, String contentType) {
		return new Reply(null, null, null, bytes, contentType);
	}

	/** Raw bytes from a Range start: HTTP 206, as a server that honours Range answers. */
	public static Reply partial(byte[] bytes, String contentType) {
		Reply reply = raw(bytes, contentType);
		reply.httpStatus = 206;
		return reply;
	}
}
