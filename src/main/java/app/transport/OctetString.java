/*
 * Wraps a byte array as OCTET STRING content without copying it: encodeContent returns the same
 * array given to fromBytes or fromContent, so later changes to that array change the encoding.
 */
package app.transport;

import app.network.BooleanBox;
import app.network.ByteCounter;

/** An ASN.1 OCTET STRING (universal tag 4). */
class OctetString extends PayloadBase {

	private byte[] bytes;

	public byte[] getBytes() {
		return bytes;
	}

	@Override
	public byte[] encodeContent() {
		return bytes;
	}

	public static OctetString fromBytes(byte[] bytes) {
		OctetString result = new OctetString();
		result.bytes = bytes;
		return result;
	}

	public static OctetString fromContent(byte[] content) {
		return fromBytes(content);
	}

	@Override
	public void readTag(ByteCounter tagNumber, ByteCounter tagClass, BooleanBox constructed, BooleanBox indefiniteLength) {
		tagNumber.set(4);
		tagClass.set(0);
		constructed.set(false);
		indefiniteLength.set(false);
	}
}
