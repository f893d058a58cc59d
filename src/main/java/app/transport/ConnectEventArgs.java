/*
 * Wraps a connect request message and its optional response so handlers can read the outcome and
 * the peer. The peer address is read from and written to the request message. The connection id
 * and the success flag come only from the response.
 */
package app.transport;

public class ConnectEventArgs
{
    private StunMessage connection;
    private StunMessage response;

    ConnectEventArgs(StunMessage connection, StunMessage response)
    {
        this.connection = connection;
        this.response = response;
    }

    /**
     * With no response, isSuccess is always false and getConnectionId is always -1.
     */
    ConnectEventArgs(StunMessage connection)
    {
        this(connection, null);
    }

    public long getConnectionId()
    {
        // Stays -1 when there is no response, or when the response has no connection id attribute.
        long value = -1;

        if (this.response != null)
        {
            ConnectionIdAttribute attribute = this.response.getConnectionIdAttribute();

            if (attribute != null) value = attribute.getConnectionId();
        }

        return value;
    }

    public TransportAddress getPeerAddress()
    {
        XorPeerAddress attribute = this.connection.getXorPeerAddress();

        // A new endpoint is built on every call. It is null when no peer address attribute is
        // present.
        return (attribute != null) ? new TransportAddress(attribute.getAddress(), attribute.getPort()) : null;
    }

    public boolean isSuccess()
    {
        // True only when a response exists and its message type equals SuccessResponse.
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

    public void setPeerAddress(TransportAddress value)
    {
        // Adds a peer address attribute to the request, built with the request's transaction id. A
        // null value throws NullPointerException.
        this.connection.addAttribute(new XorPeerAddress(value.getHost(), value.getPort(), this.connection.getTransactionId()));
    }
}
