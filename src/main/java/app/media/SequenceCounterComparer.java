package app.media;

import app.transport.Comparison;

/**
 * Orders 16-bit sequence numbers across the wrap: b is after a when it is less than half the
 * range ahead, so 65535 comes before 0.
 */
final class SequenceCounterComparer
{
	static Comparison compare(SequenceCounter a, SequenceCounter b)
	{
		int delta = (b.getValue() - a.getValue()) & 0xFFFF;
		if (delta == 0)
		{
			return Comparison.Equal;
		}
		return delta < 0x8000 ? Comparison.Negative : Comparison.Positive;
	}
}
