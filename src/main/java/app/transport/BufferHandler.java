package app.transport;

import app.network.Callback2;

class BufferHandler extends Callback2 {

	/**
	 * Sends the bytes through the target socket. Any exception is caught and dropped, so the
	 * caller never sees a failed send.
	 */
	public void handle(byte[] data) {
		try {
			this.socket.sendBytes(data);
		}
		catch (Exception ex) {
		}
	}

	/**
	 * A non-byte[] argument throws ClassCastException here, outside the catch.
	 */
	@Override
	public void invoke(Object arg) {
		handle((byte[])arg);
	}

	/**
	 * Initializes a new instance of the {@link BufferHandler} class.
	 * 
	 * @param owner
	 *            The socket that created the handler.
	 * @param socket
	 *            The socket that the handler forwards to.
	 */
	BufferHandler(MediaTransport owner, MediaTransport socket) {
		this.owner = owner;
		this.socket = socket;
	}

	private final MediaTransport socket;
	private final MediaTransport owner;
}
