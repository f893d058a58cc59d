/*
 * Bundles an outgoing payload with the allocation sending it and its remote destination. The
 * constructor rejects a null for any of the three, and the private setters keep the fields from
 * being reassigned after construction.
 */
package app.transport;

class OutboundPacket
	{
	private BaseAllocation allocation;
	private byte[] data;
	private TransportAddress remoteAddress;
	
	public BaseAllocation getAllocation()
		{
		return this.allocation;
		}
	
	public byte[] getData()
		{
		return this.data;
		}
	
	public TransportAddress getRemoteAddress()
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
	
	private void setRemoteAddress(TransportAddress remoteAddress)
		{
		this.remoteAddress = remoteAddress;
		}
	
	public OutboundPacket(BaseAllocation allocation, TransportAddress remoteAddress, byte[] data) throws Exception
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
		// The data array is stored as given, so later changes by the caller show through getData.
		setData(data);
		}
	}
