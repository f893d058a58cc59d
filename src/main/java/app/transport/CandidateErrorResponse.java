package app.transport;

/**
 * Carries an error together with the host candidate, server address, username, realm and password.
 * Only app.transport code sets the fields, and each stays null until set, so getError can return
 * null.
 */
class CandidateErrorResponse extends TargetHolder {

	/**
	 * Gets the error that occurred.
	 */
	public Exception getError() {
		return this.error;
	}

	/**
	 * Gets the host candidate.
	 */
	public ClientStream getCandidate() {
		return this.candidate;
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
	 * Gets the server address.
	 */
	public TransportAddress getServerAddress() {
		return this.serverAddress;
	}

	/**
	 * Gets the password.
	 */
	public String getPassword() {
		return this.password;
	}

	/**
	 * Initializes a new instance of the {@link CandidateErrorResponse} class.
	 */
	public CandidateErrorResponse() {
		super();
	}

	/**
	 * @see CandidateErrorResponse#getError()
	 */
	void setError(Exception error) {
		this.error = error;
	}

	/**
	 * @see CandidateErrorResponse#getCandidate()
	 */
	void setCandidate(ClientStream candidate) {
		this.candidate = candidate;
	}

	/**
	 * @see CandidateErrorResponse#getUsername()
	 */
	void setUsername(String username) {
		this.username = username;
	}

	/**
	 * @see CandidateErrorResponse#getRealm()
	 */
	void setRealm(String realm) {
		this.realm = realm;
	}

	/**
	 * @see CandidateErrorResponse#getServerAddress()
	 */
	void setServerAddress(TransportAddress serverAddress) {
		this.serverAddress = serverAddress;
	}

	/**
	 * @see CandidateErrorResponse#getPassword()
	 */
	void setPassword(String password) {
		this.password = password;
	}

	private Exception error;
	private ClientStream candidate;
	private TransportAddress serverAddress;
	private String username;
	private String realm;
	private String password;
}
