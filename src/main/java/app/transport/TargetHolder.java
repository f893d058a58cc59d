package app.transport;

import app.network.SynchronizedMapHolder;

/**
 * Holds one MediaSession. Only code in this package can set it.
 */
class TargetHolder extends SynchronizedMapHolder {
    private MediaSession target;

    public TargetHolder() {
        super();
    }

    public MediaSession getTarget() {
        return this.target;
    }


    void setTarget(MediaSession value) {
        this.target = value;
    }
}
