package app.media;

import app.network.Callback2;

/**
 * Forwards to VideoPanel.access$3600. The argument must be a MediaQueue.
 */
class StopEventHandler extends Callback2
{
	final VideoPanel owner;

	@Override
	public void invoke(Object arg) {
		dispatchStop( (MediaQueue)arg );
	}

	public void dispatchStop(MediaQueue queue) {
		VideoPanel.access$3600(owner, queue);
	}

	StopEventHandler(VideoPanel panel) {
		super();
		owner = panel;
	}
}
