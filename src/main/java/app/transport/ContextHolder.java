/*
 * Holds a Link and a Conference for subclasses; getValue and getLabel read through the Link, so
 * handle must supply one before either is called, or they dereference null.
 */
package app.transport;

import app.network.SynchronizedMapHolder;

public abstract class ContextHolder extends SynchronizedMapHolder {
    private Link state;
    private Conference context;

    protected ContextHolder() {
        super();
    }

    public Conference getContext() {
        return this.context;
    }

    public Object getValue() {
        return this.getState().getState();
    }

    public Link getState() {
        return this.state;
    }

    public String getLabel() {
        return this.getState().getPeerId();
    }


    public void setContext(Conference value) {
        this.context = value;
    }


    public void handle(Link value) {
        this.state = value;
    }
}
