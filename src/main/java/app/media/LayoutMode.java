/*
 * Lists the layout modes with int codes 1 to 4; fromValue maps a code back through a table built
 * in the static block and returns null for a code with no mode.
 */
package app.media;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum LayoutMode {
    FloatLocal(1),
    FloatRemote(2),
    Block(3),
    Inline(4);

    private final int value;
    private static final Map valueMap = new HashMap();

    LayoutMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static LayoutMode fromValue(int v) {
        return (LayoutMode) valueMap.get(v);
    }

    static {
        for (LayoutMode item : EnumSet.allOf(LayoutMode.class)) {
            valueMap.put(item.getValue(), item);
        }
    }

}
