/*
 * A value-less SDP attribute: parse ignores its input, and toValueString returns null.
 */
package app.transport;

public class InactiveAttribute extends SdpAttribute {
    public static InactiveAttribute  parse(String s) {
        InactiveAttribute z = new InactiveAttribute();
        return z;
    }

    @Override
    String toValueString() {
        return null;
    }
}
