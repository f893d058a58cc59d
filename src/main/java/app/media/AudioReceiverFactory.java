/*
 * Adapts the distributor's audio receiver lookup to the FunctionDelegate call shape: apply casts
 * its argument to KeyValueEntry and asks the second distributor reference for the receiver.
 */
package app.media;

import app.network.FunctionDelegate;

class AudioReceiverFactory
	extends FunctionDelegate
{
	final MediaDistributor distributor;
	final MediaDistributor distributorRef;


	AudioReceiverFactory(MediaDistributor distributor, MediaDistributor distributorRef) {
		this.distributor = distributor;
		this.distributorRef = distributorRef;
	}

	@Override
	public Object apply(Object arg) {
		return receiveAudio((KeyValueEntry) arg);
	}

	public AudioPlayback receiveAudio(KeyValueEntry state)
	{
		AudioPlayback result = null;
		try
		{
			// If the lookup throws, result stays null, so callers get null instead of an
			// exception.
			result = this.distributorRef.getAudioReceiver(state);
		}
		catch (Exception e) /* eat exception */
		{
		}
		return result;
	}
}
