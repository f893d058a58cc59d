package app.transport;

/**
 * Fields are fixed at construction, since every setter is private.
 */
class OutboundPacket
	{
	private BaseAllocation allocation;
	private byte[] data;
	private Endpoint2 remoteAddress;
	
	public BaseAllocation getAllocation()
		{
		return this.allocation;
		}
	
	public byte[] getData()
		{
		return this.data;
		}
	
	public Endpoint2 getRemoteAddress()
		{
		return this.remoteAddress;
		}
	
	private void setAllocation(BaseAllocation allocation)
		{
		this.allocation = allocation;
		}
	
	private void setData(byte[] data)
		{
		this.data = data;
		}
	
	private void setRemoteAddress(Endpoint2 remoteAddress)
		{
		this.remoteAddress = remoteAddress;
		}
	
	/**
	 * Null allocation, remote address or data is rejected before any field is assigned.
	 */
	public OutboundPacket(BaseAllocation allocation, Endpoint2 remoteAddress, byte[] data) throws Exception
		{
		if (allocation == null)
			{
			throw new Exception("allocation cannot be null.");
			}

		if (remoteAddress == null)
			{
			throw new Exception("remoteAddress cannot be null.");
			}
		
		if (data == null)
			{
			throw new Exception("data cannot be null.");
			}
		
		setAllocation(allocation);
		setRemoteAddress(remoteAddress);
		setData(data);
		}
	}
