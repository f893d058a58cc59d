package app.transport;

import app.network.BooleanBox;
import app.network.ByteCounter;

/** An ASN.1 NULL (universal tag 5): no content, as the parameters of the RSA algorithm identifiers. */
class NullParameter extends PayloadBase {

	@Override
	public byte[] encodeContent() {
		return new byte[0];
	}

	public static NullParameter fromContent(byte[] content) {
		return content.length == 0 ? new NullParameter() : null;
	}

	@Override
	public void readTag(ByteCounter tagNumber, ByteCounter tagClass, BooleanBox constructed, BooleanBox indefiniteLength) {
		tagNumber.set(5);
		tagClass.set(0);
		constructed.set(false);
		indefiniteLength.set(false);
	}
}
