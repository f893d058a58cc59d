/*
 * String key and object value, both null until set. The setters are package-private, so code
 * outside this package can only read them.
 */
package app.media;

import app.network.SynchronizedMapHolder;

public class KeyValuePair
	extends SynchronizedMapHolder
{
	private String key;

	private Object value;

	/** Sole Constructor */
	public KeyValuePair()
	{
	}

	public String getKey()
	{
		return key;
	}

	public Object getValue()
	{
		return value;
	}

	void setKey(String value)
	{
		key = value;
	}

	void setValue(Object value)
	{
		this.value = value;
	}

}
