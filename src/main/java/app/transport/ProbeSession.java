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
	private Endpoint2 transport;
	private ProbeRequest request;
	private ProbeContext context;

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

	public Endpoint2 getTransport()
	{
		return this.transport;
	}

	public ProbeRequest getRequest()
	{
		return this.request;
	}

	public ProbeContext getContext()
	{
		return this.context;
	}

	ProbeSession(ProbeContext context, Endpoint2 transport)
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

	void setTransport(Endpoint2 value)
	{
		this.transport = value;
	}

	void setRequest(ProbeRequest value)
	{
		this.request = value;
	}

	void setContext(ProbeContext value)
	{
		this.context = value;
	}
}
