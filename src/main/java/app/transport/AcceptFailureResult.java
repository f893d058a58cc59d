/*
 * Carries an Exception and an OfferAnswer description together; both stay null until the
 * package-private setters fill them, so code outside the package can only read them.
 */
package app.transport;

import app.network.SynchronizedMapHolder;

class AcceptFailureResult extends SynchronizedMapHolder {
    private Exception exception;
    public Exception getException() {
        return exception;
    }

    private OfferAnswer description;
    public OfferAnswer getDescription() {
        return description;
    }

    public AcceptFailureResult() {
    }

    void setException(Exception exception) {
        this.exception = exception;
    }
    void setDescription(OfferAnswer description) { this.description = description; }
}
