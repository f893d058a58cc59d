/*
 * Enum of packet kinds with integer codes 1 to 3 and a reverse lookup from code. fromCode returns
 * null for any other code, because the HashMap lookup finds no entry.
 */
package app.transport;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

enum PacketType {
    Unknown(1),
    Control(2),
    ClientData(3);

    private static final Map<Integer, PacketType> byValue = new HashMap<>();

    static {
        for (PacketType code : EnumSet.allOf(PacketType.class)) {
            byValue.put(code.getCode(), code);
        }
    }

    private final int code;

    PacketType(final int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static PacketType fromCode(final int code) {
        return byValue.get(code);
    }
}
