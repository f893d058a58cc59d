package app.transport;

/**
 * Carries a host candidate with one server address, username, realm and password, not per-index
 * arrays. Only app.transport code sets the fields, and each is null until set.
 */
class CandidateResponse extends TargetHolder {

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
	 * Initializes a new instance of the {@link CandidateResponse} class.
	 */
	public CandidateResponse() {
		super();
	}

	/**
	 * @see CandidateResponse#getCandidate()
	 */
	void setCandidate(ClientStream candidate) {
		this.candidate = candidate;
	}

	/**
	 * @see CandidateResponse#getUsername()
	 */
	void setUsername(String username) {
		this.username = username;
	}

	/**
	 * @see CandidateResponse#getRealm()
	 */
	void setRealm(String realm) {
		this.realm = realm;
	}

	/**
	 * @see CandidateResponse#getServerAddress()
	 */
	void setServerAddress(TransportAddress serverAddress) {
		this.serverAddress = serverAddress;
	}

	/**
	 * @see CandidateResponse#getPassword()
	 */
	void setPassword(String password) {
		this.password = password;
	}

	private ClientStream candidate;
	private TransportAddress serverAddress;
	private String username;
	private String realm;
	private String password;
}
