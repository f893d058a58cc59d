package app.transport;

import app.network.SynchronizedMapHolder;

/**
 * Pairs an Exception with the TransportAddress it concerns. Both stay null until the package-private
 * setters run.
 */
class ExceptionPayloadResult extends SynchronizedMapHolder {
    private Exception exception;
    public Exception getException() {
        return exception;
    }

    private TransportAddress payload;
    public TransportAddress getPayload() {
        return payload;
    }

    public ExceptionPayloadResult() {
    }

    void setException(Exception exception) {
        this.exception = exception;
    }
    void setPayload(TransportAddress payload) { this.payload = payload; }
}
