/*
 * A mutable holder, built on SynchronizedMapHolder, for a media format, an int priority and port,
 * a media session and an RTP datagram.
 */
package app.transport;

import app.network.SynchronizedMapHolder;

class CandidateAddressInfo extends SynchronizedMapHolder {

	private MediaFormat kind;
	private int priority;
	private MediaSession address;
	private RtpDatagram sourceAddress;
	private int port;

	public MediaFormat getKind() {
		return kind;
	}

	public int getPriority() {
		return priority;
	}

	public MediaSession getAddress() {
		return address;
	}

	public RtpDatagram getSourceAddress() {
		return sourceAddress;
	}

	public int getPort() {
		return port;
	}

        /**
         * Leaves the references null and the numbers 0; only code in this package can fill them,
         * because the setters are package-private.
         */
        public CandidateAddressInfo()
        {
        }

	void setKind(MediaFormat k) {
		this.kind = k;
	}

	void setPriority(int val) {
		this.priority = val;
	}

	void setAddress(MediaSession addr) {
		this.address = addr;
	}

	void setSourceAddress(RtpDatagram src) {
		this.sourceAddress = src;
	}

	void setPort(int p) {
		this.port = p;
	}
}
