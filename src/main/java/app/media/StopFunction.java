/*
 * Native-extension function that closes the audio capture line and returns null; an exception from
 * the close is logged fatal and not passed back to the caller.
 */
package app.media;

import app.network.Log2;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

class StopFunction implements FREFunction
{
  final NativeAudioContext provider;
  
  public FREObject call(FREContext context, FREObject[] args)
  {
    try
    {
      provider.audioCapture.closeLine();
      return null;
    }
    catch (Exception x)
    {
      Log2.logFatal("Could not call AndroidAudioCaptureProvider.stopInternal.", x);
      return null;
    }
  }
  
  StopFunction(NativeAudioContext provider)
  {
    this.provider = provider;
  }
}
