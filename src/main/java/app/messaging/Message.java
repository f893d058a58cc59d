/*
 * Represents a message in two layers: plain members hold the channel, the channel list, advice,
 * subscription items and tags, while extension values such as ack, timeout, session id or the
 * server list are stored as JSON text in the base field map under fm.* keys and are parsed again
 * on every read. Every setter of either kind marks the message changed. The binary form frames one
 * message as a JSON length, a payload length, the encoded JSON and the raw payload; an array adds
 * a message count and a per-message length in front. encodeParts detaches the payload under a lock
 * so the JSON never carries it, and parse rebuilds the message from the JSON and then reattaches
 * the payload.
 */
package app.messaging;

import java.util.ArrayList;

/** A message with JSON fields and an optional binary payload. */
public class Message extends PayloadMessageBase
{
    /**
     * Starts as an empty Options object, so getClientId returns non-null until setClientId is
     * given null.
     */
    private app.network.Options clientId = new app.network.Options();
    
    /**
     * Raw channel text as passed to setChannel; getType derives the packet type from it on each
     * call instead of storing a type.
     */
    private String channel;
    
    /**
     * Channel list derived from the channel text or set directly; setChannel leaves it untouched
     * when the channel is a meta channel.
     */
    private String[] channels;
    
    /**
     * Transport advice held as an object rather than as fm.* JSON text, so it is not reparsed on
     * read.
     */
    private app.messaging.ChannelPath advice;
    
    private app.messaging.TransportType[] supportedConnectionTypes;
    
    /**
     * Starts non-null in the same way as clientId.
     */
    private app.messaging.TypedMap connectionType = new app.messaging.TypedMap();
    
    /**
     * Guards encodeParts, which briefly clears the payload or text; without it two concurrent
     * encodes of one message could each see the other's cleared state and lose the value.
     */
    private Object lock = new Object();
    
    private String dataType;
    
    private String subscriptionId;
    
    /**
     * Separate from the fm.tag field: getTagValue and setTagValue use this member, while getTag
     * and setTag use the JSON field.
     */
    private String tag;
    
    /**
     * Subscription items; the Bind and Unbind checks compare a channel name against each item's
     * key.
     */
    private app.messaging.Property[] subscriptions;
    
    /** Creates a new {@link #Message()} instance. */
    Message()
    {
    }
    
    /** Creates a new {@link #Message(String)} instance. */
    public Message(String channel) throws Exception
    {
        // Validation is off only while the channel is set, so the channel list built here is
        // parsed with getJsonValidation() false; it is switched back on so later setters validate.
        this.setJsonValidation(false);
        this.setChannel(channel);
        this.setJsonValidation(true);
    }
    
    /**
     * Returns -1 when fewer than four bytes remain from offset, so callers treat a truncated
     * header as absent. Example: a 6-byte buffer with offset 4 needs 8 bytes, so the result is -1.
     */
    private static int readLength(byte[] buffer, int offset)
    {
        if (app.network.ByteArrays.length(buffer) < offset + 4) return -1;
        
        return app.network.ByteArrays2.toInt(buffer, offset);
    }
    
    /**
     * Reads one framed message at offset and returns null when either length header is absent or
     * negative, or when the two lengths together exceed the bytes that follow the eight-byte
     * header.
     */
    public static app.messaging.Message parse(byte[] buffer, int offset)
    {
        app.messaging.Message result = null;
        int jsonLength = app.messaging.Message.readLength(buffer, offset);
        
        if (jsonLength >= 0)
        {
            int dataLength = app.messaging.Message.readLength(buffer, offset + 4);
            // Held as long, and compared below as a long sum, so two large lengths cannot overflow
            // int and pass the check. Example: a 20-byte buffer at offset 0 leaves 12 bytes, so
            // lengths 5 and 7 fit but 5 and 8 do not.
            long available = (long) app.network.ByteArrays.length(buffer) - offset - 8;
            
            if (dataLength >= 0 && (long) jsonLength + dataLength <= available)
            {
                // Skips both four-byte headers; the JSON and payload are then sliced in that
                // order, advancing offset past each.
                offset += 8;
                byte[] jsonBytes = app.network.ByteArrays2.subArray(buffer, offset, jsonLength);
                offset += jsonLength;
                byte[] dataBytes = app.network.ByteArrays2.subArray(buffer, offset, dataLength);
                offset += dataLength;
                app.network.StringCodec decoder = app.network.StringCodec.create();
                // Decodes the whole JSON slice with the same StringCodec that toBytes uses to
                // encode, so the text round-trips.
                String json = decoder.decodeRange(jsonBytes, 0, app.network.ByteArrays.length(jsonBytes));
                // The payload is attached after parsing because toBytes writes the JSON with the
                // payload detached.
                result = app.messaging.Message.fromJson(json);
                result.setContent(dataBytes);
            }
        }
        
        return result;
    }
    
