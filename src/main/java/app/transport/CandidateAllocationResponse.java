package app.transport;

/**
 * Carries a host candidate with its allocated candidate, session, server address, username, realm
 * and password. Only app.transport code sets the fields, and each stays null until set, so
 * getAllocation and getSession may return null.
 */
class CandidateAllocationResponse extends TargetHolder {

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
	 * Gets the allocated candidate.
	 */
	public TurnCandidate getAllocation() {
		return this.allocation;
	}

	/**
	 * Gets the server address.
	 */
	public TransportAddress getServerAddress() {
		return this.serverAddress;
	}

	/**
	 * Gets the session.
	 */
	public ServerCandidate getSession() {
		return this.session;
	}

	/**
	 * Gets the password.
	 */
	public String getPassword() {
		return this.password;
	}

	/**
	 * Initializes a new instance of the {@link CandidateAllocationResponse} class.
	 */
	public CandidateAllocationResponse() {
		super();
	}

	/**
	 * @see CandidateAllocationResponse#getCandidate()
	 */
	void setCandidate(ClientStream candidate) {
		this.candidate = candidate;
	}

	/**
	 * @see CandidateAllocationResponse#getUsername()
	 */
	void setUsername(String username) {
		this.username = username;
	}

	/**
	 * @see CandidateAllocationResponse#getRealm()
	 */
	void setRealm(String realm) {
		this.realm = realm;
	}

	/**
	 * @see CandidateAllocationResponse#getAllocation()
	 */
	void setAllocation(TurnCandidate allocation) {
		this.allocation = allocation;
	}

	/**
	 * @see CandidateAllocationResponse#getServerAddress()
	 */
	void setServerAddress(TransportAddress serverAddress) {
		this.serverAddress = serverAddress;
	}

	/**
	 * @see CandidateAllocationResponse#getSession()
	 */
	void setSession(ServerCandidate session) {
		this.session = session;
	}

	/**
	 * @see CandidateAllocationResponse#getPassword()
	 */
	void setPassword(String password) {
		this.password = password;
	}

	private ClientStream candidate;
	private ServerCandidate session;
	private TransportAddress serverAddress;
	private TurnCandidate allocation;
	private String username;
	private String realm;
	private String password;
}
