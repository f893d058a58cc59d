package app.transport;

import app.network.SynchronizedMapHolder;

/**
 * Holds the attributes and the username, realm and nonce of a message. The setters are
 * package-private, so only app.transport code fills it in.
 */
class AttributeSet extends SynchronizedMapHolder {

	/**
	 * Gets the attributes.
	 */
	public MediaSession[] getAttributes() {
		return this.attributes;
	}

	/**
	 * Gets the username.
	 */
	public String getUsername() {
		return this.username;
	}

	/**
	 * Gets the realm.
	 */
	public String getRealm() {
		return this.realm;
	}

	/**
	 * Gets the nonce.
	 */
	public String getNonce() {
		return this.nonce;
	}

	/**
	 * Initializes a new instance of the {@link AttributeSet} class.
	 */
	public AttributeSet() {
		super();
	}

	/**
	 * @see AttributeSet#getAttributes()
	 */
	void setAttributes(MediaSession[] attributes) {
		this.attributes = attributes;
	}

	/**
	 * @see AttributeSet#getUsername()
	 */
	void setUsername(String username) {
		this.username = username;
	}

	/**
	 * @see AttributeSet#getRealm()
	 */
	void setRealm(String realm) {
		this.realm = realm;
	}

	/**
	 * @see AttributeSet#getNonce()
	 */
	void setNonce(String nonce) {
		this.nonce = nonce;
	}

	/**
	 * Every field stays null until set. The array is stored and returned as given, not copied, so
	 * later changes by the caller show through.
	 */
	private MediaSession[] attributes;
	private String username;
	private String realm;
	private String nonce;
}
