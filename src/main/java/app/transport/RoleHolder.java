/*
 * A mutable holder, built on SynchronizedMapHolder, for one ICE role; unlike the other holders,
 * its setter is public.
 */
package app.transport;

import app.network.SynchronizedMapHolder;

class RoleHolder extends SynchronizedMapHolder {

        private IceRole role;

	public IceRole getRole() {
            return role;
	}

        public RoleHolder()
        {
        }

	public void setRole(IceRole role) {
            this.role = role;
	}
}
