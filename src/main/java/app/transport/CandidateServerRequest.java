package app.transport;

import app.network.Callback2;
import app.network.ByteArrays;
import app.network.SynchronizedMapHolder;

/**
 * Holds a host candidate and its server addresses. The index picks one address, and this class
 * carries no credentials.
 */
class CandidateServerRequest extends SynchronizedMapHolder {

	/**
	 * Gets the host candidate.
	 */
	public ClientStream getCandidate() {
		return this.candidate;
	}

	/**
	 * Gets the index of the server address currently in use.
	 */
	public int getIndex() {
		return this.index;
	}

	/**
	 * Gets the callback invoked on completion, after success or failure.
	 */
	public Callback2 getOnComplete() {
		return this.onComplete;
	}

	/**
	 * Gets the callback invoked on failure.
	 */
	public Callback2 getOnFailure() {
		return this.onFailure;
	}

	/**
	 * Gets the callback invoked on success.
	 */
	public Callback2 getOnSuccess() {
		return this.onSuccess;
	}

	/**
	 * Gets the server address at the current index, or null if the index is
	 * past the end.
	 */
	public TransportAddress getServerAddress() {
		// Past the end this returns null, with no fall-back to the last address. With two
		// addresses, indexes 0 and 1 select them and index 2 gives null; a negative index throws
		// ArrayIndexOutOfBoundsException.
		return getIndex() < ByteArrays.length(getServerAddresses()) ? getServerAddresses()[getIndex()] : null;
	}

	/**
	 * Gets the server addresses.
	 */
	public TransportAddress[] getServerAddresses() {
		return this.serverAddresses;
	}

	/**
	 * Initializes a new instance of the {@link CandidateServerRequest} class.
	 * 
	 * @param candidate
	 *            The host candidate; cannot be null.
	 * @param serverAddresses
	 *            The server addresses; cannot be null.
	 */
	public CandidateServerRequest(ClientStream candidate, TransportAddress[] serverAddresses) throws Exception {
		// Both checks run before any field is set. An empty array passes the checks and makes
		// getServerAddress return null from the start.
		super();

		if (candidate == null)
			throw new Exception("hostCandidate cannot be null.");
		if (serverAddresses == null)
			throw new Exception("serverAddresses cannot be null.");

		// Candidate information.
		setServerAddresses(serverAddresses);
		setCandidate(candidate);
	}

	/**
	 * @see CandidateServerRequest#getCandidate()
	 */
	public void setCandidate(ClientStream candidate) {
		this.candidate = candidate;
	}

	/**
	 * @see CandidateServerRequest#getIndex()
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * @see CandidateServerRequest#getOnComplete()
	 */
	public void setOnComplete(Callback2 onComplete) {
		this.onComplete = onComplete;
	}

	/**
	 * @see CandidateServerRequest#getOnFailure()
	 */
	public void setOnFailure(Callback2 onFailure) {
		this.onFailure = onFailure;
	}

	/**
	 * @see CandidateServerRequest#getOnSuccess()
	 */
	public void setOnSuccess(Callback2 onSuccess) {
		this.onSuccess = onSuccess;
	}

	/**
	 * @see CandidateServerRequest#getServerAddresses()
	 */
	public void setServerAddresses(TransportAddress[] serverAddresses) {
		this.serverAddresses = serverAddresses;
	}

	private ClientStream candidate;
	/**
	 * Starts at 0. setIndex does no bounds check.
	 */
	private int index;
	private Callback2 onComplete;
	private Callback2 onFailure;
	private Callback2 onSuccess;
	private TransportAddress[] serverAddresses;
}
