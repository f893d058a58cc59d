package app.transport;

import app.network.SynchronizedMapHolder;

/**
 * Result carrier for one description, which stays null until setDescription is called.
 */
class DescriptionResult extends SynchronizedMapHolder {
    private Setting description;
    public Setting getDescription() {
        return description;
    }

    public DescriptionResult() {
    }

    void setDescription(Setting description) {
        this.description = description;
    }
}
