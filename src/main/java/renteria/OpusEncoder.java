/*
 * Thin wrapper around a native Opus encoder, identified by a long handle returned from
 * OpusLibrary. encode and destroy pass that handle back to the library, and destroy ignores any
 * exception the library throws.
 */
package renteria;

public class OpusEncoder
{
    private long handle;

    /**
     * Creates the native encoder. A failure is printed and rethrown as an IllegalStateException.
     */
    public OpusEncoder(int sampleRate, int channels, int frameMs)
    {
        try
        {
            handle = OpusLibrary.encoderCreate(sampleRate, channels, frameMs);
        } catch (Exception e)
        {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
    }

    public byte[] encode(byte[] data, int offset, int length)
    {
        // Encodes length bytes starting at offset and returns the array the library produces.
        return OpusLibrary.encoderEncode(handle, data, offset, length);
    }

    public void destroy()
    {
        try
        {
            OpusLibrary.encoderDestroy(handle);
        } catch (Exception ex)
        {
        }
    }
}
