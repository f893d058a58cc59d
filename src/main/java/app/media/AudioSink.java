package app.media;

/**
 * Receives each audio frame that an EventDispatcher fans out.
 */
interface AudioSink
{
	void receiveFrame(AudioBuffer frame);
}
