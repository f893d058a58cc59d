package app.transport;

import app.network.SynchronizedMapHolder;

/**
 * Pairs an Exception with the Endpoint2 it concerns. Both stay null until the package-private
 * setters run.
 */
class ExceptionPayloadResult extends SynchronizedMapHolder {
    private Exception exception;
    public Exception getException() {
        return exception;
    }

    private Endpoint2 payload;
    public Endpoint2 getPayload() {
        return payload;
    }

    public ExceptionPayloadResult() {
    }

    void setException(Exception exception) {
        this.exception = exception;
    }
    void setPayload(Endpoint2 payload) { this.payload = payload; }
}
