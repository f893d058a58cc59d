/*
 * Holds three independent Callback2 slots. Each setter replaces the listener in its slot rather
 * than chaining it, and nothing here invokes them; ProbeOperation.process takes the whole set as
 * one argument.
 */
package app.transport;

import app.network.Callback2;
import app.network.SynchronizedMapHolder;

public class ListenerSet3 extends SynchronizedMapHolder
{
	private Callback2 firstListener;
	private Callback2 secondListener;
	private Callback2 thirdListener;

	public Callback2 getFirstListener()
	{
		return this.firstListener;
	}

	public Callback2 getSecondListener()
	{
		return this.secondListener;
	}

	public Callback2 getThirdListener()
	{
		return this.thirdListener;
	}

	public void setFirstListener(Callback2 value)
	{
		this.firstListener = value;
	}

	public void setSecondListener(Callback2 value)
	{
		this.secondListener = value;
	}

	public void setThirdListener(Callback2 value)
	{
		this.thirdListener = value;
	}
}
