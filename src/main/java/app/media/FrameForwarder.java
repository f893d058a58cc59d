/*
 * Casts a callback argument to ReleasedEvent and passes it to the target distributor's
 * releaseVideo; a failure there is printed rather than rethrown.
 */
package app.media;

import app.network.Callback2;

class FrameForwarder extends Callback2
{
	final MediaDistributor outer;
	final MediaDistributor target;
	
	FrameForwarder(MediaDistributor outer, MediaDistributor target)
	{
		super();
		this.outer = outer;
		this.target = target;
	}
	
	@Override
	public void invoke(Object arg) {
		forwardFrame((ReleasedEvent)arg);
	}

	public void forwardFrame(ReleasedEvent e) {
		try {
			target.releaseVideo(e);
		}
		catch (Exception ex) {
			ex.printStackTrace();
			
		}
	}
}
