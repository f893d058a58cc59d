/*
 * Holds a connection id as a long. parse reads it from offset 0 of the value with readLong, and
 * encodeBody writes it back with the matching writeLong, so both directions share one byte layout.
 */
package app.transport;

import app.network.ByteArrays;
import app.network.LongFormatter;
import app.network.StringUtils;

class ConnectionIdAttribute extends StunAttribute
{
    public static ConnectionIdAttribute parse(byte[] bytes)
    {
        ConnectionIdAttribute attribute = new ConnectionIdAttribute();
        // Reads from offset 0 only; any bytes beyond what readLong consumes are ignored.
        attribute.setConnectionId(ByteArrays.readLong(bytes, 0));
        return attribute;
    }

    private long connectionId;
    public long getConnectionId() {
        return connectionId;
    }
    public void setConnectionId(long value) {
        connectionId = value;
    }

    @Override
    byte[] encodeBody()
    {
        return ByteArrays.writeLong(getConnectionId());
    }

    private ConnectionIdAttribute()
    {
    }

    public ConnectionIdAttribute(long connectionId)
    {
        setConnectionId(connectionId);
    }

    @Override
    public String toString()
    {
        return StringUtils.format(
            "CONNECTION-ID {0}",
            LongFormatter.format(getConnectionId()));
    }
}
