/*
 * Converts the messaging models to and from Bayeux-style JSON, with each model's fields held as a
 * HashMap of property name to already-encoded JSON text. For each model a write method fills such
 * a map and an apply method decodes one key and its raw JSON back onto the object. The parse and
 * serialize entry points hand these to JsonUtils through adapter objects. Nested values recurse: a
 * message's advice, ext and records go through serializeTransports, serializeExtensions and
 * serializeProperties, and parsing calls the matching parse methods. The shared helpers put, quote
 * and the timestamp pair are used by every model, so a null value is left out of the map rather
 * than written.
 */
package app.messaging;

import app.network.AttributeMap;
import app.network.JsonUtils;
import app.network.KeyValueSink;
import app.network.MapUtil;
import app.network.MapWriter;
import app.network.NullableDate;
import app.network.Options;
import app.network.TrackedModel;
import app.network.ValueDelegate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;
import java.util.TimeZone;

/**
 * JSON codec of every messaging model. It holds all property names of the wire format (standard
 * Bayeux names, plus "records" for bound records and client records of the form
 * {"clientId": GUID, "boundRecords": {key: record}}).
 */
public abstract class MessageCodec
{
    /**
     * Wire property names. A model's write and apply methods must use the same constant for a
     * field, or a written field is not read back.
     */
    static final String CHANNEL = "channel";
    static final String SUBSCRIPTION = "subscription";
    static final String CLIENT_ID = "clientId";
    static final String ID = "id";
    static final String SUCCESSFUL = "successful";
    static final String ERROR = "error";
    static final String TIMESTAMP = "timestamp";
    static final String DATA = "data";
    static final String EXT = "ext";
    static final String ADVICE = "advice";
    static final String SUPPORTED_CONNECTION_TYPES = "supportedConnectionTypes";
    static final String CONNECTION_TYPE = "connectionType";
    static final String RECORDS = "records";
    static final String DATA_TYPE = "dataType";
    static final String SUBSCRIPTION_ID = "subscriptionId";
    static final String TAG = "tag";
    static final String KEY = "key";
    static final String VALUE = "value";
    static final String PRIVATE = "private";
    static final String BOUND_RECORDS = "boundRecords";
    static final String INTERVAL = "interval";
    static final String HOSTS = "hosts";
    static final String RECONNECT = "reconnect";
    /**
     * These three names are both connection-type values, through transportName and transportOf,
     * and per-transport advice keys in writeTransports and applyTransport.
     */
    static final String LONG_POLLING = "long-polling";
    static final String CALLBACK_POLLING = "callback-polling";
    static final String WEBSOCKET = "websocket";

    private static String quote(String value)
    {
        return JsonUtils.writeQuotedString(value);
    }

    /**
     * Returns null for an absent date, so put drops the timestamp key. Otherwise it returns a
     * quoted UTC string in the pattern yyyy-MM-dd'T'HH:mm:ss.SSS'Z', with millisecond precision.
     */
    private static String formatTimestamp(NullableDate value)
    {
        if (value == null || !value.hasValue()) return null;
        // A fresh SimpleDateFormat per call keeps concurrent callers of these static methods
        // apart, as SimpleDateFormat is not thread-safe. The literal 'Z' is only accurate because
        // the zone is forced to UTC on the next line.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return quote(format.format(value.getAttempts()));
    }

    /**
     * Never returns null. An unquotable or unparseable timestamp yields an empty NullableDate
     * instead of an exception, so a bad timestamp leaves the field empty without failing the
     * message.
     */
    private static NullableDate parseTimestamp(String json)
    {
        String text = JsonUtils.unquote(json);
        if (text == null) return new NullableDate();
        try
        {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return new NullableDate(format.parse(text));
        }
        catch (Exception e)
        {
            return new NullableDate();
        }
    }

    /**
     * Acts as the null filter for every writer: a null json means the field is absent and no key
     * is written. That is why writers pass null, not "null", for unset optional fields. A non-null
     * json replaces any earlier value under the same key.
     */
    private static void put(HashMap map, String key, String json)
    {
        if (json != null) MapUtil.asMap(map).put(key, json);
    }

