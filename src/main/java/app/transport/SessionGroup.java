/*
 * Groups three Callback2 references with the synchronized map inherited from
 * SynchronizedMapHolder. It converts the whole group to and from a string through
 * SessionJsonCodec's terminal-holder routines. The getters and setters are plain field access with
 * no checks, so any slot may be null, and encode is shorthand for serialize(this).
 */
package app.transport;

import app.network.Callback2;
import app.network.SynchronizedMapHolder;

public class SessionGroup extends SynchronizedMapHolder
{
    private Callback2 firstSession;
    private Callback2 secondSession;
    private Callback2 thirdSession;

    public static SessionGroup parse(String value)
    {
        return SessionJsonCodec.parseTerminalHolder(value);
    }

    public Callback2 getFirstSession()
    {
        return firstSession;
    }

    public Callback2 getSecondSession()
    {
        return secondSession;
    }

    public Callback2 getThirdSession()
    {
        return thirdSession;
    }

    public void setFirstSession(Callback2 value)
    {
        this.firstSession = value;
    }

    public void setSecondSession(Callback2 value)
    {
        this.secondSession = value;
    }

    public void setThirdSession(Callback2 value)
    {
        this.thirdSession = value;
    }

    public String encode()
    {
        return serialize(this);
    }

    public static String serialize(SessionGroup holder)
    {
        return SessionJsonCodec.serializeTerminalHolder(holder);
    }
}
