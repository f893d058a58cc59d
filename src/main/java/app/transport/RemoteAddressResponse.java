package app.transport;

import app.network.SynchronizedMapHolder;

/**
 * Carries a remote address. Only app.transport code can set it, and it is null until then.
 */
class RemoteAddressResponse extends SynchronizedMapHolder {

	/**
	 * Gets the remote address.
	 */
	public Endpoint2 getRemoteAddress() {
		return this.remoteAddress;
	}

	/**
	 * Initializes a new instance of the {@link RemoteAddressResponse} class.
	 */
	public RemoteAddressResponse() {
		super();
	}

	/**
	 * @see RemoteAddressResponse#getRemoteAddress()
	 */
	void setRemoteAddress(Endpoint2 remoteAddress) {
		this.remoteAddress = remoteAddress;
	}

	private Endpoint2 remoteAddress;
}
