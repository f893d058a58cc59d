package app.network;

public class ReceiveSuccessArgs {
    private byte[] data;

    public byte[] getData() { return data; }
    public void setData(byte[] value) { data = value; }
}
