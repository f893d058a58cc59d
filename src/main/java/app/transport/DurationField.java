/*
 * An SDP attribute value that holds one long. parse reads it through IntParser.parseLong, and
 * toValueString writes it back through LongFormatter.
 */
package app.transport;

import app.network.IntParser;
import app.network.LongFormatter;
import app.network.TextUtil;

public class DurationField extends SdpAttribute {
    private long value;

    public long getValue() {
        return this.value;
    }

    private void setValue(long value) {
        this.value = value;
    }

    public static DurationField  parse(String s) {
        long value = IntParser.parseLong(s);
        DurationField _return = new DurationField();
        _return.setValue(value);
        return _return;
    }

    @Override
    String toValueString() {
        StringBuilder sb = new StringBuilder();
        TextUtil.append(sb, LongFormatter.format(this.getValue()));
        return sb.toString();
    }

    /**
     * Private so that only parse can create an instance and assign the parsed value afterwards.
     * Outside callers must use the long constructor.
     */
    private DurationField() {
        // Empty constructor.
    }

    public DurationField(long value) {
        this.setValue(value);
    }
}
