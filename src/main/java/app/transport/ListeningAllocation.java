/*
 * Listens for incoming connections on an allocation backed by a plain socket or a virtual TCP
 * channel, and prefers the socket when both are given. open starts the allocation only once, then
 * acceptIfIdle begins an accept through an Acceptor that is built lazily and wired to the accept,
 * status and ready handlers. Each accepted connection is wrapped in a ConnectionInfo and passed to
 * onAccept. A ready event starts accepting again while the allocation is idle and not closed.
 */
package app.transport;

import app.network.Acceptor;
import app.network.AcceptEvent;
import app.network.Callback2;
import app.network.Log2;
import app.network.Message;
import app.network.ReadyEvent;
import app.network.Socket;
import app.network.StatusEvent;
import app.network.StringUtils;

class ListeningAllocation extends BaseAllocation
	{
	private Socket socket;
	private VirtualTcpSocket channel;
	private boolean started = false;
	/**
	 * Guards started, so concurrent open calls begin accepting at most once.
	 */
	private Object lock = new Object();
	/**
	 * Created on the first accept attempt and reused afterwards; for a channel-backed listener its
	 * presence also counts toward isActive.
	 */
	private Acceptor acceptor = null;

	private Callback2 onAccept;
	private Callback2 acceptHandler;
	private Callback2 statusHandler;
	private Callback2 readyHandler;

	public Socket getSocket()
		{
		return this.socket;
		}
	
	public VirtualTcpSocket getChannel()
		{
		return this.channel;
		}
	
	private void setSocket(Socket socket)
		{
		this.socket = socket;
		}
	
	private void setChannel(VirtualTcpSocket channel)
		{
		this.channel = channel;
		}

	public ListeningAllocation(byte[] connectionId, 
			Socket socket, 
			VirtualTcpSocket channel,
			TransportAddress remoteAddress,
			String organization,
			String username,
			int requestedTransport,
			Callback2 onAccept, 
			Callback2 context) throws Exception
		{
		super(connectionId, null, 
				remoteAddress, 
				organization, 
				username,
				requestedTransport, 
				context);
		
		if (socket == null && channel == null)
			{
			throw new Exception("socket cannot be null");
			}
		
		if (onAccept == null)
			{
			throw new Exception("onAccept cannot be null");
			}
		
		setSocket(socket);
		setChannel(channel);
		
		this.onAccept = onAccept;
		// Each handler gets this allocation for both of its fields and routes its event back to
		// the matching handle method here.
		this.acceptHandler = new AcceptHandler(this, this);
		this.statusHandler = new StatusHandler(this, this);
		this.readyHandler = new ReadyHandler(this, this);
		}
	
	public void open()
		{
		synchronized (lock)
			{
			if (this.started)
				{
				return;
				}
			
			this.started = true;
			}
		
		acceptIfIdle();
		}
	
	private void acceptConnection()
		{
		try
			{
			if (this.acceptor == null)
				{
				Acceptor acceptor = new Acceptor(null);
				acceptor.setOnAccept(this.acceptHandler);
				acceptor.setOnStatus(this.statusHandler);
				acceptor.setOnReady(this.readyHandler);
				
				this.acceptor = acceptor;
				}
			
			if (getSocket() != null)
				{
				getSocket().acceptAsync(this.acceptor);
				}
			else
				{
				getChannel().bindAsync(this.acceptor);
				}
			}
		catch (Exception x)
			{
			// The warning is logged only when debug logging is enabled, but the socket or channel
			// is closed either way.
			if (Log2.isDebugEnabled())
				Log2.logWarn(StringUtils.format(
						"Could not accept on allocation socket. {0}",
						x.getMessage()));
			
			if (getSocket() != null)
				{
				getSocket().close();
				}
			else
				{
				getChannel().close();
				}
			}
		}
	
	void handleStatus(StatusEvent statusEvent)
		{
		
		}
	
	void handleAccepted(AcceptEvent acceptEvent)
		{
		try
			{
			// The accepted socket is cast from the event and the virtual channel is looked up from
			// it. If both are null, the ConnectionInfo constructor throws and the event is dropped
			// without calling onAccept.
			this.onAccept.invoke(new ConnectionInfo(
					this, 
					(Socket) acceptEvent.getSocket(), 
					VirtualAcceptSocketContext.getVirtualAcceptSocket(acceptEvent)));
			}
		catch (Exception x)
			{
			
			}
		}
	
	void handleReady(ReadyEvent readyEvent)
		{
		// Starts accepting again after the acceptor reports ready, but not once the base
		// allocation is closed.
		if (!isActive() && !super.isClosed())
			{
			acceptIfIdle();
			}
		}
	
	private void acceptIfIdle()
		{
		if (!isActive())
		    acceptConnection();
		}
	
	public void send(Message message)
		{
		getSocket().connectAsync(message);
		}
	
	public boolean isActive()
		{
		// A socket counts as active while it is accepting; a channel counts once an acceptor
		// exists and the channel is still open.
		return (getSocket() != null && getSocket().isAccepting()) ||
				(getChannel() != null && this.acceptor != null && !getChannel().isClosed());
		}
	
	@Override public String getHost()
		{
		// The socket is checked first, so a channel's address is used only when no socket was
		// given.
		return (getSocket() != null) ? getSocket().getLocalAddress() : getChannel().getLocalAddress();
		}
	
	@Override public int getPort()
		{
		return (getSocket() != null) ? getSocket().getLocalPort() : getChannel().getLocalPort();
		}

	@Override public void close()
		{
		try
			{
			if (getSocket() != null)
				{
				getSocket().close();
				}
			else
				{
				getChannel().close();
				}
			}
		catch (Exception x)
			{

			}
		}
	}
