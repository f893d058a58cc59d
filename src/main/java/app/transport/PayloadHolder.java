package app.transport;

class PayloadHolder {
    private IceCandidate2 payload;
    public IceCandidate2 getPayload() {
        return payload;
    }

    public PayloadHolder() {
    }

    void setPayload(IceCandidate2 payload) { this.payload = payload; }
}
