/*
 * Result of one transfer, linked back to its TransferRequest so MessageTransfer can reach the
 * callbacks and state. Exception, headers and messages are filled by toResponse or by the error
 * paths of transfer and transferAsync; messages stay null when the reply had neither text nor
 * body.
 */
package app.messaging;

import java.util.HashMap;

public class TransferResponse extends app.network.SynchronizedMapHolder
{
    private Exception exception;
    
    private HashMap headers;
    
    private Message[] messages;
    
    /**
     * The only field set by the constructor; the end callback and the stored async handler are
     * both found through it.
     */
    private TransferRequest request;
    
    public Exception getException()
    {
        return this.exception;
    }
    
    public HashMap getHeaders()
    {
        return this.headers;
    }
    
    public Message[] getMessages()
    {
        return this.messages;
    }
    
    public TransferRequest getRequest()
    {
        return this.request;
    }
    
    /** Creates a new {@link #TransferResponse(TransferRequest)} instance. */
    public TransferResponse(TransferRequest request)
    {
        this.setRequest(request);
    }
    
    public void setException(Exception value)
    {
        this.exception = value;
    }
    
    public void setHeaders(HashMap value)
    {
        this.headers = value;
    }
    
    public void setMessages(Message[] value)
    {
        this.messages = value;
    }
    
    public void setRequest(TransferRequest value)
    {
        this.request = value;
    }
}
