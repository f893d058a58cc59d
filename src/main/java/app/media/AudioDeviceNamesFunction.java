/*
 * Native extension function that reads the device names from the context's audio capture and
 * returns them as an FRE array; on any exception it logs a fatal message and returns null.
 */
package app.media;

import app.network.Log2;
import app.transport.FreConversions;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

class AudioDeviceNamesFunction implements FREFunction {
	final NativeAudioContext audioContext;

	AudioDeviceNamesFunction(NativeAudioContext c) {
		audioContext = c;

	}

	public FREObject call(FREContext context, FREObject[] args) {

		FREObject result = null;
		String[] names;

		try {

			names = audioContext.audioCapture.getDeviceNames();

			result = FreConversions.toFREArray(names);

		} catch (Exception e) {
			Log2.logFatal("Could not call AndroidAudioCaptureProvider.getDeviceNames.", e);
		}

		return result;

	}
}
