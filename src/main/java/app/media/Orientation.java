/*
 * Lists the two orientations with int codes 1 and 2; fromValue maps a code back through a table
 * built at class load, returning null for other codes.
 */
package app.media;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum Orientation {
    Horizontal(1),
    Vertical(2);

    private final int value;
    private static final Map valueMap = new HashMap();

    Orientation(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static Orientation fromValue(int v) {
        return (Orientation) valueMap.get(v);
    }

    static {
        for (Orientation item : EnumSet.allOf(Orientation.class)) {
            valueMap.put(item.getValue(), item);
        }
    }
}
