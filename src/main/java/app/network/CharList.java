/*
 * Growable list of chars, kept in an array with a separate count of used slots, so the array may
 * be longer than the content. The public add, insert and remove methods wrap private helpers and
 * log any exception through Log2 instead of throwing. Storage is created lazily: the first single
 * add allocates four slots, while the first bulk add copies the given array. When space runs out,
 * grow doubles the capacity until it fits, and the old content is copied over before new values
 * are written.
 */
package app.network;

import java.util.Arrays;

public class CharList {
    /**
     * Backing array, null until the first add; slots at or past count are spare capacity.
     */
    private char[] chars;
    private int count;

    public void add(char value) {
        try
        {
            appendChar(value);
        } catch(Exception e)
        {
            Log2.logFatal("Could not add(char).", e);
        }
    }

    public void addRange(char[] values) {
        if(values != null) {
            try
            {
                appendArray(values, values.length);
            } catch(Exception e)
            {
                Log2.logFatal("Could not addRange(char[]).", e);
            }
        }
    }

    public void addAll(CharList values) {
        if(values != null) {
            try
            {
                appendArray(values.chars, values.count);
            } catch(Exception e)
            {
                Log2.logFatal("Could not addRange(CharacterCollection).", e);
            }
        }
    }

    public CharList() {
    }

    public CharList(char[] values) {
        addRange(values);
    }

    /**
     * Returns 0 instead of throwing when no array exists yet or the index is past the array; the
     * bound checked is the array length, not count.
     */
    public char get(int index) {
        return this.chars != null && index < this.chars.length ? this.chars[index] : 0;
    }

    public int size() {
        return this.count;
    }

    /**
     * Copies count chars starting at index into a new array, reading the backing array directly.
     */
    public char[] getRange(int index, int count) {
        return Arrays.copyOfRange(chars, index, index + count);
    }

    public void insertRange(int index, char[] values) {
        if(values != null) {
            try
            {
                insertArray(values, values.length, index);
            } catch(Exception e)
            {
                Log2.logFatal("Could not insertRange(int,char[]).", e);
            }
        }
    }

    public void insertAll(int index, CharList values) {
        if(values != null) {
            try
            {
                insertArray(values.chars, values.count, index);
            } catch(Exception e)
            {
                Log2.logFatal("Could not insertRange(int,CharacterCollection).", e);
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

    public char[] toArray() {
        // Returns the backing array itself when it is exactly full, so writes into that result
        // change the list; otherwise it returns a trimmed copy. A list that has never been used
        // gives a new zero-length array.
        return this.chars == null ? new char[0] :
                this.chars.length == this.count ? this.chars :
                        this.getRange(0, this.count);
    }

    private void appendChar(char value) {
        if(this.chars == null) {
            this.chars = new char[4];
            this.chars[0] = value;
            this.count = 1;
        } else {
            int requiredLength = this.count + 1;

            // Grows only when the next slot is past capacity; for example, count 4 in a 4-slot
            // array grows it to 8.
            if(requiredLength > this.chars.length) {
                char[] expandedArray = this.grow(requiredLength);

                System.arraycopy(this.chars, 0, expandedArray, 0, this.chars.length);

                this.chars = expandedArray;
            }

            this.chars[this.count] = value;
            ++this.count;
        }
    }

    private void appendArray(char[] values, int count) {
        if(values != null) {
            if(this.chars == null) {
                // The first bulk add copies the whole source array, while count takes the given
                // count.
                this.chars = Arrays.copyOf(values, values.length);
                this.count = count;
            } else {
                int requiredLength = this.count + count;

                if(requiredLength > this.chars.length) {
                    char[] expandedArray = this.grow(requiredLength);

                    System.arraycopy(this.chars, 0, expandedArray, 0, this.chars.length);

                    this.chars = expandedArray;
                }

                // Appends count values, taken from the start of the source, after the current
                // content.
                System.arraycopy(values, 0, this.chars, this.count, count);

                this.count += count;
            }
        }
    }

    private void insertArray(char[] values, int count, int index) {
        if(values != null) {
            if(this.chars == null) {
                this.chars = Arrays.copyOf(values, values.length);
                this.count = count;
            } else {
                // Number of existing chars at or after index that must shift right to make room.
                int postCount = this.count - index;
                int requiredLength = this.count + count;

                if(requiredLength > this.chars.length) {
                    char[] expandedArray = this.grow(requiredLength);

                    // When growing, the new array is filled by three copies: the prefix before
                    // index, then the inserted values, then the shifted tail.
                    System.arraycopy(this.chars, 0, expandedArray, 0, index);

                    int destinationIndex = 0 + index;

                    System.arraycopy(values, 0, expandedArray, destinationIndex, count);

                    System.arraycopy(this.chars, index, expandedArray, destinationIndex + count, postCount);

                    this.chars = expandedArray;
                } else {
                    // Without growing, the tail moves right first so the new values do not
                    // overwrite it; arraycopy handles the overlapping ranges.
                    System.arraycopy(this.chars, index, this.chars, index + count, postCount);

                    System.arraycopy(values, 0, this.chars, index, count);
                }

                this.count += count;
            }
        }
    }

    private void removeArray(int count, int index) {
        if(this.chars != null) {
            // Chars after the removed span slide left over it. For example, removing 2 at index 1
            // from 5 chars moves the last 2 to index 1. Stale slots past the new count keep their
            // old values.
            int sourceIndex = index + count;
            int postCount = this.count - sourceIndex;

            System.arraycopy(this.chars, sourceIndex, this.chars, index, postCount);

            this.count -= count;
        }
    }

    /**
     * Starts from the current capacity, at least 1, and doubles it until it reaches
     * minimumNewSize; for example, capacity 4 and a need of 9 give 16. It only allocates, and
     * callers copy the old content.
     */
    private char[] grow(int minimumNewSize) {
        int array_length;

        for(
                array_length = Math.max(this.chars.length, 1)
                ;
                array_length < minimumNewSize
                ;
                array_length *= 2
                ) {
            // NoOp
        }

        return new char[array_length];
    }
}
