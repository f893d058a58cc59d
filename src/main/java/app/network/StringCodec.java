/*
 * Converts between strings and UTF-8 bytes, falling back to the platform default charset if UTF-8
 * is reported unsupported.
 */
package app.network;

import java.io.UnsupportedEncodingException;

public class StringCodec extends Object {

public static StringCodec create() {
	return new StringCodec();
	}

public StringCodec() {
	super();
	}

/**
 * A null string yields null.
 */
public byte[] encode(String value) {
	byte[] bytes;
	try {
		bytes = (value == null ? null : value.getBytes("UTF-8"));
		}
	catch (UnsupportedEncodingException ignore) {
		bytes = value.getBytes();
		}
	return bytes;
	}

/**
 * Counts encoded bytes, not characters: a string holding one é gives 2.
 */
public int byteLength(String str) {
	byte[] bytes = this.encode(str);
	int length = bytes.length;
	return length;
	}

public String decode(byte[] bytes) {
	return decodeRange(bytes, 0, bytes.length);
	}

/**
 * max is a byte count starting at start, not an end index; null bytes yield null.
 */
public String decodeRange(byte[] bytes, int start, int max) {
	String str;
	try {
		str = (bytes == null ? null : new String(bytes, start, max, "UTF-8"));
		}
	catch (UnsupportedEncodingException ignore) {
		str = new String(bytes, start, max);
		}
	return str;
	}
}
