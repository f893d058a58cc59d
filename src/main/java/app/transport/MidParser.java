/*
 * Delegates to SdpAttribute.parseMid and returns null when it throws.
 */
package app.transport;

final class MidParser extends AttributeParser {
	@Override
	public SdpAttribute parse(AttributeInput input) {
		SdpAttribute result = null;
		try {
			result = SdpAttribute.parseMid(input);
		}
		catch(Exception e) {
		}
		return result;
	}
}
