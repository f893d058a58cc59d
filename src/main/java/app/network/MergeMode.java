/*
 * Gives each merge mode a fixed integer from 1 to 3, and looks modes up by that integer in a map
 * built once at class load.
 */
package app.network;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum MergeMode {

    Additive(1),
    Constant(2),
    None(3);

    private static final Map VALUES = new HashMap<>();

    static {
        for (MergeMode value : EnumSet.allOf(MergeMode.class)) {
            VALUES.put(value.getValue(), value);
        }
    }

    private final int value;


    MergeMode(int value) {

        this.value = value;
    }


    public int getValue() {
        return this.value;
    }

    /**
     * An unmatched value gives null: fromValue(2) gives Constant, fromValue(0) gives null.
     */
    public static MergeMode fromValue(int value) {
        return (MergeMode) VALUES.get(value);
    }
}
