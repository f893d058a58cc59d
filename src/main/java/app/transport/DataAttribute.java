package app.transport;

import app.network.ByteArrays;
import app.network.Integers;
import app.network.StringUtils;

/**
 * The STUN DATA attribute type
 *
 */

class DataAttribute extends StunAttribute {

    private byte[] data;

    /**
     * Parses the DATA from bytearray
     *
     * @param data
     * @return
     */
    public static DataAttribute fromBytes(byte[] data) {
        DataAttribute ret = new DataAttribute();
        // Stores the array as given, so later changes to it show up in the attribute and in its
        // encoding.
        ret.setData(data);
        return ret;
    }

    /**
     * Retrieves the arbitrary user data
     *
     * @return
     */

    public byte[] getData() {
        return data;
    }

    @Override
    byte[] encodeBody() {
        // The body is the raw data array, so its length is whatever the caller supplied.
        return getData();
    }


    public void setData(byte[] value) {
        data = value;
    }

    private DataAttribute() {
    }

    /**
     * Create a DATA object
     *
     * @param data
     */
    public DataAttribute(byte[] data) {
        setData(data);
    }

    @Override
    public String toString() {
        return StringUtils.format("DATA ({0} bytes)", Integers.wrap(ByteArrays.length(getData())));
    }
}
