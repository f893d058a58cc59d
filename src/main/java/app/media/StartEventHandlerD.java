package app.media;

import app.network.Callback2;

/**
 * Forwards to VideoPanel.access$3300. The argument must be a MediaQueue.
 */
class StartEventHandlerD extends Callback2
{
	final VideoPanel owner;

	@Override
	public void invoke(Object arg) {
		dispatchStartD( (MediaQueue)arg );
	}

	public void dispatchStartD(MediaQueue queue) {
		VideoPanel.access$3300(owner, queue);
	}

	StartEventHandlerD(VideoPanel panel) {
		super();
		owner = panel;
	}
}
