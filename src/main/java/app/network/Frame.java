/*
 * Holds one frame's raw payload, its optional text and the client config it belongs to.
 */
package app.network;

public class Frame extends SynchronizedMapHolder {

    private byte[] payload;
    private ClientConfig request;
    private String text;


    public byte[] getPayload() {
        return this.payload;
    }

    /**
     * True for any non-null text, whatever the payload holds.
     */
    public boolean hasText() {
        return this.getText() != null;
    }

    public ClientConfig getRequest() {
        return this.request;
    }

    public String getText() {
        return this.text;
    }


    public void setPayload(byte[] value) {
        this.payload = value;
    }


    public void setRequest(ClientConfig value) {
        this.request = value;
    }


    public void setText(String value) {
        this.text = value;
    }

}
