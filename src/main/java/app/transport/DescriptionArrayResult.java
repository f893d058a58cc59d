/*
 * Pairs a MediaSession array with one OfferAnswer as a single result. Both are null until the
 * package-private setters fill them, and getDescriptions returns the stored array itself.
 */
package app.transport;

import app.network.SynchronizedMapHolder;

class DescriptionArrayResult extends SynchronizedMapHolder {
    private MediaSession[] descriptions;
    public MediaSession[] getDescriptions() {
        return descriptions;
    }

    private OfferAnswer description;
    public OfferAnswer getDescription() {
        return description;
    }

    public DescriptionArrayResult() {
    }

    void setDescriptions(MediaSession[] descriptions) {
        this.descriptions = descriptions;
    }
    void setDescription(OfferAnswer description) { this.description = description; }
}
