/*
 * Holds a window, given by offset and length, into a byte array plus a timestamp, keeping the
 * array reference itself. The shorter constructors fill in defaults: offset 0 with the full array
 * length, and timestamp 0 when none is given.
 */
package app.media;

import app.network.ByteArrays;
import app.network.SynchronizedMapHolder;

/// <summary>
/// A region of a byte array holding frame data, with a timestamp.
/// </summary>
public class VideoFrameBuffer extends SynchronizedMapHolder
{
  private byte[] _data;
  
  public byte[] getData()
  {
    return _data;
  }
  
  private int _offset;
  
  public int getOffset()
  {
    return _offset;
  }
  
  private int _length;
  
  public int getLength()
  {
    return _length;
  }
  
  private int _timestamp;
  
  public int getTimestamp()
  {
    return _timestamp;
  }
  
  public void setData(byte[] value)
  {
    _data = value;
  }
  
  public void setOffset(int value)
  {
    _offset = value;
  }
  
  public void setLength(int value)
  {
    _length = value;
  }
  
  public void setTimestamp(int value)
  {
    _timestamp = value;
  }
  
  public VideoFrameBuffer(byte[] data, int timestamp)
  {
    this(data, timestamp, 0, ByteArrays.length(data));
  }

  public VideoFrameBuffer(byte[] data, int timestamp, int index, int length)
  {
    setData(data);
    setOffset(index);
    setTimestamp(timestamp);
    setLength(length);
  }

  public VideoFrameBuffer(byte[] data)
  {
    this(data, 0, ByteArrays.length(data));
  }

  /**
   * Mind the argument meaning: (data, 5) sets timestamp 5, while (data, 5, 10) sets offset 5 and
   * length 10 with timestamp 0.
   */
  public VideoFrameBuffer(byte[] data, int index, int length)
  {
    this(data, 0, index, length);
  }
}