    public static app.messaging.Message parse(byte[] buffer)
    {
        return app.messaging.Message.parse(buffer, 0);
    }
    
    /**
     * Reads a count and then that many length-prefixed messages; any malformed entry makes the
     * whole result an empty array, never a partial one.
     */
    public static app.messaging.Message[] parseArray(byte[] buffer)
    {
        int numThings = app.messaging.Message.readLength(buffer, 0);
        app.messaging.Message[] items;
        
        // Every entry needs at least a four-byte length, so a count above (length - 4) / 4 cannot
        // be met and is rejected before allocation. Example: a 12-byte buffer allows a count of at
        // most 2; a buffer under 4 bytes gives readLength -1 and an empty array.
        if (numThings >= 0 && numThings <= (app.network.ByteArrays.length(buffer) - 4) / 4)
        {
            items = new app.messaging.Message[numThings];
            int offset = 4;
            
            for (int x = 0; x < numThings; x++)
            {
                int length = app.messaging.Message.readLength(buffer, offset);
                
                if (length >= 0)
                {
                    // Moves past the entry's own length header so parse starts at that message's
                    // JSON length.
                    offset += 4;
                    app.messaging.Message thing = app.messaging.Message.parse(buffer, offset);
                    
                    if (thing == null) return new app.messaging.Message[0];
                    
                    // The outer entry length, not the inner JSON and payload lengths, decides
                    // where the next entry starts.
                    offset += length;
                    items[x] = thing;
                }
                else
                    return new app.messaging.Message[0];
            }
        }
        else
            items = new app.messaging.Message[0];
        
        return items;
    }
    
    public static app.messaging.Message fromJson(String json)
    {
        return app.messaging.MessageCodec.parseMessage(json);
    }
    
    public static app.messaging.Message[] fromJsonArray(String json)
    {
        return app.messaging.MessageCodec.parseMessages(json);
    }
    
    /**
     * Parsed from the fm.ack JSON text on every call, so it reflects the latest setAck without
     * caching.
     */
    public app.network.NullableBoolean getAck()
    {
        return app.network.JsonUtils.parseBoxedBoolean(this.getField("fm.ack"));
    }
    
    public app.messaging.ChannelPath getAdvice()
    {
        return this.advice;
    }
    
    public String getChannel()
    {
        return this.channel;
    }
    
    /**
     * Joins the stored channel list back into one string through SpecUtils.join.
     */
    public String getChannelName()
    {
        return app.messaging.SpecUtils.join(this.channels);
    }
    
    public String[] getChannels()
    {
        return app.messaging.SpecUtils.copy(this.channels);
    }
    
    public app.network.Options getClientId()
    {
        return this.clientId;
    }
    
    public app.messaging.TypedMap getConnectionType()
    {
        return this.connectionType;
    }
    
    /**
     * Read by TransferRequest.allMessagesBinary, which needs this present and true, together with
     * content, before a transfer is sent as a binary body.
     */
    public app.network.NullableBoolean getDataBinary()
    {
        return app.network.JsonUtils.parseBoxedBoolean(this.getField("fm.dbin"));
    }
    
