package app.transport;

import app.network.CastUtil;
import java.util.ArrayList;

/**
 * Represents a set of attributes.
 */
class AttributeGroup {

    private Attribute2[] entries;

    public Attribute2[] getEntries() {
        return entries;
    }

    public void setEntries(Attribute2[] value) {
        entries = value;
	}

    /**
     * Anything other than an SetPayload gives null. Entries that Attribute2.parse rejects stay
     * in the array as nulls.
     */
    public static AttributeGroup parse(PayloadBase asn1) {
        AttributeGroup result;
        SetPayload attributeSet = (SetPayload)CastUtil.castOrNull(asn1, SetPayload.class);
        if (attributeSet == null) {
            result = null;
        } else {
            AttributeGroup attributeEntryCollection = new AttributeGroup();

            ArrayList<Attribute2> entries = new ArrayList<Attribute2>();

            for (PayloadBase asn : attributeSet.getAddresses()) {
                Attribute2 entry = Attribute2.parse(asn);
                entries.add(entry);
            }

            attributeEntryCollection.setEntries(entries.toArray(new Attribute2[0]));
            result = attributeEntryCollection;
        }
        return result;
    }

    /**
     * Returns the first entry whose OID matches, or null when entries is unset or nothing matches.
     */
    public Attribute2 findEntry(long[] oid) {
        if (this.getEntries() != null) {
            for (Attribute2 attributeEntry : this.getEntries()) {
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
        for (Attribute2 attributeEntry : this.getEntries()) {
            entries.add(attributeEntry.toAsn());
        }
        return new SetPayload(entries.toArray(new PayloadBase[0]));
    }

    public AttributeGroup() {

    }

	public AttributeGroup(Attribute2[] entries) {
        this.setEntries(entries);
    }

}
