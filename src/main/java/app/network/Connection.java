/*
 * Two locks split the work. sendLock makes send calls run one after another, while stateLock
 * guards client, opened and the pending request and response, and also serves as the wait/notify
 * monitor. Client callbacks arrive on other threads through the static dispatch methods, which
 * either mark the connection opened or hand a response to finish. send waits on stateLock until a
 * response appears or its timeout passes. Failures never escape send: they come back as an
 * HttpResponse carrying the error.
 */
package app.network;

import java.util.HashMap;

/**
 * Request/response pairs over a WebSocket Client: each HttpRequest goes out as one message (text,
 * or binary when it has a body) and the next message from the server is its response. One request
 * is in flight at a time. The client's callbacks come back through the four event handlers.
 */
public class Connection {

    private final String url;
    private final Object sendLock = new Object();
    private final Object stateLock = new Object();
    private Client client;
    private boolean opened;
    private HttpRequest pendingRequest;
    private HttpResponse pendingResponse;
    private int status;
    private String name;
    private Object result;
    private HashMap metadata;
    private Callback2 callback;
    private Callback2 errorCallback;
    private Callback2 completeCallback;
    private Callback2 cancelCallback;
    private Callback2 failCallback;

    public Connection(String url) {
        this.url = url;
    }

    /** The handshake succeeded. */
    static void dispatchMessage(Connection target, RequestHolder holder) {
        synchronized (target.stateLock) {
            target.opened = true;
            target.stateLock.notifyAll();
        }
    }

    /** A message arrived: it answers the request in flight. */
    static void dispatchData(Connection target, Frame frame) {
        // Pairs the message with pendingRequest and always reports status 200; a text frame fills
        // the text, and otherwise the payload becomes the body.
        HttpResponse response = new HttpResponse(target.pendingRequest);
        response.setStatusCode(200);
        if (frame.hasText()) response.setText(frame.getText());
        else response.setBody(frame.getPayload());
        target.finish(response);
    }

    static void dispatchError(Connection target, ErrorEvent event) {
        target.fail(event.getException());
    }

    /** The socket closed or could not open. */
    static void dispatchStatus(Connection target, ErrorResult status) {
        target.fail(status.getException() != null ? status.getException() : new Exception("WebSocket closed."));
    }

    private void fail(Exception exception) {
        synchronized (stateLock) {
            // With the client dropped, the next send opens a fresh connection.
            client = null;
            opened = false;
        }
        HttpResponse response = new HttpResponse(pendingRequest);
        response.setError(exception);
        finish(response);
    }

    private void finish(HttpResponse response) {
        synchronized (stateLock) {
            // Only the first response after send clears the slot is kept; later ones are dropped
            // until the next request.
            if (pendingResponse == null) pendingResponse = response;
            stateLock.notifyAll();
        }
    }

    private Client open(int timeout) throws Exception {
        synchronized (stateLock) {
            // Reuses the connection only when its handshake has completed.
            if (client != null && opened) return client;
        }
        ClientConfig config = new ClientConfig();
        config.setTimeout(timeout);
        config.setOnOpen(new MessageEventHandler(this, this));
        config.setOnMessage(new DataEventHandler(this, this));
        config.setOnError(new ErrorEventHandler(this, this));
        config.setOnClose(new StatusEventHandler(this, this));
        config.setOnFailure(new StatusEventHandler(this, this));
        // Swaps the scheme prefix: http becomes ws and https becomes wss.
        Client opening = new Client(url.replaceFirst("^http", "ws"), config);
        synchronized (stateLock) {
            client = opening;
        }
        opening.open();
        synchronized (stateLock) {
            // A failed open leaves its error in pendingResponse through fail, so that exception is
            // rethrown when present.
            if (!opened) throw pendingResponse != null && pendingResponse.getError() != null ? pendingResponse.getError() : new Exception("WebSocket did not open.");
            // Clears anything recorded while opening, so the wait in send sees only the answer to
            // this request.
            pendingResponse = null;
            return opening;
        }
    }

    /** Sends the request and waits for the message that answers it. */
    public HttpResponse send(HttpRequest request) {
        synchronized (sendLock) {
            // Defaults to 15000 ms when the request sets no positive timeout; the same value
            // bounds the handshake reads and the wait for the reply.
            int timeout = request.getTimeout() > 0 ? request.getTimeout() : 15000;
            try {
                synchronized (stateLock) {
                    pendingRequest = request;
                    pendingResponse = null;
                }
                Client ws = open(timeout);
                if (request.getBody() != null) ws.send(request.getBody());
                else ws.send(request.getText());
                long end = System.currentTimeMillis() + timeout;
                HttpResponse response;
                synchronized (stateLock) {
                    while (pendingResponse == null && System.currentTimeMillis() < end) stateLock.wait(Math.max(1, end - System.currentTimeMillis()));
                    response = pendingResponse;
                    pendingResponse = null;
                }
                if (response == null) {
                    // Drops the connection on timeout, so the next send starts a new one.
                    close();
                    throw new Exception("WebSocket request timed out.");
                }
                return response;
            } catch (Exception ex) {
                HttpResponse response = new HttpResponse(request);
                response.setError(ex);
                return response;
            }
        }
    }

    public void sendAsync(final HttpRequest request, final Callback2 handler) {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                // Runs on its own daemon thread, but send still takes sendLock, so concurrent
                // async calls are served one at a time.
                handler.invoke(send(request));
            }
        }, "fm-websocket");
        thread.setDaemon(true);
        thread.start();
    }

    public void close() {
        Client ws;
        synchronized (stateLock) {
            ws = client;
            client = null;
            opened = false;
        }
        if (ws != null) ws.close();
    }

    public int getStatus() { return status; }

    public void setStatus(int value) { status = value; }

    public String getName() { return name; }

    public void setName(String value) { name = value; }

    public Object getResult() { return result; }

    public void setResult(Object value) { result = value; }

    public HashMap getMetadata() { return metadata; }

    public void setMetadata(HashMap value) { metadata = value; }

    public Callback2 getCallback() { return callback; }

    public void setCallback(Callback2 value) { callback = value; }

    public Callback2 getErrorCallback() { return errorCallback; }

    public void setErrorCallback(Callback2 value) { errorCallback = value; }

    public Callback2 getCompleteCallback() { return completeCallback; }

    public void setCompleteCallback(Callback2 value) { completeCallback = value; }

    public Callback2 getCancelCallback() { return cancelCallback; }

    public void setCancelCallback(Callback2 value) { cancelCallback = value; }

    public Callback2 getFailCallback() { return failCallback; }

    public void setFailCallback(Callback2 value) { failCallback = value; }
}
