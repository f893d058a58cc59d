/*
 * Wraps one attribute input string, trimming surrounding whitespace on construction and keeping
 * null as null.
 */
package app.transport;

class AttributeInput {
	private String value;

	public String getValue() {
		return value;
	}

	public AttributeInput(String value) {
		super();
		this.setValue(value != null ? value.trim() : value);
	}

	private void setValue(String value) {
		this.value = value;
	}
}
