/*
 * Describes a requested connection by its listener callback, path and mode, each held in a plain
 * field with a getter and setter.
 */
package app.network;

public class ConnectionRequest extends SynchronizedMapHolder {
    private Callback2 listener;
    private String path;
    private ConnectionMode mode;


    public Callback2 getListener() {
        return this.listener;
    }


    public String getPath() {
        return this.path;
    }


    public ConnectionMode getMode() {
        return this.mode;
    }

    public void setListener(Callback2 value) {
        this.listener = value;
    }


    public void setPath(String value) {
        this.path = value;
    }


    public void setMode(ConnectionMode value) {
        this.mode = value;
    }


    /**
     * Mode starts as Normal and path as StringUtils.DEFAULT_PATH, so on a fresh request only the
     * listener is null.
     */
    public ConnectionRequest() {
        this.setMode(ConnectionMode.Normal);
        this.setPath(StringUtils.DEFAULT_PATH);
    }

}
