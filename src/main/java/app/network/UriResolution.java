package app.network;

/**
 * <summary>
 * Differentiates URIs as absolute and relative URIs.
 * </summary>
 */
public enum UriResolution {
	/**
	 * The URI Type is the combination of Absolute and Relative URI types.
	 */
	RelativeOrAbsolute(0),
	
	/**
	 * The URI Type is an Absolute URI.
	 */
	Absolute(1),
	
	/**
	 * The URI Type is a Relative URI.
	 */
	Relative(2);

	/**
	 * tryCreate takes a UriResolution but never reads it, so the kind does not restrict parsing.
	 */
	private final int value;

	private UriResolution(final int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
