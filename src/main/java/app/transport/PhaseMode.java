/*
 * Maps phase modes to int codes and back through a map filled once when the enum class loads.
 */
package app.transport;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public enum PhaseMode {
    Early(1),
    Late(2),
    /**
     * Late and Default share the code 2, and Default is stored last, so fromValue(2) returns
     * Default; any code other than 1 or 2 returns null.
     */
    Default(2);

    private static final Map valueMap = new HashMap();
    private final int number;

    static {
        Iterator iterator = EnumSet.allOf(PhaseMode.class).iterator();
        while (iterator.hasNext()) {
            PhaseMode phaseMode = (PhaseMode)iterator.next();
            valueMap.put(phaseMode.getValue(), phaseMode);
        }
    }

    PhaseMode(int number) {
        this.number = number;
    }

    public int getValue() {
        return number;
    }

    public static PhaseMode fromValue(int value) {
        return (PhaseMode)valueMap.get(value);
    }
}
