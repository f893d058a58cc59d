/*
 * Adapts a two-argument handler to SequenceCounterComparer.compare, casting both arguments to
 * SequenceCounter.
 */
package app.media;

import app.network.FirstHandler;
import app.transport.Comparison;

final class CombineFunction extends FirstHandler
{
	@Override
	public Object handle(Object arg1, Object arg2) {
		return combine((SequenceCounter) arg1, (SequenceCounter) arg2);
	}

	public Comparison combine(SequenceCounter a, SequenceCounter b) {
		Comparison result = null;

		// Any exception from the comparison is swallowed and null is returned instead.
		try {
			result = SequenceCounterComparer.compare(a, b);
		} catch (Exception ex) {
			
		}

		return result;
	}

}
