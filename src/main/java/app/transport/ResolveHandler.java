package app.transport;

import app.network.FirstHandler;

class ResolveHandler extends FirstHandler {

	/**
	 * Returns the stream matched by name and port. Returns null when the lookup throws, so a
	 * failure and a null match look the same.
	 */
	public Candidate resolve(String name, Integer port) {
		Candidate stream = null;

		try {
			stream = this.socket.findStream(name, port);
		}
		catch (Exception ex) {
		}

		return stream;
	}

	/**
	 * The first argument is cast to String and the second to Integer.
	 */
	@Override
	public Object handle(Object arg1, Object arg2) {
		return resolve((String)arg1, (Integer)arg2);
	}

	/**
	 * Initializes a new instance of the {@link ResolveHandler} class.
	 * 
	 * @param owner
	 *            The socket that created the handler.
	 * @param socket
	 *            The socket that the handler forwards to.
	 */
	ResolveHandler(MediaTransport owner, MediaTransport socket) {
		this.owner = owner;
		this.socket = socket;
	}

	private final MediaTransport socket;
	private final MediaTransport owner;
}
