/*
 * Mutable int box that ManagedComponent.tryProcess hands to onProcess.
 */
package app.media;

public class IntHolder
{
	private int value;

	/** Sole Constructor */
	public IntHolder()
	{
	}

	public int getValue()
	{
		return value;
	}

	public void setValue(int value)
	{
		this.value = value;

	}

}
