/*
 * Exposes a create-permission request and its optional response to event handlers. Nonce, realm,
 * username and peer address are all read from the request message, and each getter returns null
 * when its attribute is absent. The setters add new attributes to that same message. Success is
 * judged only from the response.
 */
package app.transport;

public class CreatePermissionEventArgs
{
    private StunMessage connection;
    private StunMessage response;

    CreatePermissionEventArgs(StunMessage connection, StunMessage response)
    {
        this.connection = connection;
        this.response = response;
    }

    CreatePermissionEventArgs(StunMessage connection)
    {
        this(connection, null);
    }

    public String getNonce()
    {
        String value;
        Nonce attribute = this.connection.getNonce();

        value = (attribute != null) ? attribute.getValue() : null;

        return value;
    }

    public TransportAddress getPeerAddress()
    {
        TransportAddress value;
        XorPeerAddress attribute = this.connection.getXorPeerAddress();

        // A new TransportAddress is built from the attribute on every call, so each caller gets
        // its own object.
        value = (attribute != null) ? new TransportAddress(attribute.getAddress(), attribute.getPort()) : null;

        return value;
    }

    public String getRealm()
    {
        String value;
        Realm attribute = this.connection.getRealm();

        value = (attribute != null) ? attribute.getValue() : null;

        return value;
    }

    public boolean isSuccess()
    {
        // False when no response was given; otherwise true only if the response type equals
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

    public String getUsername()
    {
        String value;
        UsernameAttribute attribute = this.connection.getUsernameAttribute();

        value = (attribute != null) ? attribute.getValue() : null;

        return value;
    }

    public void setNonce(String value) throws Exception
    {
        // Exceptions from building or adding the attribute propagate to the caller.
        this.connection.addAttribute(new Nonce(value));
    }

    public void setRealm(String value) throws Exception
    {
        this.connection.addAttribute(new Realm(value));
    }

    public void setUsername(String value) throws Exception
    {
        this.connection.addAttribute(new UsernameAttribute(value));
    }
}
