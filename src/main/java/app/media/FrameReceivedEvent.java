/*
 * Passed to frame listeners by VideoCapture.notifyFrame with the frame, the capture that produced
 * it and the names array, which is null when the one-argument overload is used.
 */
package app.media;

public class FrameReceivedEvent
{
  private VideoFrame frame;
  private VideoCapture source;
  private String[] names;

  public VideoFrame getFrame()
  {
    return frame;
  }

  public void setNames(String[] value)
  {
    names = value;
  }

  public void setFrame(VideoFrame value)
  {
    frame = value;
  }

  public VideoCapture getSource()
  {
    return source;
  }

  public void setSource(VideoCapture value)
  {
    source = value;
  }

  public String[] getNames()
  {
    return names;
  }

}
