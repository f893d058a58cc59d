/*
 * Parses a fingerprint attribute through SdpAttribute.parseFingerprint, returning null instead of
 * throwing when parsing fails.
 */
package app.transport;

final class FingerprintParser extends AttributeParser {
	@Override
	public SdpAttribute parse(AttributeInput input) {
		SdpAttribute result = null;
		try {
			result = SdpAttribute.parseFingerprint(input);
		}
		catch(Exception e) {
		}
		return result;
	}
}
