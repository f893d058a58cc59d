/*
 * Delegates to SdpAttribute.parseSetup, mapping any exception to a null result.
 */
package app.transport;

final class SetupParser extends AttributeParser {
	@Override
	public SdpAttribute parse(AttributeInput input) {
		SdpAttribute result = null;
		try {
			result = SdpAttribute.parseSetup(input);
		}
		catch(Exception e) {
		}
		return result;
	}
}
