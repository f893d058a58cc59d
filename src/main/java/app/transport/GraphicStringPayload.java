package app.transport;

import app.network.BooleanBox;
import app.network.ByteCounter;

/** An ASN.1 GraphicString (universal tag 25): text carried as TextPayload carries it, under its own tag. */
class GraphicStringPayload extends TextPayload {

	public GraphicStringPayload(String text) {
		super(text);
	}

	public static GraphicStringPayload fromContent(byte[] content) {
		return new GraphicStringPayload(TextPayload.fromContent(content).getText());
	}

	@Override
	public void readTag(ByteCounter tagNumber, ByteCounter tagClass, BooleanBox constructed, BooleanBox indefiniteLength) {
		tagNumber.set(25);
		tagClass.set(0);
		constructed.set(false);
		indefiniteLength.set(false);
	}
}
