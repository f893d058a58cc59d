package app.transport;

import app.network.CastUtil;
import java.util.ArrayList;

/**
 * Represents a set of attributes.
 */
class AttributeGroup {

    private AttributeTypeAndValue[] entries;

    public AttributeTypeAndValue[] getEntries() {
        return entries;
    }

    public void setEntries(AttributeTypeAndValue[] value) {
        entries = value;
	}

    /**
     * Anything other than an SetPayload gives null. Entries that AttributeTypeAndValue.parse rejects stay
     * in the array as nulls.
     */
    public static AttributeGroup parse(PayloadBase asn1) {
        AttributeGroup result;
        SetPayload attributeSet = (SetPayload)CastUtil.castOrNull(asn1, SetPayload.class);
        if (attributeSet == null) {
            result = null;
        } else {
            AttributeGroup attributeEntryCollection = new AttributeGroup();

            ArrayList<AttributeTypeAndValue> entries = new ArrayList<AttributeTypeAndValue>();

            for (PayloadBase asn : attributeSet.getAddresses()) {
                AttributeTypeAndValue entry = AttributeTypeAndValue.parse(asn);
                entries.add(entry);
            }

            attributeEntryCollection.setEntries(entries.toArray(new AttributeTypeAndValue[0]));
            result = attributeEntryCollection;
        }
        return result;
    }

    /**
     * Returns the first entry whose OID matches, or null when entries is unset or nothing matches.
     */
    public AttributeTypeAndValue findEntry(long[] oid) {
        if (this.getEntries() != null) {
            for (AttributeTypeAndValue attributeEntry : this.getEntries()) {
                if (attributeEntry != null && Oids.equalsOid(oid, attributeEntry.getOid())) {
                    return attributeEntry;
                }
            }
        }

        return null;
    }

    /**
     * Requires entries to be set. The result is wrapped in SetPayload, the type parse expects,
     * so the output can be parsed again.
     */
    public SetPayload toAsn() {
        ArrayList<PayloadBase> entries = new ArrayList<PayloadBase>();
        for (AttributeTypeAndValue attributeEntry : this.getEntries()) {
            entries.add(attributeEntry.toAsn());
        }
        return new SetPayload(entries.toArray(new PayloadBase[0]));
    }

    public AttributeGroup() {

    }

	public AttributeGroup(AttributeTypeAndValue[] entries) {
        this.setEntries(entries);
    }

}
