/*
 * Passes offer/answer holders to the session's handleOfferAnswer, which adds per-channel ssrc
 * attributes to the data media section. handleLinkInit registers this listener, and thrown
 * exceptions stop here.
 */
package app.media;

import app.network.Callback2;
import app.transport.ValueHolder;

class DataOfferListener
	extends Callback2
{
	final DataChannelSession session;
	final DataChannelSession sessionRef;


	DataOfferListener(DataChannelSession session, DataChannelSession sessionRef) {
		this.session = session;
		this.sessionRef = sessionRef;
	}

	@Override
	public void invoke(Object arg) {
		handleOffer((ValueHolder) arg);
	}

	public void handleOffer(ValueHolder context)
	{
		try
		{
			this.sessionRef.handleOfferAnswer(context);
		}
		catch (Exception e) /* eat exception */
		{
		}
	}
}
