/*
 * Stores a label, a value and an expiry, and tests another string against them by delegating to
 * TransportAddress.matches.
 */
package app.transport;

/**
 * Label, value and expiry. The constructor passes label and value through TransportAddress.normalize, but
 * the public setters store them unchanged.
 */
class NamedRecord {
    /**
     * No method here reads expiry; it is only stored and returned.
     */
    private long expiry;
    public long getExpiry() {
        return expiry;
    }

    private String label;
    public String getLabel() {
        return label;
    }

    private String value;
    public String getValue() { return value; }

    public NamedRecord(String label, String value, long expiry) {
        setLabel(TransportAddress.normalize(label));
        setValue(TransportAddress.normalize(value));
        setExpiry(expiry);
    }

    /**
     * Passes the stored label, the other string and the stored value, in that order, to
     * TransportAddress.matches and returns its result.
     */
    public boolean matches(String other) {
        return (TransportAddress.matches(getLabel(), other, getValue()));
    }

    public void setExpiry(long expiry) {
        this.expiry = expiry;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Returns only the label, so the value and expiry never appear in the string form.
     */
    @Override
    public String toString() {
        return getLabel();
    }
}
