/*
 * Holds the TLS handshake message type codes, including DTLS's hello_verify_request, as static
 * byte fields; the constructor does nothing.
 */
package app.transport;

class HandshakeType {

	public static byte helloRequest = 0;
	public static byte clientHello = 1;
	public static byte serverHello = 2;
	public static byte helloVerifyRequest = 3;

	public static byte certificate = 11;
	public static byte serverKeyExchange = 12;
	public static byte certificateRequest = 13;
	public static byte serverHelloDone = 14;
	public static byte certificateVerify = 15;
	public static byte clientKeyExchange = 16;
	public static byte finished = 20;

	public HandshakeType() {}
}
