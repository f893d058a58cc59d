/*
 * Names the four stages of a candidate pair's check, each with a fixed code from 1 to 4, and maps
 * a code back to its stage.
 */
package app.transport;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

enum CandidatePairState {
    Waiting(1),
    InProgress(2),
    Succeeded(3),
    Failed(4);
    private static final Map byCode = new HashMap();

    static {
        for (CandidatePairState e : EnumSet.allOf(CandidatePairState.class))
            byCode.put(e.getCode(), e);
    }

    private final int code;

    CandidatePairState(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

    /**
     * Codes outside 1..4 yield null.
     */
    public static CandidatePairState fromCode(int n) {
        return (CandidatePairState) byCode.get(Integer.valueOf(n));
    }
}
