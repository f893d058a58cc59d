/*
 * Casts a callback argument to Result and hands it to the target CaptureRunner's storeResult,
 * swallowing any exception thrown there.
 */
package app.media;

import app.network.Callback2;

class ResultForwarder extends Callback2
{
	final CaptureRunner outer;
	final CaptureRunner target;
	
	ResultForwarder(CaptureRunner outer, CaptureRunner target)
	{
		super();
		this.outer = outer;
		this.target = target;
	}
	
	@Override
	public void invoke(Object arg) {
		forwardResult((Result)arg);
	}

	public void forwardResult(Result r) {
		try {
			target.storeResult(r);
		}
		catch (Exception ex) {
			
		}
	}
}
