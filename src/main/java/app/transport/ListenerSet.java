package app.transport;

import app.network.Callback2;
import app.network.SynchronizedMapHolder;

/**
 * Holds the success, failure and timeout callbacks of an operation.
 */
class ListenerSet extends SynchronizedMapHolder {

	/**
	 * Gets the callback invoked on success.
	 */
	public Callback2 getOnSuccess() {
		return this.onSuccess;
	}

	/**
	 * Gets the callback invoked on failure.
	 */
	public Callback2 getOnFailure() {
		return this.onFailure;
	}

	/**
	 * Gets the callback invoked on timeout.
	 */
	public Callback2 getOnTimeout() {
		return this.onTimeout;
	}

	/**
	 * Initializes a new instance of the {@link ListenerSet} class.
	 */
	public ListenerSet() {
		super();
	}

	/**
	 * @see ListenerSet#getOnSuccess()
	 */
	public void setOnSuccess(Callback2 onSuccess) {
		this.onSuccess = onSuccess;
	}

	/**
	 * @see ListenerSet#getOnFailure()
	 */
	public void setOnFailure(Callback2 onFailure) {
		this.onFailure = onFailure;
	}

	/**
	 * @see ListenerSet#getOnTimeout()
	 */
	public void setOnTimeout(Callback2 onTimeout) {
		this.onTimeout = onTimeout;
	}

	/**
	 * Each callback stays null until its setter is called, so invoking one unchecked can throw
	 * NullPointerException. The setters are public, so any caller can replace a callback at any
	 * time.
	 */
	private Callback2 onSuccess;
	private Callback2 onFailure;
	private Callback2 onTimeout;
}
