/*
 * Base type for encodable parameters, with a static parse that reads the 16-bit type code at a
 * given offset and hands the bytes from there on to the matching subclass decoder.
 */
package app.transport;

import app.network.ByteArrays;
import app.network.ByteArrays2;

abstract class Parameter {

    int type;

    public abstract byte[] toBytes();

    public int getType() {
        return this.type;
    }

    public static Parameter parse(byte[] bytes, int at) {

        Parameter ret = null;

        int type = -1;

        byte[] toParse = null;
        try {

            // Copies from at to the end, so each decoder sees the parameter starting at offset 0;
            // an offset past the end makes the array size negative, and parse returns null.
            toParse = new byte[ByteArrays.length(bytes) - at];

            for (int i = 0; i < ByteArrays.length(toParse); i++)
                toParse[i] = bytes[at + i];

            type = ByteArrays2.toUnsignedShort(toParse, 0);
        }
        catch (Exception e) {
            return ret;
        }

        if (type == ParameterTypes.ipv6Address) {
            ret = IPv4AddressParameter.decode(toParse);
        }
        else if (type == ParameterTypes.cookiePreservative) {
            ret = CookiePreservativeParameter.decode(toParse);
        }
        else if (type == ParameterTypes.unrecognizedParameter) {
            ret = UnrecognizedParameter.parse(toParse);
        }
        else if (type == ParameterTypes.stateCookie) {
            ret = StateCookieParameter.parse(toParse);
        }
        else if (type == ParameterTypes.hostName) {
            ret = HostnameParameter.decode(toParse);
        }
        else if (type == ParameterTypes.supportedAddressTypes) {
            ret = SupportedAddressTypesParameter.parse(toParse);
        }
        else if (type == ParameterTypes.padding) {
            ret = PaddingParameter.decode(toParse);
        }

        // A type code with no branch here leaves ret null; exceptions thrown inside the decoders
        // are not caught here.
        return ret;
    }

    protected Parameter() {}
}
