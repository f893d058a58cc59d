package app.media;

import app.network.Callback2;

/**
 * Forwards to VideoPanel.applyRemoteState. The argument must be a MediaQueue.
 */
class StopEventHandler extends Callback2
{
	final VideoPanel owner;

	@Override
	public void invoke(Object arg) {
		dispatchStop( (MediaQueue)arg );
	}

	public void dispatchStop(MediaQueue queue) {
		owner.applyRemoteState(queue);
	}

	StopEventHandler(VideoPanel panel) {
		super();
		owner = panel;
	}
}
