package aaudioprocessing;

/**
 * Stand-in for the native echo and noise processor (an APM engine) that OpusPipeline drives. It
 * keeps the stream layout and passes capture audio through unprocessed; render audio, the echo
 * reference, is accepted and dropped.
 */
public class AudioProcessor
{
    public AudioProcessor(int sampleRate, int channels, int streamDelayMs)
    {
    }

    /**
     * Returns a copy of the capture window as the processed capture audio.
     */
    public byte[] processCapture(byte[] data, int offset, int length)
    {
        byte[] result = new byte[length];
        System.arraycopy(data, offset, result, 0, length);
        return result;
    }

    public void processRender(byte[] data, int offset, int length)
    {
    }
}
