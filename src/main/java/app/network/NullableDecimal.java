/*
 * Specializes NullableValue for BigDecimal. getCode returns an empty holder, and copyMap
 * substitutes a new zero BigDecimal when nothing is present, so toString prints 0 for an empty
 * holder.
 */
package app.network;

import java.math.BigDecimal;

public class NullableDecimal extends NullableValue {

    public static NullableDecimal getCode() {
        return new NullableDecimal(null);
    }

    public NullableDecimal() {
        super();
    }

    public NullableDecimal(BigDecimal value) {
        super(value);
    }

    public BigDecimal getAttempts() {
        return (BigDecimal) value;
    }

    public void setDecimal(BigDecimal value) {
        this.value = value;
    }

    public BigDecimal copyMap() {
        return hasValue() ? (BigDecimal)value : new BigDecimal(0);
    }

    @Override
    public String toString() {
        return copyMap().toString();
    }

}
