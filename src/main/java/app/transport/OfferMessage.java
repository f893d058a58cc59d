package app.transport;

import app.network.Callback2;
import app.network.SynchronizedMapHolder;

/**
 * Holds an offer or answer together with three callbacks.
 */
@SuppressWarnings("rawtypes")
public class OfferMessage extends SynchronizedMapHolder {
    /**
     * First callback.
     */
    private Callback2 localCandidates;

    /**
     * Second callback.
     */
    private Callback2 remoteCandidates;

    /**
     * Third callback.
     */
    private Callback2 trickleCandidates;

    /**
     * The offer or answer.
     */
    private OfferAnswer description;

    /**
     * Initialize a new OfferMessage instance.
     *
     * @param offerAnswer The offer or answer.
     * 
     * @throws Exception If offerAnswer is null.
     */
    public OfferMessage(final OfferAnswer offerAnswer) throws Exception {
        // Only the constructor rejects null. setDescription stores whatever it is given
        // afterwards.
        if (offerAnswer == null) {
            throw new Exception("offerAnswer cannot be null.");
        }

        setDescription(offerAnswer);
    }

    /**
     * Parses an OfferMessage from a string.
     *
     * @param value The string.
     * @return The parsed OfferMessage.
     */
    public static OfferMessage parse(final String value) {
        // Both parse and format delegate to SessionJsonCodec, so the string form of this message
        // is defined there, not in this class.
        return SessionJsonCodec.parseDescriptionHolder(value);
    }

    /**
     * Gets the offer or answer.
     *
     * @return The offer or answer.
     */
    public OfferAnswer getDescription() {
        return description;
    }

    /**
     * Gets the first callback.
     *
     * @return The first callback.
     */
    public Callback2 getLocalCandidates() {
        return localCandidates;
    }

    /**
     * Gets the second callback.
     *
     * @return The second callback.
     */
    public Callback2 getRemoteCandidates() {
        return remoteCandidates;
    }

    /**
     * Gets the third callback.
     *
     * @return The third callback.
     */
    public Callback2 getTrickleCandidates() {
        return trickleCandidates;
    }

    /**
     * Sets the offer or answer.
     *
     * @param value The offer or answer.
     */
    public void setDescription(final OfferAnswer value) {
        this.description = value;
    }

    /**
     * Sets the first callback.
     *
     * @param value The first callback.
     */
    public void setLocalCandidates(final Callback2 value) {
        // The three callbacks are stored references only. Nothing in this class invokes them, and
        // each stays null until set.
        this.localCandidates = value;
    }

    /**
     * Sets the second callback.
     *
     * @param value The second callback.
     */
    public void setRemoteCandidates(final Callback2 value) {
        this.remoteCandidates = value;
    }

    /**
     * Sets the third callback.
     *
     * @param value The third callback.
     */
    public void setTrickleCandidates(final Callback2 value) {
        this.trickleCandidates = value;
    }

    /**
     * Returns a string representation of this object.
     *
     * @return The serialized string.
     */
    public String toText() {
        // Same result as calling format(this).
        return format(this);
    }

    /**
     * Returns a string representation of the given object.
     *
     * @param obj The object to serialize.
     * @return The serialized string.
     */
    public static String format(final OfferMessage obj) {
        // The serialized string must be readable by parse, and both directions live in
        // SessionJsonCodec.
        return SessionJsonCodec.serializeDescriptionHolder(obj);
    }
}
