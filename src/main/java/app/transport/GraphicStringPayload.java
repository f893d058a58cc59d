package app.transport;

import app.network.BooleanBox;
import app.network.ByteCounter;

/** An ASN.1 GraphicString (universal tag 25). */
class GraphicStringPayload extends PayloadBase {

	private String text;

	public GraphicStringPayload(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	@Override
	public byte[] encodeContent() {
		return app.network.StringCodec.create().encode(text);
	}

	public static GraphicStringPayload fromContent(byte[] content) {
		return new GraphicStringPayload(app.network.StringCodec.create().decodeRange(content, 0, content.length));
	}

	@Override
	public void readTag(ByteCounter tagNumber, ByteCounter tagClass, BooleanBox constructed, BooleanBox indefiniteLength) {
		tagNumber.set(25);
		tagClass.set(0);
		constructed.set(false);
		indefiniteLength.set(false);
	}
}
