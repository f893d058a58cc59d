/*
 * Three check-list states with codes 1 to 3; fromCode maps a code back through a table built at
 * class load and returns null for any other number.
 */
package app.transport;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

enum CheckListState {
    Running(1),
    Completed(2),
    Failed(3);
    private static final Map byCode = new HashMap();

    static {
        for (CheckListState e : EnumSet.allOf(CheckListState.class))
            byCode.put(e.getCode(), e);
    }

    private final int code;

    CheckListState(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

    public static CheckListState fromCode(int n) {
        return (CheckListState) byCode.get(Integer.valueOf(n));
    }
}
