/*
 * A mutable holder, built on SynchronizedMapHolder, for an int priority, component ID and port, a
 * media session and a raw packet.
 */
package app.transport;

import app.network.SynchronizedMapHolder;

class CandidateRelatedInfo extends SynchronizedMapHolder {

	private int priority;
	private int componentId;
	private MediaSession address;
	private RawPacket relatedAddress;
	private int port;

	public int getPriority() {
		return priority;
	}

	public int getComponentId() {
		return componentId;
	}

	public MediaSession getAddress() {
		return address;
	}

	public RawPacket getRelatedAddress() {
		return relatedAddress;
	}

	public int getPort() {
		return port;
	}

        /**
         * Leaves the references null and the numbers 0; only code in this package can fill them,
         * because the setters are package-private.
         */
        public CandidateRelatedInfo()
        {
        }

	void setPriority(int val) {
		this.priority = val;
	}

	void setComponentId(int id) {
		this.componentId = id;
	}

	void setAddress(MediaSession addr) {
		this.address = addr;
	}

	void setRelatedAddress(RawPacket rel) {
		this.relatedAddress = rel;
	}

	void setPort(int p) {
		this.port = p;
	}
}
