/*
 * Creates a new video playback sink on each call, using the ScaleMode fixed at construction: the
 * DefaultProviders sink when headless, which is null if no context was set, otherwise a new
 * VideoPanel.
 */
package app.media;

import app.network.FunctionDelegate;

final class VideoSinkFactory
	extends FunctionDelegate
{
	final ScaleMode config;

	VideoSinkFactory(ScaleMode config)
	{
		this.config = config;
	}

	@Override
	public Object apply(Object arg) {
		return createSink((KeyValuePair) arg);
	}

	public VideoRenderProvider createSink(KeyValuePair state) {
		return PlatformInfo.isHeadless() ? DefaultProviders.createVideoSink(config) : new VideoPanel(config);
	}
}
