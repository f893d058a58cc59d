package app.transport;

import app.network.SynchronizedMapHolder;

/**
 * Carries an error together with the attributes, username, realm and nonce. The setters are
 * package-private, so only app.transport code fills it in.
 */
class ErrorResponse extends SynchronizedMapHolder {

	/**
	 * Gets the error that occurred.
	 */
	public Exception getError() {
		return this.error;
	}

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
	 * Initializes a new instance of the {@link ErrorResponse} class.
	 */
	public ErrorResponse() {
		super();
	}

	/**
	 * @see ErrorResponse#getError()
	 */
	void setError(Exception error) {
		this.error = error;
	}

	/**
	 * @see ErrorResponse#getAttributes()
	 */
	void setAttributes(MediaSession[] attributes) {
		this.attributes = attributes;
	}

	/**
	 * @see ErrorResponse#getUsername()
	 */
	void setUsername(String username) {
		this.username = username;
	}

	/**
	 * @see ErrorResponse#getRealm()
	 */
	void setRealm(String realm) {
		this.realm = realm;
	}

	/**
	 * @see ErrorResponse#getNonce()
	 */
	void setNonce(String nonce) {
		this.nonce = nonce;
	}

	/**
	 * Every field stays null until set, so getError returns null if no error was recorded. The
	 * array is kept as given, not copied.
	 */
	private Exception error;
	private MediaSession[] attributes;
	private String username;
	private String realm;
	private String nonce;
}
