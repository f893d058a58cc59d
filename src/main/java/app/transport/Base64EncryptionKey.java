/*
 * Holds a base64-encoded key string and renders it as key text by putting base64: in front of the
 * stored string.
 */
package app.transport;

import app.network.TextUtil;

public class Base64EncryptionKey extends EncryptionKey {
	private String encodedKey;

	public String getEncodedKey() {
		return encodedKey;
	}

	@Override
	String toKeyString() {
		StringBuilder sb = new StringBuilder();
		TextUtil.append(sb, "base64:");
		TextUtil.append(sb, this.getEncodedKey());
		return sb.toString();
	}

	/**
	 * A null key is rejected with a checked Exception; any non-null string is stored unchanged,
	 * without checking that it is valid base64.
	 */
	public Base64EncryptionKey(String encodedEncryptionKey) throws Exception {
		super();
		if (encodedEncryptionKey == null) {
			throw new Exception("encodedEncryptionKey cannot be null.");
		}
		this.setEncodedKey(encodedEncryptionKey);
	}

	private void setEncodedKey(String encodedKey) {
		this.encodedKey = encodedKey;
	}
}
