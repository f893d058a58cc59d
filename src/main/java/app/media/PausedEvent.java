/*
 * Passed to pause listeners by VideoCapture.pauseVideo, naming the capture.
 */
package app.media;

public class PausedEvent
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
