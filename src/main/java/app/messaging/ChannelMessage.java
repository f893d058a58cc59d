/*
 * Channel-addressed payload message that adds a channel name and an fm.tag extension to
 * PayloadMessageBase. Parsing and serializing go through MessageCodec. fromRecord and toRecord
 * copy the same six fields between this type and the generic Message record, so the two methods
 * must stay in step when a field is added. Setters mark the message dirty. Channel names are
 * checked by SpecUtils.isValidChannel, but the check only throws when the base class has
 * validation enabled.
 */
package app.messaging;

import app.network.ByteArrays;
import app.network.Holder;
import app.network.JsonUtils;
import app.network.StringUtils;

public class ChannelMessage extends PayloadMessageBase {
    private String channel;

    public String getChannel() {
        return this.channel;
    }

    /**
     * The tag is stored as a quoted JSON string under fm.tag and unquoted on read.
     */
    public String getTag() {
        return JsonUtils.unquote(super.getExtensionValueJson("fm.tag"));
    }

    public static ChannelMessage parseChannel(String json) {
        return MessageCodec.parseChannelMessage(json);
    }

    public static ChannelMessage[] parseChannels(String json) {
        return MessageCodec.parseChannelMessages(json);
    }

    /**
     * Copies channel, data JSON, error, success flag, extensions and timestamp. A null record
     * yields null rather than an empty message.
     */
    public static ChannelMessage fromRecord(Message record) throws Exception {
        ChannelMessage message;
        if (record == null) {
            message = null;
        } else {
            message = new ChannelMessage();
            // setChannel may throw on an invalid name when validation is on, so conversion of a
            // bad record can fail here.
            message.setChannel(record.getChannel());
            message.setDataJson(record.getDataJson());
            message.setError(record.getError());
            message.setSuccessful(record.getSuccessful());
            message.setExtensions(record.getExtensions());
            message.setTimestamp(record.getTimestamp());
        }
        return message;
    }

    /**
     * Converts element by element into an array of the same size. Null elements become null
     * entries, and a null array yields null.
     */
    public static ChannelMessage[] fromRecords(Message[] records) throws Exception {
        ChannelMessage[] messages;
        if (records == null) {
            messages = null;
        } else {
            ChannelMessage[] converted = new ChannelMessage[ByteArrays.length(records)];
            int i = 0;
            while (i < ByteArrays.length(records)) {
                converted[i] = fromRecord(records[i]);
                i++;
            }
            messages = converted;
        }
        return messages;
    }

    /**
     * Leaves the channel unset and no payload, for callers such as the codec that fill fields
     * afterwards.
     */
    public ChannelMessage() {
    }

    public ChannelMessage(String channelName) throws Exception {
        setChannel(channelName);
    }

    public ChannelMessage(String channelName, String json) throws Exception {
        this(channelName, json, (String) null);
    }

    /**
     * The channel is set first so that an invalid name throws before the payload or tag is stored.
     */
    public ChannelMessage(String channelName, String json, String tag) throws Exception {
        setChannel(channelName);
        super.setDataJson(json);
        setTag(tag);
    }

    public ChannelMessage(String channelName, byte[] payload) throws Exception {
        this(channelName, payload, (String) null);
    }

    public ChannelMessage(String channelName, byte[] payload, String tag) throws Exception {
        setChannel(channelName);
        super.setDataBytes(payload);
        setTag(tag);
    }

    /**
     * A null value skips validation entirely and simply clears the channel.
     */
    public void setChannel(String value) throws Exception {
        if (value == null) {
            this.channel = value;
            super.setDirty(true);
            return;
        }
        // The holder receives the validator's reason text, which is put into the exception
        // message.
        Holder holder = new Holder(null);
        boolean success = SpecUtils.isValidChannel(value, holder);
        String result = (String) holder.getValue();
        // With validation off, an invalid name is still stored and no error is raised.
        if (super.getValidate() && !success) {
            throw new Exception(StringUtils.format("Invalid channel. {0}", (Object) result));
        }
        this.channel = value;
        super.setDirty(true);
    }

    public void setTag(String value) throws Exception {
        super.setExtensionValueJson("fm.tag", JsonUtils.writeQuotedString(value), false);
        super.setDirty(true);
    }

    public String toJson() {
        return serialize(this);
    }

    public static String serialize(ChannelMessage record) {
        return MessageCodec.serializeChannelMessage(record);
    }

    public static String serializeAll(ChannelMessage[] records) {
        return MessageCodec.serializeChannelMessages(records);
    }

    /**
     * Reverse of fromRecord: the same six fields are copied into a new Message, and null input
     * gives null.
     */
    public static Message toRecord(ChannelMessage input) throws Exception {
        Message record;
        if (input == null) {
            record = null;
        } else {
            record = new Message();
            record.setChannel(input.getChannel());
            record.setDataJson(input.getDataJson());
            record.setError(input.getError());
            record.setSuccessful(input.getSuccessful());
            record.setExtensions(input.getExtensions());
            record.setTimestamp(input.getTimestamp());
        }
        return record;
    }

    /**
     * Builds an array of the same size; null elements stay null, and a null input array gives
     * null.
     */
    public static Message[] toRecords(ChannelMessage[] input) throws Exception {
        Message[] records;
        if (input == null) {
            records = null;
        } else {
            Message[] converted = new Message[ByteArrays.length(input)];
            int i = 0;
            while (i < ByteArrays.length(input)) {
                converted[i] = toRecord(input[i]);
                i++;
            }
            records = converted;
        }
        return records;
    }
}
