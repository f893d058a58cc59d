/*
 * Carries a Message array and an Exception; getMessage returns the first message, or null when the
 * array is null or empty, and setMessage stores a one-element array.
 */
package app.messaging;

class ResultHolder
{
    private Message[] messages;
    
    private Exception exception;
    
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
    
    /** Creates a new {@link #ResultHolder()} instance. */
    public ResultHolder()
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
