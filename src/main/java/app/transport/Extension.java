/*
 * Represents one certificate extension as an OID, a critical flag and the raw value bytes, read
 * from and written to a sequence payload. parse accepts a two-element form without the flag and a
 * three-element form with it. toAsn1 writes the flag only when it is true.
 */
package app.transport;

import java.util.ArrayList;
import app.network.ByteArrays;
import app.network.CastUtil;

class Extension extends SequencePayload {
    /**
     * Defaults to false, and stays false for the two-element form and the two-argument
     * constructor.
     */
    private boolean critical;

    public static Extension parse(PayloadBase payload) {
        Extension result;
        SequencePayload sequence = (SequencePayload) CastUtil.castOrNull(payload, SequencePayload.class);
        if (sequence == null) {
            result = null;
        } else if (ByteArrays.length(sequence.getElements()) < 2) {
            result = null;
        } else {
            result = new Extension();
            // With exactly two elements there is no flag, so index 1 is the octet string. With
            // three or more, the value moves to index 2 and any later elements are ignored.
            if (ByteArrays.length(sequence.getElements()) < 3) {
                result.setOid(((ObjectIdentifier) (sequence.getElements()[0])).getValue());
                result.setValue(((OctetString) (sequence.getElements()[1])).getBytes());
            } else {
                result.setOid(((ObjectIdentifier) (sequence.getElements()[0])).getValue());
                result.setCritical(((BooleanPayload) (sequence.getElements()[1])).getValue());
                result.setValue(((OctetString) (sequence.getElements()[2])).getBytes());
            }
        }
        return result;
    }

    public boolean isCritical() {
        return critical;
    }

    private long[] oid;

    public long[] getOid() {
        return oid;
    }

    private byte[] value;

    public byte[] getValue() {
        return value;
    }

    public void setCritical(boolean critical) {
        this.critical = critical;
    }

    public void setOid(long[] oid) {
        this.oid = oid;
    }

    public void setValue(byte[] value) {
        this.value = value;
    }

    public SequencePayload toAsn1() {
        ArrayList<PayloadBase> list = new ArrayList<>();
        list.add(new ObjectIdentifier(getOid()));
        // A false flag parsed from the three-element form is not written back, so that extension
        // re-encodes with two elements.
        if (isCritical()) {
            list.add(new BooleanPayload(isCritical()));
        }
        list.add(OctetString.fromBytes(getValue()));
        return new SequencePayload(list.toArray(new PayloadBase[0]));
    }

    public Extension() {
    }

    public Extension(long[] oid, byte[] value) {
        this(oid, value, false);
    }

    public Extension(long[] oid, byte[] value, boolean critical) {
        this.setOid(oid);
        this.setValue(value);
        this.setCritical(critical);
    }
}
