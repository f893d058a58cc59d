/*
 * Holds one Candidate, which is null until the package-private setPayload assigns it.
 */
package app.transport;

class PayloadHolder {
    private Candidate payload;
    public Candidate getPayload() {
        return payload;
    }

    public PayloadHolder() {
    }

    void setPayload(Candidate payload) { this.payload = payload; }
}
