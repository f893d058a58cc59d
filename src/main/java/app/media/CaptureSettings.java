package app.media;

import app.network.AttributeMap;
import app.network.TrackedModel;

 /**
  * Options for a video capture, converted to and from text by MediaParamCodec.
  */
 public class CaptureSettings extends TrackedModel
{
  private boolean enabled;
  private int deviceIndex;
  private int maxWidth;
  private int frameRate;
  private int width;
  private int height;
  private LocalMediaStream format;
  private int rotation;
  /**
   * Both maps start non-null, but their setters accept any value, including null.
   */
  private AttributeMap captureTarget = new AttributeMap();
  private AttributeMap captureSource = new AttributeMap();
  /**
   * Delegates parsing to MediaParamCodec.parseCaptureOptions.
   */
  public static CaptureSettings deserialize(String text)
  {
    return MediaParamCodec.parseCaptureOptions(text);
  }

  public boolean isEnabled()
  {
    return enabled;
  }

  public int getDeviceIndex()
  {
    return deviceIndex;
  }

  public int getMaxWidth()
  {
    return maxWidth;
  }

  public AttributeMap getCaptureTarget()
  {
    return captureTarget;
  }

  public int getFrameRate()
  {
    return frameRate;
  }

  public AttributeMap getCaptureSource()
  {
    return captureSource;
  }

  public int getWidth()
  {
    return width;
  }

  public int getHeight()
  {
    return height;
  }

  public LocalMediaStream getFormat()
  {
    return format;
  }

  public int getRotation()
  {
    return rotation;
  }

  public void setEnabled(boolean value)
  {
    enabled = value;
  }

  public void setDeviceIndex(int value)
  {
    deviceIndex = value;
  }

  public void setMaxWidth(int value)
  {
    maxWidth = value;
  }

  public void setCaptureTarget(AttributeMap value)
  {
    captureTarget = value;
  }

  public void setFrameRate(int value)
  {
    frameRate = value;
  }

  public void setCaptureSource(AttributeMap value)
  {
    captureSource = value;
  }

  public void setWidth(int value)
  {
    width = value;
  }

  public void setHeight(int value)
  {
    height = value;
  }

  public void setFormat(LocalMediaStream value)
  {
    format = value;
  }

  public void setRotation(int value)
  {
    rotation = value;
  }

  public static String serialize(CaptureSettings settings)
  {
    return MediaParamCodec.encodeCaptureOptions(settings);
  }

  public String toText()
  {
    return serialize(this);
  }

}
