/*
 * Records a failure: the exception, the client config it came from and the connection mode, all
 * null until set through plain setters.
 */
package app.network;

public class ErrorResult extends SynchronizedMapHolder {
    private Exception exception;
    private ClientConfig request;
    private ConnectionMode mode;

    public Exception getException() {
        return this.exception;
    }

    public ClientConfig getRequest() {
        return this.request;
    }

    public ConnectionMode getMode() {
        return this.mode;
    }


    public void setException(Exception value) {
        this.exception = value;
    }


    public void setRequest(ClientConfig value) {
        this.request = value;
    }


    public void setMode(ConnectionMode value) {
        this.mode = value;
    }

}
