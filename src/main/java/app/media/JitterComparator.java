/*
 * Wraps JitterBuffer.compareFrames as the untyped two-argument handler passed to ArraySorter.sort
 * when JitterBuffer.offer reorders its packets.
 */
package app.media;

import app.network.FirstHandler;
import app.transport.Comparison;
import app.transport.RtpDatagram;

class JitterComparator extends FirstHandler
{
	final JitterBuffer ownerBuffer;
	final JitterBuffer targetBuffer;

	/**
	 * JitterBuffer passes itself for both arguments.
	 */
	JitterComparator(final JitterBuffer ownerBufferValue, final JitterBuffer targetBufferValue)
	{
		super();

		this.ownerBuffer = ownerBufferValue;
		this.targetBuffer = targetBufferValue;
	}

	@Override
	public java.lang.Object handle(java.lang.Object a, java.lang.Object b)
	{
		return compareFrames((RtpDatagram)a, (RtpDatagram)b);
	}

	public Comparison compareFrames(RtpDatagram a, RtpDatagram b)
	{
		Comparison result = null;
		// Any exception from the comparison yields a null Comparison instead of propagating into
		// the sort.
		try
		{
			result = targetBuffer.compareFrames(a, b);
		}
		catch(final Exception ex)
		{
		}
		return result;
	}
}
