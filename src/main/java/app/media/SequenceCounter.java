/*
 * Holds an int kept within the unsigned 16-bit range 0 to 65535 by wrapping on every set.
 */
package app.media;

public class SequenceCounter
{
	private int value;

	public SequenceCounter()
	{
	}

	public int getValue()
	{
		return value;
	}

	public void setValue(int value)
	{
		this.value = wrap16(value);
	}

	/**
	 * Adds or subtracts 65536 until in range; -1 becomes 65535 and 70000 becomes 4464.
	 */
	private static int wrap16(int value)
	{
		while (value < 0)
		{
			value += 0x10000;
		}

		while (value > 0xFFFF)
		{
			value -= 0x10000;
		}

		return value;
	}

}
