/*
 * Forwards link-down events to the session's handleLinkDown after casting the argument to
 * StreamOffsetEvent. DataChannelSession registers this listener in its constructor, and any
 * exception from the handler is dropped here.
 */
package app.media;

import app.network.Callback2;
import app.transport.StreamOffsetEvent;

class DataDownListener
	extends Callback2
{
	final DataChannelSession session;
	final DataChannelSession sessionRef;


	DataDownListener(DataChannelSession session, DataChannelSession sessionRef) {
		this.session = session;
		this.sessionRef = sessionRef;
	}

	@Override
	public void invoke(Object arg) {
		handleDown((StreamOffsetEvent) arg);
	}

	public void handleDown(StreamOffsetEvent namedValue)
	{
		try
		{
			this.sessionRef.handleLinkDown(namedValue);
		}
		catch (Exception e) /* eat exception */
		{
		}
	}
}
