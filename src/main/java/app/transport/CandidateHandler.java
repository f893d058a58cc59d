package app.transport;

import app.network.CompositeHandler;

class CandidateHandler extends CompositeHandler {

	/**
	 * Forwards the header and count to the target socket's data-message send. Any exception is
	 * dropped.
	 */
	public void onHeader(RawPacket header, Integer count) {
		try {
			this.socket.onSctpMessage(header, count);
		}
		catch (Exception ex) {
		}
	}

	/**
	 * The arguments must be a RawPacket and an Integer; a mismatch throws ClassCastException
	 * outside the catch.
	 */
	@Override
	public void handle(Object arg1, Object arg2) {
		onHeader((RawPacket)arg1, (Integer)arg2);
	}

	/**
	 * Initializes a new instance of the {@link CandidateHandler} class.
	 * 
	 * @param owner
	 *            The socket that created the handler.
	 * @param socket
	 *            The socket that the handler forwards to.
	 */
	CandidateHandler(MediaTransport owner, MediaTransport socket) {
		this.owner = owner;
		this.socket = socket;
	}

	private final MediaTransport socket;
	private final MediaTransport owner;
}
