/*
 * Builds a new audio playback sink on each call: the DefaultProviders sink when the platform is
 * headless, otherwise a new AudioRenderer.
 */
package app.media;

import app.network.FunctionDelegate;

final class AudioSinkFactory
	extends FunctionDelegate
{
	@Override
	public Object apply(Object arg) {
		return createSink((KeyValueEntry) arg);
	}

	public AudioPlayback createSink(KeyValueEntry state) {
		return PlatformInfo.isHeadless() ? DefaultProviders.createAudioSink() : new AudioRenderer();
	}
}
