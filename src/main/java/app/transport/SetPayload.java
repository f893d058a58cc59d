/*
 * Represents an ASN.1 SET whose elements are kept as addresses in the given order; encoding and
 * decoding work as for SequencePayload and only the tag differs.
 */
package app.transport;

import app.network.BooleanBox;
import app.network.ByteBuffer2;
import app.network.ByteCounter;

/** An ASN.1 SET (universal tag 17, constructed). */
class SetPayload extends AddressSetTask {

	public SetPayload(PayloadBase[] elements) {
		setAddresses(elements);
	}

	@Override
	public byte[] encodeContent() {
		ByteBuffer2 buffer = new ByteBuffer2();
		for (PayloadBase element : getAddresses()) buffer.append(element.encode());
		return buffer.toByteArray();
	}

	@Override
	public void readTag(ByteCounter tagNumber, ByteCounter tagClass, BooleanBox constructed, BooleanBox indefiniteLength) {
		tagNumber.set(17);
		tagClass.set(0);
		constructed.set(true);
		indefiniteLength.set(false);
	}

	public static SetPayload fromContent(byte[] content) {
		// Content is split with the same routine a sequence uses, and the elements are not
		// reordered.
		PayloadBase[] elements = SequencePayload.decodeElements(content);
		return elements == null ? null : new SetPayload(elements);
	}
}
