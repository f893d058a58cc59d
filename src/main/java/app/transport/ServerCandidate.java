/*
 * A candidate derived from a base candidate: it copies the base's fields and state, keeps a
 * separate related address, and, when the base is a ClientStream, registers itself as that
 * client's listener and recomputes its priority.
 */
package app.transport;

class ServerCandidate extends AbstractStream
{

    @Override
    public TransportAddress getRelatedAddress() {
        return address;
    }

    private TransportAddress address;
    /**
     * Type preference passed to updatePriority, together with the client's stream id.
     */
    private static byte typePreference = (byte)100;

    public ServerCandidate(String foundation, int componentId, int priority, String connectionAddress, int connectionPort, AbstractStream baseCandidate, TransportAddress relatedAddress)
            throws Exception {
        super(foundation, componentId, priority, connectionAddress, connectionPort);
        super.copyFrom(baseCandidate);
        setAddress(relatedAddress);

        // Without a base candidate, the state and priority from the super constructor stay as they
        // are.
        if (baseCandidate != null)
        {
            super.setState(baseCandidate.getState());

            if (baseCandidate instanceof ClientStream)
            {
                ClientStream client = (ClientStream)baseCandidate;
                client.setListener(this);
                // Runs after setListener, so the client is already linked to this candidate when
                // the priority changes.
                super.updatePriority(typePreference, client.getStreamId());
            }
        }
    }

    private void setAddress(TransportAddress address) {
        this.address = address;
    }

}
