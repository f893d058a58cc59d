/*
 * Gives each allocation state a fixed code from 1 to 4 and maps codes back to states. The static
 * block fills the lookup from every constant, so fromCode returns null for any other code.
 */
package app.transport;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

enum AllocationState {

    Inactive(1),
    Running(2),
    Failed(3),
    Finished(4);
    private final int code;
    private static final Map BY_CODE = new HashMap();

    static {
        for (AllocationState e : EnumSet.allOf(AllocationState.class)) {
            BY_CODE.put(e.getCode(), e);
        }
    }

    private AllocationState(final int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static AllocationState fromCode(int code) {
        return (AllocationState) BY_CODE.get(code);
    }
}
