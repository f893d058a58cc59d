package app.network;

import java.util.ArrayList;
import java.util.Enumeration;

/**
 * Thin helpers over ArrayList; indexes are zero-based and bounds errors come from ArrayList.
 */
public class ListUtils {

    public static int size(ArrayList value) {
        return value.size();
    }

    public static <T> ArrayList<T> wrap(ArrayList<T> value) {
        return value;
    }

    /**
     * Copies the contents of a list to the specified array.
     *
     * @param self        The list to copy.
     * @param dest        The array to copy to.
     * @param destOffset  The zero-based index in the destination array at which copying begins.
     */
    public static void copyTo(ArrayList self,Object[] dest, int destOffset) {
        for (int i = 0; i < self.size(); ++i) {
            dest[destOffset + i] = self.get(i);
        }
    }

    /**
     * Inserts an element into the list at the specified index.
     * @param what  The element to insert into the list.
     * @param index The index at which it must be inserted.
     */
    public static void insert(ArrayList self, int index, Object what) {
        self.add(index, what);
    }

    /**
     *  Removes the element at the specified index of the list.
     * @param index The zero-based index of the element to remove.
     */
    public static void removeAt(ArrayList self, int index) {
        self.remove(index);
    }

    /**
     * Creates a list from an array.
     */
    public static ArrayList fromArray(Object[] array) {
        ArrayList copy = new ArrayList(array.length);
        for (Object t : array) {
            copy.add(t);
        }
        return copy;
    }

    /**
     * Creates a list from an iterable.
     */
    public static ArrayList fromIterable(Iterable collection) {
        ArrayList copy = new ArrayList();
        for (Object t : collection) {
            copy.add(t);
        }
        return copy;
    }

    public static void addAll(ArrayList list, Iterable collection) {
        for (Object t : collection) {
            list.add(t);
        }
    }

    public static void addAll(ArrayList list, Object[] array) {
        for (Object t : array) {
            list.add(t);
        }
    }

    /**
     * Needs start + count <= list size. For example, start 2 and count 3 on a five-item list give
     * items 2, 3 and 4.
     */
    public static ArrayList slice(ArrayList list, int start, int count) {
        ArrayList slice = new ArrayList(count);

        for (int i = 0; i < count; i++) {
            slice.add(list.get(start + i));
        }
        return slice;
    }

    /**
     * Keeps the collection's order. Inserting [a,b] at 1 into [x,y] gives [x,a,b,y].
     */
    public static void insertAll(ArrayList list, int index, Iterable collection) {

        int offset = 0;
        for (Object t : collection) {
            list.add(index + (offset++), t);
        }

    }

    public static void insertAll(ArrayList list, int index, Object[] array) {

        int offset = 0;
        for (Object t : array) {
            list.add(index + (offset++), t);
        }
    }

    /**
     * Removes count elements starting at index.
     */
    public static void removeRange(ArrayList list, int index, int count) {
        for (int i = 0; i < count; i++)
            list.remove(index);
    }

    /**
     * Enumerates only the items present now; see ArrayListEnumeration.
     */
    public static Enumeration enumerate(ArrayList list) {
        return new ArrayListEnumeration(list);
    }
}
