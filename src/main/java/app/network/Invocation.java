/*
 * Pairs a callback with the payload to pass to it, so the call can be stored and run later through
 * dispatch. A null handler makes dispatch do nothing, and both fields can be replaced before
 * dispatching.
 */
package app.network;

public class Invocation {
    private Callback2 handler;
    private Object payload;

    public Invocation(Callback2 handler, Object payload) {
        this.setHandler(handler);
        this.setPayload(payload);
    }

    public void dispatch() {
        if(this.getHandler() == null) return;
        this.getHandler().invoke(this.getPayload());
    }

    public Callback2 getHandler() {
        return handler;
    }

    public Object getPayload() {
        return payload;
    }

    public void setHandler(Callback2 value) {
        handler = value;
    }

    public void setPayload(Object value) {
        payload = value;
    }
}
