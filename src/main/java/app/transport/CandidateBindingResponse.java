package app.transport;

/**
 * Carries a host candidate and an address. Only app.transport code sets them, and both are null
 * until set.
 */
class CandidateBindingResponse extends TargetHolder {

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
	 * Initializes a new instance of the
	 * {@link CandidateBindingResponse} class.
	 */
	public CandidateBindingResponse() {
		super();
	}

	/**
	 * @see CandidateBindingResponse#getCandidate()
	 */
	void setCandidate(ClientStream candidate) {
		this.candidate = candidate;
	}

	/**
	 * @see CandidateBindingResponse#getAddress()
	 */
	void setAddress(TransportAddress address) {
		this.address = address;
	}

	private ClientStream candidate;
	private TransportAddress address;
}
