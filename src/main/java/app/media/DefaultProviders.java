package app.media;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import app.network.Log2;
import lombok.SneakyThrows;

/**
 * Creates default implementations for capture and playback of audio and video streams.
 */
public class DefaultProviders
{
	/**
	 * Contains a reference to the current Android context.
	 */
	private static Context context = null;

	/**
	 * Sets the Android context of the default provider.
	 * 
	 * @param context The context to set.
	 */
	@Deprecated
	public static void setContext(Activity context)
	{
		setContext((Context)context);
	}

	/**
	 * Sets the Android context of the default provider.
	 * 
	 * @param context The context to set.
	 */
	public static void setContext(Context context)
	{
		// Keeps the application context instead of the argument, so a passed Activity is not held
		// in a static field. A null argument throws NullPointerException.
		DefaultProviders.context = context.getApplicationContext();
	}

	/**
	 * Gets the currently configured Android context.
	 * 
	 * @return Returns an Android context object.
	 */
	public static Context getContext()
	{
		return context;
	}

	/**
	 * Executes the specified <code>Runnable</code> object on the main UI thread.
	 * 
	 * @param r The object to run.
	 */
	public static void runOnMainThread(Runnable r)
	{
		runOnMainThreadWait(false, r);
	}

	/**
	 * Executes the specified <code>Runnable</code> object on the main UI thread, and optionally
	 * blocks until the call has finished.
	 * 
	 * @param waitForCompletion True to block until <code>r</code> has finished; otherwise false.
	 * @param r The object to run.
	 * @throws Exception Thrown if calling the object resulted in an unhandled exception.
	 */
	@SneakyThrows
	public static void runOnMainThreadWait(boolean waitForCompletion, Runnable r)
	{
		// On the main thread the task runs inline. From any other thread it is posted to the main
		// looper.
		boolean invoked = false;
		Object lock = new Object();
		ExceptionRunnable syncRunnable = new SyncRunnable(r, waitForCompletion, lock);
		Looper looper = Looper.getMainLooper();
		if (looper.getThread() == Thread.currentThread())
		{
			syncRunnable.run();
			invoked = true;
		}
		else
		{
			// The post happens while holding the lock, so the task's notify cannot run until
			// lock.wait() releases it. The signal therefore cannot arrive before the wait has
			// started.
			synchronized (lock)
			{
				Handler handler = new Handler(looper);
				handler.post(syncRunnable);
				if (waitForCompletion)
				{
					try
					{
						lock.wait();
					}
					catch (InterruptedException e)
					{
						Thread.currentThread().interrupt();
						throw e;
					}
					catch (Exception e)
					{
					  e.printStackTrace();
					}
				}
			}
		}
		// Errors are rethrown only when the task is known to have finished. A post that is not
		// waited on returns before the task runs, so its error is never seen here.
		if (waitForCompletion || invoked)
		{
			Exception error = syncRunnable.getError();
			if (error != null)
				throw error;
		}
	}

	/**
	 * Creates a new default audio capture provider.
	 * 
	 * @return Returns an <code>AndroidAudioCapture</code>, or null if no Android context has been set.
	 */
	public static AudioCapture createAudioCapture()
	{
		AndroidAudioCapture capture = null;
		// Returns null instead of throwing when no context has been set. Callers must check for
		// null.
		if (DefaultProviders.context == null)
			Log2.logDebug("Could not create default audio capture provider. An Android context must first be supplied by calling DefaultProviders.setAndroidContext(...).");
		else
			capture = new AndroidAudioCapture(DefaultProviders.context);
		return capture;
	}

	/**
	 * Creates a new default video capture provider.
	 * 
	 * @param config The configuration settings of the video stream to be captured.
	 * @return Returns an <code>AndroidVideoCapture</code>, or null if no Android context has been set.
	 */
	public static VideoCapture createVideoCapture(ScaleMode config)
	{
		AndroidVideoCapture capture = null;
		if (DefaultProviders.context == null)
			Log2.logDebug("Could not create default video capture provider. An Android context must first be supplied by calling DefaultProviders.setAndroidContext(...).");
		else
			capture = new AndroidVideoCapture(DefaultProviders.context, config);
		return capture;
	}

	/**
	 * Creates a new default audio playback provider.
	 * 
	 * @return Returns <code>AndroidAudioRender</code> when running for Android.
	 */
	public static AudioPlayback createAudioSink()
	{
		// This provider needs no context, so unlike the others it never returns null.
		return new AndroidAudioRender();
	}

	/**
	 * Creates a new default video playback provider.
	 * 
	 * @param config The configuration settings of the video stream to be rendered.
	 * @return Returns an <code>AndroidVideoRender</code>, or null if no Android context has been set.
	 */
	public static VideoRenderProvider createVideoSink(ScaleMode config)
	{
		AndroidVideoRender screen = null;
		if (DefaultProviders.context == null)
			Log2.logDebug("Could not create default video capture provider. An Android context must first be supplied by calling DefaultProviders.setAndroidContext(...).");
		else
			screen = new AndroidVideoRender(DefaultProviders.context, config);
		return screen;
	}
}
