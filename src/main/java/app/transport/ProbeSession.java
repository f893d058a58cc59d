package app.transport;

/**
 * Per-check state. Context and transport are set at construction; every other field stays null
 * until its setter runs.
 */
public class ProbeSession
{
	private AllocateEventArgs client;
	private boolean cancelled;
	private String reason;
	private ReceiveEventArgs callback;
	private ConnectionBindEventArgs handler;
	private CreatePermissionEventArgs listener;
	private CheckEventType state;
	private BindingEventArgs result;
	private SendEventArgs payload;
	private RefreshEventArgs response;
	private TransportAddress transport;
	private ConnectEventArgs request;
	private TurnServer context;

	/**
	 * Cancellation takes effect only while the state is BeforeBinding, BeforeAllocate,
	 * BeforeCreatePermission, BeforeRefresh or BeforeSend. In any other state, including null, the
	 * call does nothing and reason stays unchanged.
	 */
	public void cancel(String reason)
	{
		CheckEventType state = getState();
		CheckEventType result = getState();
		CheckEventType payload = getState();
		CheckEventType handler = getState();
		CheckEventType listener = getState();

		// All five operands read the same state, so this is true when that state equals any one of
		// the listed events.
		if ((state == null ? state == CheckEventType.BeforeBinding : state.equals(CheckEventType.BeforeBinding)) || (result == null ? result == CheckEventType.BeforeAllocate : result.equals(CheckEventType.BeforeAllocate)) || (payload == null ? payload == CheckEventType.BeforeCreatePermission : payload.equals(CheckEventType.BeforeCreatePermission)) || (handler == null ? handler == CheckEventType.BeforeRefresh : handler.equals(CheckEventType.BeforeRefresh)) || (listener == null ? listener == CheckEventType.BeforeSend : listener.equals(CheckEventType.BeforeSend)))
		{
			setCancelled(true);
			setReason(reason);
		}
	}

	/** The refusal a cancelled Before event answers with (400, with the cancel reason). */
	public Exception getError()
	{
		return new NamedException(getReason() != null ? getReason() : "Request refused.");
	}

	/** The event's arguments, one overload per request kind. */
	void setEventArgs(BindingEventArgs value) { setResult(value); }
	void setEventArgs(AllocateEventArgs value) { setClient(value); }
	void setEventArgs(RefreshEventArgs value) { setResponse(value); }
	void setEventArgs(CreatePermissionEventArgs value) { setListener(value); }
	void setEventArgs(SendEventArgs value) { setPayload(value); }
	void setEventArgs(ReceiveEventArgs value) { setCallback(value); }
	void setEventArgs(ConnectEventArgs value) { setRequest(value); }
	void setEventArgs(ConnectionBindEventArgs value) { setHandler(value); }

	public AllocateEventArgs getClient()
	{
		return this.client;
	}

	/**
	 * Set only through cancel or setCancelled; it is false until then.
	 */
	boolean isCancelled()
	{
		return this.cancelled;
	}

	String getReason()
	{
		return this.reason;
	}

	public ReceiveEventArgs getCallback()
	{
		return this.callback;
	}

	public ConnectionBindEventArgs getHandler()
	{
		return this.handler;
	}

	public CreatePermissionEventArgs getListener()
	{
		return this.listener;
	}

	public CheckEventType getState()
	{
		return this.state;
	}

	public BindingEventArgs getResult()
	{
		return this.result;
	}

	public SendEventArgs getPayload()
	{
		return this.payload;
	}

	public RefreshEventArgs getResponse()
	{
		return this.response;
	}

	public TransportAddress getTransport()
	{
		return this.transport;
	}

	public ConnectEventArgs getRequest()
	{
		return this.request;
	}

	public TurnServer getContext()
	{
		return this.context;
	}

	ProbeSession(TurnServer context, TransportAddress transport)
	{
		setContext(context);
		setTransport(transport);
	}

	void setClient(AllocateEventArgs value)
	{
		this.client = value;
	}

	void setCancelled(boolean value)
	{
		this.cancelled = value;
	}

	void setReason(String value)
	{
		this.reason = value;
	}

	void setCallback(ReceiveEventArgs value)
	{
		this.callback = value;
	}

	void setHandler(ConnectionBindEventArgs value)
	{
		this.handler = value;
	}

	void setListener(CreatePermissionEventArgs value)
	{
		this.listener = value;
	}

	void setState(CheckEventType value)
	{
		this.state = value;
	}

	void setResult(BindingEventArgs value)
	{
		this.result = value;
	}

	void setPayload(SendEventArgs value)
	{
		this.payload = value;
	}

	void setResponse(RefreshEventArgs value)
	{
		this.response = value;
	}

	void setTransport(TransportAddress value)
	{
		this.transport = value;
	}

	void setRequest(ConnectEventArgs value)
	{
		this.request = value;
	}

	void setContext(TurnServer value)
	{
		this.context = value;
	}
}
