package app.transport;

// Provides details for transport session settings.
public class AllocateEventArgs {
    // The local session description, if any.
    private StunMessage session;

    // The peer session description, if any.
    private StunMessage peerSession;

    // Initializes this instance.
    AllocateEventArgs(StunMessage local, StunMessage remote) {
        // peerSession may be null, as it is with the one-argument constructor, and the getters
        // that read it then fall back to -1, null or false. session is dereferenced without a
        // check, so it must not be null.
        session = local;
        peerSession = remote;
    }

    // Initializes this instance.
    AllocateEventArgs(StunMessage local) {
        this(local, null);
    }

    // Determines whether the local message carries an even-port attribute.
    // Return value: True if the attribute is present, or false otherwise.
    public boolean hasSession() {
        // True whenever an EvenPortAttribute is present, whatever flag it carries.
        return session.getEvenPortAttribute() != null;
    }

    // Gets the lifetime reported by the peer.
    // Return value: The reported lifetime, or -1 if none was reported.
    public int getPort() {
        int result;
        if (peerSession == null) {
            result = -1;
        }
        else {
            LifetimeAttribute lifetime = peerSession.getLifetimeAttribute();
            if (lifetime == null) {
                result = -1;
            }
            else {
                result = lifetime.getLifetime();
            }
        }
        return result;
    }

    // Gets the server host name.
    // Return value: The server host name reported by the local peer, or null.
    public String getServerHost() {
        Nonce nonce = session.getNonce();
        String result;
        if (nonce == null) {
            result = null;
        }
        else {
            result = nonce.getValue();
        }
        return result;
    }

    // Gets the server realm.
    // Return value: The server realm reported by the local peer, or null.
    public String getServerRealm() {
        Realm realm = session.getRealm();
        String result;
        if (realm == null) {
            result = null;
        }
        else {
            result = realm.getValue();
        }
        return result;
    }

    // Gets the reservation token reported by the peer.
    // Return value: The token bytes, or null if none was reported.
    public byte[] getRelayPasswordBytes() {
        byte[] result;
        if (peerSession == null) {
            result = null;
        }
        else {
            ReservationToken token = peerSession.getReservationToken();
            if (token == null) {
                result = null;
            }
            else {
                result = token.getToken();
            }
        }
        return result;
    }

    // Determines whether the peer sessions are relayed.
    // Return value: True if the peers are to be relayed, or false otherwise.
    public boolean isRelayed() {
        // Reads the flag written by setRelayed or setSuppressed. An absent attribute means false.
        EvenPortAttribute eva = session.getEvenPortAttribute();
        boolean result;
        if (eva == null) {
            result = false;
        }
        else {
            result = eva.reserveNextHigher;
        }
        return result;
    }

    // Gets the endpoint reported by the peer.
    // Return value: The endpoint reported by the peer, or null if none was
    // reported.
    public TransportAddress getCandidatePair() {
        TransportAddress result;
        if (peerSession == null) {
            result = null;
        }
        else {
            MappedAddressAttribute address = peerSession.getMappedAddressAttribute();
            if (address == null) {
                result = null;
            }
            else {
                // A new TransportAddress is built on every call from the attribute's address and port.
                result = new TransportAddress(
                    address.getAddress(),
                    address.getPort()
                    );
            }
        }
        return result;
    }

    // Determines whether the peer message is a success response.
    // Return value: True if the peer message is a success response, or false
    // otherwise.
    public boolean isSuccess() {
        boolean result;
        if (peerSession == null) {
            result = false;
        }
        else {
            MessageClass messageClass = peerSession.getMessageType();
            // A missing message type yields false.
            if (messageClass == null) {
                result = (messageClass == MessageClass.SuccessResponse);
            }
            else {
                result = messageClass.equals(MessageClass.SuccessResponse);
            }
        }
        return result;
    }

    // Gets the user name for the message.
    // Return value: The user name for the message, or null for no value.
    public String getUsername() {
        UsernameAttribute usernameAttr = session.getUsernameAttribute();
        String result;
        if (usernameAttr == null) {
            result = null;
        }
        else {
            result = usernameAttr.getValue();
        }
        return result;
    }

    // Sets the relayed flag, causing the peer sessions to be relayed.
    // value: True to relay the peer sessions, or false otherwise.
    public void setRelayed(boolean value) {
        // setRelayed and setSuppressed both add an EvenPortAttribute, so both feed isRelayed and
        // hasSession.
        session.addAttribute(new EvenPortAttribute(value));
    }

    // Sets the server host name, which can be null.
    // value: The host name to assign.
    public void setServerHost(String value)
        throws Exception
    {
        // Stored as a Nonce attribute, which getServerHost reads back.
        session.addAttribute(new Nonce(value));
    }

    // Sets the server realm, which can be null.
    // value: The realm to assign.
    public void setServerRealm(String value)
        throws Exception
    {
        // Stored as a Realm attribute, which getServerRealm reads back.
        session.addAttribute(new Realm(value));
    }

    // Sets the even port attribute.
    // value: The flag to store in the attribute.
    public void setSuppressed(boolean value) {
        session.addAttribute(new EvenPortAttribute(value));
    }

    // Sets the user name for the message, which can be null.
    // value: The user name to assign.
    public void setUsername(String value)
        throws Exception
    {
        session.addAttribute(new UsernameAttribute(value));
    }

}
