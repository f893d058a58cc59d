/*
 * Role codes with a reverse lookup. Default and ActivePassive both carry code 3; the table is
 * filled in declaration order, so ActivePassive overwrites Default and fromCode(3) returns
 * ActivePassive.
 */
package app.transport;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum ConnectionRole {
    Default(3),
    Active(1),
    Passive(2),
    ActivePassive(3);
    private static final Map byCode = new HashMap();

    static {
        for (ConnectionRole e : EnumSet.allOf(ConnectionRole.class))
            byCode.put(e.getCode(), e);
    }

    private final int code;

    ConnectionRole(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

    public static ConnectionRole fromCode(int n) {
        return (ConnectionRole) byCode.get(Integer.valueOf(n));
    }
}
