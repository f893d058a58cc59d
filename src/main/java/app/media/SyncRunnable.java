/*
 * Runs a task and keeps any exception it throws for getError. When waiting was requested, it
 * notifies the shared lock so the caller blocked in runOnMainThreadWait can resume and rethrow
 * that exception.
 */
package app.media;

final class SyncRunnable
	implements ExceptionRunnable
{
	final Runnable task;
	final boolean waitForResult;
	final Object lock;

	private Exception error;

	SyncRunnable(Runnable task, boolean waitForResult, Object lock)
	{
		this.task = task;
		this.waitForResult = waitForResult;
		this.lock = lock;
	}

	@Override
	public Exception getError()
	{
		return this.error;
	}

	@Override
	public void run()
	{
		try
		{
			this.task.run();
		}
		catch (Exception e)
		{
			this.error = e;
		}
		if (waitForResult)
		{
			synchronized (lock)
			{
				lock.notify();
			}
		}
	}
}
