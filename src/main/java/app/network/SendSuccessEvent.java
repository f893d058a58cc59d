package app.network;

public class SendSuccessEvent extends SocketEvent {
    private Object state;
    private Object tag;
    private Object sender;
    private byte[] data;

    public Object getState() { return state; }
    public void setState(Object value) { state = value; }
    public Object getTag() { return tag; }
    public void setTag(Object value) { tag = value; }
    public Object getSender() { return sender; }
    public void setSender(Object value) { sender = value; }
    public byte[] getData() { return data; }
    public void setData(byte[] value) { data = value; }
}
