package app.network;

/** A 4-argument action: a handler slot for packets passing a socket or session. */
public abstract class SendFilter {

    public abstract void process(Object arg1, Object arg2, Object arg3, Object arg4);
}
