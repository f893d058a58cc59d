package app.transport;

import java.util.ArrayList;

import app.network.FirstHandler;

/**
 * A queue kept in the order of its comparer (a FirstHandler that answers a Comparison for two
 * items); dequeue takes the first item.
 */
class SortedQueue
{
    private final FirstHandler comparer;
    private final ArrayList<Object> items = new ArrayList<>();

    SortedQueue(FirstHandler comparer)
    {
        this.comparer = comparer;
    }

    public synchronized void add(Object item)
    {
        int i = items.size();
        while (i > 0 && comparer.handle(items.get(i - 1), item) == Comparison.Positive)
            i--;
        items.add(i, item);
    }

    public synchronized boolean contains(Object item)
    {
        for (Object o : items)
        {
            if (comparer.handle(o, item) == Comparison.Equal)
                return true;
        }
        return false;
    }

    public synchronized int getCount() { return items.size(); }

    public synchronized Object peek() { return items.isEmpty() ? null : items.get(0); }

    public synchronized Object dequeue() { return items.isEmpty() ? null : items.remove(0); }
}
