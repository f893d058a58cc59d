package app.network;

/**
 * Nullable float: empty when built with no value or with null.
 */
public class NullableFloat extends NullableValue {

    public NullableFloat() {
        super();
    }

    public NullableFloat(Float value) {
        super(value);
    }

    /**
     * An absent value reads as zero.
     */
    public float getValue() {
        return hasValue() ? ((Float) value).floatValue() : 0F;
    }

    public void setValue(float value) {
        this.value = Float.valueOf(value);
    }

    @Override
    public String toString() {
        return Float.toString(getValue());
    }
}
