/*
 * Two retry modes with fixed codes, Regular as 1 and Aggressive as 2. The static block maps every
 * code to its constant, so fromCode returns null for any other code.
 */
package app.transport;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

enum RetryMode {

    Regular(1),
    Aggressive(2);
    private final int code;
    private static final Map BY_CODE = new HashMap();

    static {
        for (RetryMode e : EnumSet.allOf(RetryMode.class)) {
            BY_CODE.put(e.getCode(), e);
        }
    }

    private RetryMode(final int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static RetryMode fromCode(int code) {
        return (RetryMode) BY_CODE.get(code);
    }
}