    public String getDataType()
    {
        return this.dataType;
    }
    
    public String getSubscriptionItemsString()
    {
        return app.messaging.SpecUtils.join(this.subscriptions);
    }
    
    public String[] getSubscriptionItemNames()
    {
        return app.messaging.SpecUtils.names(this.subscriptions);
    }
    
    /**
     * Like the other fm.* getters, parses the stored field text anew on every call.
     */
    public app.network.Options getLastChannelId()
    {
        return app.network.JsonUtils.parseBoxedEnum(this.getField("fm.lcid"));
    }
    
    public app.network.Options getLastSubscriptionId()
    {
        return app.network.JsonUtils.parseBoxedEnum(this.getField("fm.lsid"));
    }
    
    public String getSubscriptionId()
    {
        return this.subscriptionId;
    }
    
    public app.network.Options getNotify()
    {
        return app.network.JsonUtils.parseBoxedEnum(this.getField("fm.notify"));
    }
    
    /**
     * Rebuilt from the fm.notifying JSON by MessageCodec each time; setNotifying writes the
     * matching text.
     */
    public app.messaging.PropertyMap getNotifying()
    {
        return app.messaging.MessageCodec.parseNotifyingClient(this.getField("fm.notifying"));
    }
    
    public app.messaging.PublishingClient getPublishing()
    {
        return app.messaging.MessageCodec.parsePublishingClient(this.getField("fm.publishing"));
    }
    
    public app.messaging.Property getSubscriptionItem()
    {
        return app.messaging.SpecUtils.first(this.subscriptions);
    }
    
    public app.messaging.Property[] getSubscriptionItems()
    {
        return app.messaging.SpecUtils.copy(this.subscriptions);
    }
    
    /**
     * Returns null when fm.server is absent or empty or when its JSON does not yield an array;
     * otherwise the parsed messages written by setServers.
     */
    public app.messaging.Message[] getServers()
    {
        String json = this.getField("fm.server");
        
        if (!app.network.StringUtils.isNullOrEmpty(json))
        {
            app.messaging.Message[] messages = app.messaging.Message.fromJsonArray(json);
            
            if (messages != null) return messages;
        }
        
        return null;
    }
    
    public app.network.AttributeMap getTimeout()
    {
        return app.network.JsonUtils.parseBoxedInt(this.getField("fm.timeout"));
    }
    
    public app.network.Options getSessionId()
    {
        return app.network.JsonUtils.parseBoxedEnum(this.getField("fm.sessionId"));
    }
    
    public app.messaging.TransportType[] getSupportedConnectionTypes()
    {
        return this.supportedConnectionTypes;
    }
    
    public String getTag()
    {
        // Unquotes the fm.tag JSON string and falls back to StringUtils.EMPTY when unquote gives
        // null; unrelated to getTagValue.
        return app.network.JsonUtils.unquote(this.getField("fm.tag")) != null ? app.network.JsonUtils.unquote(this.getField("fm.tag")) : app.network.StringUtils.EMPTY;
    }
    
    public app.messaging.PacketType getType()
    {
        // Derived from the channel text by ChannelUtils on each call, so changing the channel
        // changes the type.
        return ChannelUtils.packetTypeOf(this.getChannel());
    }
    
    public String getTagValue()
    {
        return this.tag;
    }
    
    private static byte[] intToBytes(int value)
    {
        return app.network.ByteArrays2.fromInt(value);
    }
    
    public boolean isBind()
    {
        app.messaging.PacketType type = this.getType();
        // When the channel yields no type, the null branch compares references rather than calling
        // equals, which would throw on null.
        return type == null ? type == app.messaging.PacketType.Bind : type.equals(app.messaging.PacketType.Bind);
    }
    
