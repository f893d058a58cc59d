/*
 * Holds the four TLS record content type codes, 20 to 23, and a check that a byte is one of them.
 */
package app.transport;

class ContentType {

	public static byte changeCipherSpec = 20;
	public static byte alert = 21;
	public static byte handshake = 22;
	public static byte applicationData = 23;

	public ContentType() {}

	public static boolean isRecordContentType(byte contentType) {
		if (contentType == 20 ||
			contentType == 21 ||
			contentType == 22 ||
			contentType == 23) return true;
		return false;
	}
}
