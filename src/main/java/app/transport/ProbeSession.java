package app.transport;

/**
 * Per-check state. Context and transport are set at construction; every other field stays null
 * until its setter runs.
 */
public class ProbeSession
{
	private LinkStatus client;
	private boolean cancelled;
	private String reason;
	private ProbeCallback callback;
	private TimestampSession handler;
	private LinkDetails listener;
	private CheckEventType state;
	private ProbeResult result;
	private SessionHandle2 payload;
	private RelayControl response;
	private TransportAddress transport;
	private SessionHandle request;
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
	void setEventArgs(ProbeResult value) { setResult(value); }
	void setEventArgs(LinkStatus value) { setClient(value); }
	void setEventArgs(RelayControl value) { setResponse(value); }
	void setEventArgs(LinkDetails value) { setListener(value); }
	void setEventArgs(SessionHandle2 value) { setPayload(value); }
	void setEventArgs(ProbeCallback value) { setCallback(value); }
	void setEventArgs(SessionHandle value) { setRequest(value); }
	void setEventArgs(TimestampSession value) { setHandler(value); }

	public LinkStatus getClient()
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

	public ProbeCallback getCallback()
	{
		return this.callback;
	}

	public TimestampSession getHandler()
	{
		return this.handler;
	}

	public LinkDetails getListener()
	{
		return this.listener;
	}

	public CheckEventType getState()
	{
		return this.state;
	}

	public ProbeResult getResult()
	{
		return this.result;
	}

	public SessionHandle2 getPayload()
	{
		return this.payload;
	}

	public RelayControl getResponse()
	{
		return this.response;
	}

	public TransportAddress getTransport()
	{
		return this.transport;
	}

	public SessionHandle getRequest()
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

	void setClient(LinkStatus value)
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

	void setCallback(ProbeCallback value)
	{
		this.callback = value;
	}

	void setHandler(TimestampSession value)
	{
		this.handler = value;
	}

	void setListener(LinkDetails value)
	{
		this.listener = value;
	}

	void setState(CheckEventType value)
	{
		this.state = value;
	}

	void setResult(ProbeResult value)
	{
		this.result = value;
	}

	void setPayload(SessionHandle2 value)
	{
		this.payload = value;
	}

	void setResponse(RelayControl value)
	{
		this.response = value;
	}

	void setTransport(TransportAddress value)
	{
		this.transport = value;
	}

	void setRequest(SessionHandle value)
	{
		this.request = value;
	}

	void setContext(TurnServer value)
	{
		this.context = value;
	}
}
