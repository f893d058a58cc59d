/*
 * Holds audio and video capture parameters: audio on or off, audio clock rate and channels, frame
 * rate, width, height, a LocalMediaStream format, a clock rate and two AttributeMap device
 * selectors. Every field is a plain get/set pair with no validation, so zero or negative sizes
 * pass through unchanged. Text conversion goes through MediaParamCodec in both directions:
 * deserialize builds an instance from text, and serialize or toText turns one back into text.
 * VideoCapture.initialize reads the device map, size and frame rate from an instance.
 */
package app.media;

import app.network.AttributeMap;
import app.network.TrackedModel;

 public class CaptureSettings extends TrackedModel
{
  private boolean audioEnabled;
  private int audioClockRate;
  private int audioChannels;
  private int frameRate;
  private int width;
  private int height;
  private LocalMediaStream format;
  private int clockRate;
  /**
   * Both device maps start as empty AttributeMap objects, so their getters return a map rather
   * than null until a setter replaces it.
   */
  private AttributeMap audioDeviceNumber = new AttributeMap();
  private AttributeMap deviceNumber = new AttributeMap();
  public static CaptureSettings deserialize(String text)
  {
    return MediaParamCodec.parseCaptureOptions(text);
  }

  public boolean isAudioEnabled()
  {
    return audioEnabled;
  }

  public int getAudioClockRate()
  {
    return audioClockRate;
  }

  public int getAudioChannels()
  {
    return audioChannels;
  }

  public AttributeMap getAudioDeviceNumber()
  {
    return audioDeviceNumber;
  }

  public int getFrameRate()
  {
    return frameRate;
  }

  public AttributeMap getDeviceNumber()
  {
    return deviceNumber;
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

  public int getClockRate()
  {
    return clockRate;
  }

  public void setAudioEnabled(boolean value)
  {
    audioEnabled = value;
  }

  public void setAudioClockRate(int value)
  {
    audioClockRate = value;
  }

  public void setAudioChannels(int value)
  {
    audioChannels = value;
  }

  public void setAudioDeviceNumber(AttributeMap value)
  {
    audioDeviceNumber = value;
  }

  public void setFrameRate(int value)
  {
    frameRate = value;
  }

  public void setDeviceNumber(AttributeMap value)
  {
    deviceNumber = value;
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

  public void setClockRate(int value)
  {
    clockRate = value;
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
