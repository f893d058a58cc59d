/*
 * Native-extension function that parses its first argument as a string of user media options and
 * hands them to the audio capture's initialize. Every path returns null, and failures, including a
 * missing argument, are logged fatal instead of thrown.
 */
package app.media;

import app.network.Log2;
import app.transport.FreConversions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

class InitializeFunction implements FREFunction
{
  final NativeAudioContext provider;
  
  public FREObject call(FREContext context, FREObject[] args)
  {
    try
    {
      provider.audioCapture.initialize(UserMediaOptions.parse(FreConversions.getString(args[0])));
      return null;
    }
    catch (Exception x)
    {
      Log2.logFatal("Could not call AndroidAudioCaptureProvider.initializeInternal.", x);
      return null;
    }
  }
  
  InitializeFunction(NativeAudioContext provider)
  {
    this.provider = provider;
  }
}
