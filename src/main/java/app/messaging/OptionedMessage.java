package app.messaging;

import app.network.Callback2;
import app.network.JsonUtils;
import app.network.NullableBoolean;
import app.network.StringUtils;

/**
A request for one or more channels, with an optional tag and handlers.
*/
public class OptionedMessage extends MessageBase {

    // Holds the actual value of the message channels.
    String[] channels;

    /**
     * Set only through the package-private setEnabled2. Outside code can only read it.
     */
    private boolean enabled3;

    public Callback2 getSuccessHandler() {
        return successHandler;
    }

    private Callback2 successHandler;

    public Callback2 getDeliveredHandler() {
        return deliveredHandler;
    }

    private Callback2 deliveredHandler;

    public Callback2 getErrorHandler() {
        return errorHandler;
    }

    private Callback2 errorHandler;

    public Callback2 getSentHandler() {
        return sentHandler;
    }

    private Callback2 sentHandler;

    /**
     * Starts as a new NullableBoolean rather than null, but setOptions can replace it with null.
     */
    private NullableBoolean options2 = new NullableBoolean();

    /**
    @param channel A channel name to use with the request.

    */
    public OptionedMessage(String channel) throws Exception {
        setChannel(channel);
    }

    /**
    @param channel A channel name to use with the request.
    @param tag The tag of the request.

    */
    public OptionedMessage(String channel, String tag) throws Exception {
        setChannel(channel);
        setTag(tag);
    }

    /**
    @param channels Channel names to use with the request.

    */
    public OptionedMessage(String[] channels) throws Exception {
        setChannels(channels);
    }

    /**
    @param channels Channel names to use with the request.
    @param tag The tag of the request.

    */
    public OptionedMessage(String[] channels, String tag) throws Exception {
        setChannels(channels);
        setTag(tag);
    }

    public NullableBoolean getOptions2() {
        return options2;
    }

    public String getChannel() {
        // Returns SpecUtils' description of the whole channel list, not necessarily a single name.
        return SpecUtils.describe(channels);
    }

    public String[] getChannels() {
        return SpecUtils.getNames(channels);
    }

    /**
    Indicates if the request is going to enable or disable.
    */
    boolean isEnabled() {
        return enabled3;
    }

    /**
    The optional tag of the request; empty when none is set.
    */
    public String getTag() {
        // Callers never get null from here. Both a missing tag and a null tag come back as an
        // empty string.
        return (JsonUtils.unquote(super.getAttribute("fm.tag")) != null) ? JsonUtils.unquote(super.getAttribute("fm.tag"))
                : StringUtils.EMPTY;
    }

    public void setOptions(NullableBoolean value) {
        options2 = value;
    }

    /**
    Sets a single channel.
    @param value The channel to set.

    */
    public void setChannel(String value) throws Exception {
        // Stores a single channel in array form, so both constructor styles share the same channel
        // handling.
        channels = SpecUtils.toChannelArray(value);
    }

    /**
    Sets the channel list.
    @param value The channels to set.

    */
    public void setChannels(String[] value) throws Exception {
        channels = SpecUtils.copyChannels(value);
    }

    /**
    Sets whether the request enables or disables.
    @param value The mode to set.

    */
    void setEnabled2(boolean value) {
        enabled3 = value;
    }

    public void setSuccessHandler(Callback2 value) {
        successHandler = value;
    }

    public void setDeliveredHandler(Callback2 value) {
        deliveredHandler = value;
    }

    public void setErrorHandler(Callback2 value) {
        errorHandler = value;
    }

    public void setSentHandler(Callback2 value) {
        sentHandler = value;
    }

    /**
    Sets the optional tag of the request; null is stored as an empty tag.
    */
    public void setTag(String value) throws Exception {
        // A null tag is stored as a quoted empty string, so getTag returns the same value for null
        // and for "".
        super.setAttribute("fm.tag",
                JsonUtils.writeQuotedString((value == null)
                                ? StringUtils.EMPTY
                                : value), false);
    }
}
