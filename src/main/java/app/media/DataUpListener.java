/*
 * Forwards link-up events, cast to StreamPairEvent, to the session's handleLinkUp, which builds
 * the ssrc map, the encoder and the decoders; exceptions raised there are not propagated.
 */
package app.media;

import app.network.Callback2;
import app.transport.StreamPairEvent;

class DataUpListener
	extends Callback2
{
	final DataChannelSession session;
	final DataChannelSession sessionRef;


	DataUpListener(DataChannelSession session, DataChannelSession sessionRef) {
		this.session = session;
		this.sessionRef = sessionRef;
	}

	@Override
	public void invoke(Object arg) {
		handleUp((StreamPairEvent) arg);
	}

	public void handleUp(StreamPairEvent streamPair)
	{
		try
		{
			this.sessionRef.handleLinkUp(streamPair);
		}
		catch (Exception e) /* eat exception */
		{
		}
	}
}