    /**
     * Keeps null distinct from empty: a null list gives a null array, while an empty list gives a
     * zero-length array of the target's element type.
     */
    private static Object[] toArray(ArrayList list, Object[] target)
    {
        return list == null ? null : list.toArray(target);
    }

    /** The fields every message shares: id, successful, error, timestamp, data and ext. */
    private static void writeCore(SpecUtils message, String dataJson, HashMap map)
    {
        put(map, ID, message.getId() == null ? null : quote(message.getId()));
        // successful is written when true, or as false alongside an error. A plain false with no
        // error is omitted, and applyCore reads a missing or unparseable value as false, so the
        // two cases look the same to a reader.
        if (message.getSuccessful() || message.getError() != null) put(map, SUCCESSFUL, message.getSuccessful() ? "true" : "false");
        put(map, ERROR, message.getError() == null ? null : quote(message.getError()));
        put(map, TIMESTAMP, formatTimestamp(message.getTimestamp()));
        put(map, DATA, dataJson);
        // An empty ext object is not written. A non-empty one is serialized through
        // serializeExtensions, and its entries keep their raw JSON.
        if (message.getExtensions() != null && message.getExtensions().getCount() > 0) put(map, EXT, serializeExtensions(message.getExtensions()));
    }

    /** Returns false for a key that is not a core field. */
    private static boolean applyCore(SpecUtils message, String key, String json) throws Exception
    {
        // Every model's apply method calls this first and handles only its own keys after it. true
        // means the key was consumed, including data on a message that is not a
        // PayloadMessageBase, where the value is ignored.
        if (ID.equals(key)) message.setId(JsonUtils.unquote(json));
        else if (SUCCESSFUL.equals(key)) message.setSuccessful(JsonUtils.parseBoxedBoolean(json).getValueOrFalse());
        else if (ERROR.equals(key)) message.setError(JsonUtils.unquote(json));
        else if (TIMESTAMP.equals(key)) message.setTimestamp(parseTimestamp(json));
        else if (EXT.equals(key)) message.setExtensions(parseExtensions(json));
        else if (DATA.equals(key))
        {
            // A JSON null becomes a null data field rather than the text "null". This matches
            // writeCore, which omits data when dataJson is null.
            if (message instanceof PayloadMessageBase) ((PayloadMessageBase) message).setDataJson("null".equals(json) ? null : json);
        }
        else return false;
        return true;
    }

    // ---- Message ----

    public static Message newMessage()
    {
        return new Message();
    }

    /**
     * Writes the core fields first, then the Message-only fields. Each unset optional field
     * reaches put as null and is left out.
     */
    public static void writeMessage(Message message, HashMap map)
    {
        writeCore(message, message.getDataJson(), map);
        put(map, CHANNEL, message.getChannel() == null ? null : quote(message.getChannel()));
        // subscription is written only when ChannelUtils.isMetaChannel accepts the channel, as a
        // JSON array of channel names. On any other channel the channels list is not written.
        if (ChannelUtils.isMetaChannel(message.getChannel())) put(map, SUBSCRIPTION, message.getChannels() == null ? null : JsonUtils.writeQuotedStringArray(message.getChannels()));
        // clientId is written only when the option holds a value; an empty option is skipped like
        // a null one.
        if (message.getClientId() != null && message.getClientId().hasValue()) put(map, CLIENT_ID, JsonUtils.writeBoxedEnum(message.getClientId()));
        put(map, ADVICE, message.getAdvice() == null ? null : serializeTransports(message.getAdvice()));
        TransportType[] types = message.getSupportedConnectionTypes();
        if (types != null)
        {
            String[] names = new String[types.length];
            // Every type other than WebSocket is written as long-polling; see transportName.
            for (int i = 0; i < types.length; i++) names[i] = transportName(types[i]);
            put(map, SUPPORTED_CONNECTION_TYPES, JsonUtils.writeQuotedStringArray(names));
        }
        if (message.getConnectionType() != null && message.getConnectionType().hasValue()) put(map, CONNECTION_TYPE, quote(transportName(message.getConnectionType().getValues())));
        // Subscription items go under records as a JSON array of property objects.
        put(map, RECORDS, message.getSubscriptionItems() == null ? null : serializeProperties(message.getSubscriptionItems()));
        put(map, DATA_TYPE, message.getDataType() == null ? null : quote(message.getDataType()));
        put(map, SUBSCRIPTION_ID, message.getSubscriptionId() == null ? null : quote(message.getSubscriptionId()));
        put(map, TAG, message.getTagValue() == null ? null : quote(message.getTagValue()));
    }

