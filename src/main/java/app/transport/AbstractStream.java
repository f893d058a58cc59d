/*
 * Base for streams that keeps one UdpMessageBroker as its state, readable by anyone but settable
 * only from subclasses; the constructor passes every argument on to Candidate.
 */
package app.transport;

abstract class AbstractStream extends Candidate {
    
    private UdpMessageBroker state;
    
    public UdpMessageBroker getState(){
        return this.state;
    }
    
    public AbstractStream(String ufrag, int index, int VIRTUAL_UDP_SOCKET_WINDOW_SIZE, String nodeIP, 
        int interport) {
        super(ufrag, index, VIRTUAL_UDP_SOCKET_WINDOW_SIZE, nodeIP, interport);
    }
    
    protected void setState(UdpMessageBroker state) {
        this.state = state;
    }

}
