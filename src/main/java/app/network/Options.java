package app.network;

/**
 * Nullable GUID: empty when built with no value or with null.
 */
public class Options extends NullableValue {

    public Options() {
        super();
    }

    public Options(Uuid value) {
        super(value);
    }

    /**
     * An absent value reads as the empty GUID.
     */
    public Uuid getValue() {
        return hasValue() ? (Uuid) value : Uuid.EMPTY;
    }

    public void setValue(Uuid value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return getValue().toString();
    }
}
