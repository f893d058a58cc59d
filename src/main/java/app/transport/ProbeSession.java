/*
 * Carries the state of one server request event: the TurnServer context and TransportAddress given
 * at construction, the current CheckEventType, one argument slot per request kind, and a cancelled
 * flag with its reason. cancel only takes effect while the state is BeforeBinding, BeforeAllocate,
 * BeforeCreatePermission, BeforeRefresh or BeforeSend, and getError turns the stored reason into a
 * NamedException.
 */
package app.transport;

public class ProbeSession
{
	/**
	 * Each args field is filled only through its own setter or setEventArgs overload, so slots for
	 * other request kinds stay null unless set as well.
	 */
	private AllocateEventArgs allocateArgs;
	private boolean cancelled;
	private String reason;
	private ReceiveEventArgs receiveArgs;
	private ConnectionBindEventArgs connectionBindArgs;
	private CreatePermissionEventArgs createPermissionArgs;
	private CheckEventType state;
	private BindingEventArgs bindingArgs;
	private SendEventArgs sendArgs;
	private RefreshEventArgs refreshArgs;
	private TransportAddress transport;
	private ConnectEventArgs connectArgs;
	private TurnServer context;

	/**
	 * Sets the flag and reason only in a Before state; in any other state, or with no state set
	 * yet, the call changes nothing, and a later call in a Before state overwrites an earlier
	 * reason.
	 */
	public void cancel(String reason)
	{
		CheckEventType state = getState();
		CheckEventType result = getState();
		CheckEventType payload = getState();
		CheckEventType handler = getState();
		CheckEventType listener = getState();

		// Every operand tests the same current state against one Before constant, so the condition
		// holds exactly when the state equals one of the five.
		if ((state == null ? state == CheckEventType.BeforeBinding : state.equals(CheckEventType.BeforeBinding)) || (result == null ? result == CheckEventType.BeforeAllocate : result.equals(CheckEventType.BeforeAllocate)) || (payload == null ? payload == CheckEventType.BeforeCreatePermission : payload.equals(CheckEventType.BeforeCreatePermission)) || (handler == null ? handler == CheckEventType.BeforeRefresh : handler.equals(CheckEventType.BeforeRefresh)) || (listener == null ? listener == CheckEventType.BeforeSend : listener.equals(CheckEventType.BeforeSend)))
		{
			setCancelled(true);
			setReason(reason);
		}
	}

	/** The refusal a cancelled Before event answers with (400, with the cancel reason). */
	public Exception getError()
	{
		// A null reason, for instance after cancel(null), falls back to the fixed text; a new
		// exception is built on every call.
		return new NamedException(getReason() != null ? getReason() : "Request refused.");
	}

	/** The event's arguments, one overload per request kind. */
	void setEventArgs(BindingEventArgs value) { setBindingArgs(value); }
	void setEventArgs(AllocateEventArgs value) { setAllocateArgs(value); }
	void setEventArgs(RefreshEventArgs value) { setRefreshArgs(value); }
	void setEventArgs(CreatePermissionEventArgs value) { setCreatePermissionArgs(value); }
	void setEventArgs(SendEventArgs value) { setSendArgs(value); }
	void setEventArgs(ReceiveEventArgs value) { setReceiveArgs(value); }
	void setEventArgs(ConnectEventArgs value) { setConnectArgs(value); }
	void setEventArgs(ConnectionBindEventArgs value) { setConnectionBindArgs(value); }

	public AllocateEventArgs getAllocateArgs()
	{
		return this.allocateArgs;
	}

	boolean isCancelled()
	{
		return this.cancelled;
	}

	String getReason()
	{
		return this.reason;
	}

	public ReceiveEventArgs getReceiveArgs()
	{
		return this.receiveArgs;
	}

	public ConnectionBindEventArgs getConnectionBindArgs()
	{
		return this.connectionBindArgs;
	}

	public CreatePermissionEventArgs getCreatePermissionArgs()
	{
		return this.createPermissionArgs;
	}

	public CheckEventType getState()
	{
		return this.state;
	}

	public BindingEventArgs getBindingArgs()
	{
		return this.bindingArgs;
	}

	public SendEventArgs getSendArgs()
	{
		return this.sendArgs;
	}

	public RefreshEventArgs getRefreshArgs()
	{
		return this.refreshArgs;
	}

	public TransportAddress getTransport()
	{
		return this.transport;
	}

	public ConnectEventArgs getConnectArgs()
	{
		return this.connectArgs;
	}

	public TurnServer getContext()
	{
		return this.context;
	}

	/**
	 * Context and transport are set only here and through package-private setters, so code outside
	 * the package can only read them.
	 */
	ProbeSession(TurnServer context, TransportAddress transport)
	{
		setContext(context);
		setTransport(transport);
	}

	void setAllocateArgs(AllocateEventArgs value)
	{
		this.allocateArgs = value;
	}

	void setCancelled(boolean value)
	{
		this.cancelled = value;
	}

	void setReason(String value)
	{
		this.reason = value;
	}

	void setReceiveArgs(ReceiveEventArgs value)
	{
		this.receiveArgs = value;
	}

	void setConnectionBindArgs(ConnectionBindEventArgs value)
	{
		this.connectionBindArgs = value;
	}

	void setCreatePermissionArgs(CreatePermissionEventArgs value)
	{
		this.createPermissionArgs = value;
	}

	/**
	 * cancel reads this value, so a cancel made before the state is set to a Before value is
	 * ignored.
	 */
	void setState(CheckEventType value)
	{
		this.state = value;
	}

	void setBindingArgs(BindingEventArgs value)
	{
		this.bindingArgs = value;
	}

	void setSendArgs(SendEventArgs value)
	{
		this.sendArgs = value;
	}

	void setRefreshArgs(RefreshEventArgs value)
	{
		this.refreshArgs = value;
	}

	void setTransport(TransportAddress value)
	{
		this.transport = value;
	}

	void setConnectArgs(ConnectEventArgs value)
	{
		this.connectArgs = value;
	}

	void setContext(TurnServer value)
	{
		this.context = value;
	}
}
