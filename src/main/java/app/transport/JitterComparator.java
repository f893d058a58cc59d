/*
 * Adapts JitterBuffer.compareEntries to the generic two-argument handler that SortedQueue uses for
 * ordering.
 */
package app.transport;

import app.network.FirstHandler;

class JitterComparator extends FirstHandler
{
    final JitterBuffer owner;

    JitterComparator(JitterBuffer owner){
        super();
        this.owner = owner;
    }

    @Override
    public Object handle(Object sender, Object arg) {
        return compareEntries((JitterEntry) sender, (JitterEntry) arg);
    }

    /**
     * Returns null instead of a Comparison if the static comparison throws.
     */
    public Comparison compareEntries(JitterEntry x, JitterEntry y) {
        Comparison result = null;
        try {
            result = JitterBuffer.compareEntries(x, y);
        } catch (Exception e) {

        }

        return result;
    }
}
