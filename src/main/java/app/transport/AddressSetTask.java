package app.transport;

/**
 * Abstract payload holding nested payloads. The array is null until setAddresses is called and is
 * stored uncopied.
 */
abstract class AddressSetTask extends PayloadBase {

	/**
	 * Gets the nested payloads.
	 */
	public PayloadBase[] getAddresses() {
		return this.addresses;
	}

	/**
	 * Initializes a new instance of the {@link AddressSetTask} class.
	 */
	protected AddressSetTask() {
		super();
	}

	/**
	 * @see AddressSetTask#getAddresses()
	 */
	public void setAddresses(PayloadBase[] addresses) {
		this.addresses = addresses;
	}

	private PayloadBase[] addresses;
}
