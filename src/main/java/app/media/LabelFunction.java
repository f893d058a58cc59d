package app.media;

import app.network.Log2;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

/** FRE Function wrapper for provider method. */
class LabelFunction implements FREFunction 
{
	final NativeAudioContext host;
	LabelFunction(NativeAudioContext host) {
		this.host = host;
	}
	
	/** 
	* Returns the description of the audio capture provider.
	* @return The description of the audio capture provider, or null on failure.
	*/
	public FREObject call(FREContext ctx, FREObject[] args) {
		// The result stays null if the capture provider is missing or getDescription throws. The
		// failure is logged and null goes back to the caller.
		FREObject result = null;
		try {
			result = FREObject.newObject(host.audioCapture.getDescription());
		}
		catch(Exception e) {
			Log2.logFatal("Could not call AndroidAudioCaptureProvider.getLabel.", e);
		}
		return result;
	}
}
