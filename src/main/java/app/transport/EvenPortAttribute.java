/*
 * Holds the single EVEN-PORT flag in the top bit of a one-byte body, which parse reads and
 * encodeBody writes with the other seven bits zero.
 */
package app.transport;

import app.network.StringUtils;

/**
 * The STUN Even Port client type
 *
 */
class EvenPortAttribute extends StunAttribute {

    /**
     * The bit R
     */
    public boolean reserveNextHigher;

    public static EvenPortAttribute parse(byte[] data) {
        EvenPortAttribute ret = new EvenPortAttribute();

        // Tests only bit 0x80 of byte 0; an empty body throws ArrayIndexOutOfBoundsException.
        ret.reserveNextHigher = (data[0] & 0x80) == 0x80;

        return ret;
    }

    @Override
    byte[] encodeBody() {
        return new byte[]{
                reserveNextHigher ? (byte) 0x80 : 0x00};
    }

    private EvenPortAttribute() {
    }

    public EvenPortAttribute(boolean reserveNextHigher) {
        this.reserveNextHigher = reserveNextHigher;
    }

    @Override
    public String toString() {
        return StringUtils.format("EVEN-PORT ({0}reserve next higher)", (reserveNextHigher ? "" : "don't "));
    }
}
