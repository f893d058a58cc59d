package app.transport;

import app.network.ByteArrays;
import app.network.Callback2;
import app.network.SynchronizedMapHolder;

/**
 * A single index selects the server address and the username, realm and password entries at once,
 * so all these arrays are read in step.
 */
class CandidatePairRequest extends SynchronizedMapHolder {

	/**
	 * Gets the host candidate.
	 */
	public ClientStream getCandidate() {
		return this.candidate;
	}

	/**
	 * Gets the index of the entry currently in use.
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
	 * Gets the entry at the current index, the last entry if the index is
	 * past the end, or null if there are none.
	 */
	public String getUsername() {
		// With three entries, index 1 gives entry 1 and index 5 gives entry 2, the last one. An
		// empty array gives null, and a negative index throws ArrayIndexOutOfBoundsException.
		return ByteArrays.length(getUsernames()) > 0
			? getIndex() < ByteArrays.length(getUsernames()) ? getUsernames()[getIndex()] : getUsernames()[ByteArrays.length(getUsernames()) - 1]
		: null;
	}

	/**
	 * @see CandidatePairRequest#getUsername()
	 */
	public String[] getUsernames() {
		return this.usernames;
	}

	/**
	 * Gets the realm at the current index, the last realm if the index is
	 * past the end, or null if there are none.
	 */
	public String getRealm() {
		// Same fall-back rule as getUsername: past the end gives the last realm, and an empty
		// array gives null.
		return ByteArrays.length(getRealms()) > 0
			? getIndex() < ByteArrays.length(getRealms()) ? getRealms()[getIndex()] : getRealms()[ByteArrays.length(getRealms()) - 1]
		: null;
	}

	/**
	 * Gets the realms.
	 */
	public String[] getRealms() {
		return this.realms;
	}

	/**
	 * Gets the server address at the current index, or null if the index is
	 * past the end.
	 */
	public TransportAddress getServerAddress() {
		// There is no fall-back to the last entry here. With two addresses, index 2 gives null,
		// and a negative index throws.
		return getIndex() < ByteArrays.length(getServerAddresses()) ? getServerAddresses()[getIndex()] : null;
	}

	/**
	 * Gets the server addresses.
	 */
	public TransportAddress[] getServerAddresses() {
		return this.serverAddresses;
	}

	/**
	 * Gets the entry at the current index, the last entry if the index is
	 * past the end, or null if there are none.
	 */
	public String getPassword() {
		// Same fall-back rule as getUsername: past the end gives the last password, and an empty
		// array gives null.
		return ByteArrays.length(getPasswords()) > 0
			? getIndex() < ByteArrays.length(getPasswords()) ? getPasswords()[getIndex()] : getPasswords()[ByteArrays.length(getPasswords()) - 1]
		: null;
	}

	/**
	 * @see CandidatePairRequest#getPassword()
	 */
	public String[] getPasswords() {
		return this.passwords;
	}

	/**
	 * Initializes a new instance of the {@link CandidatePairRequest} class.
	 * 
	 * @param candidate
	 *            The host candidate; cannot be null.
	 * @param serverAddresses
	 *            The server addresses; cannot be null.
	 * @param usernames
	 *            The usernames; cannot be null.
	 * @param realms
	 *            The realms; cannot be null.
	 * @param passwords
	 *            The passwords; cannot be null.
	 */
	public CandidatePairRequest(ClientStream candidate, TransportAddress[] serverAddresses, String[] usernames, String[] realms, String[] passwords) throws Exception {
		// All five arguments are checked before any field is set. Empty arrays pass the checks,
		// and the arrays are stored uncopied.
		super();

		if (candidate == null)
			throw new Exception("hostCandidate cannot be null.");
		if (serverAddresses == null)
			throw new Exception("serverAddresses cannot be null.");
		if (usernames == null)
			throw new Exception("usernames cannot be null.");
		if (realms == null)
			throw new Exception("realms cannot be null.");
		if (passwords == null)
			throw new Exception("passwords cannot be null.");

		// Candidate information.
		setCandidate(candidate);
		setServerAddresses(serverAddresses);
		setUsernames(usernames);
		setRealms(realms);
		setPasswords(passwords);
	}

	/**
	 * @see CandidatePairRequest#getCandidate()
	 */
	public void setCandidate(ClientStream candidate) {
		this.candidate = candidate;
	}

	/**
	 * @see CandidatePairRequest#getIndex()
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * @see CandidatePairRequest#getOnComplete()
	 */
	public void setOnComplete(Callback2 onComplete) {
		this.onComplete = onComplete;
	}

	/**
	 * @see CandidatePairRequest#getOnFailure()
	 */
	public void setOnFailure(Callback2 onFailure) {
		this.onFailure = onFailure;
	}

	/**
	 * @see CandidatePairRequest#getOnSuccess()
	 */
	public void setOnSuccess(Callback2 onSuccess) {
		this.onSuccess = onSuccess;
	}

	/**
	 * @see CandidatePairRequest#getUsernames()
	 */
	public void setUsernames(String[] usernames) {
		this.usernames = usernames;
	}

	/**
	 * @see CandidatePairRequest#getRealms()
	 */
	public void setRealms(String[] realms) {
		this.realms = realms;
	}

	/**
	 * @see CandidatePairRequest#getServerAddresses()
	 */
	public void setServerAddresses(TransportAddress[] serverAddresses) {
		this.serverAddresses = serverAddresses;
	}

	/**
	 * @see CandidatePairRequest#getPasswords()
	 */
	public void setPasswords(String[] passwords) {
		this.passwords = passwords;
	}

	private ClientStream candidate;
	/**
	 * Starts at 0, the first entry. setIndex does no bounds check.
	 */
	private int index;
	private Callback2 onComplete;
	private Callback2 onFailure;
	private Callback2 onSuccess;
	private String[] usernames;
	private String[] realms;
	private TransportAddress[] serverAddresses;
	private String[] passwords;
}
