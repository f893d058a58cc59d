/*
 * Drives the AdobeLink extension's context through its registered functions, looked up by name and
 * called with FREObject arguments, and then exercises FreConversions' byte-array helpers directly.
 * The first half shows that an argument of the wrong type leaves stored state unchanged: the
 * server addresses keep the earlier array, and the relay username keeps its earlier value after a
 * number is passed. The context is disposed in finally, so a failed assertion does not leak it.
 */
package app.transport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import org.junit.Test;

/** ActionScript arguments reach the link through FreConversions; a wrong one changes nothing. */
public class FreConversionsTest {

    @Test
    public void argumentsConvertBothWaysAndAWrongOneIsRefused() {
        FREContext context = new AdobeLinkExtension().createContext("AdobeLink");
        try {
            FREArray servers = FREArray.newArray(2);
            servers.setObjectAt(0, FREObject.newObject("127.0.0.1:3478"));
            servers.setObjectAt(1, FREObject.newObject("localhost:3479"));
            call(context, "setServerAddresses", servers);
            // A string where an Array belongs: the call is logged and returns null.
            assertNull(call(context, "setServerAddresses", FREObject.newObject("127.0.0.1:9")));
            FREArray read = (FREArray) call(context, "getServerAddresses");
            assertEquals(2, read.getLength());
            assertEquals("127.0.0.1:3478", read.getObjectAt(0).getAsString());
            assertEquals("localhost:3479", read.getObjectAt(1).getAsString());

            // A null argument clears the username, so the getter then returns null.
            call(context, "setRelayUsername", (FREObject) null);
            assertNull(call(context, "getRelayUsername"));
            call(context, "setRelayUsername", FREObject.newObject("alice"));
            // A number where a string belongs is refused, and the earlier value stays.
            call(context, "setRelayUsername", FREObject.newObject(7));
            assertEquals("alice", call(context, "getRelayUsername").getAsString());
        } finally {
            context.dispose();
        }

        byte[] bytes = {1, 2, 3, 4, 5};
        // toFREByteArray(bytes, 1, 3) copies from offset 1 for length 3, giving {2, 3, 4}; on the
        // next line getByteArray reads offset 3, length 2 of the full copy, giving {4, 5}.
        assertArrayEquals(new byte[] {2, 3, 4}, FreConversions.getByteArray(FreConversions.toFREByteArray(bytes, 1, 3)));
        assertArrayEquals(new byte[] {4, 5}, FreConversions.getByteArray(FreConversions.toFREByteArray(bytes), 3, 2));
        try {
            // Reading a string as a ByteArray must throw ClassCastException; reaching the next
            // line fails the test.
            FreConversions.getByteArray(FREObject.newObject("not bytes"));
            throw new AssertionError("a string was read as a ByteArray");
        } catch (ClassCastException expected) {
        }
    }

    /**
     * Looks the function up in the context's map by name and calls it; a misspelled name yields
     * null and then a NullPointerException.
     */
    private static FREObject call(FREContext context, String name, FREObject... args) {
        return ((FREFunction) context.getFunctions().get(name)).call(context, args);
    }
}