    /**
     * True only for a Bind message whose subscription items contain one whose key equals channel;
     * a null channel matches an item with a null key.
     */
    public boolean hasSubscription(String channel)
    {
        boolean result = false;
        app.messaging.PacketType type = this.getType();
        
        if ((type == null ? type == app.messaging.PacketType.Bind : type.equals(app.messaging.PacketType.Bind)) && this.getSubscriptionItems() != null)
        {
            app.messaging.Property[] items = this.getSubscriptionItems();
            
            for (app.messaging.Property item : items)
            {
                String key = item.getKey();
                
                if (key == null ? key == channel : key.equals(channel))
                {
                    result = true;
                    break;
                }
            }
        }
        
        return result;
    }
    
    /**
     * Uses the same null-tolerant comparison as isBind, against Connect; the other is* checks
     * follow the same pattern.
     */
    public boolean isConnect()
    {
        app.messaging.PacketType type = this.getType();
        return type == null ? type == app.messaging.PacketType.Connect : type.equals(app.messaging.PacketType.Connect);
    }
    
    public boolean isDisconnect()
    {
        app.messaging.PacketType type = this.getType();
        return type == null ? type == app.messaging.PacketType.Disconnect : type.equals(app.messaging.PacketType.Disconnect);
    }
    
    public boolean isNotify()
    {
        app.messaging.PacketType type = this.getType();
        return type == null ? type == app.messaging.PacketType.Notify : type.equals(app.messaging.PacketType.Notify);
    }
    
    public boolean isPublish()
    {
        app.messaging.PacketType type = this.getType();
        return type == null ? type == app.messaging.PacketType.Publish : type.equals(app.messaging.PacketType.Publish);
    }
    
    public boolean isService()
    {
        app.messaging.PacketType type = this.getType();
        return type == null ? type == app.messaging.PacketType.Service : type.equals(app.messaging.PacketType.Service);
    }
    
    public boolean isStream()
    {
        app.messaging.PacketType type = this.getType();
        return type == null ? type == app.messaging.PacketType.Stream : type.equals(app.messaging.PacketType.Stream);
    }
    
    public boolean isSubscribe()
    {
        app.messaging.PacketType type = this.getType();
        return type == null ? type == app.messaging.PacketType.Subscribe : type.equals(app.messaging.PacketType.Subscribe);
    }
    
    /**
     * True only for a Subscribe message whose channel list contains channel, compared with equals
     * or by reference for null.
     */
    public boolean isSubscribedTo(String channel)
    {
        boolean result = false;
        app.messaging.PacketType type = this.getType();
        
        if ((type == null ? type == app.messaging.PacketType.Subscribe : type.equals(app.messaging.PacketType.Subscribe)) && this.getChannels() != null)
        {
            String[] items = this.getChannels();
            
            for (String item : items)
                if (item == null ? item == channel : item.equals(channel))
                {
                    result = true;
                    break;
                }
        }
        
        return result;
    }
    
    public boolean isUnbind()
    {
        app.messaging.PacketType type = this.getType();
        return type == null ? type == app.messaging.PacketType.Unbind : type.equals(app.messaging.PacketType.Unbind);
    }
    
    /**
     * Mirror of hasSubscription for Unbind messages, matching channel against each subscription
     * item's key.
     */
    public boolean hasUnsubscription(String channel)
    {
        boolean result = false;
        app.messaging.PacketType type = this.getType();
        
        if ((type == null ? type == app.messaging.PacketType.Unbind : type.equals(app.messaging.PacketType.Unbind)) && this.getSubscriptionItems() != null)
        {
            app.messaging.Property[] items = this.getSubscriptionItems();
            
            for (app.messaging.Property item : items)
            {
                String key = item.getKey();
                
                if (key == null ? key == channel : key.equals(channel))
                {
                    result = true;
                    break;
                }
            }
        }
        
        return result;
    }
    
    public boolean isUnsubscribe()
    {
        app.messaging.PacketType type = this.getType();
        return type == null ? type == app.messaging.PacketType.Unsubscribe : type.equals(app.messaging.PacketType.Unsubscribe);
    }
    
