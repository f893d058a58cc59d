package app.transport;

import app.network.SynchronizedMapHolder;

/**
 * Holds one StreamDescriptor. Only code in this package can set it.
 */
class TargetHolder extends SynchronizedMapHolder {
    private StreamDescriptor target;

    public TargetHolder() {
        super();
    }

    public StreamDescriptor getTarget() {
        return this.target;
    }


    void setTarget(StreamDescriptor value) {
        this.target = value;
    }
}
