/*
 * An SDP attribute without a value: parse ignores the text, and toValueString returns null.
 */
package app.transport;

public class PropertyAttribute extends SdpAttribute {
    public static PropertyAttribute  parse(String s) {
        PropertyAttribute z = new PropertyAttribute();
        return z;
    }

    @Override
    String toValueString() {
        return null;
    }

}
