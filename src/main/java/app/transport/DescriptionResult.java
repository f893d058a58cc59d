/*
 * Wraps one OfferAnswer as a result object; it stays null until the package-private setDescription
 * runs.
 */
package app.transport;

import app.network.SynchronizedMapHolder;

class DescriptionResult extends SynchronizedMapHolder {
    private OfferAnswer description;
    public OfferAnswer getDescription() {
        return description;
    }

    public DescriptionResult() {
    }

    void setDescription(OfferAnswer description) {
        this.description = description;
    }
}
