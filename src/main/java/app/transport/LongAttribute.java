/*
 * Wraps a single long as an SDP attribute value, read with IntParser.parseLong and written back
 * with LongFormatter.format.
 */
package app.transport;

import app.network.IntParser;
import app.network.LongFormatter;

public class LongAttribute extends SdpAttribute {
    private long value;
    
    public static LongAttribute fromString(String text) {
        LongAttribute attribute = new LongAttribute();
        attribute.setValue(IntParser.parseLong(text));
        return attribute;
    }
    
    public long getValue() {
        return this.value;
    }
    
    @Override
    String toValueString() {
        return LongFormatter.format(this.getValue());
    }
    
    /**
     * Used only by fromString, which sets the value right after construction.
     */
    private LongAttribute() {
    }
    
    public LongAttribute(long value) {
        this.setValue(value);
    }

    private void setValue(long value) {
        this.value = value;
    }
}
