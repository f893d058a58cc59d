/*
 * Stores the wire fields shared by every message and tracks edits through one dirty flag that each
 * wire-field setter raises. Dynamic values, properties, retry, timeout, source args and the
 * validate switch change without raising it. The static helpers turn comma lists into trimmed name
 * arrays, check channel names through isValidChannel, and return cloned arrays so callers do not
 * share the result array. The clones are shallow, so the elements themselves stay shared with the
 * caller.
 */
package app.messaging;

import app.network.JsonUtils;
import app.network.NullableDate;
import app.network.StringUtils;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base of every message, request and result: the wire fields that all messages share (id,
 * successful, error, timestamp, ext), the caller's dynamic values and properties that never go on
 * the wire, and static helpers for channel, tag and record arrays.
 */
public abstract class SpecUtils
{
    private String id;
    private boolean successful;
    private String error;
    private NullableDate timestamp = new NullableDate();
    /**
     * Starts non-null, and setExtensions swaps null for a fresh store, so the ext accessors below
     * never dereference null.
     */
    private Extensions extensions = new Extensions();
    private HashMap dynamicProperties = new HashMap();
    /**
     * Private with no setter, so it keeps the instance created here; unlike the ext store, writing
     * to it never changes the dirty flag.
     */
    private HashMap properties = new HashMap();
    /**
     * Raised by each wire-field setter and by setExtensionValueJson; the four setters at the end
     * of the accessors all write this one flag, and nothing here clears it on its own.
     */
    private boolean dirty;
    private boolean validate = true;
    private boolean retry;
    private int requestTimeout;
    private Object sourceArgs;

    protected SpecUtils()
    {
    }

    public String getId() { return id; }

    public void setId(String value) { id = value; setDirty(true); }

    public boolean getSuccessful() { return successful; }

    public void setSuccessful(boolean value) { successful = value; setDirty(true); }

    public String getError() { return error; }

    public void setError(String value) { error = value; setDirty(true); }

    public NullableDate getTimestamp() { return timestamp; }

    public void setTimestamp(NullableDate value) { timestamp = value; setDirty(true); }

    public Extensions getExtensions() { return extensions; }

    public void setExtensions(Extensions value) { extensions = value == null ? new Extensions() : value; setDirty(true); }

    /** Raw JSON of one ext entry; field, attribute and extension value all name the same store. */
    public String getExtensionValueJson(String key) { return extensions.getValueJson(key); }

    /**
     * Always validates; the three-argument form is needed to store text that is not JSON.
     */
    public void setExtensionValueJson(String key, String json) throws Exception { setExtensionValueJson(key, json, true); }

    /** With validate on, text that is not JSON is refused; null removes the entry. */
    public void setExtensionValueJson(String key, String json, boolean validate) throws Exception
    {
        // The check runs before the store, so refused text leaves the old entry and the dirty flag
        // as they were; null text is never checked.
        if (validate && json != null && !JsonUtils.isValidJson(json)) throw new Exception("The value is not valid JSON.");
        extensions.setValueJson(key, json);
        // Set even when the entry is removed or rewritten with the same value.
        setDirty(true);
    }

    public String getExtensionValue(String key) { return getExtensionValueJson(key); }

    public String getField(String key) { return getExtensionValueJson(key); }

    public void setField(String key, String json, boolean validate) throws Exception { setExtensionValueJson(key, json, validate); }

    public String getAttribute(String key) { return getExtensionValueJson(key); }

    public void setAttribute(String key, String json) throws Exception { setExtensionValueJson(key, json, true); }

    public void setAttribute(String key, String json, boolean validate) throws Exception { setExtensionValueJson(key, json, validate); }

    public Object getProperty(String key) { return properties.get(key); }

    public void setProperty(String key, Object value) { properties.put(key, value); }

    public HashMap getDynamicProperties() { return dynamicProperties; }

    public void setDynamicProperties(HashMap value) { dynamicProperties = value == null ? new HashMap() : value; }

