/*
 * Passed to a request's complete callback after a transfer without exception, holding the response
 * messages and the request's state object; its setters are package-private, so only this package
 * fills it.
 */
package app.messaging;

public class TransferEndArgs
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
    
    /** Creates a new {@link #TransferEndArgs()} instance. */
    public TransferEndArgs()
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
