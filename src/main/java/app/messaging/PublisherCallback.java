package app.messaging;

class PublisherCallback extends app.network.Callback2
{
    /** Creates a new {@link #PublisherCallback(Publisher)} instance. */
    PublisherCallback(app.messaging.Publisher outer)
    {
        super();
        this.outer = outer;
    }
    
    final app.messaging.Publisher outer;
    
    @Override
    public void invoke(Object data)
    {
        this.onEvent((app.network.TimerThread) data);
    }
    
    /**
     * Runs the publish loop on the timer thread; an exception from run ends the loop and stops the
     * publisher, so start can run it again.
     */
    public void onEvent(app.network.TimerThread timer)
    {
        try
        {
            outer.run(timer);
        }
        catch (Exception ex)
        {
            app.network.Log2.logFatal("Could not publish channel messages.", ex);
            outer.stop();
        }
    }
}
