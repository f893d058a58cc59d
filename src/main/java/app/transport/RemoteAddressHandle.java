package app.transport;

import app.network.Callback2;
import app.network.SynchronizedMapHolder;

/**
 * Holds a remote address and the success, failure and completion callbacks that go with it.
 */
class RemoteAddressHandle extends SynchronizedMapHolder {

	/**
	 * Gets the callback invoked on completion, after success or failure.
	 */
	public Callback2 getOnComplete() {
		return this.onComplete;
	}

	/**
	 * Gets the callback invoked on failure.
	 */
	public Callback2 getOnFailure() {
		return this.onFailure;
	}

	/**
	 * Gets the callback invoked on success.
	 */
	public Callback2 getOnSuccess() {
		return this.onSuccess;
	}

	/**
	 * Gets the remote address.
	 */
	public TransportAddress getRemoteAddress() {
		return this.remoteAddress;
	}

	/**
	 * Initializes a new instance of the {@link RemoteAddressHandle} class.
	 * 
	 * @param remoteAddress
	 *            The remote address; cannot be null.
	 */
	public RemoteAddressHandle(TransportAddress remoteAddress) throws Exception {
		// The null check guards only the constructor. setRemoteAddress is public and stores null
		// without a check.
		super();

		if (remoteAddress == null)
			throw new Exception("remoteAddress cannot be null.");

		setRemoteAddress(remoteAddress);
	}

	/**
	 * @see RemoteAddressHandle#getOnComplete()
	 */
	public void setOnComplete(Callback2 onComplete) {
		this.onComplete = onComplete;
	}

	/**
	 * @see RemoteAddressHandle#getOnFailure()
	 */
	public void setOnFailure(Callback2 onFailure) {
		this.onFailure = onFailure;
	}

	/**
	 * @see RemoteAddressHandle#getOnSuccess()
	 */
	public void setOnSuccess(Callback2 onSuccess) {
		this.onSuccess = onSuccess;
	}

	/**
	 * @see RemoteAddressHandle#getRemoteAddress()
	 */
	public void setRemoteAddress(TransportAddress remoteAddress) {
		this.remoteAddress = remoteAddress;
	}

	/**
	 * The callbacks stay null until their setters are called, so they must be checked before they
	 * are invoked.
	 */
	private Callback2 onComplete;
	private Callback2 onFailure;
	private Callback2 onSuccess;
	private TransportAddress remoteAddress;
}
