/*
 * Gives subclasses random decisions from one RandomSource: a rate index drawn from 0 to i and
 * shifted up by one, and two identical checks that succeed when a value beats a random 0 to 100
 * draw.
 */
package app.media;

import app.network.RandomSource;
import app.network.SynchronizedMapHolder;

public class BandwidthLimiter extends SynchronizedMapHolder
{
	private RandomSource limiter;

	protected int getRateIndex(int i) {
		return limiter.nextIntInRange(0, i) + 1;
	}

	protected boolean exceedsMax(int i) {
		return i > limiter.nextIntInRange(0, 100);
	}

	protected boolean exceedsLimit(int i) {
		return i > limiter.nextIntInRange(0, 100);
	}

	public BandwidthLimiter() {
		super();
		this.limiter = new RandomSource();
	}
}
