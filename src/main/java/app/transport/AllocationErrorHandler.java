package app.transport;

import app.network.FunctionDelegate;

class AllocationErrorHandler extends FunctionDelegate {

	/**
	 * Any exception from the candidate yields false, so a failure reads the same as a rejection.
	 */
	public Boolean filter(TurnRequest message) {
		Boolean result;

		try {
			result = this.session.handleRequest(message);
		}
		catch (Exception ex) {
			result = false;
		}

		return result;
	}

	/**
	 * A non-TurnRequest argument throws ClassCastException outside the catch.
	 */
	@Override
	public Object apply(Object arg) {
		return filter((TurnRequest)arg);
	}

	/**
	 * Initializes a new instance of the {@link AllocationErrorHandler} class.
	 * 
	 * @param owner
	 *            The candidate that created the handler.
	 * @param session
	 *            The candidate that the handler forwards to.
	 */
	AllocationErrorHandler(CandidateSession owner, CandidateSession session) {
		this.owner = owner;
		this.session = session;
	}

	private final CandidateSession session;
	private final CandidateSession owner;
}
