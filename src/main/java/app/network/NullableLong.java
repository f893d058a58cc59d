package app.network;

/**
 * Nullable long: empty when built with no value or with null.
 */
public class NullableLong extends NullableValue {

    public NullableLong() {
        super();
    }

    public NullableLong(Long value) {
        super(value);
    }

    /**
     * An absent value reads as zero.
     */
    public long getValue() {
        return hasValue() ? ((Long) value).longValue() : 0L;
    }

    public long getAttempts() {
        return getValue();
    }

    public void setValue(long value) {
        this.value = Long.valueOf(value);
    }

    @Override
    public String toString() {
        return Long.toString(getValue());
    }
}
