/*
 * A mutable holder, built on SynchronizedMapHolder, for an array of media sessions and an ICE
 * role; the array is stored and returned by reference.
 */
package app.transport;

import app.network.SynchronizedMapHolder;

class CandidateSet extends SynchronizedMapHolder {

	private MediaSession[] candidates;
	private IceRole role;

	public MediaSession[] getCandidates() {
		return candidates;
	}

	public IceRole getRole() {
		return role;
	}

        public CandidateSet()
        {
        }

	void setCandidates(MediaSession[] value) {
		this.candidates = value;
	}

	void setRole(IceRole val) {
		this.role = val;
	}
}
