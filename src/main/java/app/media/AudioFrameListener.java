/*
 * Receives captured audio clips, plays each back while capture runs, encodes it through the
 * owner's encoder, queues the result on the owner and tells the FRE context how many frames were
 * queued.
 */
package app.media;

import android.content.Context;

import app.network.Log2;

import com.adobe.fre.FREContext;

class AudioFrameListener extends AndroidAudioCapture
{
	final NativeAudioContext owner2;
	final FREContext context;
	
	AudioFrameListener(NativeAudioContext owner, Context androidContext, FREContext freContext)
	{
		super(androidContext);
		owner2 = owner;
		context = freContext;
	}

	@Override
	public void processFrame(AudioBuffer clip, String[] unusedStreamIds)
	{
		if (owner2.audioCapture.isRunning())
			clip.play();

		byte[][] data = null;
		try {
			data = owner2.encoder.encodeFrame(clip);
		}
		catch (Exception ex) {
			Log2.logFatal("Could not encode audio frame from Adobe native audio capture.", ex);
		}
		
		// A failed encode leaves data null and an empty result is skipped too, so no event fires
		// without queued frames.
		if (data != null && data.length != 0)
		{
			owner2.enqueueFrames(data);
			// The event level carries the frame count as text, e.g. "3" for three encoded frames.
			context.dispatchStatusEventAsync("raiseFrames", Integer.toString(data.length));
		}
	}
}
