package app.media;

import app.network.Log2;
import app.transport.DebugLog;
import com.adobe.fre.FREContext;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class NativeAudioContext
	extends FREContext
{
	public NativeAudioContext()
	{
		// Registered with DebugLog before anything else; dispose() removes it.
		DebugLog.addContext(this);
		this.encoder = new PcmuEncoder();
		try
		{
			// The encoder is fixed to PCMU, 8000 Hz, one channel. A failure is only logged, and
			// the context is still created.
			this.encoder.initialize(CodecType.Encoder,
				null, null, null,
				null, "PCMU", 8000, 1);
		}
		catch (Exception e)
		{
			Log2.logFatal("Could not initialize PCMU codec for Adobe native audio capture.", e);
		}
		this.audioCapture =
			new AudioFrameListener(this, getActivity().getApplicationContext(), this);
	}
	
	public void dispose() {
		encoder.close();
		DebugLog.removeContext(this);
	}

	/**
	 * These names are the ones the Adobe runtime calls. Each function receives this context.
	 */
	public Map getFunctions()
	{
		Map fm = new HashMap();
		fm.put("initializeInternal", new InitializeFunction(this));
		fm.put("destroyInternal", new CaptureDestroyFunction(this));
		fm.put("startInternal", new StartFunction(this));
		fm.put("stopInternal", new StopFunction(this));
		fm.put("getDeviceNames", new AudioDeviceNamesFunction(this));
		fm.put("getLabel", new LabelFunction(this));
		fm.put("getFrames", new GetFramesFunction(this));
		return fm;
	}

	/**
	 * Stores a collection of encoded audio frames waiting to be returned to Adobe runtime.
	 */
	private Queue frameQueue = new LinkedList();

	/**
	 * Contains the encoder for the audio frames being processed.
	 */
	AudioEncoder encoder;

	/**
	 * Provides access to the raw audio content currently being captured.
	 */
	AndroidAudioCapture audioCapture;

	/**
	 * Prevents multiple audio frame producers from accessing the queue at the same time
	 */
	private Object queueLock = new Object();

	void enqueueFrames(byte[][] frames)
	{
		synchronized (queueLock)
		{
			for (byte[] frame : frames)
				frameQueue.add(frame);
		}
	}

	/**
	 * Throws NoSuchElementException if fewer than count frames are queued, and frames already
	 * removed are then lost. A negative count throws NegativeArraySizeException.
	 */
	byte[][] dequeueFrames(int count)
	{
		byte[][] frames = new byte[count][];
		synchronized (queueLock)
		{
			for (int i = 0; i < count; i++)
				frames[i] = (byte[])frameQueue.remove();
		}
		return frames;
	}
}
