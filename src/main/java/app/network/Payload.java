/*
 * Carries one message as raw bytes, text and an object. Any code can read the three fields, but
 * only code in this package can set them, and each field starts as null.
 */
package app.network;

public class Payload {

    // Declarations
    private byte[] bytes;
    private String string;
    private Object object;

    // Properties
    public byte[] getBytes() {
        return this.bytes;
    }

    public String getString() {
        return this.string;
    }

    public Object getObject() {
        return this.object;
    }

    // Internal
    void setBytes(byte[] value) {
        this.bytes = value;
    }

    void setString(String value) {
        this.string = value;
    }

    void setObject(Object value) {
        this.object = value;
    }

}
