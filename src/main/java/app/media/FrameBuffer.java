/*
 * Holds one byte array at most: put replaces any unread array, and take returns it and leaves null
 * behind.
 */
package app.media;

/* package */ class FrameBuffer
{
    private Object lock = new Object();
    private byte[] data = null;

    public FrameBuffer()
    {
    }

    public byte[] take()
    {
        synchronized (this.lock)
        {
            byte[] b = this.data;
            this.data = null;
            return b;
        }
    }

    public void put(byte[] data)
    {
        synchronized (this.lock)
        {
            this.data = data;
        }
    }
}
