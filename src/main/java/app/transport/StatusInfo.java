/*
 * A mutable holder, built on SynchronizedMapHolder, for an active flag, a name and a ready flag.
 */
package app.transport;

import app.network.SynchronizedMapHolder;

class StatusInfo extends SynchronizedMapHolder {

	private boolean active;
	private String name;
	private boolean ready;

	public boolean isActive() {
		return active;
	}

	public String getName() {
		return name;
	}

	public boolean isReady() {
		return ready;
	}

        /**
         * Both flags start false and the name null; only code in this package can change them,
         * because the setters are package-private.
         */
        public StatusInfo()
        {
        }

	void setActive(boolean active) {
		this.active = active;
	}

	void setName(String name) {
		this.name = name;
	}

	void setReady(boolean ready) {
		this.ready = ready;
	}
}
