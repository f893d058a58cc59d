/*
 * Holds a Link and an OfferAnswer alongside the synchronized map inherited from
 * SynchronizedMapHolder. It converts to and from a string through SessionJsonCodec's answer-holder
 * routines.
 */
package app.transport;

import app.network.SynchronizedMapHolder;

public class DataEventHolder extends SynchronizedMapHolder
{
    private Link event;
    private OfferAnswer data;

    public DataEventHolder()
    {
    }

    public static DataEventHolder parse(String value)
    {
        return SessionJsonCodec.parseAnswerHolder(value);
    }

    public Link getEvent()
    {
        return event;
    }

    public OfferAnswer getData()
    {
        return data;
    }

    /**
     * Package-private, so only code in app.transport can set the link or the data; outside callers
     * can only read them.
     */
    void handle(Link value)
    {
        event = value;
    }

    void setData(OfferAnswer value)
    {
        this.data = value;
    }

    public static String serialize(DataEventHolder holder)
    {
        return SessionJsonCodec.serializeAnswerHolder(holder);
    }

    public String encode()
    {
        return serialize(this);
    }
}
