package app.audio;

/**
 * A window of 16-bit PCM that the capture engine delivers or the render engine queues.
 */
public class AudioFrameEvent
{
    private byte[] data;
    private int offset;
    private int length;

    public byte[] getData()
    {
        return data;
    }

    public void setData(byte[] data)
    {
        this.data = data;
    }

    public int getOffset()
    {
        return offset;
    }

    public void setOffset(int offset)
    {
        this.offset = offset;
    }

    public int getLength()
    {
        return length;
    }

    public void setLength(int length)
    {
        this.length = length;
    }
}
