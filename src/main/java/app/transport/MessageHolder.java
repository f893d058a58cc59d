/*
 * A mutable holder, built on SynchronizedMapHolder, for one IceCandidate message, which stays null
 * until the package-private setter runs.
 */
package app.transport;

import app.network.SynchronizedMapHolder;

class MessageHolder extends SynchronizedMapHolder {

	private IceCandidate message;

	public IceCandidate getMessage() {
		return message;
	}

        public MessageHolder()
        {
        }

	void setMessage(IceCandidate message) {
		this.message = message;
	}
}
