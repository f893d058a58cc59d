package app.media;

import app.network.Callback2;

/**
 * Forwards to VideoPanel.applyLocalState. The argument must be a MediaQueue.
 */
class StartEventHandlerD extends Callback2
{
	final VideoPanel owner;

	@Override
	public void invoke(Object arg) {
		dispatchStartD( (MediaQueue)arg );
	}

	public void dispatchStartD(MediaQueue queue) {
		owner.applyLocalState(queue);
	}

	StartEventHandlerD(VideoPanel panel) {
		super();
		owner = panel;
	}
}
