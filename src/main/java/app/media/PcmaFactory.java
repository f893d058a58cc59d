/*
 * Produces a new PCMA encoder on each invoke; if creation throws, null is returned instead.
 */
package app.media;

import app.network.ValueDelegate;

final class PcmaFactory extends ValueDelegate
{
  @Override
  public Object invoke()
  {
    return encode();
  }

  public AudioEncoder encode() { AudioEncoder localAudioEncoder = null;
    try {
      localAudioEncoder = AudioStream.createPcmaCodec();
    }
    catch (Exception localException) {
    }
    return localAudioEncoder;
  }
}
