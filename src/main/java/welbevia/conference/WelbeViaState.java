package welbevia.conference;

import app.network.Callback2;
import app.network.StringUtils;
import app.messaging.BayeuxClient;
import app.messaging.ChannelMessageRequest;
import app.transport.Conference;
import app.transport.IceCandidate;
import app.transport.OfferAnswer;

/**
 * Per-join record, reachable from the client under the instance id and instance key, and from the
 * conference under getStateKey(). Holds the user callbacks and the joined flag that guards
 * attaching the conference handlers.
 */
class WelbeViaState {
    private BayeuxClient client;
    private Conference conference;
    /**
     * The conference channel name passed to createConference.
     */
    private String instanceId;
    private boolean joined;
    private OfferFilter offerFilter;
    private Callback2 joinCompleteCallback;
    private Callback2 joinFailedCallback;
    private Callback2 messageCallback;
    private Callback2 joinSuccessCallback;
    private Callback2 leaveCompleteCallback;
    private Callback2 leaveFailedCallback;
    private Callback2 leaveSuccessCallback;

    /**
     * Constructor.
     */
    public WelbeViaState() {

    }

    /**
     * Get client.
     *
     * @return Client.
     */
    public BayeuxClient getClient() {

        return this.client;
    }

    /**
     * Get conference.
     *
     * @return Conference.
     */
    public Conference getConference() {

        return this.conference;
    }

    /**
     * Get instance id.
     *
     * @return Instance id.
     */
    public String getInstanceId() {

        return this.instanceId;
    }

    /**
     * Get state key.
     *
     * @return State key.
     */
    public static String getStateKey() {

        // Key under which the state is stored on the conference, where the conference events look
        // it up.
        return "fm.icelink.welbevia.state";
    }

    /**
     * Get joined.
     *
     * @return Joined.
     */
    public boolean isJoined() {

        return this.joined;
    }

    /**
     * Build instance key.
     *
     * @param instanceId Instance id.
     * @param clientId Client id.
     * @return Instance key.
     */
    private static String buildInstanceKey(final String instanceId, final String clientId) {
        // Joins the prefix, the instance id, "/" and a client id. A client subscribes with its own
        // id and peers publish with theirs, so both sides must build the key the same way.
        return StringUtils.concat("/fm.icelink.welbevia.instance", instanceId, "/", clientId);
    }

    /**
     * Get instance key.
     *
     * @return Instance key.
     */
    public String getInstanceKey() {
        // Recomputed on each call from the client's current id.
        return buildInstanceKey(getInstanceId(), getClientId());
    }

    /**
     * Get client id.
     *
     * @return Client id.
     */
    public String getClientId() {
        // Throws NullPointerException when the client or its id is null.
        return getClient().getClientId().toString();
    }

    /**
     * Get candidate key.
     *
     * @return Candidate key.
     */
    public static String getCandidateKey() {

        // Message tag that handleMessage matches to route a candidate; sender and receiver must
        // agree on it.
        return "fm.icelink.welbevia.candidate";
    }

    /**
     * Get offer filter.
     *
     * @return Offer filter.
     */
    public OfferFilter getOfferFilter() {

        return this.offerFilter;
    }

    /**
     * Get offer answer key.
     *
     * @return Offer answer key.
     */
    public static String getOfferAnswerKey() {

        // Message tag for offers and answers, matched in handleMessage like the candidate key.
        return "fm.icelink.welbevia.offeranswer";
    }

    /**
     * Get join complete callback.
     *
     * @return Join complete callback.
     */
    public Callback2 getJoinCompleteCallback() {

        return this.joinCompleteCallback;
    }

    /**
     * Get join failed callback.
     *
     * @return Join failed callback.
     */
    public Callback2 getJoinFailedCallback() {

        return this.joinFailedCallback;
    }

    /**
     * Get message callback.
     *
     * @return Message callback.
     */
    public Callback2 getMessageCallback() {

        return this.messageCallback;
    }

    /**
     * Get join success callback.
     *
     * @return Join success callback.
     */
    public Callback2 getJoinSuccessCallback() {

        return this.joinSuccessCallback;
    }

    /**
     * Get leave complete callback.
     *
     * @return Leave complete callback.
     */
    public Callback2 getLeaveCompleteCallback() {

        return this.leaveCompleteCallback;
    }

    /**
     * Get leave failed callback.
     *
     * @return Leave failed callback.
     */
    public Callback2 getLeaveFailedCallback() {

        return this.leaveFailedCallback;
    }

    /**
     * Get leave success callback.
     *
     * @return Leave success callback.
     */
    public Callback2 getLeaveSuccessCallback() {

        return this.leaveSuccessCallback;
    }

    /**
     * Send candidate.
     *
     * @param toClientId To client id.
     * @param candidateConfig Candidate config.
     * @throws Exception
     */
    public void sendCandidate(final String toClientId, final IceCandidate candidateConfig) throws Exception {
        // Publishes to the target peer's private instance key, tagged so its handleMessage treats
        // the text as a candidate.
        String toGroup = buildInstanceKey(getInstanceId(), toClientId);
        ChannelMessageRequest request = new ChannelMessageRequest(toGroup, candidateConfig.format(), getCandidateKey());
        getClient().publish(request);
    }

    /**
     * Send offer answer.
     *
     * @param toClientId To client id.
     * @param linkConfig Link config.
     * @throws Exception 
     */
    public void sendOfferAnswer(final String toClientId, final OfferAnswer linkConfig) throws Exception {
        // Same addressing as sendCandidate, tagged as an offer/answer.
        String toGroup = buildInstanceKey(getInstanceId(), toClientId);
        ChannelMessageRequest request = new ChannelMessageRequest(toGroup, linkConfig.toText(), getOfferAnswerKey());
        getClient().publish(request);
    }

    /**
     * Set client.
     *
     * @param value Client.
     */
    public void setClient(final BayeuxClient value) {

        this.client = value;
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
     * Set instance id.
     *
     * @param value Instance id.
     */
    public void setInstanceId(final String value) {

        this.instanceId = value;
    }

    /**
     * Set joined.
     *
     * @param value Joined.
     */
    public void setJoined(final boolean value) {

        // Set on the first join success and cleared on leave success, so conference handlers are
        // never attached twice.
        this.joined = value;
    }

    /**
     * Set offer filter.
     *
     * @param value Offer filter.
     */
    public void setOfferFilter(final OfferFilter value) {

        this.offerFilter = value;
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
