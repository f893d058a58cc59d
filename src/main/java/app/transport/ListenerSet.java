package app.transport;

import app.network.Callback2;
import app.network.SynchronizedMapHolder;

/**
 * Holds the success, failure and completion callbacks of an operation.
 */
class ListenerSet extends SynchronizedMapHolder {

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
	 * Initializes a new instance of the {@link ListenerSet} class.
	 */
	public ListenerSet() {
		super();
	}

	/**
	 * @see ListenerSet#getOnComplete()
	 */
	public void setOnComplete(Callback2 onComplete) {
		this.onComplete = onComplete;
	}

	/**
	 * @see ListenerSet#getOnFailure()
	 */
	public void setOnFailure(Callback2 onFailure) {
		this.onFailure = onFailure;
	}

	/**
	 * @see ListenerSet#getOnSuccess()
	 */
	public void setOnSuccess(Callback2 onSuccess) {
		this.onSuccess = onSuccess;
	}

	/**
	 * Each callback stays null until its setter is called, so invoking one unchecked can throw
	 * NullPointerException. The setters are public, so any caller can replace a callback at any
	 * time.
	 */
	private Callback2 onComplete;
	private Callback2 onFailure;
	private Callback2 onSuccess;
}
