/*
 * Native-extension function that reads a frame count from the first argument, dequeues that many
 * frames from the owning context and stores them as ActionScript data in an array of byte arrays.
 * Any failure is logged, and the call always returns null.
 */
package app.media;

import app.network.Log2;
import app.transport.FreConversions;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

class GetFramesFunction implements FREFunction
{
	final NativeAudioContext owner;

	public FREObject call(FREContext context, FREObject[] args) {
		try {
			int nFrames = args[0].getAsInt();
			context.setActionScriptData(
				FreConversions.toFREArrayOfByteArrays(
						owner.dequeueFrames(nFrames)));
		} catch (Exception e1) {
			Log2.logFatal(
				"Could not call AndroidAudioCaptureProvider.getFrames.", e1);
		}

		return null;
	}

	GetFramesFunction(NativeAudioContext context) {
		super();
		owner = context;
	}
}
