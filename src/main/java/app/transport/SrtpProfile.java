/*
 * SRTP profile codes with a reverse lookup. Default and Aes128Strong both carry code 2; the table
 * is filled in declaration order, so fromCode(2) returns Aes128Strong, never Default.
 */
package app.transport;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum SrtpProfile {
    Default(2),
    Null(1),
    Aes128Strong(2),
    Aes128Weak(3),
    NullStrong(4),
    NullWeak(5);
    private static final Map byCode = new HashMap();

    static {
        for (SrtpProfile e : EnumSet.allOf(SrtpProfile.class))
            byCode.put(e.getCode(), e);
    }

    private final int code;

    SrtpProfile(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

    public static SrtpProfile fromCode(int n) {
        return (SrtpProfile) byCode.get(Integer.valueOf(n));
    }
}
