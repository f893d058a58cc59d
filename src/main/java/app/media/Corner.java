/*
 * Names four corners with int codes 1 to 4, clockwise from top-left; fromValue maps a code back
 * through a table filled at class load, returning null for unknown codes.
 */
package app.media;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum Corner {
    TopLeft(1),
    TopRight(2),
    BottomRight(3),
    BottomLeft(4);

    private final int value;
    private static final Map valueMap = new HashMap();

    Corner(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static Corner fromValue(int v) {
        return (Corner) valueMap.get(v);
    }

    static {
        for (Corner item : EnumSet.allOf(Corner.class)) {
            valueMap.put(item.getValue(), item);
        }
    }

}
