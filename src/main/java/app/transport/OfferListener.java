package app.transport;

import app.network.Callback2;
import app.network.Log2;

/**
 * Forwards offers from the signal provider to the conference's offer handling.
 */
class OfferListener
extends Callback2 {
	final Conference outerConference;
	final Conference conference;
	OfferListener(Conference c, Conference outer) {
		this.outerConference = c;
		conference = outer;
	}

	@Override
	public void invoke(Object Offer) {
		this.handleOffer((CallbackRequest)Offer);
	}

	/**
	 * Handle an offer request.
	 * 
	 * @param m
	 *        A record containing the received offer/answer.
	 */
	public void handleOffer(CallbackRequest m) {
		// Exceptions are logged, so a failed offer is recorded rather than lost silently.
		try {
			conference.onOfferReceived(m);
		}
		catch (Exception ex) {
			Log2.logError("Could not process received offer.", ex);
		}
	}
}
