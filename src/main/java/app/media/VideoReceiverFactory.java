/*
 * Adapts the distributor's video receiver lookup to FunctionDelegate: apply casts its argument to
 * KeyValuePair and returns the distributor's shared video dispatcher.
 */
package app.media;

import app.network.FunctionDelegate;

class VideoReceiverFactory
	extends FunctionDelegate
{
	final MediaDistributor distributor;
	final MediaDistributor distributorRef;


	VideoReceiverFactory(MediaDistributor distributor, MediaDistributor distributorRef) {
		this.distributor = distributor;
		this.distributorRef = distributorRef;
	}

	@Override
	public Object apply(Object arg) {
		return receiveVideo((KeyValuePair) arg);
	}

	public VideoRenderProvider receiveVideo(KeyValuePair state)
	{
		VideoRenderProvider result = null;
		try
		{
			// If the lookup throws, result stays null instead of the exception propagating.
			result = this.distributorRef.getVideoReceiver(state);
		}
		catch (Exception e) /* eat exception */
		{
		}
		return result;
	}
}
