package app.transport;

/**
 * Carries an error with the host candidate and address. Only app.transport code sets the fields,
 * and each is null until set.
 */
class CandidateBindingErrorResponse extends TargetHolder {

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
	 * Gets the address.
	 */
	public TransportAddress getAddress() {
		return this.address;
	}

	/**
	 * Initializes a new instance of the
	 * {@link CandidateBindingErrorResponse} class.
	 */
	public CandidateBindingErrorResponse() {
		super();
	}

	/**
	 * @see CandidateBindingErrorResponse#getError()
	 */
	void setError(Exception error) {
		this.error = error;
	}

	/**
	 * @see CandidateBindingErrorResponse#getCandidate()
	 */
	void setCandidate(ClientStream candidate) {
		this.candidate = candidate;
	}

	/**
	 * @see CandidateBindingErrorResponse#getAddress()
	 */
	void setAddress(TransportAddress address) {
		this.address = address;
	}

	private Exception error;
	private ClientStream candidate;
	private TransportAddress address;
}
