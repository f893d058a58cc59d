/*
 * Bundles a MediaSession array, one OfferAnswer and three strings into a single result object.
 * Each field starts null and only code in this package can set it, through the setters; the
 * getters are public.
 */
package app.transport;

import app.network.SynchronizedMapHolder;

class ArrayDescriptionResult extends SynchronizedMapHolder {
    /**
     * getDescriptions returns this array itself, so a caller that changes its elements changes
     * what this result holds.
     */
    private MediaSession[] descriptions;
    public MediaSession[] getDescriptions() {
        return descriptions;
    }

    private OfferAnswer description;
    public OfferAnswer getDescription() {
        return description;
    }

    private String firstText;
    public String getFirstText() {
        return firstText;
    }

    private String secondText;
    public String getSecondText() {
        return secondText;
    }

    private String thirdText;
    public String getThirdText() {
        return thirdText;
    }

    public ArrayDescriptionResult() {
    }

    void setDescriptions(MediaSession[] descriptions) {
        this.descriptions = descriptions;
    }

    void setDescription(OfferAnswer description) {
        this.description = description;
    }

    void setFirstText(String firstText) {
        this.firstText = firstText;
    }

    void setSecondText(String secondText) {
        this.secondText = secondText;
    }

    void setThirdText(String thirdText) {
        this.thirdText = thirdText;
    }
}
