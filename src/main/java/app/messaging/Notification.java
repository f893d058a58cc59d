/*
 * Payload message addressed by a notify type instead of a channel. The type and an optional tag
 * live in the fm.notify and fm.tag extensions, so they travel with the extension map. Parsing and
 * serializing go through MessageCodec, and fromRecord and toRecord copy six fields to and from the
 * generic Message record. Both extension setters mark the message dirty.
 */
package app.messaging;

import app.network.ByteArrays;
import app.network.JsonUtils;
import app.network.Options;
import app.network.Uuid;

public class Notification extends PayloadMessageBase {
    /**
     * When fm.notify is absent or holds no value, Uuid.EMPTY is returned instead of null.
     */
    public Uuid getNotifyType() {
        Options option = JsonUtils.parseBoxedEnum(super.getExtensionValueJson("fm.notify"));
        if (option.hasValue()) {
            return option.getValue();
        }
        return Uuid.EMPTY;
    }

    public String getTag() {
        return JsonUtils.unquote(super.getExtensionValueJson("fm.tag"));
    }

    public static Notification parseNotification(String json) {
        return MessageCodec.parseNotification(json);
    }

    public static Notification[] parseNotifications(String json) {
        return MessageCodec.parseNotifications(json);
    }

    /**
     * A null record yields null. Otherwise the notify value is read from the record's notify
     * option, and five more fields are copied.
     */
    public static Notification fromRecord(Message record) throws Exception {
        Notification notification;
        if (record == null) {
            notification = null;
        } else {
            notification = new Notification();
            notification.setNotifyType(record.getNotify().getValue());
            notification.setDataJson(record.getDataJson());
            notification.setError(record.getError());
            notification.setSuccessful(record.getSuccessful());
            notification.setExtensions(record.getExtensions());
            notification.setTimestamp(record.getTimestamp());
        }
        return notification;
    }

    /**
     * Keeps the input length and position of each element; null entries and a null array map to
     * null.
     */
    public static Notification[] fromRecords(Message[] records) throws Exception {
        Notification[] notifications;
        if (records == null) {
            notifications = null;
        } else {
            Notification[] converted = new Notification[ByteArrays.length(records)];
            int i = 0;
            while (i < ByteArrays.length(records)) {
                converted[i] = fromRecord(records[i]);
                i++;
            }
            notifications = converted;
        }
        return notifications;
    }

    /**
     * Creates a notification with no notify type, which getNotifyType reports as Uuid.EMPTY.
     */
    public Notification() {
    }

    public Notification(Uuid notifyType) throws Exception {
        setNotifyType(notifyType);
    }

    public Notification(Uuid notifyType, String json) throws Exception {
        this(notifyType, json, (String) null);
    }

    /**
     * The notify type is written before the data, so a failing setter throws before the payload is
     * stored.
     */
    public Notification(Uuid notifyType, String json, String tag) throws Exception {
        setNotifyType(notifyType);
        super.setDataJson(json);
        setTag(tag);
    }

    public Notification(Uuid notifyType, byte[] payload) throws Exception {
        this(notifyType, payload, (String) null);
    }

    public Notification(Uuid notifyType, byte[] payload, String tag) throws Exception {
        setNotifyType(notifyType);
        super.setDataBytes(payload);
        setTag(tag);
    }

    /**
     * Wraps the value in Options and writes it as a boxed enum under fm.notify.
     */
    public void setNotifyType(Uuid value) throws Exception {
        super.setExtensionValueJson("fm.notify", JsonUtils.writeBoxedEnum(new Options(value)), false);
        super.setDirty(true);
    }

    public void setTag(String value) throws Exception {
        super.setExtensionValueJson("fm.tag", JsonUtils.writeQuotedString(value), false);
        super.setDirty(true);
    }

    public String toJson() {
        return serialize(this);
    }

    public static String serialize(Notification record) {
        return MessageCodec.serializeNotification(record);
    }

    public static String serializeAll(Notification[] records) {
        return MessageCodec.serializeNotifications(records);
    }

    /**
     * The notify type is wrapped in a new Options, so a missing type is copied as Uuid.EMPTY
     * rather than as an empty option.
     */
    public static Message toRecord(Notification input) throws Exception {
        Message record;
        if (input == null) {
            record = null;
        } else {
            record = new Message();
            record.setNotify(new Options(input.getNotifyType()));
            record.setDataJson(input.getDataJson());
            record.setError(input.getError());
            record.setSuccessful(input.getSuccessful());
            record.setExtensions(input.getExtensions());
            record.setTimestamp(input.getTimestamp());
        }
        return record;
    }

    /**
     * Converts each element with toRecord into an array of equal length; a null input gives null.
     */
    public static Message[] toRecords(Notification[] input) throws Exception {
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
