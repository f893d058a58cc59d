/*
 * Maps three comparison outcomes to the int codes 1 to 3 and back through a map filled once when
 * the enum class loads.
 */
package app.transport;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public enum Comparison {

    Equal(1),
    Negative(2),
    Positive(3);

    private static final Map valueMap;
    private final int number;

    static {
        valueMap = new HashMap();
        Iterator iterator = EnumSet.allOf(Comparison.class).iterator();
        while (iterator.hasNext()) {
            Comparison comparison = (Comparison) iterator.next();
            valueMap.put(comparison.getValue(), comparison);
        }
    }

    private Comparison(int number) {
        this.number = number;
    }

    public int getValue() {
        return this.number;
    }

    /**
     * Looks the code up in the static map; any value other than 1, 2 or 3 returns null.
     */
    public static Comparison fromValue(int value) {
        return (Comparison) valueMap.get(value);
    }

}
