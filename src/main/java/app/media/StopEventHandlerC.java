package app.media;

import app.network.Callback2;

/**
 * Forwards to VideoPanel.applyRemoteState. The argument must be a MediaQueue.
 */
class StopEventHandlerC extends Callback2
{
	final VideoPanel owner;

	@Override
	public void invoke(Object arg) {
		dispatchStopC( (MediaQueue)arg );
	}

	public void dispatchStopC(MediaQueue queue) {
		owner.applyRemoteState(queue);
	}

	StopEventHandlerC(VideoPanel panel) {
		super();
		owner = panel;
	}
}
