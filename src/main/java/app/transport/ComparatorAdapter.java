package app.transport;

import app.network.FirstHandler;

/**
 * Compares byte arrays for a SortedEncoder.
 */
class ComparatorAdapter extends FirstHandler {
    /**
     * SortedEncoder passes the same instance for both fields. Only second is used to compare.
     */
    final SortedEncoder first;
    final SortedEncoder second;

    /**
     * Creates an instance of the ComparatorAdapter class.
     * @param first        The first SortedEncoder.
     * @param second       The SortedEncoder that performs the comparison.
     */
    ComparatorAdapter(final SortedEncoder first, final SortedEncoder second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Compares two byte arrays.
     *
     * @param parameter     The first byte array.
     * @param parameter2    The second byte array.
     * @return The comparison result, or null if the comparison failed.
     */
    @Override
    public Object handle(Object parameter, Object parameter2) {
        return this.compareBytes((byte[])parameter, (byte[])parameter2);
    }
    
    public Comparison compareBytes(final byte[] parameter, final byte[] parameter2) {
        // Any exception from compare leaves this null, and null is returned. Callers of handle
        // must accept a null result.
        Comparison result = null;
        try {
            result = second.compare(parameter, parameter2);
        }
        catch (final Exception ex) {
        }
        return result;
    }
}
