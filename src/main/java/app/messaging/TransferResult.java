/*
 * Holds messages and an exception; getMessage gives the first message, or null for a null or empty
 * array, and setMessage wraps one message in an array. getCount and getName pass the current
 * exception to ServerException.parseErrorCode and parseErrorMessage on each call, so they change
 * whenever the exception does.
 */
package app.messaging;

class TransferResult extends app.network.SynchronizedMapHolder
{
    private Message[] messages;
    
    private Exception exception;
    
    public int getCount()
    {
        return app.messaging.ServerException.parseErrorCode(this.getException());
    }
    
    public String getName()
    {
        return app.messaging.ServerException.parseErrorMessage(this.getException());
    }
    
    public Exception getException()
    {
        return this.exception;
    }
    
    public Message getMessage()
    {
        return this.getMessages() != null && app.network.ByteArrays.length(this.getMessages()) != 0 ? this.getMessages()[0] : null;
    }
    
    public Message[] getMessages()
    {
        return this.messages;
    }
    
    /** Creates a new {@link #TransferResult()} instance. */
    public TransferResult()
    {
    }
    
    public void setException(Exception value)
    {
        this.exception = value;
    }
    
    public void setMessage(Message value)
    {
        this.setMessages(new Message[] {value});
    }
    
    public void setMessages(Message[] value)
    {
        this.messages = value;
    }
}
