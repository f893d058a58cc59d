package app.media;

import app.network.Callback2;

/**
 * Forwards to VideoPanel.applyLocalState. The argument must be a MediaQueue.
 */
class StartEventHandler extends Callback2
{
	final VideoPanel owner;

	@Override
	public void invoke(Object arg) {
		dispatchStart( (MediaQueue)arg );
	}

	public void dispatchStart(MediaQueue queue) {
		owner.applyLocalState(queue);
	}

	StartEventHandler(VideoPanel panel) {
		super();
		owner = panel;
	}
}
