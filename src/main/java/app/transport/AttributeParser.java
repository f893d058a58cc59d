/*
 * Base parser whose parse always returns null; the parser subclasses override it for one attribute
 * each.
 */
package app.transport;

public class AttributeParser {
	public SdpAttribute parse(AttributeInput input) {
		return null;
	}
}
