/*
 * Describes one attribute by its name, whether it is mandatory, whether it may appear more than
 * once, and the AttributeParser that reads it. It is a mutable holder whose constructor assigns
 * all four values through the public setters.
 */
package app.transport;

class AttributeDefinition {
	private AttributeParser parser;
	private boolean allowMultiple;
	private String name;
	private boolean mandatory;

	public AttributeParser getParser() {
		return parser;
	}

	public boolean getAllowMultiple() {
		return allowMultiple;
	}

	public String getName() {
		return name;
	}

	public boolean getMandatory() {
		return mandatory;
	}

	/**
	 * No validation is applied, so a null name or parser is stored as given.
	 */
	public AttributeDefinition(String name, boolean mandatory, boolean allowMultiple, AttributeParser parser) {
		super();
		this.setName(name);
		this.setMandatory(mandatory);
		this.setAllowMultiple(allowMultiple);
		this.setParser(parser);
	}

	public void setParser(AttributeParser parser) {
		this.parser = parser;
	}

	public void setAllowMultiple(boolean allowMultiple) {
		this.allowMultiple = allowMultiple;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}
}
