/*
 * Callback that casts its argument to MediaEvent and hands it to MediaSetup.restoreArgs,
 * swallowing any exception from that call.
 */
package app.media;

import app.network.Callback2;

final  class ReadyRestoreHandler extends Callback2 {

	@Override
	public void invoke(Object ignored) {
		MediaEvent data = (MediaEvent)ignored;
		restoreArgs(data);
	}

	public void restoreArgs(MediaEvent data) {
		try
		{
			MediaSetup.restoreArgs(data);
		}
		catch (Exception __exception)
		{
		}
	}
}
