/*
 * Carries one fragment of a frame: its data, start and end markers, and a timestamp that
 * FrameAssembler uses for ordering and for its contiguity check.
 */
package app.media;

public class FrameFragment
{
  private byte[] data;
  private boolean start, end;
  private long timestamp;
  public byte[] getData()
  {
    return data;
  }

  public boolean isStart()
  {
    return start;
  }

  public boolean isEnd()
  {
    return end;
  }

  public long getTimestamp()
  {
    return timestamp;
  }

  public void setData(byte[] value)
  {
    data = value;
  }

  public void setStart(boolean value)
  {
    start = value;
  }

  public void setEnd(boolean value)
  {
    end = value;
  }

  public void setTimestamp(long value)
  {
    timestamp = value;
  }

}
