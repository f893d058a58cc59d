package app.transport;

import app.network.BooleanBox;
import app.network.ByteCounter;

/** An ASN.1 PrintableString (universal tag 19). */
class PrintableStringPayload extends PayloadBase {

	private String text;

	public PrintableStringPayload(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	@Override
	public byte[] encodeContent() {
		return app.network.StringCodec.create().encode(text);
	}

	public static PrintableStringPayload fromContent(byte[] content) {
		return new PrintableStringPayload(app.network.StringCodec.create().decodeRange(content, 0, content.length));
	}

	@Override
	public void readTag(ByteCounter tagNumber, ByteCounter tagClass, BooleanBox constructed, BooleanBox indefiniteLength) {
		tagNumber.set(19);
		tagClass.set(0);
		constructed.set(false);
		indefiniteLength.set(false);
	}
}
