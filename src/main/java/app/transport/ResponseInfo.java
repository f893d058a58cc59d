/*
 * Holds a label, count, text, offset and length with public getters and package-private setters,
 * so only app.transport code writes them; the ints start at 0 and the strings at null.
 */
package app.transport;

import app.network.SynchronizedMapHolder;

public class ResponseInfo extends SynchronizedMapHolder {

    private String label;

    private int count;

    private String text;

    private int offset;

    private int length;

    public String getLabel() {
        return label;
    }

    public int getCount() {
        return count;
    }

    public String getText() {
        return text;
    }

    public int getOffset() {
        return offset;
    }

    public int getLength() {
        return length;
    }

    void setLabel(String value) {
        this.label = value;
    }

    void setCount(int value) {
        this.count = value;
    }

    void setText(String value) {
        this.text = value;
    }

    void setOffset(int value) {
        this.offset = value;
    }

    void setLength(int value) {
        this.length = value;
    }

}
