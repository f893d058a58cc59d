/*
 * Base for components with three independent states, started, processing and active, each guarded
 * by its own lock, plus a combined event handler. tryStart, tryProcess and activate change their
 * flag only while it is false, call the subclass hook while still holding the lock, and report
 * whether this call did the work. deactivate does the reverse. notifyHandler passes a
 * NamedTimestamp to whatever handlers have been added.
 */
package app.media;

import app.network.CompositeHandler;
import app.network.NodeUtils;

abstract class ManagedComponent
	extends PlainEvent
{
	/**
	 * Nothing in this class resets it, so only the first tryProcess call runs onProcess.
	 */
	private boolean processing = false;

	private boolean active = false;

	private boolean started = false;

	private Object processingLock = new Object();

	private Object activeLock = new Object();

	private Object startLock = new Object();

	protected ManagedComponent()
	{
	}

	boolean tryStart()
	{
		boolean hasStarted;

		synchronized (startLock)
		{

			if (!started)
			{
				started = true;

				// Runs under startLock, so an isStarted call on another thread waits until onStart
				// returns.
				this.onStart();

				hasStarted = true;
			}
			else
			{
				hasStarted = false;

			}

		}

		return hasStarted;

	}

	public boolean isStarted()
	{
		synchronized (startLock)
		{
			return started;
		}

	}

	public abstract void onStart();

	public boolean isProcessing()
	{
		synchronized (processingLock)
		{
			return processing;
		}

	}

	public boolean isActive()
	{
		synchronized (activeLock)
		{
			return active;
		}

	}

	public abstract void onProcess(
		IntHolder processed
	);

	public abstract String getName();

	boolean tryProcess(
		IntHolder processed
	)
	{
		boolean hasProcessed;

		synchronized (processingLock)
		{
			if (!processing)
			{
				processing = true;

				// The hook runs under processingLock, so a concurrent isProcessing blocks until it
				// finishes.
				this.onProcess(processed);

				hasProcessed = true;
			}
			else
			{
				hasProcessed = false;
			}

		}

		return hasProcessed;

	}

	/**
	 * Volatile so that notifyHandler can read it without locking, while changes go through
	 * handlerLock.
	 */
	private volatile CompositeHandler handler;

	private Object handlerLock = new Object();

	protected void notifyHandler(NamedTimestamp data)
	{
		// The local copy makes the null check and the call use the same reference even if
		// removeHandler runs at the same time.
		CompositeHandler handler = this.handler;
		if (handler != null)
		{
			handler.handle(this, data);
		}

	}

	public void removeHandler(CompositeHandler handler)
	{
		synchronized (handlerLock)
		{
			// The read and replace happen under handlerLock, so concurrent add and remove calls
			// cannot lose each other's change.
			this.handler = (CompositeHandler) (NodeUtils.split(this.handler, handler));
		}

	}

	public void addHandler(CompositeHandler handler)
	{
		synchronized (handlerLock)
		{
			this.handler = (CompositeHandler) (NodeUtils.merge(this.handler, handler));
		}

	}

	boolean activate()
	{
		boolean hasActivated;

		synchronized (activeLock)
		{

			if (!active)
			{
				active = true;

				this.onActivate();

				hasActivated = true;
			}
			else
			{
				hasActivated = false;

			}

		}

		return hasActivated;

	}

	public abstract void onActivate();

	boolean deactivate()
	{
		boolean hasDeactivated;

		synchronized (activeLock)
		{

			// Only a change from true to false calls onDeactivate; repeat calls return false.
			if (active)
			{
				active = false;

				this.onDeactivate();

				hasDeactivated = true;
			}
			else
			{
				hasDeactivated = false;

			}

		}

		return hasDeactivated;

	}

	public abstract void onDeactivate();
}
