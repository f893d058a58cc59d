package app.transport;

import app.network.TripleFunctionDelegate;

class TransportHandler extends TripleFunctionDelegate {

	/**
	 * Any exception from the candidate yields false, so a failure reads the same as bytes the
	 * candidate did not take.
	 */
	public Boolean apply(byte[] data, TransportAddress local, TransportAddress remote) {
		Boolean result;

		try {
			result = this.session.handleBytes(data, local, remote);
		}
		catch (Exception ex) {
			result = false;
		}

		return result;
	}

	/**
	 * The arguments must be a byte[] and two TransportAddress values; a mismatch throws ClassCastException
	 * outside the catch.
	 */
	@Override
	public Object apply(Object arg1, Object arg2, Object arg3) {
		return apply((byte[])arg1, (TransportAddress)arg2, (TransportAddress)arg3);
	}

	/**
	 * Initializes a new instance of the {@link TransportHandler} class.
	 * 
	 * @param owner
	 *            The candidate that created the handler.
	 * @param session
	 *            The candidate that the handler forwards to.
	 */
	TransportHandler(CandidateSession owner, CandidateSession session) {
		this.owner = owner;
		this.session = session;
	}

	private final CandidateSession session;
	private final CandidateSession owner;
}
