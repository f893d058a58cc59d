/*
 * Delegates to SdpAttribute.parseIcePwd and turns any exception into a null result.
 */
package app.transport;

final class IcePwdParser extends AttributeParser {
	@Override
	public SdpAttribute parse(AttributeInput input) {
		SdpAttribute result = null;
		try {
			result = SdpAttribute.parseIcePwd(input);
		}
		catch(Exception e) {
		}
		return result;
	}
}
