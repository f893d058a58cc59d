/*
 * Describes a capture request: on top of TrackState's size, frame rate and enable flags it holds
 * scaling modes, audio and video capture sources, two function delegates and start, stop and error
 * callbacks. Defaults are 320 by 240 at 15 frames per second with both dimensions scaled to
 * Contain.
 */
package app.media;

import app.network.Callback2;
import app.network.FunctionDelegate;

public class StreamConfig extends TrackState
{
	private ScaleMode widthMode;
	private ScaleMode heightMode;
	
	public ScaleMode getWidthMode() { return widthMode; }
	public ScaleMode getHeightMode() { return heightMode; }
	
	private AudioCapture source;
	private FunctionDelegate listener;
	private FunctionDelegate responder;
	private Callback2 startHandler;
	private Callback2 stopHandler;
	private Callback2 errorHandler;
	private VideoCapture output;

	
	public void setSource(AudioCapture source) { this.source = source; }
	public void setListener(FunctionDelegate listener) { this.listener = listener; }
	public void setResponder(FunctionDelegate responder) { this.responder = responder; }
	public void setWidthMode(ScaleMode widthMode) { this.widthMode = widthMode; }
	public void setHeightMode(ScaleMode heightMode) { this.heightMode = heightMode; }
	public void setStartHandler(Callback2 startHandler) { this.startHandler = startHandler; }
	public void setStopHandler(Callback2 stopHandler) { this.stopHandler = stopHandler; }
	/**
	 * CaptureRunner replaces this handler with its own ResultForwarder before running setup.
	 */
	public void setErrorHandler(Callback2 errorHandler) { this.errorHandler = errorHandler; }
	public void setOutput(VideoCapture output) { this.output = output; }
	
	public AudioCapture getSource() { return source; }
	public FunctionDelegate getListener() { return listener; }
	public FunctionDelegate getResponder() { return responder; }
	public Callback2 getStartHandler() { return startHandler; }
	public Callback2 getStopHandler() { return stopHandler; }
	public Callback2 getErrorHandler() { return errorHandler; }
	public VideoCapture getOutput() { return output; }

	public StreamConfig(boolean audioOnly, boolean videoOnly)
	{
		// The defaults are applied first, so the two flags below are the only values this
		// constructor changes.
		this();
		// audioOnly goes to the audio-enabled flag and videoOnly to the video-enabled flag, so
		// passing true for both enables both.
		super.setAudioEnabled(audioOnly);
		super.setVideoEnabled(videoOnly);
	}
	
	/**
	 * Package-private, so outside code must choose the enable flags through the public
	 * constructor.
	 */
	StreamConfig()
	{
		super.setVideoWidth(320);
		super.setVideoHeight(240);
		super.setVideoFrameRate(15);
		setHeightMode(ScaleMode.Contain);
		setWidthMode(ScaleMode.Contain);
	}
}
