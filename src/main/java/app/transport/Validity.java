/*
 * Holds a notBefore/notAfter pair and converts it to and from a two-element ASN.1 sequence,
 * leaving each element to Time.
 */
package app.transport;

/** The X.509 validity period: SEQUENCE { notBefore Time, notAfter Time }. */
class Validity {

	private Time notBefore;
	private Time notAfter;

	public Time getNotBefore() { return notBefore; }
	public void setNotBefore(Time value) { notBefore = value; }
	public Time getNotAfter() { return notAfter; }
	public void setNotAfter(Time value) { notAfter = value; }

	public SequencePayload toAsn1() {
		return new SequencePayload(new PayloadBase[] { notBefore.toAsn1(), notAfter.toAsn1() });
	}

	public static Validity parse(PayloadBase payload) {
		// Anything but a sequence of exactly two elements yields null; whatever Time.parse returns
		// for each element is stored unchecked.
		if (!(payload instanceof SequencePayload) || ((SequencePayload) payload).getElements().length != 2) return null;
		Validity result = new Validity();
		result.setNotBefore(Time.parse(((SequencePayload) payload).getElements()[0]));
		result.setNotAfter(Time.parse(((SequencePayload) payload).getElements()[1]));
		return result;
	}
}
