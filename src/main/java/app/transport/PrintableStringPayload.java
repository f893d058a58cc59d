package app.transport;

import app.network.BooleanBox;
import app.network.ByteCounter;

/** An ASN.1 PrintableString (universal tag 19): text carried as TextPayload carries it, under its own tag. */
class PrintableStringPayload extends TextPayload {

	public PrintableStringPayload(String text) {
		super(text);
	}

	public static PrintableStringPayload fromContent(byte[] content) {
		return new PrintableStringPayload(TextPayload.fromContent(content).getText());
	}

	@Override
	public void readTag(ByteCounter tagNumber, ByteCounter tagClass, BooleanBox constructed, BooleanBox indefiniteLength) {
		tagNumber.set(19);
		tagClass.set(0);
		constructed.set(false);
		indefiniteLength.set(false);
	}
}
