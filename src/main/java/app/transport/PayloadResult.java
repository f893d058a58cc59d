package app.transport;

import app.network.SynchronizedMapHolder;

/**
 * Carries one TransportAddress result, which is null until setPayload is called.
 */
class PayloadResult extends SynchronizedMapHolder {
    private TransportAddress payload;
    public TransportAddress getPayload() {
        return payload;
    }

    public PayloadResult() {
    }

    void setPayload(TransportAddress payload) { this.payload = payload; }
}
