package app.transport;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

enum CheckState2 {
    Waiting(1),
    InProgress(2),
    Succeeded(3),
    Failed(4);
    private static final Map byCode = new HashMap();

    static {
        for (CheckState2 e : EnumSet.allOf(CheckState2.class))
            byCode.put(e.getCode(), e);
    }

    private final int code;

    CheckState2(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

    public static CheckState2 fromCode(int n) {
        return (CheckState2) byCode.get(Integer.valueOf(n));
    }
}
