/*
 * Groups a connection request with a path and mode; unlike ConnectionRequest, nothing is set at
 * construction, so all three fields are null until their setters run.
 */
package app.network;

public class ConnectionOptions extends SynchronizedMapHolder {

    private ConnectionRequest request;
    private String path;
    private ConnectionMode mode;


    public ConnectionRequest getRequest() {
        return this.request;
    }

    public String getPath() {
        return this.path;
    }

    public ConnectionMode getMode() {
        return this.mode;
    }


    public void setRequest(ConnectionRequest value) {
        this.request = value;
    }


    public void setPath(String value) {
        this.path = value;
    }


    public void setMode(ConnectionMode value) {
        this.mode = value;
    }

}
