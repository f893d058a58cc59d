package app.network;

/** One WebSocket frame as read: its opcode, whether it ends a message, and its payload. */
public class FrameEvent {
    private final Opcode opcode;
    private final boolean last;
    private final byte[] payload;

    public FrameEvent(Opcode opcode, boolean last, byte[] payload) {
        this.opcode = opcode;
        this.last = last;
        this.payload = payload;
    }

    public Opcode getOpcode() {
        return opcode;
    }

    public boolean isLast() {
        return last;
    }

    public byte[] getPayload() {
        return payload;
    }
}
