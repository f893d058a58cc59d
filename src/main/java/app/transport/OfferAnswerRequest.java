package app.transport;

/** A local offer or answer for the signalling provider to send to a conference peer. */
public class OfferAnswerRequest
{
	private OfferAnswer offerAnswer;
	private String peerId;
	private Object data;

	public OfferAnswer getOfferAnswer()
	{
		return offerAnswer;
	}

	void setOfferAnswer(OfferAnswer value)
	{
		offerAnswer = value;
	}

	public String getPeerId()
	{
		return peerId;
	}

	void setPeerId(String value)
	{
		peerId = value;
	}

	/** The state given with the peer when its link was created. */
	public Object getData()
	{
		return data;
	}

	void setData(Object value)
	{
		data = value;
	}
}
