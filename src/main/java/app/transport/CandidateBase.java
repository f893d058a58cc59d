package app.transport;

/**
 * A candidate that carries a message channel. The channel is null until a subclass calls
 * setListener, as the socket constructor of CandidateSession does.
 */
abstract class CandidateBase extends Candidate {

	/**
	 * Gets the message channel of this candidate.
	 */
	public MessageChannel getListener() {
		return this.listener;
	}

	/**
	 * Initializes a new instance of the class.
	 * 
	 * @param address
	 *            The address.
	 * @param port
	 *            The port.
	 * @param componentId
	 *            The component id.
	 * @param foundation
	 *            The foundation.
	 * @param priority
	 *            The priority.
	 */
	public CandidateBase(String address, int port, int componentId, String foundation, int priority) {
		super(address, port, componentId, foundation, priority);
	}

	/**
	 * @see CandidateBase#getListener()
	 */
	protected void setListener(MessageChannel listener) {
		this.listener = listener;
	}

	private MessageChannel listener;
}
