package app.messaging;

import java.util.HashMap;
import java.util.Map;

/** Connection types a client and server can agree on; the wire name is given by MessageCodec. */
public enum TransportType
{
    LongPolling(1), WebSocket(2);

    private static final Map<Integer, TransportType> byCode = new HashMap<Integer, TransportType>();
    private final int code;

    static
    {
        for (TransportType type : values()) byCode.put(type.code, type);
    }

    private TransportType(int code)
    {
        this.code = code;
    }

    public int getCode()
    {
        return code;
    }

    public static TransportType fromCode(int code)
    {
        return byCode.get(code);
    }
}
