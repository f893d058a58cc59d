package app.transport;

/**
 * Carries a host candidate, address and session. Only app.transport code sets the fields, and each
 * is null until set.
 */
class CandidateBindingSuccessResponse extends TargetHolder {

	/**
	 * Gets the host candidate.
	 */
	public ClientStream getCandidate() {
		return this.candidate;
	}

	/**
	 * Gets the address.
	 */
	public TransportAddress getAddress() {
		return this.address;
	}

	/**
	 * Gets the session.
	 */
	public ServerCandidate getSession() {
		return this.session;
	}

	/**
	 * Initializes a new instance of the
	 * {@link CandidateBindingSuccessResponse} class.
	 */
	public CandidateBindingSuccessResponse() {
		super();
	}

	/**
	 * @see CandidateBindingSuccessResponse#getCandidate()
	 */
	void setCandidate(ClientStream candidate) {
		this.candidate = candidate;
	}

	/**
	 * @see CandidateBindingSuccessResponse#getAddress()
	 */
	void setAddress(TransportAddress address) {
		this.address = address;
	}

	/**
	 * @see CandidateBindingSuccessResponse#getSession()
	 */
	void setSession(ServerCandidate session) {
		this.session = session;
	}

	private ClientStream candidate;
	private ServerCandidate session;
	private TransportAddress address;
}
