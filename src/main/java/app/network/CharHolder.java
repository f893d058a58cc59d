/*
 * Mutable box around one char that lets a method hand a char back through an argument; without a
 * value it holds the zero char.
 */
package app.network;

public class CharHolder {
    private char value;

    public CharHolder() {

    }

    public CharHolder(char value) {
        this.setValue(value);
    }

    public char getValue() {
        return value;
    }

    public void setValue(char value) {
        this.value = value;
    }
}
