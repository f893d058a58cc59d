package app.network;

/**
 * Nullable int: empty when built with no value or with null.
 */
public class AttributeMap extends NullableValue {

    public AttributeMap() {
        super();
    }

    public AttributeMap(Integer value) {
        super(value);
    }

    /**
     * An absent value reads as zero.
     */
    public int getValue() {
        return hasValue() ? ((Integer) value).intValue() : 0;
    }

    public int getAttempts() {
        return getValue();
    }

    public void setValue(int value) {
        this.value = Integer.valueOf(value);
    }

    @Override
    public String toString() {
        return Integer.toString(getValue());
    }
}
