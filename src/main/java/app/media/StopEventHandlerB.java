package app.media;

import app.network.Callback2;

/**
 * Forwards to VideoPanel.applyRemoteState. The argument must be a MediaQueue.
 */
class StopEventHandlerB extends Callback2
{
	final VideoPanel owner;

	@Override
	public void invoke(Object arg) {
		dispatchStopB( (MediaQueue)arg );
	}

	public void dispatchStopB(MediaQueue queue) {
		owner.applyRemoteState(queue);
	}

	StopEventHandlerB(VideoPanel panel) {
		super();
		owner = panel;
	}
}
