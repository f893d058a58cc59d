/*
 * Carries a connection bind request and its optional response for event handlers. The connection
 * id is read from and written to the request message, while success is judged from the response
 * alone.
 */
package app.transport;

public class ConnectionBindEventArgs
{
    private StunMessage connection;
    private StunMessage response;

    ConnectionBindEventArgs(StunMessage connection, StunMessage response)
    {
        this.connection = connection;
        this.response = response;
    }

    ConnectionBindEventArgs(StunMessage connection)
    {
        this(connection, null);
    }

    /**
     * Unlike ConnectEventArgs, this reads the connection message. A missing attribute gives -1, which
     * looks the same as a stored -1.
     */
    public long getConnectionId()
    {
        long value;
        ConnectionIdAttribute attribute = this.connection.getConnectionIdAttribute();

        value = (attribute != null) ? attribute.getConnectionId() : -1;

        return value;
    }

    public boolean isSuccess()
    {
        // Stays false with no response; otherwise it is true only if the response type equals
        // SuccessResponse.
        boolean result = false;

        if (this.response != null)
        {
            MessageClass value = this.response.getMessageType();

            if (value != null)
                result = value.equals(MessageClass.SuccessResponse);
            else
                result = value == MessageClass.SuccessResponse;
        }

        return result;
    }

    public void setConnectionId(long value)
    {
        // Builds a ConnectionIdAttribute from value and adds it to the request message.
        this.connection.addAttribute(new ConnectionIdAttribute(value));
    }
}
