package app.media;

import app.network.TrackedModel;

/// <summary>
/// Provides necessary information to initialize a video render provider.
/// </summary>
public class RenderConfig extends TrackedModel
{
  /**
   * VideoStream sets this to the codec entry's getClockRate(), which registration fills from the clock
   * rate.
   */
  private int _clockRate;
  
  public int getClockRate()
  {
    return _clockRate;
  }
  
  private LocalMediaStream _localStream;
  
  public LocalMediaStream getLocalStream()
  {
    return _localStream;
  }
  
  private MediaQueue _peerLink;

  public MediaQueue getPeerLink()
  {
    return _peerLink;
  }

  public void setClockRate(int value)
  {
    _clockRate = value;
  }

  public void setLocalStream(LocalMediaStream value)
  {
    _localStream = value;
  }

  public void setPeerLink(MediaQueue value)
  {
    _peerLink = value;
  }
  
  /**
   * Creates a RenderConfig object from the specified string.
   * @param string The string to parse.
   */
  public static RenderConfig parse(String string)
  {
    // Parsing and formatting both delegate to MediaParamCodec, so the two stay symmetric.
    return MediaParamCodec.parseClockOptions(string);
  }
  
  /**
   * Converts this RenderConfig object to a string.
   */
  public String describe()
  {
    // Same result as format(this).
    return format(this);
  }
  
  /**
   * Converts a RenderConfig object to a string.
   * @param config The render initialization options.
   */
  public static String format(RenderConfig config)
  {
    return MediaParamCodec.encodeClockOptions(config);
  }
  
  public RenderConfig()
  {
  }
}
