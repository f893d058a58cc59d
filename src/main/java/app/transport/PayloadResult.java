package app.transport;

import app.network.SynchronizedMapHolder;

/**
 * Carries one Endpoint2 result, which is null until setPayload is called.
 */
class PayloadResult extends SynchronizedMapHolder {
    private Endpoint2 payload;
    public Endpoint2 getPayload() {
        return payload;
    }

    public PayloadResult() {
    }

    void setPayload(Endpoint2 payload) { this.payload = payload; }
}
