/*
 * An ASN.1 BOOLEAN, universal tag 1, primitive, whose content is a single byte.
 */
package app.transport;

import app.network.BooleanBox;
import app.network.ByteCounter;

/** An ASN.1 BOOLEAN (universal tag 1). */
class BooleanPayload extends PayloadBase {

	private boolean value;

	public BooleanPayload(boolean value) {
		this.value = value;
	}

	public boolean getValue() {
		return value;
	}

	@Override
	public byte[] encodeContent() {
		// Writes 0xFF for true and 0x00 for false, as DER requires.
		return new byte[] { (byte) (value ? 0xFF : 0x00) };
	}

	public static BooleanPayload fromContent(byte[] content) {
		// Content not exactly one byte long gives null; any nonzero byte decodes as true, so 0x01
		// reads as true.
		return content.length == 1 ? new BooleanPayload(content[0] != 0) : null;
	}

	@Override
	public void readTag(ByteCounter tagNumber, ByteCounter tagClass, BooleanBox constructed, BooleanBox indefiniteLength) {
		tagNumber.set(1);
		tagClass.set(0);
		constructed.set(false);
		indefiniteLength.set(false);
	}
}
