package app.transport;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREByteArray;
import com.adobe.fre.FREObject;

import java.nio.Buffer;
import java.nio.ByteBuffer;

// Converts between Java values and FRE objects.
public class FreConversions {
    // Converts a FREObject to a String.
    // obj: The object to convert.
    // Return value: The converted object.
    public static String getString(FREObject obj) {
        String result;
        // A null input gives null rather than an exception, and every converter in this class
        // follows the same rule.
        if (obj == null) {
            result = null;
        }
        else {
            result = obj.getAsString();
        }
        return result;
    }

    // Converts a String to a FREObject.
    // s: The string to convert.
    // Return value: The converted object.
    public static FREObject toFREObject(String s) {
        FREObject result;
        if (s == null) {
            result = null;
        }
        else {
            result = FREObject.newObject(s);
        }
        return result;
    }

    // Converts an FREArray to a String array.
    // arr: The array to convert.
    // Return value: The converted array.
    public static String[] toStringArray(FREArray arr) {
        String[] result;
        if (arr == null) {
            result = null;
        }
        else {
            result = new String[(int) arr.getLength()];
            for (int i = 0; i < result.length; i++) {
                // A null element becomes a null string through getString.
                result[i] = getString(
                    arr.getObjectAt(i)
                    );
            }
        }
        return result;
    }

    // Converts a String array to an FREArray.
    // arr: The array to convert.
    // Return value: The converted array.
    public static FREArray toFREArray(String[] arr) {
        FREArray result;
        if (arr == null) {
            result = null;
        }
        else {
            result = FREArray.newArray(arr.length);
            for (int i = 0; i < arr.length; i++) {
                result.setObjectAt(i, toFREObject(arr[i]));
            }
        }
        return result;
    }

    // Gets a buffer's contents.
    // obj: The object containing the buffer.
    // Return value: A buffer.
    public static byte[] getByteArray(FREObject obj) {
        // A length of -1 means the whole ByteArray, read from offset 0.
        return getByteArray(obj, 0, -1);
    }

    // Gets a buffer's contents.
    // obj: The object containing the buffer.
    // offset: The offset.
    // length: The length (or -1 for the entire buffer).
    // Return value: A buffer.
    public static byte[] getByteArray(FREObject obj, int offset, int length) {
        byte[] result;
        if (obj == null) {
            result = null;
        }
        else {
            // obj must be a ByteArray, otherwise the cast throws ClassCastException.
            FREByteArray arr = (FREByteArray) obj;
            // The bytes can be read only between acquire and release.
            arr.acquire();
            ByteBuffer buffer = arr.getBytes();
            // offset plus length must not exceed the ByteArray's length, or get throws
            // BufferUnderflowException.
            if (length == -1) {
                length = (int) arr.getLength();
            }
            // For example, a 10-byte array read with offset 2 and length 4 yields bytes 2 through
            // 5.
            result = new byte[length];
            ((Buffer) buffer).position(offset);
            buffer.get(result, 0, length);
            arr.release();
        }
        return result;
    }

    // Converts a buffer's contents.
    // value: The buffer to convert.
    // Return value: An object containing the buffer.
    public static FREObject toFREByteArray(byte[] value) {
        // Copies the whole array.
        return value == null ? null : toFREByteArray(value, 0, value.length);
    }

    // Converts a buffer's contents.
    // value: The buffer to convert.
    // offset: The offset.
    // length: The length.
    // Return value: An object containing the buffer.
    public static FREObject toFREByteArray(byte[] value, int offset, int length) {
        FREByteArray result;
        if (value == null) {
            result = null;
        }
        else {
            result = FREByteArray.newByteArray();
            // The length is set before acquire, so the acquired buffer already has room for length
            // bytes.
            result.setProperty("length", FREObject.newObject(length));
            result.acquire();
            // Copies value[offset] through value[offset + length - 1]. For example, offset 2 and
            // length 4 copies four bytes starting at index 2.
            result.getBytes().put(value, offset, length);
            result.release();
        }
        return result;
    }

    // Decodes an array of FREByteArrays.
    // arr: The array of objects to decode.
    // Return value: The decoded array.
    public static byte[][] toByteArrays(FREArray arr) {
        byte[][] result;
        if (arr == null) {
            result = null;
        }
        else {
            result = new byte[(int) arr.getLength()][];
            for (int i = 0; i < result.length; i++) {
                // A null element becomes a null entry.
                result[i] = getByteArray(arr.getObjectAt(i));
            }
        }
        return result;
    }

    // Converts an array of arrays.
    // value: The array to convert.
    // Return value: The converted array.
    public static FREArray toFREArrayOfByteArrays(byte[][] value) {
        FREArray result;
        if (value == null) {
            result = null;
        }
        else {
            result = FREArray.newArray(value.length);
            for (int i = 0; i < value.length; i++) {
                // A null inner array becomes a null entry.
                result.setObjectAt(i, toFREByteArray(value[i]));
            }
        }
        return result;
    }

}
