/*
 * Enumerates an ArrayList by index, fixing the element count at construction so elements added to
 * the list later are not visited.
 */
package app.network;

import java.util.ArrayList;
import java.util.Enumeration;

final class ArrayListEnumeration implements Enumeration {
    final ArrayList list;
    int size;
    int index;

    ArrayListEnumeration(ArrayList list) {
        this.list = list;
        this.size = list.size();
    }

    @Override
    public boolean hasMoreElements() {

        return index < size;
    }

    @Override
    public Object nextElement() {

        return list.get(this.index++);
    }

}
