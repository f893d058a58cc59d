/*
 * A mutable holder, built on SynchronizedMapHolder, for a component ID, a media session, an
 * RtcpPacket array and a length.
 */
package app.transport;

import app.network.SynchronizedMapHolder;

class CandidateAttributes extends SynchronizedMapHolder {

	private int componentId;
	private MediaSession candidate;
	private RtcpPacket[] attributes;
	private int length;

	public int getComponentId() {
		return componentId;
	}

	public MediaSession getCandidate() {
		return candidate;
	}

	public RtcpPacket[] getAttributes() {
		return attributes;
	}

	public int getLength() {
		return length;
	}

        /**
         * The setter stores the array reference itself, so getAttributes returns that same array
         * and any changes made to it.
         */
        public CandidateAttributes()
        {
        }

	void setComponentId(int id) {
		this.componentId = id;
	}

	void setCandidate(MediaSession cand) {
		this.candidate = cand;
	}

	void setAttributes(RtcpPacket[] attrs) {
		this.attributes = attrs;
	}

	void setLength(int len) {
		this.length = len;
	}
}
