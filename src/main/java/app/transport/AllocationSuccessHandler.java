package app.transport;

import app.network.FunctionDelegate;

class AllocationSuccessHandler extends FunctionDelegate {

	/**
	 * Any exception from the candidate yields false, so a failure reads the same as a rejected
	 * response.
	 */
	public Boolean filter(TurnResponseMessage message) {
		Boolean result;

		try {
			result = this.session.handleResponse(message);
		}
		catch (Exception ex) {
			result = false;
		}

		return result;
	}

	/**
	 * A non-TurnResponseMessage argument throws ClassCastException outside the catch.
	 */
	@Override
	public Object apply(Object arg) {
		return filter((TurnResponseMessage)arg);
	}

	/**
	 * Initializes a new instance of the {@link AllocationSuccessHandler} class.
	 * 
	 * @param owner
	 *            The candidate that created the handler.
	 * @param session
	 *            The candidate that the handler forwards to.
	 */
	AllocationSuccessHandler(CandidateSession owner, CandidateSession session) {
		this.owner = owner;
		this.session = session;
	}

	private final CandidateSession session;
	private final CandidateSession owner;
}
