package app.transport;

import app.network.ByteArrays;
import app.network.ByteBuffer2;
import app.network.BooleanBox;
import app.network.ByteCounter;
import app.network.MathUtil;

import java.util.ArrayList;

/**
 * Encodes a set of payloads with their encodings sorted in byte order.
 */
class SortedEncoder extends AddressSetTask {
    /**
     * Creates a SortedEncoder for the PayloadBase objects.
     * @param addresses The payloads to encode.
     */
    public SortedEncoder(final PayloadBase[] addresses) {
        super.setAddresses(addresses);
    }

    /**
     * Creates a SortedEncoder.
     */
    public SortedEncoder() {
    }

    /**
     * Returns a value indicating whether <c>value1</c> is less than, equal to, or greater than <c>value2</c>.
     * A null array sorts first; a shorter array sorts before a longer one with the same prefix.
     * @param value1 The first value.
     * @param value2 The second value.
     */
    Comparison compare(final byte[] value1, final byte[] value2) {
        // Checked before value2, so two nulls compare as Negative.
        if (value1 == null) {
            return Comparison.Negative;
        }
        if (value2 == null) {
            return Comparison.Positive;
        }
        // Bytes compare as unsigned values, so 0x80 to 0xFF sort after 0x7F. For example,
        // {0x01} sorts before {(byte)0xFF}.
        for (int num = 0; num < MathUtil.min(ByteArrays.length(value1), ByteArrays.length(value2)); num++) {
            final int num1 = value1[num] & 0xFF;
            final int num2 = value2[num] & 0xFF;
            if (num1 < num2) {
                return Comparison.Negative;
            }
            if (num1 > num2) {
                return Comparison.Positive;
            }
        }
        // Reached only when one array is a prefix of the other. For example, {1,2} sorts before
        // {1,2,3}.
        if (ByteArrays.length(value1) < ByteArrays.length(value2)) {
            return Comparison.Negative;
        }
        if (ByteArrays.length(value1) > ByteArrays.length(value2)) {
            return Comparison.Positive;
        }
        return Comparison.Equal;
    }

    /**
     * Encodes every payload, sorts the encodings and concatenates them.
     */
    @Override
    public byte[] encodeContent() {
        // Every payload is encoded in full before sorting, so the output order follows the encoded
        // bytes, not the input order.
        final ArrayList list = new ArrayList();
        final PayloadBase[] addresses = super.getAddresses();
        for (final PayloadBase data : addresses) {
            list.add(data.encode());
        }
        // Duplicate encodings stay in the list, and each is written out.
        ArraySorter.sort(list, new ComparatorAdapter(this, this));
        final ByteBuffer2 writer = new ByteBuffer2();
        for (final byte[] data : (ArrayList<byte[]>)list) {
            writer.append(data);
        }
        return writer.toByteArray();
    }

    /**
     * Gets the tag and attributes of this class.
     *
     * @param tagNumber     Tag number.
     * @param classNumber   Class number.
     * @param constructed   Flag indicating whether the tag is constructed.
     * @param indefinite    Flag indicating whether the tag has indefinite-length.
     */
    @Override
    public void readTag(final ByteCounter tagNumber, final ByteCounter classNumber, final BooleanBox constructed, final BooleanBox indefinite) {
        // Universal class, constructed, definite length, tag 17 (set in AttributeCodes).
        tagNumber.set(17);
        classNumber.set(0);
        constructed.set(true);
        indefinite.set(false);
    }
}
