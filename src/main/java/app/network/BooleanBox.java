/*
 * Wraps one mutable boolean so that a callee can change a caller's flag. get and getValue, and set
 * and setValue, read and write the same field.
 */
package app.network;

/**
 * Mutable boolean passed by reference.
 */
public class BooleanBox {

    private boolean value;

    public BooleanBox(boolean value) {
        this.value = value;
    }

    public boolean get() {
        return value;
    }

    public boolean getValue() {
        return value;
    }

    public void set(boolean value) {
        this.value = value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }
}
