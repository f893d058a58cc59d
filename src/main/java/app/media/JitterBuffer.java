/*
 * Reorders incoming RTP packets by sequence number and holds them until the span between the
 * oldest and newest buffered timestamps exceeds the minimum delay. offer inserts a packet and
 * re-sorts the whole list through JitterComparator, which calls back into compareFrames.
 * drainExpired then releases packets from the head. A packet earlier than the last released
 * sequence is refused, and such late arrivals grow the minimum delay in steps of delayIncrement,
 * at most once per adjustment interval.
 */
package app.media;

import app.network.DateUtils;
import app.network.Integers;
import app.network.ListUtils;
import app.network.Log2;
import app.network.MathUtil;
import app.transport.ArraySorter;
import app.transport.Comparison;
import app.transport.RtpDatagram;

class JitterBuffer
{
	private int clockRate;
	private int minDelay;
	private int maxDelay;
	private int initialDelay;
	private String name;

	private java.util.ArrayList packets = new java.util.ArrayList();

	/**
	 * -1 until drainExpired releases a packet; until then offer accepts any sequence.
	 */
	private int lastReleasedSequence = -1;
	private long lastAdjustTime = -1;

	private int delayIncrement = 10;
	/**
	 * Interval in DateUtils ticks that must pass between two delay increases.
	 */
	private int adjustIntervalTicks = 10000000;

	private boolean shouldAdjust()
	{
		return this.lastAdjustTime == -1 || DateUtils.toTicks(DateUtils.currentDate()) - this.lastAdjustTime > this.adjustIntervalTicks;
	}

	final Comparison compareFrames(RtpDatagram a, RtpDatagram b)
	{
		// Orders by the sign of sequenceDelta rather than by raw sequence values.
		int delta = RtpDatagram.sequenceDelta(a.getSequence(), b.getSequence());
		return delta > 0 ? Comparison.Positive : (delta < 0 ? Comparison.Negative : Comparison.Equal);
	}

	public int getClockRate()
	{
		return clockRate;
	}

	private int bufferedDurationMs()
	{
		// Returns -1 when empty so drainExpired stops; otherwise converts the timestamp span to
		// milliseconds, e.g. 9000 units at a 90000 Hz clock rate gives 100 ms. The 1000L keeps the
		// multiplication in long.
		return ListUtils.size(this.packets) == 0 ? -1 : (int)((( (RtpDatagram)ListUtils.wrap(this.packets).get( ListUtils.size(this.packets) - 1) ).getTimestamp() - ( (RtpDatagram)ListUtils.wrap(this.packets).get(0) ).getTimestamp()) * 1000L / getClockRate());
	}

	public int getMinDelay()
	{
		return minDelay;
	}

	public int getMaxDelay()
	{
		return maxDelay;
	}

	public int getInitialDelay()
	{
		return initialDelay;
	}

	public String getName()
	{
		return name;
	}

	// Grows the minimum delay by one step, capped at the maximum delay.
	private void adjustDelay()
	{
		// E.g. min 50, max 55: min(60, 55) = 55 is applied; the next call computes 55 again and
		// logs nothing, but still resets the adjustment timer.
		int newMinDelay = MathUtil.min(getMinDelay() + this.delayIncrement, getMaxDelay());
		if( newMinDelay != getMinDelay() )
		{
			Log2.logInfo("Increasing {0} jitter buffer length to {1} ms.", new String[]{getName(), Integers.asString(newMinDelay)});
			setMinDelay(newMinDelay);
		}

		this.lastAdjustTime = DateUtils.toTicks(DateUtils.currentDate());
	}

	public RtpDatagram[] drainExpired()
	{
		RtpDatagram packet;
		java.util.ArrayList list = new java.util.ArrayList();

		// With a non-negative minimum delay the newest packet always stays, because a lone packet
		// spans 0 ms.
		while( bufferedDurationMs() > getMinDelay() )
		{
			packet = (RtpDatagram)ListUtils.wrap(this.packets).get(0);

			this.lastReleasedSequence = packet.getSequence();
			list.add(packet);
			ListUtils.removeAt(this.packets, 0);
		}

		return (RtpDatagram[])list.toArray(new RtpDatagram[0]);
	}

	public boolean offer(RtpDatagram packet)
	{
		boolean r;
		// A sequence equal to the last released one gives delta 0 and is accepted; only strictly
		// earlier ones are refused.
		if( this.lastReleasedSequence != -1 && RtpDatagram.sequenceDelta(packet.getSequence(), this.lastReleasedSequence) < 0 )
		{
			if( shouldAdjust() )
			{
				adjustDelay();
			}

			r = false;
		}
		else
		{
			this.packets.add(packet);
			// Sorting on every insert keeps index 0 the earliest sequence, which drainExpired and
			// bufferedDurationMs rely on.
			ArraySorter.sort(this.packets, 
				new app.media.JitterComparator(this, this)
			);
			r = true;
		}

		return r;
	}

	public JitterBuffer(String name, int clockRate, int minDelay, int maxDelay)
	{
		setName(name);
		setMinDelay(minDelay);
		setMaxDelay(maxDelay);
		setClockRate(clockRate);
	}

	private void setClockRate(int value)
	{
		clockRate = value;
	}

	private void setMinDelay(int value)
	{
		this.minDelay = value;
	}

	private void setMaxDelay(int value)
	{
		this.maxDelay = value;
	}

	private void setInitialDelay(int value)
	{
		this.initialDelay = value;
	}

	private void setName(String value)
	{
		this.name = value;
	}
}
