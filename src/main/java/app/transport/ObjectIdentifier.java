/*
 * Converts a long array of arcs to content bytes and back, with readTag giving the matching tag;
 * getOid and equalsOid are aliases of getValue and equalValues.
 */
package app.transport;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import app.network.BooleanBox;
import app.network.ByteCounter;

/**
 * An ASN.1 OBJECT IDENTIFIER (universal tag 6): the first two arcs packed as 40 * a + b, then
 * each arc in base 128 with the high bit set on all but its last byte.
 */
class ObjectIdentifier extends PayloadBase {

	private long[] value;

	public ObjectIdentifier(long[] value) {
		this.value = value;
	}

	public long[] getValue() {
		return value;
	}

	public long[] getOid() {
		return value;
	}

	public static boolean equalValues(long[] a, long[] b) {
		return Arrays.equals(a, b);
	}

	public static boolean equalsOid(long[] a, long[] b) {
		return equalValues(a, b);
	}

	@Override
	public byte[] encodeContent() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A one-arc value packs as if its second arc were 0; for {1, 2, 840} the first byte is 1 *
		// 40 + 2 = 42.
		writeArc(out, value[0] * 40 + (value.length > 1 ? value[1] : 0));
		for (int i = 2; i < value.length; i++) writeArc(out, value[i]);
		return out.toByteArray();
	}

	private static void writeArc(ByteArrayOutputStream out, long arc) {
		// groups counts the 7-bit groups: 840 needs two, written as 0x86 then 0x48 (6 and 72, with
		// the high bit on the first).
		int groups = 1;
		while ((arc >>> (7 * groups)) != 0) groups++;
		for (int g = groups - 1; g >= 0; g--) out.write((int) ((arc >>> (7 * g)) & 0x7F) | (g > 0 ? 0x80 : 0));
	}

	public static ObjectIdentifier fromContent(byte[] content) {
		ArrayList<Long> arcs = new ArrayList<Long>();
		long arc = 0;
		for (int i = 0; i < content.length; i++) {
			arc = (arc << 7) | (content[i] & 0x7F);
			if ((content[i] & 0x80) == 0) {
				if (arcs.isEmpty()) {
					// The first packed arc splits back into two: 42 gives 1 and 2, while 120 gives
					// 2 and 40 because the first arc is capped at 2.
					long first = Math.min(arc / 40, 2);
					arcs.add(first);
					arcs.add(arc - first * 40);
				}
				else arcs.add(arc);
				arc = 0;
			}
		}
		long[] value = new long[arcs.size()];
		for (int i = 0; i < value.length; i++) value[i] = arcs.get(i);
		return new ObjectIdentifier(value);
	}

	@Override
	public void readTag(ByteCounter tagNumber, ByteCounter tagClass, BooleanBox constructed, BooleanBox indefiniteLength) {
		tagNumber.set(6);
		tagClass.set(0);
		constructed.set(false);
		indefiniteLength.set(false);
	}
}
