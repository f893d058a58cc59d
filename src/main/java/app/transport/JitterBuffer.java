/*
 * Reorders incoming RTP entries by 16-bit sequence number and releases them one at a time. add
 * rejects entries at or behind the last released sequence, and evicts through poll when the queue
 * is full. poll releases the head, but holds it back once when it is not the next sequence and is
 * alone in the queue. lastSequence, emptyPolls and awaitingPlayout are shared by both methods, and
 * the queue stays sorted through JitterComparator.
 */
package app.transport;

import app.network.Log2;

class JitterBuffer
{
    private int capacity;
    private String name;
    private int lastSequence = -1;
    private SortedQueue queue = null;
    private int emptyPolls = 0;
    /**
     * Set when poll has held back an out-of-order head once; the next such poll releases it
     * instead.
     */
    private boolean awaitingPlayout = false;

    public boolean add(JitterEntry entry)  {
        boolean added = false;

        // Example: with lastSequence 65534, sequence 2 gives distance 4 and is accepted, while
        // 65534 again gives 0 and is late.
        if (lastSequence >= 0 && sequenceDistance(entry.getData().getSequence(), lastSequence) <= 0) {
            // late packet
            Log2.logError("Jitter buffer ({0}) added too late.", new String[]{getName()});
        } else if (queue.contains(entry)) {
            // duplicate packet
            Log2.logError("Jitter buffer ({0}) added duplicate.", new String[]{getName()});
            // A duplicate reports true but is not queued a second time.
            added = true;
        } else {
            if (queue.getCount() >= getCapacity()) {
                // Makes room by releasing the head, which is dropped and still advances
                // lastSequence.
                poll();
            }

            queue.add(entry);
            added = true;
        }

        return added;
    }

    public String getName() {
        return name;
    }

    public JitterEntry poll() {
        JitterEntry entry = (JitterEntry)queue.peek();
        JitterEntry resultEntry = null;

        if (entry == null) {
            emptyPolls++;

            // reset base sequence number if there are no entries for a period
            if (emptyPolls > getCapacity()) {
                lastSequence = -1;
            }
        } else {
            emptyPolls = 0;
            final int MaxSequence = 0xFFFF;
            int nextSequence = (MaxSequence & (lastSequence + 1));
            int sequence = entry.getData().getSequence();
            boolean shouldPoll = true;

            // Example: last 10 and head 12 alone in the queue: the first poll returns null and the
            // second releases 12.
            if (lastSequence >= 0 && sequence != nextSequence && queue.getCount() <= 1) {
                // hang on for the next packet
                if (awaitingPlayout) {
                    awaitingPlayout = false;
                } else {
                    shouldPoll = false;
                }
            }

            if (shouldPoll) {
                // poll the next packet
                lastSequence = sequence;
                resultEntry = (JitterEntry)queue.dequeue();
            } else {
                awaitingPlayout = true;
            }
        }

        return  resultEntry;
    }

    private void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public int getCapacity() {
        return capacity;
    }

    public void setName(String name) {
        this.name = name;
    }

    static Comparison compareEntries(JitterEntry left, JitterEntry right) {
        Comparison result = Comparison.Equal;
        if (left == null) {
            result = Comparison.Negative;
        } else if (right == null) {
            result = Comparison.Positive;
        } else {
            int leftValue = left.getData().getSequence();
            int rightValue = right.getData().getSequence();

            if (leftValue < rightValue) {
                result = Comparison.Negative;
            } else if (leftValue > rightValue) {
                result = Comparison.Positive;
            }
        }

        return result;
    }

    /**
     * Signed gap from right to left, folded into the 16-bit window: 2 minus 65534 is -65532, plus
     * 65536 gives 4.
     */
    static int sequenceDistance(int left, int right) {
        int distance = (left - right);

        // 16-bit sequence numbers wrap around after 65535
        if (distance < -32768) {
            distance += 65536;
        } else if (distance > 32768) {
            distance -= 65536;
        }

        return distance;
    }

    public JitterBuffer(int capacity){
        queue = new SortedQueue(new JitterComparator(this));
        setCapacity(capacity);
        setName("unknown");
    }
}
