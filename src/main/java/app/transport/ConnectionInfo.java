/*
 * Describes one accepted connection: the allocation it arrived on, plus a plain socket or a
 * virtual TCP channel. The constructor checks these once, and the private setters keep them from
 * being reassigned afterwards.
 */
package app.transport;

import app.network.Socket;

class ConnectionInfo
	{
	private BaseAllocation allocation;
	private Socket socket;
	private VirtualTcpSocket channel;
	
	public BaseAllocation getAllocation()
		{
		return this.allocation;
		}
	
	public Socket getSocket()
		{
		return this.socket;
		}
	
	public VirtualTcpSocket getChannel()
		{
		return this.channel;
		}
	
	private void setAllocation(BaseAllocation allocation)
		{
		this.allocation = allocation;
		}
	
	private void setSocket(Socket socket)
		{
		this.socket = socket;
		}
	
	private void setChannel(VirtualTcpSocket channel)
		{
		this.channel = channel;
		}

	public ConnectionInfo(BaseAllocation allocation, Socket socket, VirtualTcpSocket channel) throws Exception
		{
		if (allocation == null)
			{
			throw new Exception("allocation cannot be null.");
			}

		// Only one of socket and channel has to be present, so an accept on a channel-backed
		// listener can pass a null socket and still succeed.
		if (socket == null && channel == null)
			{
			throw new Exception("socket cannot be null.");
			}
		
		setAllocation(allocation);
		setSocket(socket);
		setChannel(channel);
		}
	}
