/*
 * Passed to release listeners by VideoCapture.release, naming the capture.
 */
package app.media;

public class ReleasedEvent
{
  private VideoCapture source;
  public VideoCapture getSource()
  {
    return source;
  }

  public void setSource(VideoCapture sourceValue)
  {
    source = sourceValue;
  }

}
