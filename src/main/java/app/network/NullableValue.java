/*
 * Base holder for one object reference; hasValue and isPresent report true exactly when that
 * reference is non-null.
 */
package app.network;

public class NullableValue {

    protected Object value;

    public NullableValue() {
        value = null;
    }

    public NullableValue(Object value) {
        this.value = value;
    }

    public boolean isPresent() {
        return hasValue();
    }

    public boolean hasValue() {
        return value != null;
    }

}
