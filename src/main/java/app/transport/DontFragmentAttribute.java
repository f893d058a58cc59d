/*
 * Models the valueless DONT-FRAGMENT attribute: parse ignores its bytes and encodeBody returns an
 * empty body, so presence alone carries meaning.
 */
package app.transport;

import app.network.StringUtils;

/**
 * The STUN Don't Fragment client type
 *
 */

class DontFragmentAttribute extends StunAttribute {

    public static DontFragmentAttribute parse(byte[] data) {
        return new DontFragmentAttribute();
    }

    @Override
    byte[] encodeBody() {
        return new byte[0];
    }

    public DontFragmentAttribute() {
    }

    @Override
    public String toString() {
        return StringUtils.format("DONT-FRAGMENT");
    }
}
