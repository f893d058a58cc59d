/*
 * Packet kinds, each tied to a fixed integer code, with a reverse lookup from code to constant.
 */
package app.messaging;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public enum PacketType {
    Connect(1),
    Disconnect(2),
    Bind(3),
    Unbind(4),
    Subscribe(5),
    Unsubscribe(6),
    Publish(7),
    Notify(8),
    Service(9),
    Stream(10),
    Unknown(11);
    
    /**
     * Filled once in the static block, then only read, by fromCode.
     */
    private static final Map<Integer, PacketType> lookup = new HashMap<>();
    private final int code;

    static {
        // Registers every constant under its code; duplicate codes would let the later constant
        // replace the earlier one.
        Iterator it = EnumSet.allOf(PacketType.class).iterator();
        while (it.hasNext()) {
            PacketType type = (PacketType) it.next();
            lookup.put(Integer.valueOf(type.getCode()), type);
        }
    }

    private PacketType(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

    /**
     * Unlisted codes return null rather than Unknown; for example fromCode(7) gives Publish, while
     * fromCode(0) gives null.
     */
    public static PacketType fromCode(int packetType) {
        return lookup.get(Integer.valueOf(packetType));
    }
}
