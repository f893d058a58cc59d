/*
 * Keeps a list of two-byte attribute types. parse splits a body into two-byte pieces, dropping
 * all-zero ones, and encodeBody joins the stored pieces back together in list order.
 */
package app.transport;

import app.network.ByteArrays;
import app.network.ByteArrays2;
import app.network.ByteBuffer2;
import java.util.ArrayList;
import java.util.Iterator;

class UnknownAttributes extends StunAttribute
{
    // Instance variables
    private ArrayList attributeTypes = new ArrayList();

    // Methods
    public void addType(final byte[] array)
    {
        // Stores the array as given, without copying it, checking its length, or dropping zero
        // entries as parse does.
        this.attributeTypes.add(array);
    }

    public static UnknownAttributes parse(final byte[] array)
    {
        final UnknownAttributes unknownAttributes = new UnknownAttributes();

        // Steps two bytes at a time: for bytes 80 22 00 00 80 2A the list ends up holding 80 22
        // and 80 2A.
        for (int i = 0; i < ByteArrays.length(array); i += 2)
        {
            final byte[] slice = ByteArrays2.subArray(array, i, 2);

            // All-zero entries are skipped.
            if (slice[0] != 0 || slice[1] != 0)
            {
                unknownAttributes.attributeTypes.add(slice);
            }
        }

        return unknownAttributes;
    }

    // Full property accessors
    public ArrayList getAttributeTypes()
    {
        return this.attributeTypes;
    }

    @Override
    byte[] encodeBody()
    {
        final ByteBuffer2 buffer = new ByteBuffer2();

        // A null list yields an empty body instead of an exception.
        if (this.getAttributeTypes() != null)
        {
            final Iterator iterator = this.getAttributeTypes().iterator();

            while (iterator.hasNext() == true)
            {
                final byte[] array = (byte[])iterator.next();
                buffer.append(array);
            }
        }

        return buffer.toByteArray();
    }

    public void removeType(final byte[] array)
    {
        // ArrayList.remove compares arrays by identity, so only the same array instance is
        // removed, not an equal copy.
        this.attributeTypes.remove(array);
    }

    // Methods
    public UnknownAttributes()
    {
        super();
    }
}
