/*
 * Four static methods each return a fixed small int. The public constructor does nothing, and the
 * class keeps no state.
 */
package app.transport;

class ConstantValues {

    public static int valueTwo() {
        // value: 2
        return 2;
    }

    public static int valueOne() {
        // value: 1
        return 1;
    }

    public static int valueSix() {
        // value: 6
        return 6;
    }

    public static int valueFive() {
        // value: 5
        return 5;
    }

    public ConstantValues() {
        //Empty constructor
    }
}