    /**
     * Mirror of isSubscribedTo for Unsubscribe messages, searching the channel list.
     */
    public boolean hasUnsubscribed(String channel)
    {
        boolean result = false;
        app.messaging.PacketType type = this.getType();
        
        if ((type == null ? type == app.messaging.PacketType.Unsubscribe : type.equals(app.messaging.PacketType.Unsubscribe)) && this.getChannels() != null)
        {
            String[] items = this.getChannels();
            
            for (String item : items)
                if (item == null ? item == channel : item.equals(channel))
                {
                    result = true;
                    break;
                }
        }
        
        return result;
    }
    
    /**
     * Writes the boolean as JSON text into fm.ack, so getAck reads back whatever writeBoxedBoolean
     * produced.
     */
    public void setAck(app.network.NullableBoolean value) throws Exception
    {
        super.setField("fm.ack", app.network.JsonUtils.writeBoxedBoolean(value), false);
        super.setChanged(true);
    }
    
    public void setAdvice(app.messaging.ChannelPath value)
    {
        this.advice = value;
        super.setChanged(true);
    }
    
    /**
     * Stores the raw channel, then derives the list: a full path is converted with
     * ChannelUtils.toPath, a meta channel leaves the list as it was, and any other value is parsed
     * as list text directly.
     */
    public void setChannel(String value) throws Exception
    {
        this.channel = value;
        
        if (ChannelUtils.isFullPath(value))
            this.setChannelName(ChannelUtils.toPath(value));
        else if (!ChannelUtils.isMetaChannel(value)) this.setChannelName(value);
        
        super.setChanged(true);
    }
    
    public void setChannelName(String value) throws Exception
    {
        // Parsed with the current validation flag, which the String constructor has switched off
        // during its setChannel call.
        this.channels = app.messaging.SpecUtils.parse(value, super.getJsonValidation());
        super.setChanged(true);
    }
    
    public void setChannels(String[] value) throws Exception
    {
        this.channels = app.messaging.SpecUtils.validate(value, super.getJsonValidation());
        super.setChanged(true);
    }
    
    public void setClientId(app.network.Options value)
    {
        this.clientId = value;
        super.setChanged(true);
    }
    
    public void setConnectionType(app.messaging.TypedMap value)
    {
        this.connectionType = value;
        super.setChanged(true);
    }
    
    /**
     * Sets fm.dbin, the flag TransferRequest.allMessagesBinary checks before choosing the framed
     * body.
     */
    public void setDataBinary(app.network.NullableBoolean value) throws Exception
    {
        super.setField("fm.dbin", app.network.JsonUtils.writeBoxedBoolean(value), false);
        super.setChanged(true);
    }
    
    public void setDataType(String value)
    {
        this.dataType = value;
        super.setChanged(true);
    }
    
    /**
     * The String, String[] and Property[] overloads all replace the whole subscription list and
     * mark the message changed.
     */
    public void setSubscriptionItems(String value) throws Exception
    {
        this.subscriptions = app.messaging.SpecUtils.parseSpecs(value, super.getJsonValidation());
        super.setChanged(true);
    }
    
    public void setSubscriptionItems(String[] value) throws Exception
    {
        this.subscriptions = app.messaging.SpecUtils.parseSpecs(value, super.getJsonValidation());
        super.setChanged(true);
    }
    
    public void setLastChannelId(app.network.Options value) throws Exception
    {
        super.setField("fm.lcid", app.network.JsonUtils.writeBoxedEnum(value), false);
        super.setChanged(true);
    }
    
    public void setLastSubscriptionId(app.network.Options value) throws Exception
    {
        super.setField("fm.lsid", app.network.JsonUtils.writeBoxedEnum(value), false);
        super.setChanged(true);
    }
    
    public void setSubscriptionId(String value)
    {
        this.subscriptionId = value;
        super.setChanged(true);
    }
    
    public void setNotify(app.network.Options value) throws Exception
    {
        super.setField("fm.notify", app.network.JsonUtils.writeBoxedEnum(value), false);
        super.setChanged(true);
    }
    
    public void setNotifying(app.messaging.PropertyMap value) throws Exception
    {
        super.setField("fm.notifying", app.messaging.MessageCodec.serializeNotifyingClient(value), false);
        super.setChanged(true);
    }
    
