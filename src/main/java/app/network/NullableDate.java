/*
 * Specializes NullableValue for java.util.Date: getCode returns an empty holder, and copyMap falls
 * back to a new Date, the current time, when nothing is present.
 */
package app.network;

import java.util.Date;

public class NullableDate extends NullableValue {

    public static NullableDate getCode() {
        return new NullableDate(null);
    }

    public NullableDate() {
        super();
    }

    public NullableDate(Date value) {
        super(value);
    }

    public Date getAttempts() {
        return (Date) value;
    }

    public void setDate(Date value) {
        this.value = value;
    }

    public Date copyMap() {
        return hasValue() ? (Date) value : new Date();
    }

}
