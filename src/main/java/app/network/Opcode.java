/*
 * Numbers the frame kinds 1 to 7 and maps a number back to its constant through a table filled at
 * class load.
 */
package app.network;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

enum Opcode {

    Unknown(1),
    Continuation(2),
    Text(3),
    Binary(4),
    Close(5),
    Ping(6),
    Pong(7);

    private static final Map OPCODES = new HashMap<>();

    static {
        for (Opcode value : EnumSet.allOf(Opcode.class)) {
            OPCODES.put(value.getCode(), value);
        }
    }

    private final int code;

    Opcode(int code) {

        this.code = code;
    }




    public int getCode() {
        return this.code;
    }

    /**
     * Unmatched codes give null rather than Unknown: fromCode(4) gives Binary, fromCode(0) gives
     * null.
     */
    public static Opcode fromCode(int code) {
        return ((Opcode) OPCODES.get(code));
    }
}
