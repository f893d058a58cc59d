package app.transport;

/**
 * Label, value and expiry. The constructor passes label and value through Endpoint2.normalize, but
 * the public setters store them unchanged.
 */
class NamedRecord {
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
        setLabel(Endpoint2.normalize(label));
        setValue(Endpoint2.normalize(value));
        setExpiry(expiry);
    }

    public boolean matches(String other) {
        return (Endpoint2.matches(getLabel(), other, getValue()));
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

    @Override
    public String toString() {
        return getLabel();
    }
}