    public Object getDynamicValue(String key) { return dynamicProperties.get(key); }

    public void setDynamicValue(String key, Object value) { dynamicProperties.put(key, value); }

    /**
     * HashMap.remove returns the old value, so a key mapped to null is removed yet reports false.
     */
    public boolean unsetDynamicValue(String key) { return dynamicProperties.remove(key) != null; }

    public boolean isRetry() { return retry; }

    public void setIsRetry(boolean value) { retry = value; }

    public int getRequestTimeout() { return requestTimeout; }

    public void setRequestTimeout(int value) { requestTimeout = value; }

    public Object getSourceArgs() { return sourceArgs; }

    public void setSourceArgs(Object value) { sourceArgs = value; }

    public boolean getValidate() { return validate; }

    public void setValidate(boolean value) { validate = value; }

    public boolean isChanged() { return dirty; }

    public void setDirty(boolean value) { dirty = value; }

    public void setChanged(boolean value) { dirty = value; }

    public void setModified(boolean value) { dirty = value; }

    public void markDirty(boolean value) { dirty = value; }

    // ---- static helpers for channel, tag and record arrays ----

    public static <T> T[] copy(T[] items) { return items == null ? null : items.clone(); }

    /**
     * copy clones only the array: null stays null and the elements are shared with the caller's
     * array, so these aliases give a fresh array but not fresh items.
     */
    public static <T> T[] getAll(T[] items) { return copy(items); }

    public static <T> T[] readItems(T[] items) { return copy(items); }

    public static <T> T[] exportArray(T[] items) { return copy(items); }

    public static <T> T[] importArray(T[] items) { return copy(items); }

    public static <T> T[] writeItems(T[] items) { return copy(items); }

    public static String[] getNames(String[] names) { return copy(names); }

    public static String[] readNames(String[] names) { return copy(names); }

    public static String[] copyTags(String[] tags) { return copy(tags); }

    public static String[] writeNames(String[] names) { return copy(names); }

    /**
     * Unlike copy, this checks each name and throws on the first invalid one.
     */
    public static String[] copyChannels(String[] channels) throws Exception { return validate(channels, true); }

    /**
     * Null for a null or empty array, so a null result cannot tell an absent or empty array from a
     * null first element.
     */
    public static <T> T first(T[] items) { return items == null || items.length == 0 ? null : items[0]; }

    public static <T> T getFirst(T[] items) { return first(items); }

    public static <T> T readFirstItem(T[] items) { return first(items); }

    /** Names joined with commas; records are named by their keys. */
    public static String join(String[] names) { return names == null ? null : StringUtils.join(",", names); }

    public static String join(Property[] items) { return join(names(items)); }

    public static String describe(String[] names) { return join(names); }

    public static String joinTags(String[] tags) { return join(tags); }

    public static String readNamesString(String[] names) { return join(names); }

    public static String describeChannels(Property[] items) { return join(items); }

    public static String readItemsString(Property[] items) { return join(items); }

    public static String[] names(Property[] items)
    {
        // Each key is read directly from its record, so a null element throws
        // NullPointerException; the result keeps the input order and length.
        if (items == null) return null;
        String[] names = new String[items.length];
        for (int i = 0; i < items.length; i++) names[i] = items[i].getKey();
        return names;
    }

    public static String[] getChannelNames(Property[] items) { return names(items); }

    public static String[] readItemNames(Property[] items) { return names(items); }

    /** Splits a comma list; null stays null and blank entries are dropped. */
    public static String[] splitTags(String text)
    {
        if (text == null) return null;
        ArrayList<String> list = new ArrayList<String>();
        // Entries are trimmed before being kept; for example " a, ,b " gives {"a","b"}, and an
        // empty string gives an empty array, not null.
        for (String part : text.split(",")) if (part.trim().length() > 0) list.add(part.trim());
        return list.toArray(new String[0]);
    }

