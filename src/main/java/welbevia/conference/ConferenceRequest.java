package welbevia.conference;

import app.network.Callback2;
import app.messaging.MessageBase;
import app.transport.Conference;

/**
 * Input to WelbeViaConference.createConference, which throws if the channel is null or empty or the
 * conference is null. Callbacks and the offer filter are optional; null ones are skipped.
 */
public class ConferenceRequest extends MessageBase {
    public Conference getConference() {
        return conference;
    }

    private Conference conference;

    public String getChannel() {
        return channel;
    }

    private String channel;

    /**
     * Callbacks are copied into the state when createConference runs, so later changes here do not
     * affect that join.
     */
    public Callback2 getJoinCompleteCallback() {
        return joinCompleteCallback;
    }

    private Callback2 joinCompleteCallback;

    public Callback2 getJoinFailedCallback() {
        return joinFailedCallback;
    }

    private Callback2 joinFailedCallback;

    public Callback2 getMessageCallback() {
        return messageCallback;
    }

    private Callback2 messageCallback;

    public Callback2 getJoinSuccessCallback() {
        return joinSuccessCallback;
    }

    private Callback2 joinSuccessCallback;

    boolean isAutoAnswer() {
        return autoAnswer;
    }

    private boolean autoAnswer;

    /**
     * A null offer filter allows every offer.
     */
    public OfferFilter getOfferFilter() {
        return offerFilter;
    }

    private OfferFilter offerFilter;


    /**
     * Values are stored without checks; validation happens in createConference.
     */
    public ConferenceRequest(final String channel,
                             final Conference conference) {

        setChannel(channel);
        setConference(conference);
    }

    /**
     * Set conference.
     *
     * @param value Conference.
     */
    public void setConference(final Conference value) {

        this.conference = value;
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
     * Set join complete callback.
     *
     * @param value Join complete callback.
     */
    public void setJoinCompleteCallback(final Callback2 value) {

        this.joinCompleteCallback = value;
    }

    /**
     * Set join failed callback.
     *
     * @param value Join failed callback.
     */
    public void setJoinFailedCallback(final Callback2 value) {

        this.joinFailedCallback = value;
    }

    /**
     * Set message callback.
     *
     * @param value Message callback.
     */
    public void setMessageCallback(final Callback2 value) {

        this.messageCallback = value;
    }

    /**
     * Set join success callback.
     *
     * @param value Join success callback.
     */
    public void setJoinSuccessCallback(final Callback2 value) {

        this.joinSuccessCallback = value;
    }

    /**
     * Set auto answer.
     *
     * @param value Auto answer.
     */
    void setAutoAnswer(final boolean value) {

        this.autoAnswer = value;
    }

    /**
     * Set offer filter.
     *
     * @param value Offer filter.
     */
    public void setOfferFilter(final OfferFilter value) {

        this.offerFilter = value;
    }

}
