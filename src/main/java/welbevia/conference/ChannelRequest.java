package welbevia.conference;

import app.network.Callback2;
import app.messaging.MessageBase;

/**
 * Input to WelbeViaConference.leaveConference; the channel must be non-empty. Leaving a channel
 * with no stored state reports success immediately. Callbacks are copied onto that state,
 * replacing those of an earlier leave.
 */
public class ChannelRequest extends MessageBase {
    public String getChannel() {
        return channel;
    }

    private String channel;

    public Callback2 getLeaveCompleteCallback() {
        return leaveCompleteCallback;
    }

    private Callback2 leaveCompleteCallback;

    public Callback2 getLeaveFailedCallback() {
        return leaveFailedCallback;
    }

    private Callback2 leaveFailedCallback;

    public Callback2 getLeaveSuccessCallback() {
        return leaveSuccessCallback;
    }

    private Callback2 leaveSuccessCallback;


    /**
     * Callbacks are optional; null ones are skipped.
     */
    public ChannelRequest(final String channel) {
        setChannel(channel);
    }

    /**
     * Set channel.
     *
     * @param value Channel name.
     */
    public void setChannel(final String value) {

        this.channel = value;
    }

    /**
     * Set leave complete callback.
     *
     * @param value Leave complete callback.
     */
    public void setLeaveCompleteCallback(final Callback2 value) {

        this.leaveCompleteCallback = value;
    }

    /**
     * Set leave failed callback.
     *
     * @param value Leave failed callback.
     */
    public void setLeaveFailedCallback(final Callback2 value) {

        this.leaveFailedCallback = value;
    }

    /**
     * Set leave success callback.
     *
     * @param value Leave success callback.
     */
    public void setLeaveSuccessCallback(final Callback2 value) {

        this.leaveSuccessCallback = value;
    }
}
