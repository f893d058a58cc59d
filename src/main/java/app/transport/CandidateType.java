/*
 * Maps each candidate type to an int code and back, filling a lookup map once when the enum class
 * loads by walking the constants in declaration order.
 */
package app.transport;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public enum CandidateType {
    Private(1),
    Public(2),
    Relay(4),
    /**
     * Relay and Relayed share the code 4, and Relayed is put into the map last, so fromValue(4)
     * returns Relayed; a code with no constant returns null.
     */
    Relayed(4);

    private static final Map valueMap = new HashMap();
    private final int number;

    static {
        Iterator iterator = EnumSet.allOf(CandidateType.class).iterator();
        while (iterator.hasNext()) {
            CandidateType candidateType = (CandidateType)iterator.next();
            valueMap.put(candidateType.getValue(), candidateType);
        }
    }

    CandidateType(int number) {
        this.number = number;
    }

    public int getValue() {
        return number;
    }

    public static CandidateType fromValue(int value) {
        return (CandidateType)valueMap.get(value);
    }
}
