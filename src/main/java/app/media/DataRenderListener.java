/*
 * Receives render events from the RemoteDataChannel that handleLinkUp attaches it to, and hands
 * the sender and NamedTimestamp to the session's handleRenderEvent, which dispatches to the
 * matching channel; exceptions are dropped.
 */
package app.media;

import app.network.CompositeHandler;

class DataRenderListener
	extends CompositeHandler
{
	final DataChannelSession session;
	final DataChannelSession sessionRef;


	DataRenderListener(DataChannelSession session, DataChannelSession sessionRef) {
		this.session = session;
		this.sessionRef = sessionRef;
	}

	@Override
	public void handle(Object o, Object event) {
		handleRender((ManagedComponent) o, (NamedTimestamp) event);
	}

	public void handleRender(ManagedComponent component, NamedTimestamp received)
	{
		try
		{
			this.sessionRef.handleRenderEvent(component, received);
		}
		catch (Exception e) /* eat exception */
		{
		}
	}
}
