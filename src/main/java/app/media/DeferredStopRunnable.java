/*
 * Runnable that detaches the owning panel's layout engine when run, doing nothing if the engine is
 * null.
 */
package app.media;

class DeferredStopRunnable implements Runnable
{
	final VideoPanel owner;

	DeferredStopRunnable(VideoPanel panel) {
		super();
		owner = panel;
	}

	@Override
	public void run() {
		if (owner.layoutEngine != null) {
			owner.layoutEngine.detach();
		}
	}
}
