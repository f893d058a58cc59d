/*
 * An SDP attribute with no value: parse discards the input string, and toValueString yields null.
 */
package app.transport;

public class SendRecvAttribute extends SdpAttribute {
    public static SendRecvAttribute  parse(String s) {
        SendRecvAttribute z = new SendRecvAttribute();
        return z;
    }

    @Override
    String toValueString() {
        return null;
    }
}
