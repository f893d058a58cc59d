package app.media;

/**
 * Carries the capture that raised the event. stopVideo sends it after the started flag is cleared.
 */
public class VideoStoppedEvent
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
