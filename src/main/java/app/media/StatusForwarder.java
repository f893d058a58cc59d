/*
 * Casts a callback argument to Resource and passes it to the target distributor's releaseAudio; a
 * failure there is printed rather than rethrown.
 */
package app.media;

import app.network.Callback2;

class StatusForwarder extends Callback2
{
	final MediaDistributor outer;
	final MediaDistributor target;
	
	StatusForwarder(MediaDistributor outer, MediaDistributor target)
	{
		super();
		this.outer = outer;
		this.target = target;
	}
	
	@Override
	public void invoke(Object arg) {
		forwardStatus((Resource) arg);
	}

	public void forwardStatus(Resource e) {
		try {
			target.releaseAudio(e);
		}
		catch (Exception ex) {
			ex.printStackTrace();
			
		}
	}

}
