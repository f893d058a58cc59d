/*
 * Pairs a Callback2 handler with a Message on top of a SynchronizedMapHolder map; both fields
 * start null and are only set and read through the plain accessors below, with no checks.
 */
package app.messaging;

class CallbackHolder extends app.network.SynchronizedMapHolder
{
    private app.network.Callback2 handler;
    
    private app.messaging.Message message;
    
    public app.network.Callback2 getHandler()
    {
        return this.handler;
    }
    
    public app.messaging.Message getMessage()
    {
        return this.message;
    }
    
    /** Creates a new {@link #CallbackHolder()} instance. */
    public CallbackHolder()
    {
    }
    
    public void setHandler(app.network.Callback2 value)
    {
        this.handler = value;
    }
    
    public void setMessage(app.messaging.Message value)
    {
        this.message = value;
    }
}
