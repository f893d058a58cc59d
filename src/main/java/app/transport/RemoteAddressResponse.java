package app.transport;

import app.network.SynchronizedMapHolder;

/**
 * Carries a remote address. Only app.transport code can set it, and it is null until then.
 */
class RemoteAddressResponse extends SynchronizedMapHolder {

	/**
	 * Gets the remote address.
	 */
	public TransportAddress getRemoteAddress() {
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
	void setRemoteAddress(TransportAddress remoteAddress) {
		this.remoteAddress = remoteAddress;
	}

	private TransportAddress remoteAddress;
}
