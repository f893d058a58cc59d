/*
 * An SDP attribute value that holds one int. parse reads it with IntParser.parseInt, and
 * toValueString writes it back through Integers.format.
 */
package app.transport;

import app.network.Integers;
import app.network.IntParser;
import app.network.TextUtil;

public class IntegerField extends SdpAttribute {
    private int value;

    public int getValue() {
        return this.value;
    }

    private void setValue(int value) {
        this.value = value;
    }

    public static IntegerField  parse(String s) {
        int value = IntParser.parseInt(s);
        IntegerField _return = new IntegerField();
        _return.setValue(value);
        return _return;
    }

    @Override
    String toValueString() {
        StringBuilder sb = new StringBuilder();
        TextUtil.append(sb, Integers.format(this.getValue()));
        return sb.toString();
    }

    /**
     * Private so that only parse uses it, setting the value after construction. Outside callers
     * build instances with the int constructor.
     */
    private IntegerField() {
        // Empty constructor.
    }

    public IntegerField(int value) {
        this.setValue(value);
    }
}