    public void setPublishing(app.messaging.PublishingClient value) throws Exception
    {
        super.setField("fm.publishing", app.messaging.MessageCodec.serializePublishingClient(value), false);
        super.setChanged(true);
    }
    
    /**
     * Replaces the list with whatever SpecUtils.wrap builds from the single item;
     * getSubscriptionItem reads the first entry back.
     */
    public void setSubscriptionItem(app.messaging.Property value) throws Exception
    {
        this.subscriptions = app.messaging.SpecUtils.wrap(value, super.getJsonValidation());
        super.setChanged(true);
    }
    
    public void setSubscriptionItems(app.messaging.Property[] value) throws Exception
    {
        this.subscriptions = app.messaging.SpecUtils.validate(value, super.getJsonValidation());
        super.setChanged(true);
    }
    
    /**
     * Serializes the messages into fm.server JSON; getServers parses it back on each read.
     */
    public void setServers(app.messaging.Message[] value) throws Exception
    {
        super.setField("fm.server", app.messaging.Message.toJson(value), false);
        super.setChanged(true);
    }
    
    public void setTimeout(app.network.AttributeMap value) throws Exception
    {
        super.setField("fm.timeout", app.network.JsonUtils.writeBoxedInt(value), false);
        super.setChanged(true);
    }
    
    public void setSessionId(app.network.Options value) throws Exception
    {
        super.setField("fm.sessionId", app.network.JsonUtils.writeBoxedEnum(value), false);
        super.setChanged(true);
    }
    
    public void setSupportedConnectionTypes(app.messaging.TransportType[] value)
    {
        this.supportedConnectionTypes = value;
        super.setChanged(true);
    }
    
    /**
     * A null tag is stored as EMPTY before quoting, so getTag cannot tell a null tag from an empty
     * one.
     */
    public void setTag(String value) throws Exception
    {
        super.setField("fm.tag", app.network.JsonUtils.writeQuotedString(value != null ? value : app.network.StringUtils.EMPTY), false);
        super.setChanged(true);
    }
    
    public void setTagValue(String value)
    {
        this.tag = value;
        super.setChanged(true);
    }
    
    /**
     * Frames a single message and throws through rethrow when the payload handed out is null or
     * when serialization gives no JSON, so only messages with content can be framed.
     */
    public static byte[] toBytes(app.messaging.Message message)
    {
        try
        {
            app.network.Holder dataBytesHolder = new app.network.Holder(null);
            app.network.Holder textDataHolder = new app.network.Holder(null);
            String json = message.encodeParts(dataBytesHolder, textDataHolder);
            byte[] dataBytes = (byte[]) dataBytesHolder.getValue();
            String textData = (String) textDataHolder.getValue();
            
            if (dataBytes == null)
            {
                // A text-only message reaches this point with its text in textData, and that text
                // is placed in the second exception message.
                if (textData == null) throw new Exception("Message data bytes cannot be null.");
                
                throw new Exception(app.network.StringUtils.format("Message data bytes cannot be null (JSON: {0}).", (Object) textData));
            }
            
            if (json == null) throw new Exception("Message JSON cannot be null.");
            
            // Layout: JSON length, data length, JSON bytes, data bytes.
            app.network.StringCodec codec = app.network.StringCodec.create();
            byte[] jsonBytes = codec.encode(json);
            // Sized exactly for both headers and both parts. Example: 10 JSON bytes and 3 payload
            // bytes give 8 + 10 + 3 = 21 bytes, with the JSON at 8 to 17 and the payload at 18 to
            // 20.
            byte[] bytes = new byte[8 + app.network.ByteArrays.length(jsonBytes) + app.network.ByteArrays.length(dataBytes)];
            // Each header takes four bytes from intToBytes; the JSON length goes first and the
            // payload length second, matching what parse reads.
            app.network.ByteArrays2.copy(app.messaging.Message.intToBytes(app.network.ByteArrays.length(jsonBytes)), 0, bytes, 0, 4);
            app.network.ByteArrays2.copy(app.messaging.Message.intToBytes(app.network.ByteArrays.length(dataBytes)), 0, bytes, 4, 4);
            app.network.ByteArrays2.copy(jsonBytes, 0, bytes, 8, app.network.ByteArrays.length(jsonBytes));
            app.network.ByteArrays2.copy(dataBytes, 0, bytes, 8 + app.network.ByteArrays.length(jsonBytes), app.network.ByteArrays.length(dataBytes));
            
            return bytes;
        }
        catch (Throwable thrown)
        {
            // Passes any caught Throwable on unchanged, including the checked Exceptions thrown
            // above, without declaring them.
            throw app.messaging.Message.rethrow(thrown);
        }
    }
    
