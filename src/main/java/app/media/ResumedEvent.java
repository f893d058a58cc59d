/*
 * Passed to resume listeners by VideoCapture.resumeVideo, naming the capture.
 */
package app.media;

public class ResumedEvent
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
