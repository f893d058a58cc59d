/*
 * Declares the contract for a client job: it runs, reacts to a success event, a connection request
 * or a client config, and reports its priority, readiness and completion.
 */
package app.network;

public abstract class ClientTask extends SynchronizedMapHolder {
    public abstract void run();

    public abstract void handle(RequestSucceededEvent eventArgs);

    public abstract void handle(ConnectionRequest request);

    public abstract void handle(ClientConfig request);

    public abstract int getPriority();

    public abstract boolean isReady();

    public abstract boolean isDone();

    protected ClientTask() {
        super();
    }

}
