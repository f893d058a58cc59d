/*
 * Holds one string value read from, or written as, one of four string payload types. parse accepts
 * any of the four, and each to*Asn method writes one fixed type.
 */
package app.transport;

import app.network.CastUtil;

/**
 * Represents a DN name.
 */
class DistinguishedName {

    /**
     * Tries the casts in a fixed order: NamedPayload, PrintableStringPayload, StringAttribute,
     * then LabelPayload. The first match supplies the value. Any other payload, including null,
     * gives null rather than an exception.
     */
    public static DistinguishedName parse(PayloadBase asn1) {
        DistinguishedName result;
        NamedPayload asn1DnsName = (NamedPayload)CastUtil.castOrNull(asn1, NamedPayload.class);
        if (asn1DnsName != null) {
            result = new DistinguishedName(asn1DnsName.getName());
        } else {
            PrintableStringPayload asn1String = (PrintableStringPayload)CastUtil.castOrNull(asn1, PrintableStringPayload.class);
            if (asn1String != null) {
                result = new DistinguishedName(asn1String.getText());
            } else {
                StringAttribute asn1IA5String = (StringAttribute)CastUtil.castOrNull(asn1, StringAttribute.class);
                if (asn1IA5String != null) {
                    result = new DistinguishedName(asn1IA5String.getText());
                } else {
                    LabelPayload asn1PrintableString = (LabelPayload)CastUtil.castOrNull(asn1, LabelPayload.class);
                    if (asn1PrintableString != null) {
                        result = new DistinguishedName(asn1PrintableString.getValue());
                    } else {
                        result = null;
                    }
                }
            }
        }
        return result;
    }

    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
	}

    /**
     * Each of the four writers pairs with one branch of parse: general name with StringAttribute,
     * organization with PrintableStringPayload, directory with LabelPayload and host with
     * NamedPayload. So parsing any writer's output gives back the same value.
     */
    public PayloadBase toGeneralNameAsn() {
        return new StringAttribute(this.getValue());
    }

    public PayloadBase toOrganizationAsn() {
        return new PrintableStringPayload(this.getValue());
    }

    public PayloadBase toDirectoryAsn() {
        return new LabelPayload(this.getValue());
    }

    public PayloadBase toHostAsn() {
        return new NamedPayload(this.getValue());
    }

    public DistinguishedName() {

    }

	public DistinguishedName(String value) {
        this.setValue(value);
    }

}
