/*
 * Passed to start listeners by VideoCapture.startVideo, naming the capture.
 */
package app.media;

public class StartedEvent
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
