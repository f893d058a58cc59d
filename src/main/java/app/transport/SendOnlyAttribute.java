/*
 * A value-less SDP attribute: parse ignores its input, and toValueString returns null.
 */
package app.transport;

public class SendOnlyAttribute extends SdpAttribute {
    public static SendOnlyAttribute  parse(String s) {
        SendOnlyAttribute z = new SendOnlyAttribute();
        return z;
    }

    @Override
    String toValueString() {
        return null;
    }
}
