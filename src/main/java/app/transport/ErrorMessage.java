package app.transport;

import app.network.SynchronizedMapHolder;

/**
 * Holds an error, a link and an offer or answer.
 */
@SuppressWarnings("rawtypes")
public class ErrorMessage extends SynchronizedMapHolder {
    /**
     * The error.
     */
    private Exception error;

    /**
     * The link.
     */
    private Link description;

    /**
     * The offer or answer.
     */
    private OfferAnswer candidate;

    /**
     * Initialize a new ErrorMessage object.
     */
    public ErrorMessage() {
    }

    /**
     * Parses an ErrorMessage from a string.
     *
     * @param value The string.
     * @return The parsed ErrorMessage.
     */
    public static ErrorMessage parse(final String value) {
        // Uses the candidate-set-holder parser of SessionJsonCodec. format uses the matching
        // serializer, so the two define the string form together.
        return SessionJsonCodec.parseCandidateSetHolder(value);
    }

    /**
     * Gets the error.
     *
     * @return The error.
     */
    public Exception getError() {
        return error;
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
     * Sets the error.
     *
     * @param value The error.
     */
    void setError(final Exception value) {
        // The setters are package-private. Code outside app.transport can read the error, link and
        // offer or answer but not set them, and all start null.
        this.error = value;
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
     * Sets the offer or answer.
     *
     * @param value The offer or answer.
     */
    void setCandidate(final OfferAnswer value) {
        this.candidate = value;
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
    public static String format(final ErrorMessage obj) {
        return SessionJsonCodec.serializeCandidateSetHolder(obj);
    }
}
