/*
 * Fans received media out to many local streams. The constructor builds one receive chain whose
 * receiver factories return the shared audioPipeline and videoPipeline dispatchers. Each
 * createDistributor call then builds a stream on a new pair of relay sources. When receiving, it
 * adds the audio relay as a listener on audioPipeline, and when sending, it adds the video relay
 * on videoPipeline. releaseAudio and releaseVideo remove those relays again. The receiving and
 * sending flags are fixed at construction.
 */
package app.media;

import app.network.Log2;

public class MediaDistributor
{
	private EventDispatcher audioPipeline = new EventDispatcher();

	private VideoFrameDispatcher videoPipeline = new VideoFrameDispatcher();

	private boolean receiving;

	private boolean sending;

	private LocalMediaStream distributor;

	/**
	 * Ignores state and returns the same dispatcher on every call, so every receiver shares one
	 * audio fan-out point.
	 */
	AudioPlayback getAudioReceiver(KeyValueEntry state)
	{
		return audioPipeline;
	}

	VideoRenderProvider getVideoReceiver(KeyValuePair state)
	{
		return videoPipeline;
	}

	void onReceiveError(ErrorCallback state)
	{
		Log2.logDebug("Could not get receive media for distributor.");
	}

	private LocalMediaStream buildReceiveChain()
		throws Exception
	{
		StreamConfig config = new StreamConfig(false, false);
		config.setSource(new DirectAudioProvider());
		config.setOutput(new DirectVideoProvider());
		config.setListener(new AudioReceiverFactory(this, this));
		config.setResponder(new VideoReceiverFactory(this, this));
		config.setStopHandler(new ReceiveErrorHandler(this, this));
		return new CaptureRunner().runCapture(config);
	}

	VideoRenderProvider getVideoSender(KeyValuePair state)
	{
		return new SendVideoRender();
	}

	AudioPlayback getAudioSender(KeyValueEntry state)
	{
		return new SendAudioPlayback();
	}

	public MediaDistributor(boolean receiving, boolean sending)
		throws Exception
	{
		this.receiving = receiving;
		this.sending = sending;
		// The receive chain is built here in the constructor, so a failure in runCapture makes
		// construction itself throw.
		this.distributor = buildReceiveChain();
	}

	public boolean isReceiving()
	{
		return this.receiving;
	}

	public LocalMediaStream getDistributor()
	{
		return this.distributor;
	}

	void onSendError(ErrorCallback state)
	{
		Log2.logDebug("Could not get send media for distributor.");
	}

	public boolean isSending()
	{
		return this.sending;
	}

	void releaseAudio(Resource state)
	{
		// The state's value must be a RelayAudioSource registered by createDistributor; any other
		// type fails the cast.
		RelayAudioSource sink = (RelayAudioSource)state.getValue();
		this.audioPipeline.removeListener(sink);
	}

	void releaseVideo(ReleasedEvent state)
	{
		RelayVideoSource sink = (RelayVideoSource)state.getSource();
		this.videoPipeline.removeListener(sink);
	}

	public LocalMediaStream createDistributor()
		throws Exception
	{
		RelayAudioSource sink = new RelayAudioSource();
		RelayVideoSource source = new RelayVideoSource();
		if (isReceiving())
		{
			this.audioPipeline.addListener(sink);
			sink.setStatusHandler(new StatusForwarder(this, this));
		}
		if (isSending())
		{
			this.videoPipeline.addListener(source);
			source.setFrameHandler(new FrameForwarder(this, this));
		}
		StreamConfig config = new StreamConfig(isReceiving(), isSending());
		config.setSource(sink);
		config.setOutput(source);
		config.setListener(new ProviderForwarder(this, this));
		config.setResponder(new RendererForwarder(this, this));
		config.setStopHandler(new ErrorForwarder(this, this));
		return new CaptureRunner().runCapture(config);
	}
}