    public byte[] toBytes()
    {
        return app.messaging.Message.toBytes(this);
    }
    
    /**
     * Encodes every message first so the buffer can be sized exactly; a single message without a
     * payload makes the whole call throw. Example: messages of 21 and 30 bytes give 4 + (4 + 21) +
     * (4 + 30) = 63 bytes.
     */
    public static byte[] toBytes(app.messaging.Message[] messages)
    {
        // Layout: message count, then each message's length and bytes.
        ArrayList<byte[]> messageBytes = new ArrayList<byte[]>();
        // Starts at 4 to reserve the count header.
        int length = 4;
        
        for (app.messaging.Message item : messages)
        {
            byte[] thingBytes = app.messaging.Message.toBytes(item);
            messageBytes.add(thingBytes);
            length += 4 + app.network.ByteArrays.length(thingBytes);
        }
        
        byte[] bytes = new byte[length];
        app.network.ByteArrays2.copy(app.messaging.Message.intToBytes(app.network.ListUtils.size(messageBytes)), 0, bytes, 0, 4);
        int offset = 4;
        
        for (byte[] thingBytes : messageBytes)
        {
            // Each message's own length precedes it, which parseArray uses to skip to the next
            // entry.
            app.network.ByteArrays2.copy(app.messaging.Message.intToBytes(app.network.ByteArrays.length(thingBytes)), 0, bytes, offset, 4);
            offset += 4;
            app.network.ByteArrays2.copy(thingBytes, 0, bytes, offset, app.network.ByteArrays.length(thingBytes));
            offset += app.network.ByteArrays.length(thingBytes);
        }
        
        return bytes;
    }
    
    public static String toJson(app.messaging.Message message)
    {
        return app.messaging.MessageCodec.serializeMessage(message);
    }
    
    public String toJson()
    {
        return app.messaging.Message.toJson(this);
    }
    
    public static String toJson(app.messaging.Message[] messages)
    {
        return app.messaging.MessageCodec.serializeMessages(messages);
    }
    
    /** Serializes the JSON without the payload, hands the payload out through the holders and restores it. */
    private String encodeParts(app.network.Holder dataBytesHolder, app.network.Holder textDataHolder) throws Exception
    {
        // With content, the payload is handed out and cleared, the JSON is built, and the payload
        // is put back; without content the text takes the same path instead and dataBytesHolder
        // stays null, which is how toBytes detects a message with no payload.
        synchronized (this.lock)
        {
            if (super.hasContent())
            {
                dataBytesHolder.setValue(super.getContent());
                textDataHolder.setValue(null);
                // Cleared so the JSON built next does not include the payload.
                super.setContent((byte[]) null);
                String json = this.toJson();
                super.setContent((byte[]) dataBytesHolder.getValue());
                
                return json;
            }
            
            dataBytesHolder.setValue(null);
            textDataHolder.setValue(super.getText());
            // The text is cleared before serializing and restored afterwards, in the same way as
            // the payload above.
            super.setText((String) null);
            String json = this.toJson();
            super.setText((String) textDataHolder.getValue());
            
            return json;
        }
    }
    
    /**
     * The unchecked generic cast lets a checked Throwable leave a method that declares none; the
     * method always throws, and its return type only lets callers write throw in front of it.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
