package app.media;

import app.network.Callback2;

/**
 * Forwards to VideoPanel.access$3300. The argument must be a MediaQueue.
 */
class StartEventHandlerC extends Callback2
{
	final VideoPanel owner;

	@Override
	public void invoke(Object arg) {
		dispatchStartC( (MediaQueue)arg );
	}

	public void dispatchStartC(MediaQueue queue) {
		VideoPanel.access$3300(owner, queue);
	}

	StartEventHandlerC(VideoPanel panel) {
		super();
		owner = panel;
	}
}
