/*
 * Represents an ASN.1 SEQUENCE whose ordered elements are stored as children; encodeContent
 * concatenates each element's encoding, and decodeElements splits content back into elements, a
 * routine that SetPayload also uses.
 */
package app.transport;

import java.util.ArrayList;

import app.network.BooleanBox;
import app.network.ByteBuffer2;
import app.network.ByteCounter;

/** An ASN.1 SEQUENCE (universal tag 16, constructed): its elements in order. */
class SequencePayload extends ChildrenHolder {

	public SequencePayload() {
		setChildren(new PayloadBase[0]);
	}

	public SequencePayload(PayloadBase[] elements) {
		setChildren(elements);
	}

	public PayloadBase[] getElements() {
		return getChildren();
	}

	@Override
	public byte[] encodeContent() {
		ByteBuffer2 buffer = new ByteBuffer2();
		// Each element's full encode() output is concatenated in order; an empty sequence yields
		// empty content.
		for (PayloadBase element : getElements()) buffer.append(element.encode());
		return buffer.toByteArray();
	}

	@Override
	public void readTag(ByteCounter tagNumber, ByteCounter tagClass, BooleanBox constructed, BooleanBox indefiniteLength) {
		tagNumber.set(16);
		tagClass.set(0);
		constructed.set(true);
		indefiniteLength.set(false);
	}

	/** Decodes the elements that follow one another in content; null when one can't be read. */
	static PayloadBase[] decodeElements(byte[] content) {
		ArrayList<PayloadBase> elements = new ArrayList<PayloadBase>();
		int offset = 0;
		// Empty content gives an empty array, not null; two elements of 3 and 5 bytes move offset
		// from 0 to 3 to 8, ending the loop once offset reaches the content length.
		while (offset < content.length) {
			ByteCounter length = new ByteCounter(0);
			PayloadBase element = PayloadBase.decodeAt(content, offset, length);
			// decodeAt reports the bytes it consumed in length; a null element or a non-positive
			// count fails the whole decode, which also keeps the loop from stalling at one offset.
			if (element == null || length.get() <= 0) return null;
			elements.add(element);
			offset += length.get();
		}
		return elements.toArray(new PayloadBase[0]);
	}

	public static SequencePayload fromContent(byte[] content) {
		PayloadBase[] elements = decodeElements(content);
		return elements == null ? null : new SequencePayload(elements);
	}
}
