/*
 * Enumerates three connection modes, each with a fixed integer code; a static map filled at class
 * load lets fromCode turn a code back into its constant.
 */
package app.messaging;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum ConnectMode{
	Retry(1), Handshake(2), None(3);
	private final int code;

    private ConnectMode(int code) {
        this.code = code;
    }
	
    public int getCode(){
        return code;
    }

    // Build a map to look up values from their code
    private static final Map<Integer, ConnectMode> byCode = new HashMap<Integer, ConnectMode>();

    static {
        for (ConnectMode h : EnumSet.allOf(ConnectMode.class)) {
            byCode.put(h.getCode(), h);
        }
    }

    /**
     * Returns null for any code other than 1, 2 or 3.
     */
    public static ConnectMode fromCode(int i) {
        return byCode.get(i);
    }
}
