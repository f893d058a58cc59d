/*
 * Delegates to SdpAttribute.parseIceUfrag, swallowing any exception so that a failed parse yields
 * null.
 */
package app.transport;

final class IceUfragParser extends AttributeParser {
	@Override
	public SdpAttribute parse(AttributeInput input) {
		SdpAttribute result = null;
		try {
			result = SdpAttribute.parseIceUfrag(input);
		}
		catch(Exception e) {
		}
		return result;
	}
}
