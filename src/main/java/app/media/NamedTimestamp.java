/*
 * Pairs a name with a long timestamp. ManagedComponent.notifyHandler passes this type to its
 * handlers. The constructor stores its data argument as the timestamp.
 */
package app.media;

import app.network.SynchronizedMapHolder;

public class NamedTimestamp
	extends SynchronizedMapHolder
{

	private long timestamp;

	private String name;

	/** Sole Constructor */
	public NamedTimestamp(String name, long data)
	{
		this.setName(name);
		this.setTimestamp(data);

	}

	public String getName()
	{
		return name;
	}

	public void setName(String value)
	{
		name = value;
	}

	public long getTimestamp()
	{
		return timestamp;
	}

	public void setTimestamp(long value)
	{
		timestamp = value;
	}

}
