/*
 * Encodes and decodes the parameter listing supported address types as 16-bit codes after a
 * type-and-length header, padded to four bytes.
 */
package app.transport;

import app.network.ByteArrays;
import app.network.ByteArrays2;
import app.network.ByteBuffer2;

class SupportedAddressTypesParameter extends Parameter {

    private int[] addressTypes;

    public int[] getAddressTypes() {
        return this.addressTypes;
    }

    @Override
    public byte[] toBytes() {
        return encode(this);
    }

    public static byte[] encode(SupportedAddressTypesParameter chunk) {

        ByteBuffer2 ret =
                new ByteBuffer2();

        ret.append(ByteArrays2.fromInt16(ParameterTypes.supportedAddressTypes));

        // The length is two bytes per type plus the four-byte header, so three types give 10, and
        // padTo4 runs after it is written.
        ret.append(ByteArrays2.fromInt16(
                            (ByteArrays.length(chunk.getAddressTypes())*2)+4));

        for(int i=0;i<
                ByteArrays.length(chunk.getAddressTypes());i++)
            ret.append(ByteArrays2.fromInt16(chunk.getAddressTypes()[i]));

        SctpUtils.padTo4(ret);

        return ret.toByteArray();
    }

    public static SupportedAddressTypesParameter parse(byte[] bytes) {

        SupportedAddressTypesParameter ret = null;
        try {

            int len = ByteArrays2.toUnsignedShort(bytes, 2);

            // Integer division drops an odd trailing byte: length 10 gives types at offsets 4, 6
            // and 8, lengths 3 to 5 give an empty array, and a length of 2 or less gives a
            // negative count whose allocation throws, so parse returns null.
            int addrCount = (len-4)/2;

            int[] addrTypes = new int[addrCount];

            for (int i = 0; i < addrCount; i++)
                addrTypes[i] = ByteArrays2.toUnsignedShort(bytes, (i * 2) + 4);

            ret = new SupportedAddressTypesParameter(addrTypes);
        }
        catch (Exception e1) {}

        return ret;
    }

    public SupportedAddressTypesParameter(int[] addressTypes) {

        super.type = ParameterTypes.supportedAddressTypes;

        setAddressTypes(addressTypes);
    }

    public void setAddressTypes(int[] addressTypes) {
        this.addressTypes = addressTypes;
    }
}
