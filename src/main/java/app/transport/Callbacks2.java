/*
 * Holds four callback-like references, each with a getter and a setter and no validation, so each
 * field stays null until its setter is called.
 */
package app.transport;

import app.network.Callback2;

class Callbacks2
	{
	private Callback2 handler;
	private ConnectRequest listener;
	private StunMessage observer;
	private ProbeSession notifier;

	public Callback2 getHandler() { return this.handler; }

	public ConnectRequest getListener() { return this.listener; }

	public StunMessage getObserver() { return this.observer; }

	public ProbeSession getNotifier() { return this.notifier; }
	
	public void setHandler(Callback2 handler) { this.handler = handler; }

	public void setListener(ConnectRequest listener) { this.listener = listener; }

	public void setObserver(StunMessage observer) { this.observer = observer; }

	public void setNotifier(ProbeSession notifier) { this.notifier = notifier; }
	
	/**
	 * The constructor sets nothing, so callers must fill the fields through the setters before
	 * reading them.
	 */
	public Callbacks2()
		{

		}
	}
