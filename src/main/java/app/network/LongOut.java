package app.network;

/**
 * Mutable long passed by reference; IntParser.parse stores its result here.
 */
public class LongOut {

    private long value;

    public LongOut(long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }
}
