package app.media;

import app.network.Callback2;

/**
 * Forwards to VideoPanel.applyLocalState. The argument must be a MediaQueue.
 */
class StartEventHandlerB extends Callback2
{
	final VideoPanel owner;

	@Override
	public void invoke(Object arg) {
		dispatchStartB( (MediaQueue)arg );
	}

	public void dispatchStartB(MediaQueue queue) {
		owner.applyLocalState(queue);
	}

	StartEventHandlerB(VideoPanel panel) {
		super();
		owner = panel;
	}
}
