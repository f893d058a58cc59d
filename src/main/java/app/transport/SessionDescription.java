/*
 * Holds a name and an address callback, read from and written to text through the reason-holder
 * methods of SessionJsonCodec.
 */
package app.transport;

import app.network.Callback2;
import app.network.SynchronizedMapHolder;

public class SessionDescription extends SynchronizedMapHolder {

    private String name;

    private Callback2 address;

    public SessionDescription(String name) {
        this.setName(name);
    }

    /**
     * Delegates with a null name, so getName returns null until setName is called.
     */
    public SessionDescription() {
        this(null);
    }

    public static SessionDescription parse(String text) {
        return SessionJsonCodec.parseReasonHolder(text);
    }

    public Callback2 getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public void setAddress(Callback2 address) {
        this.address = address;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String toText() {
        return format(this);
    }

    public static String format(SessionDescription description) {
        return SessionJsonCodec.serializeReasonHolder(description);
    }

}
