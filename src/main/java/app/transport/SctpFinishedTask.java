package app.transport;

import app.network.VoidDelegate;

class SctpFinishedTask extends VoidDelegate {

	@Override
	public void invoke() {
		// Marks SCTP as finished on the target socket. Any exception is caught and dropped.
		try {
			this.socket.markSctpFinished();
		}
		catch (Exception ex) {
		}
	}

	/**
	 * Initializes a new instance of the {@link SctpFinishedTask} class.
	 * 
	 * @param owner
	 *            The socket that created the task.
	 * @param socket
	 *            The socket that the task acts on.
	 */
	SctpFinishedTask(MediaTransport owner, MediaTransport socket) {
		this.owner = owner;
		this.socket = socket;
	}

	private final MediaTransport socket;
	private final MediaTransport owner;
}
