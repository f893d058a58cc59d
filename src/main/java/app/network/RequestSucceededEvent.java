package app.network;

/** Args of a client task whose request succeeded; it carries the request's config. */
public class RequestSucceededEvent extends SynchronizedMapHolder {
    private ClientConfig request;

    public ClientConfig getRequest() {
        return request;
    }

    public void setRequest(ClientConfig value) {
        request = value;
    }
}
