package app.transport;

/** A local candidate for the signalling provider to send to a conference peer. */
public class CandidateRequest
{
	private IceCandidate config;
	private String peerId;
	private Object data;

	public IceCandidate getConfig()
	{
		return config;
	}

	void setConfig(IceCandidate value)
	{
		config = value;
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
