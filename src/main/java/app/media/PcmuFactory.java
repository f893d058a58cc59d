/*
 * Produces a new PCMU encoder on each invoke; if creation throws, null is returned instead.
 */
package app.media;

import app.network.ValueDelegate;

final class PcmuFactory extends ValueDelegate
{
  @Override
  public Object invoke()
  {
    return encode();
  }

  public AudioEncoder encode() { AudioEncoder localAudioEncoder = null;
    try {
      localAudioEncoder = AudioStream.createPcmuCodec();
    }
    catch (Exception localException) {
    }
    return localAudioEncoder;
  }
}
