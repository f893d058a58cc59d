package app.network;

/**
 * Mutable int passed by reference: the codecs move it to the position just past what they read,
 * and a parse stores its result in it.
 */
public class ByteCounter {

    private int value;

    public ByteCounter(int value) {
        this.value = value;
    }

    public int get() {
        return value;
    }

    public int getValue() {
        return value;
    }

    public int getCount() {
        return value;
    }

    /**
     * Reads the final position; the same value get returns.
     */
    public int finish() {
        return value;
    }

    public void set(int value) {
        this.value = value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setCount(int value) {
        this.value = value;
    }

    public void advanceTo(int position) {
        this.value = position;
    }

    public void add(int n) {
        this.value += n;
    }
}
