/*
 * Maps the four STUN message classes to the integer codes 1 to 4. A static lookup table lets
 * fromCode turn a code back into its constant.
 */
package app.transport;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public enum MessageClass
{
    // Enum constraints
    Request(1),
    Indication(2),
    SuccessResponse(3),
    ErrorResponse(4);

    // Instance variables
    private static final Map classesByCode = new HashMap();
    private final int code;

    // Full property accessors
    public int getCode()
    {
        return this.code;
    }

    // Methods
    static
    {
        // Runs after the constants and the map field are initialised, so the map is ready here and
        // must stay declared above this block.
        final Iterator iterator = EnumSet.allOf(MessageClass.class).iterator();

        while (iterator.hasNext() == true)
        {
            final MessageClass messageClass = (MessageClass)iterator.next();
            classesByCode.put(messageClass.getCode(), messageClass);
        }
    }

    MessageClass(final int code)
    {
        // Set instance variables
        this.code = code;
    }

    public static MessageClass fromCode(final int n)
    {
        // An unknown code gives null: fromCode(3) returns SuccessResponse, but fromCode(5) returns
        // null.
        return (MessageClass)classesByCode.get(n);
    }
}
