/*
 * Passed to value-changed listeners by VideoCapture.setDeviceIndex with the capture and the device
 * index before and after the change; both values are set even when they are equal.
 */
package app.media;

public class ValueChangedEvent
{
  private VideoCapture source;
  private int newValue;
  private int oldValue;

  public VideoCapture getSource()
  {
    return source;
  }

  public int getNewValue()
  {
    return newValue;
  }

  public int getOldValue()
  {
    return oldValue;
  }

  public void setSource(VideoCapture sourceValue)
  {
    source = sourceValue;
  }

  public void setNewValue(int newValueValue)
  {
    newValue = newValueValue;
  }

  public void setOldValue(int oldValueValue)
  {
    oldValue = oldValueValue;
  }

}
