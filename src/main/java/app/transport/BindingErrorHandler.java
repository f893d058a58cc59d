package app.transport;

import app.network.TripleSinkDelegate;

class BindingErrorHandler extends TripleSinkDelegate {

	/**
	 * Routes the message through the candidate or, when isRelay is true, its relay candidate. A
	 * null isRelay throws while unboxing and is dropped with any other exception.
	 */
	public void invoke(StunMessage stunMessage, TransportAddress remote, Boolean isRelay) {
		try {
			this.session.dispatchStun(stunMessage, remote, isRelay);
		}
		catch (Exception ex) {
		}
	}

	@Override
	public void invoke(Object arg1, Object arg2, Object arg3) {
		invoke((StunMessage)arg1, (TransportAddress)arg2, (Boolean)arg3);
	}

	/**
	 * Initializes a new instance of the {@link BindingErrorHandler} class.
	 * 
	 * @param owner
	 *            The candidate that created the handler.
	 * @param session
	 *            The candidate that the handler forwards to.
	 */
	BindingErrorHandler(CandidateSession owner, CandidateSession session) {
		this.owner = owner;
		this.session = session;
	}

	private final CandidateSession session;
	private final CandidateSession owner;
}
