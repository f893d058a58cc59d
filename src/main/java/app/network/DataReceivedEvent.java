/*
 * Carries received bytes; setBytes stores the array itself, not a copy.
 */
package app.network;

public class DataReceivedEvent extends SocketEvent {
    private byte[] bytes;

    public byte[] getBytes() { return bytes; }
    public void setBytes(byte[] value) { bytes = value; }
}
