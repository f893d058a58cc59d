package app.transport;

import app.network.FunctionDelegate;

class TransformHandler extends FunctionDelegate {

	/**
	 * Returns the pair that findPair gives for the argument. It returns null when the lookup
	 * throws, so callers cannot tell a failure from a null result.
	 */
	public CandidatePair transform(CandidatePair candidatePair) {
		CandidatePair transformedPair = null;

		try {
			transformedPair = this.socket.findPair(candidatePair);
		}
		catch (Exception ex) {
		}

		return transformedPair;
	}

	/**
	 * A non-CandidatePair argument throws ClassCastException outside the catch.
	 */
	@Override
	public Object apply(Object arg) {
		return transform((CandidatePair)arg);
	}

	/**
	 * Initializes a new instance of the {@link TransformHandler} class.
	 * 
	 * @param owner
	 *            The socket that created the handler.
	 * @param socket
	 *            The socket that the handler forwards to.
	 */
	TransformHandler(MediaTransport owner, MediaTransport socket) {
		this.owner = owner;
		this.socket = socket;
	}

	private final MediaTransport socket;
	private final MediaTransport owner;
}
