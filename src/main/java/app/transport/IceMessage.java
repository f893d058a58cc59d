package app.transport;

import app.network.SynchronizedMapHolder;

/**
 * Holds a link and an offer or answer.
 */
@SuppressWarnings("rawtypes")
public class IceMessage extends SynchronizedMapHolder {
    /**
     * The link.
     */
    private Link description;

    /**
     * The offer or answer.
     */
    private OfferAnswer candidate;

    /**
     * Initialize a new IceMessage object.
     */
    public IceMessage() {
    }

    /**
     * Parses an IceMessage from a string.
     *
     * @param value The string.
     * @return The parsed IceMessage.
     */
    public static IceMessage parse(final String value) {
        // Uses the candidate-list-holder parser of SessionJsonCodec. format uses the matching
        // serializer.
        return SessionJsonCodec.parseCandidateListHolder(value);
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
     * Gets the offer or answer.
     *
     * @return The offer or answer.
     */
    public OfferAnswer getCandidate() {
        return candidate;
    }

    /**
     * Sets the link.
     *
     * @param value The link.
     */
    void setDescription(final Link value) {
        // The setters are package-private. Code outside app.transport can only read these fields,
        // and both start null.
        this.description = value;
    }

    /**
     * Sets the offer or answer.
     *
     * @param value The offer or answer.
     */
    void setCandidate(final OfferAnswer value) {
        this.candidate = value;
    }

    /**
     * Returns a string representation of the given object.
     *
     * @param obj The object to serialize.
     * @return The serialized string.
     */
    public static String format(final IceMessage obj) {
        return SessionJsonCodec.serializeCandidateListHolder(obj);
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
