/*
 * Mutable box around one double that lets a method hand a double back through an argument; without
 * a value it holds 0.0.
 */
package app.network;

public class DoubleValue {
    private double value;


    public DoubleValue() {

    }

    public DoubleValue(double value) {
        this.setValue(value);
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }
}
