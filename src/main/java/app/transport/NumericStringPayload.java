package app.transport;

import app.network.BooleanBox;
import app.network.ByteCounter;

/** An ASN.1 NumericString (universal tag 18). */
class NumericStringPayload extends PayloadBase {

	private String text;

	public NumericStringPayload(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	@Override
	public byte[] encodeContent() {
		return app.network.StringCodec.create().encode(text);
	}

	public static NumericStringPayload fromContent(byte[] content) {
		return new NumericStringPayload(app.network.StringCodec.create().decodeRange(content, 0, content.length));
	}

	@Override
	public void readTag(ByteCounter tagNumber, ByteCounter tagClass, BooleanBox constructed, BooleanBox indefiniteLength) {
		tagNumber.set(18);
		tagClass.set(0);
		constructed.set(false);
		indefiniteLength.set(false);
	}
}
