/*
 * Enumerates four run states, each with a fixed integer code from 1 to 4.
 */
package app.transport;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

enum RunState {
    Inactive(1), Running(2), Failed(3), Finished(4);

    /**
     * Filled once by the static block. fromCode looks codes up here, so fromCode(3) gives Failed
     * and an unknown code such as 0 gives null.
     */
    private static final Map byCode = new HashMap();

    static {
        for (RunState rs : EnumSet.allOf(RunState.class))
            byCode.put(rs.getCode(), rs);
    }

    private final int code;

    RunState(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

    public static RunState fromCode(int code) {
        return (RunState) byCode.get(code);
    }
}
