/*
 * Carries the render provider to its stop listeners when stop succeeds.
 */
package app.media;

public class StopEvent
{
  private VideoRenderProvider _provider;

  public VideoRenderProvider getProvider()
  {
    return _provider;
  }

  public void setProvider(VideoRenderProvider value)
  {
    _provider = value;
  }
}
