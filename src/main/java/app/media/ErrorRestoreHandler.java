/*
 * Callback that casts its argument to MediaErrorEvent and passes it to MediaSetup.restoreArgs,
 * discarding any exception that call raises.
 */
package app.media;

import app.network.Callback2;

final  class ErrorRestoreHandler extends Callback2 {

	@Override
	public void invoke(Object ignored) {
		MediaErrorEvent data = (MediaErrorEvent)ignored;
		restoreArgs(data);
	}

	public void restoreArgs(MediaErrorEvent data) {
		try
		{
			MediaSetup.restoreArgs(data);
		}
		catch (Exception __exception)
		{
		}
	}
}
