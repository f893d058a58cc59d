package app.transport;

import app.network.Callback2;
import app.network.TimerThread;

/**
 * Adapts a timer-thread callback to a DTLS handshake on the target socket. Any exception from the
 * handshake is dropped.
 */
class MessageHandler extends Callback2 {

	public void handle(TimerThread handshakeThread) {
		try {
			this.socket.runDtlsHandshake(handshakeThread);
		}
		catch (Exception ex) {
		}
	}

	/**
	 * An argument that is not a TimerThread throws ClassCastException here, outside the catch.
	 */
	@Override
	public void invoke(Object arg) {
		handle((TimerThread)arg);
	}

	/**
	 * Initializes a new instance of the {@link MessageHandler} class.
	 * 
	 * @param owner
	 *            The socket that created the handler.
	 * @param socket
	 *            The socket that the handler forwards to.
	 */
	MessageHandler(MediaTransport owner, MediaTransport socket) {
		this.owner = owner;
		this.socket = socket;
	}

	private final MediaTransport socket;
	private final MediaTransport owner;
}
