package app.media;

import android.app.Activity;
import android.content.Context;
import app.network.FunctionDelegate;

/**
 * Creates default implementations for capture and playback of audio and video streams.
 */
public class MediaProviders
{
	/**
	 * Initialised from PlatformInfo.isHeadless() when the class loads. enable() and disable()
	 * change only this flag. The factory methods below test isHeadless() directly and do not read
	 * it.
	 */
	private static boolean enabled = PlatformInfo.isHeadless();

	public static boolean isEnabled()
	{
		return enabled;
	}

	public static void enable()
	{
		enabled = true;
	}

	public static void disable()
	{
		enabled = false;
	}

	/**
	 * Sets the Android context of the default provider.
	 * 
	 * @param context The context to set.
	 */
	@Deprecated
	public static void setContext(Activity context)
	{
		DefaultProviders.setContext(context);
	}

	/**
	 * Sets the Android context of the default provider.
	 * 
	 * @param context The context to set.
	 */
	public static void setContext(Context context)
	{
		DefaultProviders.setContext(context);
	}

	/**
	 * Gets the currently configured Android context.
	 * 
	 * @return Returns an Android context object.
	 */
	public static Context getContext()
	{
		return DefaultProviders.getContext();
	}

	/**
	 * Creates a new default audio capture provider.
	 * 
	 * @return Returns the default provider's audio capture when <code>PlatformInfo.isHeadless()</code> is true;
	 * otherwise an <code>DesktopAudioCapture</code>.
	 */
	public static AudioCapture createAudioCapture()
	{
		// Headless runs use the Android-backed default provider, which returns null when no
		// context has been set.
		return PlatformInfo.isHeadless() ? DefaultProviders.createAudioCapture() : new DesktopAudioCapture();
	}

	/**
	 * Creates a new default video capture provider.
	 * 
	 * @param config The configuration settings of the video stream to be captured.
	 * @return Returns the default provider's video capture when <code>PlatformInfo.isHeadless()</code> is true;
	 * otherwise null.
	 */
	public static VideoCapture createVideoCapture(ScaleMode config)
	{
		// Non-headless runs get no video capture, so callers must handle null.
		return PlatformInfo.isHeadless() ? DefaultProviders.createVideoCapture(config) : null;
	}

	/**
	 * Creates a secondary endpoint factory that create audio playback providers.
	 * 
	 * @return Returns a FunctionDelegate object that resolves to a AudioSinkFactory object.
	 */
	public static FunctionDelegate createAudioSinkFactory()
	{
		return new AudioSinkFactory();
	}

	/**
	 * Creates a secondary endpoint factory that create video playback providers.
	 * 
	 * @param config The configuration settings of the video stream to be rendered.
	 * @return Returns a FunctionDelegate object that resolves to a VideoSinkFactory object.
	 */
	public static FunctionDelegate createVideoSinkFactory(ScaleMode config)
	{
		return new VideoSinkFactory(config);
	}
}