    /**
     * Core keys are tried first. A key that is neither a core field nor a Message field is ignored
     * without error.
     */
    static void applyMessageField(Message message, String key, String json) throws Exception
    {
        if (applyCore(message, key, json)) return;
        // subscription accepts either a JSON array or a single quoted string. A single string such
        // as "/a" becomes the one-element array ["/a"].
        if (CHANNEL.equals(key)) message.setChannel(JsonUtils.unquote(json));
        else if (SUBSCRIPTION.equals(key)) message.setChannels(json.startsWith("[") ? JsonUtils.parseStringArray(json) : new String[] { JsonUtils.unquote(json) });
        else if (CLIENT_ID.equals(key)) message.setClientId(JsonUtils.parseBoxedEnum(json));
        else if (ADVICE.equals(key)) message.setAdvice(parseTransports(json));
        else if (SUPPORTED_CONNECTION_TYPES.equals(key))
        {
            String[] names = JsonUtils.parseStringArray(json);
            ArrayList<TransportType> types = new ArrayList<TransportType>();
            // Names that transportOf does not know are dropped, so
            // ["websocket","callback-polling","long-polling"] becomes [WebSocket, LongPolling]. A
            // null names array gives an empty array, not null.
            if (names != null) for (String name : names) if (transportOf(name) != null) types.add(transportOf(name));
            message.setSupportedConnectionTypes(types.toArray(new TransportType[0]));
        }
        else if (CONNECTION_TYPE.equals(key)) message.setConnectionType(new TypedMap(transportOf(JsonUtils.unquote(json))));
        else if (RECORDS.equals(key)) message.setSubscriptionItems(parseProperties(json));
        else if (DATA_TYPE.equals(key)) message.setDataType(JsonUtils.unquote(json));
        else if (SUBSCRIPTION_ID.equals(key)) message.setSubscriptionId(JsonUtils.unquote(json));
        else if (TAG.equals(key)) message.setTagValue(JsonUtils.unquote(json));
    }

    /**
     * Only WebSocket gets its own name; LongPolling and every other value are written as
     * long-polling.
     */
    static String transportName(TransportType type)
    {
        return type == TransportType.WebSocket ? WEBSOCKET : LONG_POLLING;
    }

    /**
     * Inverse of transportName for the two known names only. Any other name, including
     * callback-polling and null, gives null.
     */
    static TransportType transportOf(String name)
    {
        if (LONG_POLLING.equals(name)) return TransportType.LongPolling;
        if (WEBSOCKET.equals(name)) return TransportType.WebSocket;
        return null;
    }

