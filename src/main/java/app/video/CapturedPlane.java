package app.video;

/**
 * One plane of a captured frame: a window of a byte array and the capture time in milliseconds.
 */
public class CapturedPlane
{
    private final byte[] data;
    private final int offset;
    private final int length;
    private final int timestamp;

    public CapturedPlane(byte[] data, int offset, int length, int timestamp)
    {
        this.data = data;
        this.offset = offset;
        this.length = length;
        this.timestamp = timestamp;
    }

    public byte[] getData()
    {
        return data;
    }

    public int getOffset()
    {
        return offset;
    }

    public int getLength()
    {
        return length;
    }

    public int getTimestamp()
    {
        return timestamp;
    }
}
