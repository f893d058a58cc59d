package app.transport;

import app.network.SynchronizedMapHolder;

/**
 * Holds a link and an offer or answer.
 */
@SuppressWarnings("rawtypes")
public class SessionDescriptionMessage extends SynchronizedMapHolder {
    /**
     * The offer or answer.
     */
    private OfferAnswer candidate;

    /**
     * The link.
     */
    private Link description;

    /**
     * Initialize a new SessionDescriptionMessage object.
     */
    public SessionDescriptionMessage() {
    }

    /**
     * Parses a SessionDescriptionMessage from a string.
     *
     * @param value The string.
     * @return The parsed SessionDescriptionMessage.
     */
    public static SessionDescriptionMessage parse(final String value) {
        // Uses the candidate-holder parser of SessionJsonCodec. format uses the matching
        // serializer.
        return SessionJsonCodec.parseCandidateHolder(value);
    }

    /**
     * Gets the offer or answer.
     *
     * @return The offer or answer.
     */
    public OfferAnswer getCandidate() {
        return candidate;
    }

    /**
     * Gets the link.
     *
     * @return The link.
     */
    public Link getDescription() {
        return description;
    }

    /**
     * Sets the offer or answer.
     *
     * @param value The offer or answer.
     */
    void setCandidate(final OfferAnswer value) {
        // The setters are package-private. Code outside app.transport can read these fields but
        // not set them, and both start null.
        this.candidate = value;
    }

    /**
     * Sets the link.
     *
     * @param value The link.
     */
    void setDescription(final Link value) {
        this.description = value;
    }

    /**
     * Returns a string representation of the given object.
     *
     * @param obj The object to serialize.
     * @return The serialized string.
     */
    public static String format(final SessionDescriptionMessage obj) {
        return SessionJsonCodec.serializeCandidateHolder(obj);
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
}
