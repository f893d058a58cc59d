/*
 * An attribute carrying no value: parse skips its argument, and toValueString gives null.
 */
package app.transport;

public class RecvOnlyAttribute extends SdpAttribute {
    public static RecvOnlyAttribute  parse(String s) {
        RecvOnlyAttribute z = new RecvOnlyAttribute();
        return z;
    }

    @Override
    String toValueString() {
        return null;
    }
}
