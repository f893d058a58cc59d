package renteria;

public class OpusDecoder
{
    private long handle;

    /**
     * Creates the native decoder. If creation throws, the error is printed and rethrown as an
     * IllegalStateException.
     */
    public OpusDecoder(int sampleRate, int channels, int frameMs)
    {
        try
        {
            handle = OpusLibrary.decoderCreate(sampleRate, channels, frameMs);
        } catch (Exception e)
        {
            e.printStackTrace();
            throw new IllegalStateException("Failed to create Opus decoder", e);
        }
    }

    public byte[] decode(byte[] data)
    {
        return OpusLibrary.decoderDecode(handle, data);
    }

    public void destroy()
    {
        try
        {
            OpusLibrary.decoderDestroy(handle);
        } catch (Exception e)
        {
        }
    }
}
