package app.transport;

import app.network.Callback2;

/**
 * Callback that forwards a peer ending to the conference.
 */
class PeerLeftListener
extends Callback2 {
	final Conference outerConference;
	final Conference conference;
	PeerLeftListener(Conference c, Conference outer) {
		this.outerConference = c;
		conference = outer;
	}

	@Override
	public void invoke(Object Target) {
		// Only the second constructor argument, conference, receives the event.
		this.handlePeerLeft((ErrorMessage)Target);
	}

	/**
	 * Forwards a peer ending to the conference; errors are ignored.
	 * 
	 * @param e
	 *        A record containing information about the peer that ended.
	 */
	public void handlePeerLeft(ErrorMessage e) {
		// Exceptions from the conference are discarded, so a failed peer-left never reaches the
		// caller.
		try {
			conference.onPeerLeft(e);
		}
		catch (Exception ex) {
		}
	}
}