    /**
     * Bridges the per-key callback from JsonUtils to applyMessageField. A checked exception from a
     * field is rethrown wrapped in a RuntimeException, so it leaves accept unchecked.
     */
    private static final class MessageFieldSetter extends KeyValueSink
    {
        @Override
        public void accept(Object target, String key, String json)
        {
            try
            {
                applyMessageField((Message) target, key, json);
            }
            catch (Exception e)
            {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * The changed flag is cleared only after all fields are applied, so a just-parsed message
     * starts out unchanged. A null result from JsonUtils is passed through as null.
     */
    public static Message parseMessage(String json)
    {
        Message message = (Message) JsonUtils.parseValue(json, new RequestFactory(), new MessageFieldSetter());
        if (message != null) message.setChanged(false);
        return message;
    }

    /**
     * Unlike parseMessage, this does not reset the changed flag of each parsed message.
     */
    public static Message[] parseMessages(String json)
    {
        return (Message[]) toArray(JsonUtils.parseList(json, new RequestFactory(), new MessageFieldSetter()), new Message[0]);
    }

    public static String serializeMessage(Message message)
    {
        return JsonUtils.writeObject(message, new ResponseOptionsAdapter());
    }

    public static String serializeMessages(Message[] messages)
    {
        return JsonUtils.writeObjectArray(messages, new ResponseListOptionsAdapter());
    }

    // ---- ChannelMessage (a publication without a session) ----

    public static ChannelMessage newChannelMessage()
    {
        return new ChannelMessage();
    }

    /**
     * A channel message carries only the core fields plus channel.
     */
    public static void writeChannelMessage(ChannelMessage message, HashMap map)
    {
        writeCore(message, message.getDataJson(), map);
        put(map, CHANNEL, message.getChannel() == null ? null : quote(message.getChannel()));
    }

    public static void applyChannelMessageField(ChannelMessage message, String key, String json) throws Exception
    {
        // channel is checked only when applyCore did not consume the key; every other key is
        // ignored.
        if (!applyCore(message, key, json) && CHANNEL.equals(key)) message.setChannel(JsonUtils.unquote(json));
    }

    public static ChannelMessage parseChannelMessage(String json)
    {
        return (ChannelMessage) JsonUtils.parseValue(json, new ChannelFetcher(), new ChannelUpdater());
    }

    public static ChannelMessage[] parseChannelMessages(String json)
    {
        return (ChannelMessage[]) toArray(JsonUtils.parseList(json, new ChannelLookup(), new ChannelWriter()), new ChannelMessage[0]);
    }

    public static String serializeChannelMessage(ChannelMessage message)
    {
        return JsonUtils.writeObject(message, new PublicationWriter());
    }

    public static String serializeChannelMessages(ChannelMessage[] messages)
    {
        return JsonUtils.writeObjectArray(messages, new HandlerOptionsAdapter());
    }

    // ---- Notification (a notification without a session) ----

    public static Notification newNotification()
    {
        return new Notification();
    }

    /**
     * Only the core fields are written. The notify type and tag travel as entries inside ext,
     * which writeCore serializes.
     */
    public static void writeNotification(Notification notification, HashMap map)
    {
        writeCore(notification, notification.getDataJson(), map);
    }

    public static void applyNotificationField(Notification notification, String key, String json) throws Exception
    {
        // The result of applyCore is ignored, so any key that is not a core field is dropped
        // without error.
        applyCore(notification, key, json);
    }

    public static Notification parseNotification(String json)
    {
        return (Notification) JsonUtils.parseValue(json, new NotificationFetcher(), new NotificationWriter());
    }

    public static Notification[] parseNotifications(String json)
    {
        return (Notification[]) toArray(JsonUtils.parseList(json, new NotificationFetcher(), new NotificationWriter()), new Notification[0]);
    }

    public static String serializeNotification(Notification notification)
    {
        return JsonUtils.writeObject(notification, new RequestOptionsAdapter());
    }

    public static String serializeNotifications(Notification[] notifications)
    {
        return JsonUtils.writeObjectArray(notifications, new RequestListOptionsAdapter());
    }

    // ---- Property (a bound record) ----

    public static Property newProperty() throws Exception
    {
        return new Property("");
    }

    public static void writeProperty(Property property, HashMap map)
    {
        put(map, KEY, quote(property.getKey()));
        // value holds raw JSON and is written unquoted. A null value is written as JSON null
        // rather than left out, so every record has a value key.
        put(map, VALUE, property.getValue() == null ? "null" : property.getValue());
        // private appears only when true. When it is absent, applyPropertyField never calls
        // setEnabled.
        if (property.isEnabled()) put(map, PRIVATE, "true");
    }

    public static void applyPropertyField(Property property, String key, String json) throws Exception
    {
        // value is kept as raw JSON, and a literal null becomes a null value, which mirrors
        // writeProperty.
        if (KEY.equals(key)) property.setKey(JsonUtils.unquote(json));
        else if (VALUE.equals(key)) property.setValue("null".equals(json) ? null : json);
        else if (PRIVATE.equals(key)) property.setEnabled(JsonUtils.parseBoxedBoolean(json).getValueOrFalse());
    }

    public static Property parseProperty(String json)
    {
        return (Property) JsonUtils.parseBean(json, new PropertyFactory(), new PropertyEntryWriter());
    }

    public static Property[] parseProperties(String json)
    {
        return (Property[]) toArray(JsonUtils.parseBeanList(json, new PropertyFactoryAlt(), new PropertyEntryWriterAlt()), new Property[0]);
    }

    public static String serializeProperty(Property property)
    {
        return JsonUtils.writeBean(property, new PropertyMapWriter());
    }

    public static String serializeProperties(Property[] properties)
    {
        return JsonUtils.writeBeanArray(properties, new PropertyArrayWriter());
    }

    /** Bound records keyed by record key, written as one object. */
    private static String serializeRecordMap(HashMap records)
    {
        // A null map gives the JSON literal null. put still writes that string, so the field is
        // present in the output.
        if (records == null) return "null";
        StringBuilder builder = new StringBuilder("{");
        for (Object key : MapUtil.keySet(records))
        {
            // A comma goes before every entry but the first, since the length is 1 only while just
            // the opening brace is there. Two records under keys a and b give
            // {"a":{...},"b":{...}}.
            if (builder.length() > 1) builder.append(',');
            // Each value is cast to Property. The map key, not the property's own key, becomes the
            // object key.
            builder.append(quote((String) key)).append(':').append(serializeProperty((Property) MapUtil.asMap(records).get(key)));
        }
        return builder.append('}').toString();
    }

    /**
     * Each value in the map from parseMap is taken as a JSON string and parsed as a Property, and
     * entries that parse to null are dropped. Never returns null: a null map from parseMap gives
     * an empty map.
     */
    private static HashMap parseRecordMap(String json)
    {
        HashMap raw = parseMap(json);
        HashMap records = new HashMap();
        if (raw != null)
            for (Object key : MapUtil.keySet(raw))
            {
                Property property = parseProperty((String) MapUtil.asMap(raw).get(key));
                if (property != null) MapUtil.asMap(records).put(key, property);
            }
        return records;
    }

    // ---- client records: DataRecord, PropertyMap (notifying) and PublishingClient (publishing) ----

    public static DataRecord newDataRecord()
    {
        return new DataRecord();
    }

    /**
     * clientId is written from the id's toString, while the other client records write their
     * option through writeBoxedEnum.
     */
    public static void writeDataRecord(DataRecord record, HashMap map)
    {
        if (record.getClientId() != null) put(map, CLIENT_ID, quote(record.getClientId().toString()));
        // boundRecords is always written; null data gives the literal null through
        // serializeRecordMap.
        put(map, BOUND_RECORDS, serializeRecordMap(record.getData()));
    }

    public static void applyDataRecordField(DataRecord record, String key, String json)
    {
        // getValue() unwraps the parsed option here, while the other two client records store the
        // option itself.
        if (CLIENT_ID.equals(key)) record.setClientId(JsonUtils.parseBoxedEnum(json).getValue());
        else if (BOUND_RECORDS.equals(key)) record.setData(parseRecordMap(json));
    }

    public static DataRecord parseDataRecord(String json)
    {
        return (DataRecord) JsonUtils.parseBean(json, new DataRecordFactory(), new DataRecordEntryWriter());
    }

    public static DataRecord[] parseDataRecords(String json)
    {
        return (DataRecord[]) toArray(JsonUtils.parseBeanList(json, new DataRecordFactoryAlt(), new DataRecordEntryWriterAlt()), new DataRecord[0]);
    }

    public static String serializeDataRecord(DataRecord record)
    {
        return JsonUtils.writeBean(record, new DataRecordMapWriter());
    }

    public static String serializeDataRecords(DataRecord[] records)
    {
        return JsonUtils.writeBeanArray(records, new DataRecordArrayWriter());
    }

    public static PropertyMap newNotifyingClient()
    {
        return new PropertyMap();
    }

    public static void writeNotifyingClient(PropertyMap record, HashMap map)
    {
        // This record keeps the client id in its header option, written only when the option holds
        // a value.
        if (record.getHeader() != null && record.getHeader().hasValue()) put(map, CLIENT_ID, JsonUtils.writeBoxedEnum(record.getHeader()));
        put(map, BOUND_RECORDS, serializeRecordMap(record.getProperties()));
    }

    public static void applyNotifyingClientField(PropertyMap record, String key, String json)
    {
        if (CLIENT_ID.equals(key)) record.setHeader(JsonUtils.parseBoxedEnum(json));
        else if (BOUND_RECORDS.equals(key)) record.setProperties(parseRecordMap(json));
    }

    public static PropertyMap parseNotifyingClient(String json)
    {
        return (PropertyMap) JsonUtils.parseBean(json, new MessageFetcher(), new MessageWriter());
    }

    public static String serializeNotifyingClient(PropertyMap record)
    {
        return JsonUtils.writeBean(record, new EventOptionsAdapter());
    }

    public static PublishingClient newPublishingClient()
    {
        return new PublishingClient();
    }

    public static void writePublishingClient(PublishingClient record, HashMap map)
    {
        // This record keeps the client id in its options field, written only when the option holds
        // a value.
        if (record.getOptions() != null && record.getOptions().hasValue()) put(map, CLIENT_ID, JsonUtils.writeBoxedEnum(record.getOptions()));
        put(map, BOUND_RECORDS, serializeRecordMap(record.getMap()));
    }

    public static void applyPublishingClientField(PublishingClient record, String key, String json)
    {
        if (CLIENT_ID.equals(key)) record.setOptions(JsonUtils.parseBoxedEnum(json));
        else if (BOUND_RECORDS.equals(key)) record.setMap(parseRecordMap(json));
    }

    public static PublishingClient parsePublishingClient(String json)
    {
        return (PublishingClient) JsonUtils.parseBean(json, new PublishingFactory(), new PublishingEntryWriter());
    }

    public static String serializePublishingClient(PublishingClient record)
    {
        return JsonUtils.writeBean(record, new PublishingWriter());
    }

    // ---- Channel (a channel with a tag) ----

    public static Channel newChannel() throws Exception
    {
        return new Channel("/");
    }

    public static void writeChannel(Channel channel, HashMap map)
    {
        // channel is always written; tag is written only when the qualifier is non-null.
        put(map, CHANNEL, quote(channel.getChannel()));
        put(map, TAG, channel.getQualifier() == null ? null : quote(channel.getQualifier()));
    }

    public static void applyChannelField(Channel channel, String key, String json) throws Exception
    {
        if (CHANNEL.equals(key)) channel.setChannel(JsonUtils.unquote(json));
        else if (TAG.equals(key)) channel.setQualifier(JsonUtils.unquote(json));
    }

    public static Channel parseChannel(String json)
    {
        return (Channel) JsonUtils.parseBean(json, new ChannelBeanFactory(), new ChannelEntryWriter());
    }

    public static Channel[] parseChannels(String json)
    {
        return (Channel[]) toArray(JsonUtils.parseBeanList(json, new ChannelBeanListFactory(), new ChannelEntryWriterAlt()), new Channel[0]);
    }

    public static String serializeChannel(Channel channel)
    {
        return JsonUtils.writeBean(channel, new ChannelMapWriter());
    }

    public static String serializeChannels(Channel[] channels)
    {
        return JsonUtils.writeBeanArray(channels, new ChannelArrayWriter());
    }

    // ---- advice: TargetedPayload and ChannelPath (advice with per-transport advice) ----

    public static TargetedPayload newConfig()
    {
        return new TargetedPayload();
    }

    public static void writeConfig(TargetedPayload advice, HashMap map)
    {
        // interval is written only when the int option holds a value.
        if (advice.getClient() != null && advice.getClient().hasValue()) put(map, INTERVAL, JsonUtils.writeBoxedInt(advice.getClient()));
        put(map, HOSTS, advice.getChannels() == null ? null : JsonUtils.writeQuotedStringArray(advice.getChannels()));
        // reconnect is written as the ConnectMode constant's name in lower case.
        if (advice.getOptions() != null && advice.getOptions().hasValue()) put(map, RECONNECT, quote(advice.getOptions().getValues().name().toLowerCase()));
    }

    public static void applyConfig(TargetedPayload advice, String key, String json)
    {
        if (INTERVAL.equals(key)) advice.setClient(JsonUtils.parseBoxedInt(json));
        else if (HOSTS.equals(key)) advice.setChannels(JsonUtils.parseStringArray(json));
        else if (RECONNECT.equals(key))
        {
            String name = JsonUtils.unquote(json);
            // Matches case-insensitively against every ConnectMode name, so the lower-cased form
            // from writeConfig reads back. An unknown or null name leaves the options unchanged.
            for (ConnectMode mode : ConnectMode.values()) if (mode.name().equalsIgnoreCase(name)) advice.setOptions(new ObjectPropertyMap(mode));
        }
    }

    public static TargetedPayload parseConfig(String json)
    {
        return (TargetedPayload) JsonUtils.parseBean(json, new ClientFactory(), new ConnectionValueAdapter());
    }

    public static String serializeConfig(TargetedPayload advice)
    {
        return JsonUtils.writeBean(advice, new ConnectionOptionsAdapter());
    }

    /**
     * The shared advice fields go at the top level. Each transport's own advice is nested as a
     * full object under its transport name, and a null transport is left out.
     */
    public static void writeTransports(ChannelPath advice, HashMap map)
    {
        writeConfig(advice, map);
        put(map, LONG_POLLING, advice.getLongPolling() == null ? null : serializeConfig(advice.getLongPolling()));
        put(map, CALLBACK_POLLING, advice.getCallbackPolling() == null ? null : serializeConfig(advice.getCallbackPolling()));
        put(map, WEBSOCKET, advice.getWebSocket() == null ? null : serializeConfig(advice.getWebSocket()));
    }

    /**
     * Transport keys are checked before the shared ones. Any other key falls through to
     * applyConfig, which ignores keys it does not know.
     */
    public static void applyTransport(ChannelPath advice, String key, String json)
    {
        if (LONG_POLLING.equals(key)) advice.setLongPolling(parseConfig(json));
        else if (CALLBACK_POLLING.equals(key)) advice.setCallbackPolling(parseConfig(json));
        else if (WEBSOCKET.equals(key)) advice.setWebSocket(parseConfig(json));
        else applyConfig(advice, key, json);
    }

    /**
     * Supplies the empty ChannelPath that parseTransports fills key by key.
     */
    private static final class TransportsFactory extends ValueDelegate
    {
        @Override
        public Object invoke()
        {
            return new ChannelPath();
        }
    }

    public static ChannelPath parseTransports(String json)
    {
        return (ChannelPath) JsonUtils.parseBean(json, new TransportsFactory(), new SessionWriter());
    }

    public static String serializeTransports(ChannelPath advice)
    {
        return JsonUtils.writeBean(advice, new ClientOptionsAdapter());
    }

    // ---- ext and plain maps of raw JSON ----

    public static Extensions newExtensions()
    {
        return new Extensions();
    }

    public static void writeExtensions(Extensions extensions, HashMap map)
    {
        // Each ext entry is already raw JSON and goes through put unchanged, so an entry whose
        // getValueJson is null is left out.
        for (String key : extensions.getNames()) put(map, key, extensions.getValueJson(key));
    }

    public static void applyExtension(Extensions extensions, String key, String json)
    {
        // Stores the raw JSON text as is; decoding is left to readers such as
        // Notification.getNotifyType.
        extensions.setValueJson(key, json);
    }

    public static Extensions parseExtensions(String json)
    {
        return (Extensions) JsonUtils.parseValue(json, new RecordFactory(), new RecordEntryWriter());
    }

    public static String serializeExtensions(Extensions extensions)
    {
        return JsonUtils.writeObject(extensions, new TransferOptionsAdapter());
    }

    public static HashMap newMap()
    {
        return new HashMap();
    }

    public static void applyMapEntry(HashMap map, String key, String json)
    {
        // Values stay raw JSON text, and a later entry with the same key overwrites an earlier
        // one.
        MapUtil.asMap(map).put(key, json);
    }

    public static void copyMap(HashMap source, HashMap target)
    {
        // Copies entry by entry. Keys that exist only in target are kept, and keys present in both
        // take the source's value.
        for (Object key : MapUtil.keySet(source)) MapUtil.asMap(target).put(key, MapUtil.asMap(source).get(key));
    }

    public static HashMap parseMap(String json)
    {
        return (HashMap) JsonUtils.parseValue(json, new MapFactory(), new MapEntryWriter());
    }

    public static String serializeMap(HashMap map)
    {
        return JsonUtils.writeObject(map, new MapPairAdapter());
    }
}
