/*
 * Wraps a single client config reference with a plain getter and setter.
 */
package app.network;

public class RequestHolder extends SynchronizedMapHolder {

    private ClientConfig request;


    public ClientConfig getRequest() {
        return this.request;
    }


    public void setRequest(ClientConfig value) {
        this.request = value;
    }

}
