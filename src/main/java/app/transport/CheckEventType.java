/*
 * Names the before and after hook points for binding, allocation, refresh, permission, send,
 * receive, connect and connection-bind steps, each with a numeric code. Every After code is its
 * Before code plus 10, for example BeforeSend 5 and AfterSend 15.
 */
package app.transport;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum CheckEventType {
    //#region event types
    BeforeBinding(1),
    BeforeAllocate(2),
    BeforeRefresh(3),
    BeforeCreatePermission(4),
    BeforeSend(5),
    BeforeReceive(6),
    BeforeConnect(7),
    BeforeConnectionBind(8),
    AfterBinding(11),
    AfterAllocate(12),
    AfterRefresh(13),
    AfterCreatePermission(14),
    AfterSend(15),
    AfterReceive(16),
    AfterConnect(17),
    AfterConnectionBind(18);
    //#endregion event types
    private static final Map byCode = new HashMap();

    static {
        for (CheckEventType e : EnumSet.allOf(CheckEventType.class))
            byCode.put(e.getCode(), e);
    }

    private final int code;

    CheckEventType(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

    /**
     * Uses the table filled at class load; a code no constant carries, such as 9, gives null.
     */
    public static CheckEventType fromCode(int n) {
        return (CheckEventType) byCode.get(Integer.valueOf(n));
    }
}
