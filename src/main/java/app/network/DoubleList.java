/*
 * Growable list of doubles, kept in an array with a separate count of used slots, so the array may
 * be longer than the content. The public add, insert and remove methods wrap private helpers and
 * log any exception through Log2 instead of throwing. Storage is created lazily: the first single
 * add allocates four slots, while the first bulk add copies exactly the given count. When space
 * runs out, grow doubles the capacity until it fits, and the old content is copied over before new
 * values are written.
 */
package app.network;

import java.util.Arrays;

public class DoubleList {
    /**
     * Backing array, null until the first add; slots at or past count are spare capacity.
     */
    private double[] values;
    private int count;

    public void add(double value) {
        try
        {
            appendDouble(value);
        } catch(Exception e)
        {
            Log2.logFatal("Could not add(double).", e);
        }
    }

    public void addRange(double[] values) {
        if(values != null) {
            try
            {
                appendArray(values, values.length);
            } catch(Exception e)
            {
                Log2.logFatal("Could not addRange(double[]).", e);
            }
        }
    }

    public void addAll(DoubleList values) {
        if(values != null) {
            try
            {
                appendArray(values.values, values.count);
            } catch(Exception e)
            {
                Log2.logFatal("Could not addRange(DoubleCollection).", e);
            }
        }
    }

    public DoubleList() {
    }

    public DoubleList(double[] values) {
        addRange(values);
    }

    /**
     * Returns 0.0 instead of throwing when no array exists yet or the index is past the array; the
     * bound checked is the array length, not count.
     */
    public double get(int index) {
        return this.values != null && index < this.values.length ? this.values[index] : 0.0;
    }

    public int size() {
        return this.count;
    }

    /**
     * Copies count values starting at index into a new array, reading the backing array directly.
     */
    public double[] getRange(int index, int count) {
        return Arrays.copyOfRange(values, index, index + count);
    }

    public void insertRange(int index, double[] values) {
        if(values != null) {
            try
            {
                insertArray(values, values.length, index);
            } catch(Exception e)
            {
                Log2.logFatal("Could not insertRange(int,double[]).", e);
            }
        }
    }

    public void insertAll(int index, DoubleList values) {
        if(values != null) {
            try
            {
                insertArray(values.values, values.count, index);
            } catch(Exception e)
            {
                Log2.logFatal("Could not insertRange(int,DoubleCollection).", e);
            }
        }
    }

    public void removeRange(int index, int count) {
        try
        {
            removeArray(count, index);
        } catch(Exception e)
        {
            Log2.logFatal("Could not removeRange(int,int).", e);
        }
    }

    public double[] toArray() {
        // Returns the backing array itself when it is exactly full, so writes into that result
        // change the list; otherwise it returns a trimmed copy. A list that has never been used
        // gives a new zero-length array.
        return this.values == null ? new double[0] :
                this.values.length == this.count ? this.values :
                        this.getRange(0, this.count);
    }

    private void appendDouble(double value) {
        if(this.values == null) {
            this.values = new double[4];
            this.values[0] = value;
            this.count = 1;
        } else {
            int requiredLength = this.count + 1;

            // Grows only when the next slot is past capacity; for example, count 4 in a 4-slot
            // array grows it to 8.
            if(requiredLength > this.values.length) {
                double[] expandedArray = this.grow(requiredLength);

                System.arraycopy(this.values, 0, expandedArray, 0, this.values.length);

                this.values = expandedArray;
            }

            this.values[this.count] = value;
            ++this.count;
        }
    }

    private void appendArray(double[] values, int count) {
        if(values != null) {
            if(this.values == null) {
                // The first bulk add takes exactly count values from the source, so the new array
                // fits the content with no spare slots.
                this.values = Arrays.copyOf(values, count);
                this.count = count;
            } else {
                int requiredLength = this.count + count;

                if(requiredLength > this.values.length) {
                    double[] expandedArray = this.grow(requiredLength);

                    System.arraycopy(this.values, 0, expandedArray, 0, this.values.length);

                    this.values = expandedArray;
                }

                // Appends count values, taken from the start of the source, after the current
                // content.
                System.arraycopy(values, 0, this.values, this.count, count);

                this.count += count;
            }
        }
    }

    private void insertArray(double[] values, int count, int index) {
        if(values != null) {
            if(this.values == null) {
                this.values = Arrays.copyOf(values, count);
                this.count = count;
            } else {
                // Number of existing values at or after index that must shift right to make room.
                int postCount = this.count - index;
                int requiredLength = this.count + count;

                if(requiredLength > this.values.length) {
                    double[] expandedArray = this.grow(requiredLength);

                    // When growing, the new array is filled by three copies: the prefix before
                    // index, then the inserted values, then the shifted tail.
                    System.arraycopy(this.values, 0, expandedArray, 0, index);

                    int destinationIndex = 0 + index;

                    System.arraycopy(values, 0, expandedArray, destinationIndex, count);

                    System.arraycopy(this.values, index, expandedArray, destinationIndex + count, postCount);

                    this.values = expandedArray;
                } else {
                    // Without growing, the tail moves right first so the new values do not
                    // overwrite it; arraycopy handles the overlapping ranges.
                    System.arraycopy(this.values, index, this.values, index + count, postCount);

                    System.arraycopy(values, 0, this.values, index, count);
                }

                this.count += count;
            }
        }
    }

    private void removeArray(int count, int index) {
        if(this.values != null) {
            // Values after the removed span slide left over it. For example, removing 2 at index 1
            // from 5 values moves the last 2 to index 1. Stale slots past the new count keep their
            // old values.
            int sourceIndex = index + count;
            int postCount = this.count - sourceIndex;

            System.arraycopy(this.values, sourceIndex, this.values, index, postCount);

            this.count -= count;
        }
    }

    /**
     * Starts from the current capacity, at least 1, and doubles it until it reaches
     * minimumNewSize; for example, capacity 4 and a need of 9 give 16. It only allocates, and
     * callers copy the old content.
     */
    private double[] grow(int minimumNewSize) {
        int array_length;

        for(
                array_length = Math.max(this.values.length, 1)
                ;
                array_length < minimumNewSize
                ;
                array_length *= 2
                ) {
            // NoOp
        }

        return new double[array_length];
    }
}
