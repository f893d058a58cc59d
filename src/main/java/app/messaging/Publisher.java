/*
 * Queues ChannelMessage items from any thread and publishes them in batches on one daemon
 * TimerThread. add appends under the monitor and signals; run takes a batch, waits for work when
 * none is pending, then calls the PushClient's publish and the handler outside the lock. start and
 * stop flip running under startLock; stop also signals the monitor so a waiting loop wakes and
 * sees running false. run is driven by a PublisherCallback created in start.
 */
package app.messaging;

import java.util.ArrayList;

public class Publisher
{
    private app.network.Callback2 handler;
    
    /**
     * Pending messages in arrival order; read and written only while holding the monitor.
     */
    private ArrayList pending = new ArrayList();
    
    private app.network.Monitor monitor = new app.network.Monitor();
    
    private app.messaging.PushClient publisher;
    
    private Object startLock = new Object();
    
    /**
     * Read by run at each cycle; written only under startLock by start and stop.
     */
    private boolean running = false;
    
    private app.network.TimerThread thread = null;
    
    private int timeout;
    
    public void add(app.messaging.ChannelMessage payload)
    {
        synchronized (this.monitor)
        {
            this.pending.add(payload);
            this.monitor.signalWork();
        }
    }
    
    public void setHandler(app.network.Callback2 value)
    {
        // Combines the new handler with the current one through NodeUtils.merge rather than
        // replacing it; removeHandler takes one out with split.
        this.handler = (app.network.Callback2) app.network.NodeUtils.merge(handler, value);
    }
    
    public int getTimeout()
    {
        return this.timeout;
    }
    
    public app.messaging.PushClient getPublisher()
    {
        return this.publisher;
    }
    
    /**
     * Loops until stop clears running, bracketing each cycle with the timer's beginCycle and
     * endCycle; publish and the handler run outside the monitor so add does not wait on a slow
     * publish.
     */
    void run(app.network.TimerThread timer) throws Exception
    {
        while (this.running)
        {
            timer.beginCycle();
            app.messaging.ChannelMessage[] messages;
            
            synchronized (this.monitor)
            {
                messages = this.takePending();
                
                // Waits only when nothing was pending, then takes again; after a stop signal the
                // batch can still be empty, and the length check below skips publishing.
                if (app.network.ByteArrays.length(messages) == 0)
                {
                    this.monitor.waitForWork();
                    messages = this.takePending();
                }
            }
            
            if (app.network.ByteArrays.length(messages) > 0)
            {
                this.getPublisher().publish(messages);
                // Read once into a local so a concurrent removeHandler cannot change it between
                // the null check and the call.
                app.network.Callback2 handler = this.handler;
                
                if (handler != null) handler.invoke(messages);
            }
            
            timer.endCycle();
        }
    }
    
    /** Creates a new {@link #Publisher(PushClient)} instance. */
    public Publisher(app.messaging.PushClient publisher) throws Exception
    {
        if (publisher == null) throw new Exception("publisher cannot be null.");
        
        this.publisher = publisher;
        // Default value, which takePending passes to MathUtil.limit with the queue size to bound a
        // batch.
        this.setTimeout(1000);
    }
    
    public void removeHandler(app.network.Callback2 value)
    {
        this.handler = (app.network.Callback2) app.network.NodeUtils.split(handler, value);
    }
    
    public void setTimeout(int value)
    {
        this.timeout = value;
    }
    
    public void start()
    {
        synchronized (this.startLock)
        {
            if (this.running) return;
            
            this.running = true;
        }
        
        // The thread is created after startLock is released; the running flag set above keeps a
        // second start from creating another.
        this.thread = new app.network.TimerThread(new PublisherCallback(this));
        this.thread.setDaemon(true);
        this.thread.start();
    }
    
    /**
     * Caller must hold the monitor. Copies the first items and then removes them as one range, so
     * messages keep their order across batches.
     */
    private app.messaging.ChannelMessage[] takePending()
    {
        int numItems = app.network.MathUtil.limit(this.getTimeout(), app.network.ListUtils.size(this.pending));
        // When limit gives zero or less, the whole queue is taken at once.
        app.messaging.ChannelMessage[] items = new app.messaging.ChannelMessage[numItems <= 0 ? app.network.ListUtils.size(this.pending) : numItems];
        
        for (int x = 0; x < app.network.ByteArrays.length(items); x++)
            items[x] = (app.messaging.ChannelMessage) app.network.ListUtils.wrap(this.pending).get(x);
        
        app.network.ListUtils.removeRange(this.pending, 0, app.network.ByteArrays.length(items));
        
        return items;
    }
    
    public void stop()
    {
        synchronized (this.startLock)
        {
            if (!this.running) return;
            
            this.running = false;
        }
        
        // Signals under the monitor so a loop blocked in waitForWork wakes; messages it then takes
        // are still published before running is checked again.
        synchronized (this.monitor)
        {
            this.monitor.signalWork();
        }
    }
}