    public static String[] normalizeTags(String[] tags)
    {
        if (tags == null) return null;
        ArrayList<String> list = new ArrayList<String>();
        // Drops nulls and repeats while keeping first-seen order, so {"x",null,"y","x"} gives
        // {"x","y"}; the contains check makes this quadratic in the tag count.
        for (String tag : tags) if (tag != null && !list.contains(tag)) list.add(tag);
        return list.toArray(new String[0]);
    }

    public static String[] parseNames(String text) { return splitTags(text); }

    /**
     * A blank list passes validation as an empty array; only null text returns null.
     */
    public static String[] parse(String text, boolean validate) throws Exception { return validate(splitTags(text), validate); }

    /**
     * A single channel is wrapped and checked; a null channel gives null instead of throwing.
     */
    public static String[] toChannelArray(String channel) throws Exception { return validate(channel == null ? null : new String[] { channel }, true); }

    /** With validate on, every channel must pass isValidChannel. */
    public static String[] validate(String[] channels, boolean validate) throws Exception
    {
        if (channels == null) return null;
        if (validate)
            for (String channel : channels)
            {
                app.network.Holder reason = new app.network.Holder(null);
                if (!isValidChannel(channel, reason)) throw new Exception(StringUtils.format("Invalid channel. {0}", reason.getValue()));
            }
        // Cloned only after every check passes, so a throw returns nothing partial; with validate
        // false it goes straight to the clone.
        return channels.clone();
    }

    public static Property[] validate(Property[] items, boolean validate) throws Exception
    {
        if (items == null) return null;
        // Null elements are rejected whatever the validate flag says; an empty array passes.
        for (Property item : items) if (item == null) throw new Exception("record cannot be null.");
        return items.clone();
    }

    public static Property[] toArray(Property item) { return item == null ? null : new Property[] { item }; }

    public static Property[] wrap(Property item, boolean validate) throws Exception { return validate(toArray(item), validate); }

    public static Property[] writeItem(Property item) { return toArray(item); }

    /** Keys become records without values. */
    public static Property[] writeItemNames(String[] names) throws Exception
    {
        if (names == null) return null;
        Property[] items = new Property[names.length];
        // Each name becomes a record keyed by it; a null name is passed on to the constructor
        // unchecked.
        for (int i = 0; i < names.length; i++) items[i] = new Property(names[i]);
        return items;
    }

    public static Property[] parseSpecs(String[] names, boolean validate) throws Exception { return validate(writeItemNames(names), validate); }

    /**
     * Blank entries are dropped by splitTags, so the text "a,,b" yields two records.
     */
    public static Property[] parseSpecs(String text, boolean validate) throws Exception { return parseSpecs(splitTags(text), validate); }

    public static Property[] parseItems(String text) throws Exception { return writeItemNames(splitTags(text)); }

    /** A channel is valid when it starts with "/" and has no empty segment or wildcard. */
    public static boolean isValidChannel(String channel, app.network.Holder reason)
    {
        String problem = null;
        // Checks run in order and the first failure wins, so "a*" is reported for its missing
        // slash, not its wildcard. A lone "/" passes because the trailing-slash test needs a
        // length above one, while "/a/" and "/a//b" fail as empty segments.
        if (channel == null || !channel.startsWith("/")) problem = "A channel must start with \"/\".";
        else if (channel.length() > 1 && channel.endsWith("/") || channel.contains("//")) problem = "A channel cannot have an empty segment.";
        else if (channel.contains("*")) problem = "A channel cannot hold a wildcard.";
        // The holder is overwritten on every call, with null on success, so callers must pass a
        // non-null holder and can reuse one.
        reason.setValue(problem);
        return problem == null;
    }

    /**
     * Only checks the channel: it returns the same result as isValidChannel and does not alter the
     * text.
     */
    public static boolean normalizeChannel(String channel, app.network.Holder reason) { return isValidChannel(channel, reason); }
}
