package app.transport;

import app.network.Callback2;
import app.network.Log2;

/** Hands the state of a stopped candidate pair back to its transport. */
class PairStopHandler extends Callback2 {

	final MediaTransport owner;
	final MediaTransport target;

	PairStopHandler(MediaTransport owner, MediaTransport target) {
		this.owner = owner;
		this.target = target;
	}

	@Override
	public void invoke(Object state) {
		try {
			target.onPairStopped(state);
		}
		catch (Exception ex) {
			Log2.logError("Could not handle stopped candidate pair.", ex);
		}
	}
}
