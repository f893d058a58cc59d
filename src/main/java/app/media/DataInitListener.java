/*
 * Forwards link-init events, cast to StreamSlotEvent, to the session's handleLinkInit, which
 * registers a DataOfferListener on the event's state; exceptions from that call stop at this
 * listener.
 */
package app.media;

import app.network.Callback2;
import app.transport.StreamSlotEvent;

class DataInitListener
	extends Callback2
{
	final DataChannelSession session;
	final DataChannelSession sessionRef;


	DataInitListener(DataChannelSession session, DataChannelSession sessionRef) {
		this.session = session;
		this.sessionRef = sessionRef;
	}

	@Override
	public void invoke(Object arg) {
		handleInit((StreamSlotEvent) arg);
	}

	public void handleInit(StreamSlotEvent slot)
	{
		try
		{
			this.sessionRef.handleLinkInit(slot);
		}
		catch (Exception e) /* eat exception */
		{
		}
	}
}
