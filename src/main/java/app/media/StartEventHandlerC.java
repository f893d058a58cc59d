package app.media;

import app.network.Callback2;

/**
 * Forwards to VideoPanel.applyLocalState. The argument must be a MediaQueue.
 */
class StartEventHandlerC extends Callback2
{
	final VideoPanel owner;

	@Override
	public void invoke(Object arg) {
		dispatchStartC( (MediaQueue)arg );
	}

	public void dispatchStartC(MediaQueue queue) {
		owner.applyLocalState(queue);
	}

	StartEventHandlerC(VideoPanel panel) {
		super();
		owner = panel;
	}
}
