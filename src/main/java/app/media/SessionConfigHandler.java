/*
 * Callback that casts its argument to LocalMediaStream and passes it to
 * MediaSetup.configureSession, which builds and starts a media request; exceptions from that call
 * are swallowed.
 */
package app.media;

import app.network.Callback2;

final  class SessionConfigHandler extends Callback2 {

	@Override
	public void invoke(Object ignored) {
		LocalMediaStream stream = (LocalMediaStream)ignored;
		configureSession(stream);
	}

	public void configureSession(LocalMediaStream data) {
		try
		{
			MediaSetup.configureSession(data);
		}
		catch (Exception __exception)
		{
		}
	}
}
