/*
 * Base for a named operation with two listener chains, one for data events and one for error
 * events. The add and remove methods combine a listener into or out of a chain through
 * NodeUtils.merge and split, and each dispatch method invokes the whole chain with the event when
 * one is set. Subclasses supply four process overloads.
 */
package app.transport;

import app.network.Callback2;
import app.network.NodeUtils;
import app.network.SynchronizedMapHolder;

public abstract class ProbeOperation extends SynchronizedMapHolder
{
	private String name;
	private Callback2 dataListeners;
	private Callback2 errorListeners;

	void addDataListener(Callback2 listener)
	{
		this.dataListeners = ((Callback2)NodeUtils.merge(this.dataListeners, listener));
	}

	void addErrorListener(Callback2 listener)
	{
		this.errorListeners = ((Callback2)NodeUtils.merge(this.errorListeners, listener));
	}

	public String getName()
	{
		return this.name;
	}

	public void dispatchData(HandleRequest dataEvent)
	{
		// Reading the field once means the null check and the invoke use the same chain even if a
		// listener is removed in between.
		Callback2 listeners = this.dataListeners;

		if (listeners != null)
			listeners.invoke(dataEvent);
	}

	public void dispatchError(CallbackRequest errorEvent)
	{
		Callback2 listeners = this.errorListeners;

		if (listeners != null)
			listeners.invoke(errorEvent);
	}

	void removeDataListener(Callback2 listener)
	{
		this.dataListeners = ((Callback2)NodeUtils.split(this.dataListeners, listener));
	}

	void removeErrorListener(Callback2 listener)
	{
		this.errorListeners = ((Callback2)NodeUtils.split(this.errorListeners, listener));
	}

	private void setName(String value)
	{
		this.name = value;
	}

	public ProbeOperation(String nameValue)
	{
		setName(nameValue);
	}

	public abstract void process(CandidateRequest dataMessage);

	public abstract void process(OfferAnswerRequest errorMessage);

	public abstract void process(TrioHolder holder);

	public abstract void process(ListenerSet3 listeners);
}
