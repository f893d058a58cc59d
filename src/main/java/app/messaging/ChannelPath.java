package app.messaging;

/**
 * Holds three optional transport advices. MessageCodec.serializeTransports writes the JSON and
 * parseTransports reads it; the instance toJson delegates to the static one, so both give the same
 * text.
 */
public class ChannelPath extends app.messaging.TargetedPayload
{
    private app.messaging.TargetedPayload longPolling;
    
    private app.messaging.TargetedPayload callbackPolling;
    
    private app.messaging.TargetedPayload webSocket;
    
    public static app.messaging.ChannelPath parseChannelPath(String json)
    {
        return app.messaging.MessageCodec.parseTransports(json);
    }
    
    public app.messaging.TargetedPayload getLongPolling()
    {
        return this.longPolling;
    }
    
    public app.messaging.TargetedPayload getCallbackPolling()
    {
        return this.callbackPolling;
    }
    
    public app.messaging.TargetedPayload getWebSocket()
    {
        return this.webSocket;
    }
    
    /** Creates a new {@link #ChannelPath()} instance. */
    public ChannelPath()
    {
    }
    
    public void setLongPolling(app.messaging.TargetedPayload value)
    {
        this.longPolling = value;
    }
    
    public void setCallbackPolling(app.messaging.TargetedPayload value)
    {
        this.callbackPolling = value;
    }
    
    public void setWebSocket(app.messaging.TargetedPayload value)
    {
        this.webSocket = value;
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
