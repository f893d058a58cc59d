package app.transport;

/**
 * Candidate built on a base stream. It always reports no related address.
 */
class DerivedCandidate extends AbstractStream
{

	private static byte typePreference = 110;

	@Override
	public TransportAddress getRelatedAddress()
	{
		return null;
	}

	public DerivedCandidate(String id, int addressFamily, int componentId, String networkInterfaceId, int networkId, AbstractStream baseStream) throws Exception
	{
		super(id, addressFamily, componentId, networkInterfaceId, networkId);
		super.copyFrom(baseStream);

		// A null base leaves state and priority at their defaults. State is copied once, at
		// construction.
		if (baseStream != null)
		{
			super.setState(baseStream.getState());

			if (baseStream instanceof ClientStream)
			{
				ClientStream baseStreamClient = (ClientStream)baseStream;
				// A client stream base gets this candidate as its header. Priority is then
				// computed from typePreference and the base's stream ID.
				baseStreamClient.setHeader(this);
				super.updatePriority(DerivedCandidate.typePreference, baseStreamClient.getStreamId());
			}

		}

	}

}
