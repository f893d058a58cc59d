package app.transport;

import app.network.Callback2;

class EventHandler extends Callback2 {

	/**
	 * Reports a changed candidate pair to the target socket. Any exception from the notification
	 * is dropped.
	 */
	public void handle(CandidatePair pair) {
		try {
			this.socket.onPairChanged(pair);
		}
		catch (Exception ex) {
		}
	}

	/**
	 * A non-CandidatePair argument throws ClassCastException here.
	 */
	@Override
	public void invoke(Object arg) {
		handle((CandidatePair)arg);
	}

	/**
	 * Initializes a new instance of the {@link EventHandler} class.
	 * 
	 * @param owner
	 *            The socket that created the handler.
	 * @param socket
	 *            The socket that the handler forwards to.
	 */
	EventHandler(MediaTransport owner, MediaTransport socket) {
		this.owner = owner;
		this.socket = socket;
	}

	private final MediaTransport socket;
	private final MediaTransport owner;
}
