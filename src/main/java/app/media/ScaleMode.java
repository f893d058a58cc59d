/*
 * Lists the scaling modes, codes 1 to 3, that Bounds.fit reads: Contain shrinks to fit, Cover
 * overflows the area, Stretch fills it. fromValue returns null for unknown codes.
 */
package app.media;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * <summary>Video scaling mode.</summary>
 */
public enum ScaleMode {
    Contain(1),
    Cover(2),
    Stretch(3);

    private final int value;
    private static final Map valueMap = new HashMap();

    ScaleMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ScaleMode fromValue(int v) {
        return (ScaleMode) valueMap.get(v);
    }

    static {
        for (ScaleMode item : EnumSet.allOf(ScaleMode.class)) {
            valueMap.put(item.getValue(), item);
        }
    }

}
