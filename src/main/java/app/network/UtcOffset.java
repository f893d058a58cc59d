package app.network;

/** A time offset from UTC given as hours, minutes and seconds. */
public class UtcOffset {

    private final long offset;

    public UtcOffset(int hours, int minutes, int seconds) {
        this.offset = hours * 3600L + minutes * 60L + seconds;
    }

    /** The offset in seconds. */
    public long getOffset() {
        return offset;
    }
}
