package renteria;

public class OpusDecoder
{
    private long handle;

    /**
     * Creates the native decoder. If creation throws, the error is only printed and handle stays
     * 0.
     */
    public OpusDecoder(int sampleRate, int channels, int frameMs)
    {
        try
        {
            handle = OpusLibrary.decoderCreate(sampleRate, channels, frameMs);
        } catch (Exception e)
        {
            e.printStackTrace();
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
