/*
 * An SDP attribute value that holds one long. parse reads it with IntParser.parseLong, and
 * toValueString formats it with LongFormatter.
 */
package app.transport;

import app.network.IntParser;
import app.network.LongFormatter;

public class LongField extends SdpAttribute {
    private long value;

    public long getValue() {
        return this.value;
    }

    private void setValue(long value) {
        this.value = value;
    }

    public static LongField  parse(String s) {
        LongField _return = new LongField();
        long value = IntParser.parseLong(s);
        _return.setValue(value);
        return _return;
    }

    @Override
    String toValueString() {
        String builder = LongFormatter.format(this.getValue());
        return builder;
    }

    /**
     * Private so that only parse uses it; parse creates the object before assigning the parsed
     * value.
     */
    private LongField() {
        // Empty constructor.
    }

    public LongField(long value) {
        this.setValue(value);
    }
}
