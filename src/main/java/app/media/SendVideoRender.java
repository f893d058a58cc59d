package app.media;

/**
 * The send-side video sink of a distributed stream: it draws nothing.
 */
class SendVideoRender extends VideoRenderProvider
{
	@Override
	public Object getSurface()
	{
		return null;
	}

	@Override
	public void release()
	{
	}

	@Override
	public void drawFrame(VideoFrame frame)
	{
	}

	@Override
	public void configure(RenderConfig options)
	{
	}
}
