package app.transport;

import app.network.TripleSinkDelegate;

class BindingSuccessHandler extends TripleSinkDelegate {

	/**
	 * Routes the bytes through the candidate or, when isRelay is true, its relay candidate. A null
	 * isRelay throws while unboxing and is dropped.
	 */
	public void invoke(byte[] data, TransportAddress remote, Boolean isRelay) {
		try {
			this.session.dispatchBytes(data, remote, isRelay);
		}
		catch (Exception ex) {
		}
	}

	@Override
	public void invoke(Object arg1, Object arg2, Object arg3) {
		invoke((byte[])arg1, (TransportAddress)arg2, (Boolean)arg3);
	}

	/**
	 * Initializes a new instance of the {@link BindingSuccessHandler} class.
	 * 
	 * @param owner
	 *            The candidate that created the handler.
	 * @param session
	 *            The candidate that the handler forwards to.
	 */
	BindingSuccessHandler(CandidateSession owner, CandidateSession session) {
		this.owner = owner;
		this.session = session;
	}

	private final CandidateSession session;
	private final CandidateSession owner;
}
