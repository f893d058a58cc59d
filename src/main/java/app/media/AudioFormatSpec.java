/*
 * Holds the channel count, sample rate, options and encoding of an audio stream;
 * AudioPlayback.initialize reads its sample rate and channel count. Conversion to and from text
 * goes through MediaParamCodec: parse uses parseAudioOptions, and describe and formatSpec use
 * encodeAudioOptions.
 */
package app.media;

import app.network.TrackedModel;

/**
Describes some common audio stream parameters.
*/

public class AudioFormatSpec extends TrackedModel
{
    /**
     * Channel count and sample rate stay zero, and options and encoding stay null, until their
     * setters are called.
     */
    private int channels;
    private int sampleRate;
    private MediaQueue options;
    private LocalMediaStream encoding;

    public AudioFormatSpec()
    {
    }

    public static AudioFormatSpec parse(String value)
    {
        return MediaParamCodec.parseAudioOptions(value);
    }

    public int getChannels()
    {
        return this.channels;
    }

    public int getSampleRate()
    {
        return this.sampleRate;
    }

    public LocalMediaStream getEncoding()
    {
        return this.encoding;
    }

    public MediaQueue getOptions()
    {
        return this.options;
    }

    public void setChannels(int val)
    {
        this.channels = val;
    }

    public void setSampleRate(int val)
    {
        this.sampleRate = val;
    }

    public void setEncoding(LocalMediaStream val)
    {
        this.encoding = val;
    }

    public void setOptions(MediaQueue val)
    {
        this.options = val;
    }

    public String describe()
    {
        return AudioFormatSpec.formatSpec(this);
    }

    public static String formatSpec(AudioFormatSpec value)
    {
        return MediaParamCodec.encodeAudioOptions(value);
    }
}
