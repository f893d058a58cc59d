/*
 * Passed to a request's error callback by MessageTransfer before sending, holding the outgoing
 * messages and the request's state; its setters are package-private.
 */
package app.messaging;

public class TransferStartArgs
{
    private Message[] messages;
    
    private Object data;
    
    public Message[] getMessages()
    {
        return this.messages;
    }
    
    public Object getData()
    {
        return this.data;
    }
    
    /** Creates a new {@link #TransferStartArgs()} instance. */
    public TransferStartArgs()
    {
    }
    
    void setMessages(Message[] value)
    {
        this.messages = value;
    }
    
    void setData(Object value)
    {
        this.data = value;
    }
}
