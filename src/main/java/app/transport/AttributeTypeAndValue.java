package app.transport;

import app.network.ByteArrays;
import app.network.CastUtil;

/**
 * Represents an attribute.
 */
class AttributeTypeAndValue {

    private long[] oid;

    public long[] getOid() {
        return oid;
    }

    public void setOid(long[] value) {
        oid = value;
	}

    private byte[] value;

    public byte[] getValue() {
        return value;
    }

    public void setValue(byte[] value) {
        this.value = value;
	}

    /**
     * Decodes the stored encoded value. The result is null when decoding yields nothing or the
     * decoded type is not one DistinguishedName.parse accepts.
     */
    public DistinguishedName  toTypedAttribute() {
        PayloadBase asn1 = PayloadBase.decode(this.getValue());
        DistinguishedName  result;
        if (asn1 != null) {
            result  = DistinguishedName.parse(asn1);
        } else {
            result = null;
        }
        return result;
    }

    public String getStringValue() {
        String result;
        DistinguishedName  stringAttribute = this.toTypedAttribute();
        if (stringAttribute != null) {
            result = stringAttribute.getValue();
        } else {
            result = null;
        }
        return result;
    }

    /**
     * Expects a SequencePayload whose first element is an ObjectIdentifier and whose second is the
     * value. Fewer than two elements gives null, and extra elements are ignored. The value is kept
     * re-encoded, not as a parsed object.
     */
    public static AttributeTypeAndValue parse(PayloadBase asn1) {
        AttributeTypeAndValue result;
        SequencePayload elementSet = (SequencePayload)CastUtil.castOrNull(asn1, SequencePayload.class);

        if (elementSet == null) {
            result = null;
        } else {
		    if (ByteArrays.length(elementSet.getElements()) < 2) {
                result = null;
            } else {
                AttributeTypeAndValue attribute2 = new AttributeTypeAndValue();
                // A first element that is not an ObjectIdentifier throws ClassCastException here.
                attribute2.setOid(((ObjectIdentifier)(elementSet.getElements()[0])).getOid());
                attribute2.setValue(elementSet.getElements()[1].encode());

                result = attribute2;
            }
        }

        return result;
    }

    /**
     * Rebuilds the two-element sequence that parse reads, decoding the stored value back into a
     * PayloadBase.
     */
    public SequencePayload toAsn() {
        PayloadBase oidAsn = new ObjectIdentifier(this.getOid());
        PayloadBase valueAsn = PayloadBase.decode(this.getValue());

        return new SequencePayload(new PayloadBase[] { oidAsn, valueAsn });
    }

    public AttributeTypeAndValue() {
    
    }

	public AttributeTypeAndValue(long[] oid, byte[] value) {
        this.setOid(oid);
        this.setValue(value);
    }

}
