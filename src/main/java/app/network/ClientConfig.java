/*
 * Carries the settings for one client connection: a timeout, a header map, six callbacks, an
 * opaque state object and a buffer size. Each is exposed through a plain getter and setter with no
 * validation. The constructor seeds timeout 15000 and buffer size 40000, and every other field
 * stays null until set.
 */
package app.network;

import java.util.HashMap;

public class ClientConfig extends SynchronizedMapHolder {

    private int timeout;
    /**
     * The map is kept and returned by reference, so changes a caller makes through getHeaders show
     * up in this config.
     */
    private HashMap headers;
    private Callback2 onOpen;
    private Callback2 onMessage;
    private Callback2 onError;
    private Callback2 onClose;
    private Callback2 onPong;
    private Callback2 onFailure;
    private Object state;
    private int bufferSize;


    public int getTimeout() {
        return this.timeout;
    }


    public HashMap getHeaders() {
        return this.headers;
    }


    public Callback2 getOnOpen() {
        return this.onOpen;
    }


    public Callback2 getOnMessage() {
        return this.onMessage;
    }


    public Callback2 getOnError() {
        return this.onError;
    }


    public Callback2 getOnClose() {
        return this.onClose;
    }


    public Callback2 getOnPong() {
        return this.onPong;
    }


    public Callback2 getOnFailure() {
        return this.onFailure;
    }


    public Object getState() {
        return this.state;
    }


    public int getBufferSize() {
        return this.bufferSize;
    }

    public void setTimeout(int value) {
        this.timeout = value;
    }


    public void setHeaders(HashMap value) {
        this.headers = value;
    }


    public void setOnOpen(Callback2 value) {
        this.onOpen = value;
    }


    public void setOnMessage(Callback2 value) {
        this.onMessage = value;
    }


    public void setOnError(Callback2 value) {
        this.onError = value;
    }


    public void setOnClose(Callback2 value) {
        this.onClose = value;
    }


    public void setOnPong(Callback2 value) {
        this.onPong = value;
    }


    public void setOnFailure(Callback2 value) {
        this.onFailure = value;
    }


    public void setState(Object value) {
        this.state = value;
    }


    public void setBufferSize(int value) {
        this.bufferSize = value;
    }


    /**
     * Defaults go through the setters, so a subclass that overrides setTimeout or setBufferSize
     * has those overrides called during construction.
     */
    public ClientConfig() {

        this.setTimeout(15000);
        this.setBufferSize(40000);
    }

}
