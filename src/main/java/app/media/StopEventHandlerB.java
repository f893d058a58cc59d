package app.media;

import app.network.Callback2;

/**
 * Forwards to VideoPanel.access$3600. The argument must be a MediaQueue.
 */
class StopEventHandlerB extends Callback2
{
	final VideoPanel owner;

	@Override
	public void invoke(Object arg) {
		dispatchStopB( (MediaQueue)arg );
	}

	public void dispatchStopB(MediaQueue queue) {
		VideoPanel.access$3600(owner, queue);
	}

	StopEventHandlerB(VideoPanel panel) {
		super();
		owner = panel;
	}
}
