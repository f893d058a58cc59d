/*
 * Turns a SequencePayload of attribute sets into an array of AttributeGroup and back. parse maps
 * each element through AttributeGroup.parse, findAttribute searches the groups in order, and toAsn
 * rebuilds the sequence from each group's own toAsn.
 */
package app.transport;

import app.network.CastUtil;
import java.util.ArrayList;

/**
 * Represents a list of attributes.
 */
class AttributeList {

    private AttributeGroup[] attributes;

    public AttributeGroup[] getAttributes() {
        return attributes;
    }

    public void setAttributes(AttributeGroup[] value) {
        attributes = value;
	}

    /**
     * Every element goes through AttributeGroup.parse. An element that is not an SetPayload
     * leaves a null in the array, so positions stay aligned with the input.
     */
    public static AttributeList parse(PayloadBase asn1) {
        AttributeList result;
        SequencePayload elementSet2 = (SequencePayload)CastUtil.castOrNull(asn1, SequencePayload.class);
        if (elementSet2 != null) {
            AttributeList attributeList = new AttributeList();

            ArrayList<AttributeGroup> attributes = new ArrayList<AttributeGroup>();

            for (PayloadBase asn : elementSet2.getElements()) {
                attributes.add(AttributeGroup.parse(asn));
            }

            attributeList.setAttributes(attributes.toArray(new AttributeGroup[0]));

            result = attributeList;
        } else {
            result = null;
        }
        return result;
    }

    /**
     * Searches groups in array order and returns the first entry whose OID matches, so a later
     * duplicate is never reached. Null groups left by parse are skipped. Returns null if
     * attributes were never set or nothing matches.
     */
    public AttributeTypeAndValue findAttribute(long[] oid) {
        if (this.getAttributes() != null) {
            for (AttributeGroup attributeEntryCollection : this.getAttributes()) {
                AttributeTypeAndValue attributeEntry = attributeEntryCollection == null ? null : attributeEntryCollection.findEntry(oid);
                if (attributeEntry != null) {
                    return attributeEntry;
                }
            }
        }

        return null;
    }

    /**
     * Requires attributes to be set and every group to be non-null, since each one is converted.
     * The result is a SequencePayload, the type parse expects, so the output can be parsed again.
     */
    public PayloadBase toAsn() {
        ArrayList<PayloadBase> result = new ArrayList<PayloadBase>();
        for (AttributeGroup attributeEntryCollection : this.getAttributes()) {
            result.add(attributeEntryCollection.toAsn());
        }
        return new SequencePayload(result.toArray(new PayloadBase[0]));
    }

    public AttributeList() {

    }

	public AttributeList(AttributeGroup[] attributes) {
        this.setAttributes(attributes);
    }

}
