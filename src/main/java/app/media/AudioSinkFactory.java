package app.media;

import app.network.SecondaryEndpoint;

final class AudioSinkFactory
	extends SecondaryEndpoint
{
	@Override
	public Object apply(Object arg) {
		return createSink((KeyValueEntry) arg);
	}

	/**
	 * The state argument is unused. The choice depends only on PlatformInfo.isHeadless().
	 */
	public AudioPlayback createSink(KeyValueEntry state) {
		return PlatformInfo.isHeadless() ? DefaultProviders.createAudioSink() : new AudioRenderer();
	}
}
