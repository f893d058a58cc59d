package app.messaging;

/**
 * Holds three optional path payloads. MessageCodec.serializeTransports writes the JSON and
 * parseTransports reads it; the instance toJson delegates to the static one, so both give the same
 * text.
 */
public class ChannelPath extends app.messaging.TargetedPayload
{
    private app.messaging.TargetedPayload pathOne;
    
    private app.messaging.TargetedPayload pathTwo;
    
    private app.messaging.TargetedPayload pathThree;
    
    public static app.messaging.ChannelPath parseChannelPath(String json)
    {
        return app.messaging.MessageCodec.parseTransports(json);
    }
    
    public app.messaging.TargetedPayload getPathOne()
    {
        return this.pathOne;
    }
    
    public app.messaging.TargetedPayload getPathTwo()
    {
        return this.pathTwo;
    }
    
    public app.messaging.TargetedPayload getPathThree()
    {
        return this.pathThree;
    }
    
    /** Creates a new {@link #ChannelPath()} instance. */
    public ChannelPath()
    {
    }
    
    public void setPathOne(app.messaging.TargetedPayload value)
    {
        this.pathOne = value;
    }
    
    public void setPathTwo(app.messaging.TargetedPayload value)
    {
        this.pathTwo = value;
    }
    
    public void setPathThree(app.messaging.TargetedPayload value)
    {
        this.pathThree = value;
    }
    
    @Override
    public String toJson()
    {
        return app.messaging.ChannelPath.toJson(this);
    }
    
    public static String toJson(app.messaging.ChannelPath value)
    {
        return app.messaging.MessageCodec.serializeTransports(value);
    }
}
