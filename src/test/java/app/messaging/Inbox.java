package app.messaging;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.network.Callback2;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Collects what a callback receives (null as "none"), for the messaging tests to wait on. */
public class Inbox extends Callback2
{
    final LinkedBlockingQueue<Object> items = new LinkedBlockingQueue<Object>();
    private final int seconds;

    public Inbox()
    {
        this(5);
    }

    /** next waits this many seconds for an item. */
    public Inbox(int seconds)
    {
        this.seconds = seconds;
    }

    @Override
    public void invoke(Object value)
    {
        items.add(value == null ? "none" : value);
    }

    public Object next() throws InterruptedException
    {
        Object item = items.poll(seconds, TimeUnit.SECONDS);
        assertNotNull("nothing arrived", item);
        return item;
    }

    /** The item that comes within 300 ms, null when none does. */
    public Object none() throws InterruptedException
    {
        return items.poll(300, TimeUnit.MILLISECONDS);
    }

    /** A client connected to the messaging server at url, after the connect's success. */
    public static BayeuxClient connect(String url) throws Exception
    {
        BayeuxClient client = new BayeuxClient(url);
        Inbox success = new Inbox();
        ConnectArgs args = new ConnectArgs();
        args.setOnSuccess(success);
        client.connect(args);
        assertTrue(success.next() instanceof EmptyEvent);
        return client;
    }
}
