package app.transport;

import app.network.BooleanBox;
import app.network.ByteCounter;

/** An ASN.1 NumericString (universal tag 18): text carried as TextPayload carries it, under its own tag. */
class NumericStringPayload extends TextPayload {

	public NumericStringPayload(String text) {
		super(text);
	}

	public static NumericStringPayload fromContent(byte[] content) {
		return new NumericStringPayload(TextPayload.fromContent(content).getText());
	}

	@Override
	public void readTag(ByteCounter tagNumber, ByteCounter tagClass, BooleanBox constructed, BooleanBox indefiniteLength) {
		tagNumber.set(18);
		tagClass.set(0);
		constructed.set(false);
		indefiniteLength.set(false);
	}
}
