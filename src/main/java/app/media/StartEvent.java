/*
 * Carries the render provider to its start listeners when start succeeds.
 */
package app.media;

public class StartEvent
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
