/*
 * Native-extension function that opens the audio capture line and returns the result wrapped in a
 * native object; on any exception it logs fatal and returns null.
 */
package app.media;

import app.network.Log2;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

class StartFunction implements FREFunction
{
  final NativeAudioContext provider;
  
  public FREObject call(FREContext context, FREObject[] args)
  {
    try
    {
      return FREObject.newObject(provider.audioCapture.openLine());
    }
    catch (Exception x)
    {
      Log2.logFatal("Could not call AndroidAudioCaptureProvider.startInternal.", x);
      return null;
    }
  }
  
  StartFunction(NativeAudioContext provider)
  {
    this.provider = provider;
  }
}
