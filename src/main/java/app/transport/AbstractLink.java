/*
 * Abstract base for a link that runs the create (offer or answer), accept, close and initialize
 * phases and turns their results into events. Each public entry point checks its input and its
 * phase flags under stateLock, then hands off to a subclass *Internal method. The subclass later
 * reports back through the package-private complete*, fail*, notify* and handle* methods, which
 * update the flags and fire the caller's per-call handlers and the link-wide handler chains.
 * Remote candidates are queued until both create and accept have finished, and the last phase to
 * finish replays them. The send methods find a stream's position in the configured stream list and
 * pass that index to the subclass.
 */
package app.transport;

import app.network.ByteArrays;
import app.network.Callback2;
import app.network.CastUtil;
import app.network.ExceptionReporter;
import app.network.Integers;
import app.network.Log2;
import app.network.LongFormatter;
import app.network.NodeUtils;
import app.network.StringUtils;
import app.network.Uuid;
import app.network.VoidDelegate;
import java.util.ArrayList;

/**
 * Base implementation of a link.
 */
public abstract class AbstractLink extends LinkConfig {

	/**
	 * Adds a handler invoked when a local candidate is gathered.
	 */
	public void addOnLinkCandidate(Callback2 handler) {
		onCandidate = (Callback2) NodeUtils.merge(onCandidate, handler);
	}
	
	/**
	 * Adds a handler invoked when the link goes down.
	 */
	public void addOnLinkDown(Callback2 handler) {
		onDown = (Callback2) NodeUtils.merge(onDown, handler);
	}
	
	/**
	 * Adds a handler invoked when the link initializes.
	 */
	public void addOnLinkInit(Callback2 handler) {
		onInit = (Callback2) NodeUtils.merge(onInit, handler);
	}
	
	/**
	 * Adds a handler invoked when a local offer or answer is ready.
	 */
	public void addOnLinkOfferAnswer(Callback2 handler) {
		onOfferAnswer = (Callback2) NodeUtils.merge(onOfferAnswer, handler);
	}
	
	/**
	 * Adds a handler invoked when an RTCP packet has been received.
	 */
	public void addOnLinkReceiveRtcp(Callback2 handler) {
		onReceiveRtcp = (Callback2) NodeUtils.merge(onReceiveRtcp, handler);
	}
	
	/**
	 * Adds a handler invoked when an RTP packet has been received.
	 */
	public void addOnLinkReceiveRtp(Callback2 handler) {
		onReceiveRtp = (Callback2) NodeUtils.merge(onReceiveRtp, handler);
	}
	
	/**
	 * Adds a handler invoked when an SCTP payload has been received.
	 */
	public void addOnLinkReceiveSctp(Callback2 handler) {
		onReceiveSctp = (Callback2) NodeUtils.merge(onReceiveSctp, handler);
	}
	
	/**
	 * Adds a handler invoked when an unhandled exception occurs.
	 */
	public void addOnUnhandledException(Callback2 handler) {
		onUnhandled = (Callback2) NodeUtils.merge(onUnhandled, handler);
	}
	
	/**
	 * Adds a handler invoked when the link connects.
	 */
	public void addOnLinkUp(Callback2 handler) {
		onUp = (Callback2) NodeUtils.merge(onUp, handler);
	}

	/**
	 * Accepts an offer/answer.
	 */
	public void accept(OfferMessage args) throws Exception {
		// These checks throw straight to the caller, before the try block, so no accept callbacks
		// fire for them. For example, an RTP range of 5000 to 4000 is rejected here. The
		// initialized flag becomes true only in notifyInitialized.
		if (args == null) { throw new Exception("acceptArgs cannot be null."); }
		if (super.getRtpPortMin() > super.getRtpPortMax()) { throw new Exception("RTPPortMin cannot be greater than RTPPortMax."); }
		if (super.getPortMin() > super.getPortMax()) { throw new Exception("SCTPPortMin cannot be greater than SCTPPortMax."); }
		if (!initialized) { throw new Exception("Link must be initialized before an offer/answer can be accepted."); }

		// Prevent duplicates from starting.
		try {
			// The duplicate check and the flag updates happen under one lock, so two concurrent
			// calls cannot both pass. A rejected second call throws inside the try and is reported
			// through the caller's handlers, not to the caller. acceptStarted stays true from this
			// point on.
			synchronized (stateLock) {
				if (this.isAcceptInProgress() || this.isAcceptDone()) { throw new Exception("Accept can only be invoked once."); }
				acceptArgs = args;
				acceptInProgress = true;
				acceptDone = false;
				acceptStarted = true;
			}
			// Store the offer/answer being accepted.
			acceptedOfferAnswer = args.getDescription();
		    // The remote description is logged before acceptInternal runs, so the log shows it
		    // even when the accept later fails.
		    if (Log2.isDebugEnabled()) {
		    	logOfferAnswer(args.getDescription(), false);
		    }

			// Start the accept process.
			this.acceptInternal(args, new CloseCallback(this, this), new ExceptionCallback(this, this));
		}
		catch (Exception ex0) {
			// The failure event always comes before the general accepted event, the same order
			// failAccept uses. This path also runs when acceptInternal throws synchronously.
			this.notifyAcceptFailed(args, ex0);
			this.notifyAccepted(args);
		}

	}

	/**
	 * Protected, so only subclasses can create instances; all fields start from their
	 * initializers.
	 */
	protected AbstractLink() {
	}

	/**
	 * Local candidates are written under candidatesLock. getCandidates copies the list under the
	 * same lock, so readers never see it half-updated.
	 */
	private void storeCandidate(IceCandidate candidate) {
		synchronized (candidatesLock) {
			candidates.add(candidate);
		}
	}

	/**
	 * Every remote candidate passed to addCandidate lands here, even one that is still waiting in
	 * pendingRemote.
	 */
	private void storeEarlyCandidate(IceCandidate candidate) {
		synchronized (earlyLock) {
			earlyCandidates.add(candidate);
		}
	}

	/**
	 * Closes the link.
	 */
	public void close(SessionDescription args) throws Exception {
		// The null check throws directly. A repeat close is caught below and reported only through
		// notifyCloseFailed. Unlike accept and create, close does not require the link to be
		// initialized.
		if (args == null) { throw new Exception("closeArgs cannot be null."); }

		// Prevent duplicates from starting.
		try {
			// Once closeInProgress is set, this method rejects any later call. In the code shown,
			// only failClose changes these flags again, and it sets closeDone.
			synchronized (stateLock) {
				// No checks to see if anything is open to close.
				if (this.isCloseInProgress() || this.isCloseDone()) { throw new Exception("Close can only be invoked once."); }
				closeArgs = args;
				closeInProgress = true;
			}

			// Start the close process.
			this.closeInternal(args, new CloseFailureCallback(this, this));

		}
		catch (Exception ex0) {
			this.notifyCloseFailed(args, ex0);
		}

	}
	/**
	 * Passes a fresh SessionDescription so the null check passes. Whether a failure gets reported
	 * then depends on that object's getAddress() handler.
	 */
	public void close() throws Exception {
		this.close(new SessionDescription());
	}

	/**
	 * Starts the creation process.
	 */
	private void startCreate(SessionGroup args, boolean offer) throws Exception {

		// The same precondition checks as accept, thrown directly to the caller. The offer flag
		// has not been recorded yet at this point.
		if (args == null) { throw new Exception("createArgs cannot be null."); }
		if (super.getRtpPortMin() > super.getRtpPortMax()) { throw new Exception("RTPPortMin cannot be greater than RTPPortMax."); }
		if (super.getPortMin() > super.getPortMax()) { throw new Exception("SCTPPortMin cannot be greater than SCTPPortMax."); }
		if (!initialized) { throw new Exception("Link must be initialized before an offer/answer can be created."); }

		// Prevent duplicates from starting.
		try {
			// Records whether an offer or an answer is being built. completeOfferAnswer later
			// stamps this onto the result through isOffer().
			synchronized (stateLock) {
				if (this.isCreateInProgress() || this.isCreateDone()) { throw new Exception("Create can only be invoked once."); }
				this.offer = offer;
				createArgs = args;
				createInProgress = true;
				createDone = false;
			}
			// Start the creation process.
			this.createInternal(args, offer, new GatheringCallback(this, this), new CreateFailureCallback(this, this));
		}
		catch (Exception ex0) {
			// Failure is reported first, then the created event, the same order failCreate uses.
			this.notifyCreateFailed(args, ex0);
			this.notifyCreated(args);
		}

	}
	/**
	 * Starts creating an answer.
	 */
	public void createAnswer(SessionGroup args) throws Exception {
		this.startCreate(args, false);
	}
	/**
	 * Starts creating an offer.
	 */
	public void createOffer(SessionGroup args) throws Exception {
		this.startCreate(args, true);
	}
	/**
	 * Starts creating an offer (offer true) or an answer; callback gets the description, ex the
	 * failure.
	 */
	public void create(SessionGroup args, boolean offer, final Callback2 callback, final Callback2 ex) throws Exception {
		// Overwrites the args' third-session and second-session handlers with adapters. The third
		// receives the DataEventHolder built by notifyOfferAnswer and passes on only its data. The
		// second receives the ErrorEventHolder from notifyCreateFailed and passes on only the
		// error. args must be non-null here, because it is used before startCreate checks it.
		args.setThirdSession(new Callback2() {
			@Override
			public void invoke(Object event) {
				callback.invoke(((DataEventHolder) event).getData());
			}
		});
		args.setSecondSession(new Callback2() {
			@Override
			public void invoke(Object event) {
				ex.invoke(((ErrorEventHolder) event).getError());
			}
		});
		this.startCreate(args, offer);
	}

	/**
	 * Returns a copy taken under the lock, so later candidates do not appear in an array already
	 * handed out.
	 */
	public IceCandidate[] getCandidates() {
		synchronized (candidatesLock) {
			return candidates.toArray(new IceCandidate[0]);
		}
	}

	/**
	 * Takes one snapshot through getCandidates, so the types line up one-for-one with that
	 * snapshot's order.
	 */
	public CandidateType[] getCandidateTypes() {
		java.util.ArrayList<CandidateType> types = new java.util.ArrayList<CandidateType>();
		for (IceCandidate candidate : this.getCandidates()) {
			types.add(candidate.getCandidateType());
		}
		return types.toArray(new CandidateType[0]);
	}

	/**
	 * A copy of every remote candidate received so far, taken under earlyLock.
	 */
	public IceCandidate[] getEarlyCandidates() {
		synchronized (earlyLock) {
			return earlyCandidates.toArray(new IceCandidate[0]);
		}
	}

	public CandidateType[] getEarlyCandidateTypes() {
		java.util.ArrayList<CandidateType> types = new java.util.ArrayList<CandidateType>();
		for (IceCandidate candidate : this.getEarlyCandidates()) {
			types.add(candidate.getCandidateType());
		}
		return types.toArray(new CandidateType[0]);
	}

	/**
	 * Null until setConference is called. It is attached to most events as their context.
	 */
	public Conference getConference() {
		return conference;
	}

	/**
	 * False until startCreate records the requested role.
	 */
	public boolean isOffer() {
		return offer;
	}

	/**
	 * acceptInProgress runs from accept until failAccept or completeAccept. acceptDone becomes
	 * true only in completeAccept. The getters read these without taking stateLock.
	 */
	private boolean acceptInProgress = false;
	public boolean isAcceptInProgress() {
		return acceptInProgress;
	}
	private boolean acceptDone = false;
	public boolean isAcceptDone() {
		return acceptDone;
	}
	/**
	 * Set by close. In the code shown, closeDone becomes true only through failClose.
	 */
	private boolean closeInProgress = false;
	public boolean isCloseInProgress() {
		return closeInProgress;
	}
	private boolean closeDone = false;
	public boolean isCloseDone() {
		return closeDone;
	}
	/**
	 * createDone becomes true only in completeOfferAnswer. failCreate clears both flags, which
	 * lets create be called again.
	 */
	private boolean createInProgress = false;
	public boolean isCreateInProgress() {
		return createInProgress;
	}
	private boolean createDone = false;
	public boolean isCreateDone() {
		return createDone;
	}
	/**
	 * Set by notifyLinkUp. notifyLinkDown does not clear it, so it stays true after the link
	 * drops.
	 */
	private boolean linkUp = false;
	public boolean isLinkUp() {
		return linkUp;
	}
	/**
	 * True from notifyLinkUp until notifyLinkDown. sendPackets, sendData and sendSctp all refuse
	 * to send while it is false.
	 */
	private boolean connected = false;

	public boolean isConnected() {
		return connected;
	}

	/**
	 * Set true by notifyLinkInit and cleared by both notifyLinkUp and notifyLinkDown, so it is
	 * true only between init and up.
	 */
	private boolean opened = false;

	public boolean isOpened() {
		return opened;
	}

	private boolean offer;
	/**
	 * Package-private, so subclasses can fill it in. When non-null, getStreams returns it instead
	 * of the configured streams.
	 */
	MediaStream[] streams = null;
	private boolean controlling;

	/** True while this side controls ICE (RFC 8445 roles). */
	public boolean isControlling() {
		return controlling;
	}

	/**
	 * Package-private, so only code in this package sets the ICE role.
	 */
	void setControlling(boolean value) {
		controlling = value;
	}

	/** The streams negotiated once ICE completes; until then the configured ones. */
	public MediaStream[] getStreams() {
		return streams != null ? streams : super.getStreams();
	}

	private String tag;

	public String getTag() {
		return tag;
	}

	private Object userData;

	public Object getUserData() {
		return userData;
	}

	private boolean acceptStarted;

	public boolean isAcceptStarted() {
		return acceptStarted;
	}

	/**
	 * Becomes true once a public or relay local candidate is handled, or once an offer/answer
	 * contains srflx or relay candidate lines. Nothing shown resets it.
	 */
	private boolean relayFlag;

	public boolean isRelayFlag() {
		return relayFlag;
	}

	/**
	 * Holds the latest description passed to onOfferAnswerReceived. completeOfferAnswer calls that
	 * method with the locally created description.
	 */
	private OfferAnswer receivedOfferAnswer;

	public OfferAnswer getReceivedOfferAnswer() {
		return receivedOfferAnswer;
	}

	/**
	 * Set by accept to the description being accepted, before acceptInternal runs.
	 */
	private OfferAnswer acceptedOfferAnswer;

	public OfferAnswer getAcceptedOfferAnswer() {
		return acceptedOfferAnswer;
	}

	/**
	 * A random value per instance. completeOfferAnswer copies it into every created offer/answer
	 * as its tie breaker.
	 */
	private String uniqueId = Uuid.random().toString();

	public String getUniqueId() {
		return uniqueId;
	}

	/**
	 * Set during notifyLinkUp, before the per-stream and onUp callbacks run, so those callbacks
	 * already see it as true. The once-only guard is the separate upNotifiedFlag.
	 */
	private boolean upNotified = false;

	public boolean isUpNotified() {
		return upNotified;
	}

	/**
	 * Local candidates are kept only when they pass the suppression filter and an onCandidate
	 * handler is registered. Each list has its own lock, separate from stateLock.
	 */
	private ArrayList<IceCandidate> candidates = new ArrayList<IceCandidate>();
	private Object candidatesLock = new Object();
	private java.util.ArrayList<IceCandidate> earlyCandidates = new java.util.ArrayList<IceCandidate>();
	private Object earlyLock = new Object();

	/**
	 * Strips everything from the first '?' in each STUN entry, editing the caller's array in
	 * place. For example, "stun:host:3478?transport=udp" becomes "stun:host:3478". TURN, early and
	 * forced lists are stored unchanged, and a null STUN array skips the loop.
	 */
	public void initialize(String[] stunServers, String[] turnServers, String[] earlyTurnServers, String[] forceTurnServers, MediaStream[] streams, Callback2 callback) throws Exception {

		// Remove query strings from the server addresses.
		if (stunServers != null) {
			for (int i1 = 0; i1 < ByteArrays.getLength(stunServers); i1++) {
				String ss = stunServers[i1];
				int questionMarkIndex = StringUtils.indexOf(ss, "?");
				if (questionMarkIndex > -1) {
					ss = StringUtils.substring(ss, 0, questionMarkIndex);
				}
				stunServers[i1] = ss;
			}
		}

		// Configure servers.
		super.setStunServers(stunServers);
		super.setTurnServers(turnServers);
		super.setEarlyServers(earlyTurnServers);
		super.setRelayServers(forceTurnServers);
		super.setStreams(streams);
		// The server and stream settings must be stored before initialization starts, because the
		// subclass reads them from the base configuration.
		this.initialize(callback);

	}
	/**
	 * Starts the initializing process with the servers and streams already configured.
	 */
	public void initialize(Callback2 callback) {

		// The handler is stored before initInternal runs, so it is in place even if initialization
		// reports back synchronously.
		initHandler = callback;
		this.initInternal(new StateCallback(this, this));

	}
	/**
	 * Guards accept and startCreate. It becomes true only in notifyInitialized and is never reset.
	 */
	private boolean initialized = false;

	abstract void initInternal(Callback2 callback);

	private Callback2 initHandler = null;

	/**
	 * initialized is set before the handler runs, so a handler that immediately calls createOffer
	 * or accept passes the initialized check.
	 */
	void notifyInitialized(Link link) {

		Callback2 handler = initHandler;
		initialized = true;
		if (handler != null) {
			handler.invoke(link);
		}

	}

	/**
	 * Type labels: Private gives " (private)", Relay gives " (relay)", and anything else,
	 * including Public or a null type, gives " (public)". The stream index is added only when the
	 * candidate's attributes carry a value.
	 */
	private void logCandidate(IceCandidate candidate, boolean local) {

		String candidateTypeString;
		String streamIndexString = "";
		if (candidate.getCandidateType() == null ? candidate.getCandidateType() == CandidateType.Private : candidate.getCandidateType().equals(CandidateType.Private)) {
			candidateTypeString = " (private)";
		} else if (candidate.getCandidateType() == null ? candidate.getCandidateType() == CandidateType.Relay : candidate.getCandidateType().equals(CandidateType.Relay)) {
			candidateTypeString = " (relay)";
		} else {
			candidateTypeString = " (public)";
		}
		Integer streamIndex = null;
		if (candidate.getAttributes().hasValue()) {
			streamIndex = candidate.getAttributes().getValue();
			streamIndexString = StringUtils.concat(" ", Integers.format(streamIndex));
		}

		// Trailing '\n' characters are removed one at a time, so "a=x\n\n" logs as "a=x".
		String candidateSDP = candidate.getLine();
		// Remove trailing new lines.
		while (candidateSDP.endsWith("\n")) {
			candidateSDP = StringUtils.substring(candidateSDP, 0, StringUtils.length(candidateSDP) - 1);
		}
		Log2.logDebug("{0} SDP candidate{1} for stream{2}: {3}", new String[]{ local ? "Local" : "Remote", candidateTypeString, streamIndexString, candidateSDP });

	}

	private void logOfferAnswer(OfferAnswer offerAnswer, boolean local) {

		// Trailing '\n' characters are trimmed the same way as in logCandidate, so the log line
		// does not end in blank lines.
		String offerAnswerSdp = offerAnswer.getSdpMessage();
		// Remove trailing new lines.
		while (offerAnswerSdp.endsWith("\n")) {
			offerAnswerSdp = StringUtils.substring(offerAnswerSdp, 0, StringUtils.length(offerAnswerSdp) - 1);
		}

		Log2.logDebug("{0} SDP {1}:{2}{3}", new String[]{ local ? "Local" : "Remote", (offerAnswer.isOffer() ? "offer" : "answer"), "\n", offerAnswerSdp });

	}

	/**
	 * Each is kept from its starting call so that the complete/fail methods, called later by the
	 * subclass, can reach the caller's handlers and state.
	 */
	private SessionGroup createArgs = null;
	private OfferMessage acceptArgs = null;
	private SessionDescription closeArgs = null;

	/**
	 * Clearing both flags lets accept pass its duplicate check again, so a failed accept can be
	 * retried. The handlers run after the lock is released, so they never run while holding
	 * stateLock.
	 */
	void failAccept(Exception error) {

		OfferMessage acceptArgs = this.acceptArgs;
		synchronized (stateLock) {
			acceptInProgress = false;
			acceptDone = false;
		}
		if (acceptArgs != null) {
			this.notifyAcceptFailed(acceptArgs, error);
			this.notifyAccepted(acceptArgs);
		}

	}
	/**
	 * Whichever of completeAccept and completeOfferAnswer finishes second replays pendingRemote.
	 * Both set their flag and replay inside the same lock, so a concurrent addCandidate waits. It
	 * then sees both phases done and adds its candidate directly, after the queued ones. A
	 * candidate that fails is logged and the loop moves on.
	 */
	void completeAccept() {

		OfferMessage acceptArgs = this.acceptArgs;
		synchronized (stateLock) {
			acceptInProgress = false;
			acceptDone = true;
			if (this.isCreateDone()) {
				for (IceCandidate candidate : pendingRemote) {
					try {
						this.addRemoteCandidate(candidate);
					}
					catch (Exception ex0) {
						Log2.logFatal("Could not add early remote candidate.", ex0);
					}
				}
			}
		}
		// The success event is sent before the general accepted event, so the caller sees the
		// outcome before the completion notice.
		if (acceptArgs != null) {
			notifyAcceptDone(acceptArgs);
			this.notifyAccepted(acceptArgs);
		}

	}
	/**
	 * Unlike failAccept and failCreate, this sets closeDone, so close cannot be tried again. Only
	 * the failure handler is notified.
	 */
	void failClose(Exception error) {

		SessionDescription closeArgs = this.closeArgs;
		synchronized (stateLock) {
			closeInProgress = false;
			closeDone = true;
		}
		if (closeArgs != null) {
			this.notifyCloseFailed(closeArgs, error);
		}

	}
	/**
	 * Resets both flags so startCreate's duplicate check will accept a retry.
	 */
	void failCreate(Exception error) {

		SessionGroup createArgs = this.createArgs;
		synchronized (stateLock) {
			createInProgress = false;
			createDone = false;
		}
		if (createArgs != null) {
			this.notifyCreateFailed(createArgs, error);
			this.notifyCreated(createArgs);
		}

	}
	/**
	 * The mirror of completeAccept for the create phase, including the replay of queued remote
	 * candidates.
	 */
	void completeOfferAnswer(OfferAnswer offerAnswer) {

		SessionGroup createArgs = this.createArgs;
		synchronized (stateLock) {
			createInProgress = false;
			createDone = true;
			if (this.isAcceptDone()) {
				for (IceCandidate candidate : pendingRemote) {
					try {
						this.addRemoteCandidate(candidate);
					}
					catch (Exception ex0) {
						Log2.logFatal("Could not add early remote candidate.", ex0);
					}
				}
			}
		}
		// Role and tie breaker are stamped before any handler sees the description. The link-wide
		// onOfferAnswer event fires before the caller's per-call handlers.
		offerAnswer.setIsOffer(this.isOffer());
		offerAnswer.setTieBreaker(this.getUniqueId());
		this.onOfferAnswerReceived(offerAnswer);
		if (createArgs != null) {
			this.notifyOfferAnswer(createArgs, offerAnswer);
			this.notifyCreated(createArgs);
		}

	}
	/**
	 * Gets back the caller's original SctpSendArgs, which sendSctp stored under this same key, and
	 * reports success with the result to it.
	 */
	void forwardSctp(SctpSendSuccessArgs args) {
		SctpSendArgs detailsObject = (SctpSendArgs) CastUtil.castOrNull(args.getDynamicValue("fm.icelink.baselink.sendSCTPArgs"), SctpSendArgs.class);
		detailsObject.notifySuccess(this.getConference(), (Link) this, args.getResult());
	}
	/**
	 * Same lookup as forwardSctp, but reports completion with no result.
	 */
	void forwardSctpNoData(SctpSendCompleteArgs args) {
		SctpSendArgs detailsObject = (SctpSendArgs) CastUtil.castOrNull(args.getDynamicValue("fm.icelink.baselink.sendSCTPArgs"), SctpSendArgs.class);
		detailsObject.notifyComplete(this.getConference(), (Link) this);
	}
	/**
	 * Invokes the handler from getLocalCandidates, if one is set, with this link, the accepted
	 * description and the caller's state.
	 */
	private void notifyAccepted(OfferMessage args) {

		// Send the accept-complete event.
		if (args.getLocalCandidates() != null) {
			SessionDescriptionMessage acceptedEvent = new SessionDescriptionMessage();
			acceptedEvent.setDescription((Link) this);
			acceptedEvent.setCandidate(args.getDescription());
			acceptedEvent.setState(args.getState());
			args.getLocalCandidates().invoke(acceptedEvent);
		}

	}
	/**
	 * Uses the getRemoteCandidates handler slot and adds the error to the same fields that
	 * notifyAccepted sends.
	 */
	private void notifyAcceptFailed(OfferMessage args, Exception error) {

		// Send the accept-failed event.
		if (args.getRemoteCandidates() != null) {
			ErrorMessage acceptFailedEvent = new ErrorMessage();
			acceptFailedEvent.setDescription((Link) this);
			acceptFailedEvent.setCandidate(args.getDescription());
			acceptFailedEvent.setState(args.getState());
			acceptFailedEvent.setError(error);
			args.getRemoteCandidates().invoke(acceptFailedEvent);
		}

	}
	/**
	 * Uses the getTrickleCandidates handler slot and is sent only from completeAccept.
	 */
	private void notifyAcceptDone(OfferMessage args) {

		// Send the accept-success event.
		if (args.getTrickleCandidates() != null) {
			IceMessage acceptDoneEvent = new IceMessage();
			acceptDoneEvent.setDescription((Link) this);
			acceptDoneEvent.setCandidate(args.getDescription());
			acceptDoneEvent.setState(args.getState());
			args.getTrickleCandidates().invoke(acceptDoneEvent);
		}

	}
	/**
	 * Handles one locally gathered candidate. A candidate matches at most one of the three types.
	 */
	void handleCandidate(IceCandidate candidate) {

		boolean privateCandidate = (candidate.getCandidateType() == null ? candidate.getCandidateType() == CandidateType.Private : candidate.getCandidateType().equals(CandidateType.Private));
		boolean publicCandidate = (candidate.getCandidateType() == null ? candidate.getCandidateType() == CandidateType.Public : candidate.getCandidateType().equals(CandidateType.Public));
		boolean relayCandidate = (candidate.getCandidateType() == null ? candidate.getCandidateType() == CandidateType.Relay : candidate.getCandidateType().equals(CandidateType.Relay));

		// relayFlag is updated before the suppression check, so a suppressed public or relay
		// candidate still sets it.
		relayFlag = relayFlag || publicCandidate || relayCandidate;

		// Returns when the candidate's own type is suppressed, or when it is none of the three
		// types. For example, a Public candidate with public suppression off fails the second
		// clause and is kept. With a null type, all three clauses hold and it is dropped.
		if ((!privateCandidate || super.isSuppressLocalCandidates()) && (!publicCandidate || super.isSuppressPublicCandidates()) && (!relayCandidate || super.isSuppressRelayCandidates())) {
			return;
		}

		Channel eventObject = new Channel();
		eventObject.handle((Link) this);
		eventObject.setContext(this.getConference());
		eventObject.setConfig(candidate);
		eventObject.setState(super.getState());
		// The candidate is stored only when a handler exists, so with no handler getCandidates
		// stays empty.
		Callback2 handler = onCandidate;
		if (handler != null) {
			// Before firing the event, hang onto the candidates.
			this.storeCandidate(candidate);

			if (Log2.isDebugEnabled()) {
				this.logCandidate(candidate, true);
			}
			try {
				handler.invoke(eventObject);
			}
			catch (Exception ex0) {
				// An exception from the handler goes to the unhandled-exception handlers first.
				// ExceptionReporter is used only if none of them marks it handled.
				if (!notifyUnhandledException(ex0)) {
					ExceptionReporter.report(ex0, "Link -> OnCandidate");
				}
			}
		}

	}
	/**
	 * Uses the getAddress handler slot, with getName supplying the details text.
	 */
	private void notifyCloseFailed(SessionDescription args, Exception error) {

		// Send the close-failed event.
		if (args.getAddress() != null) {
			ParseResult closeFailedEvent = new ParseResult();
			closeFailedEvent.handle((Link) this);
			closeFailedEvent.setState(args.getState());
			closeFailedEvent.setDetails(args.getName());
			closeFailedEvent.setError(error);
			args.getAddress().invoke(closeFailedEvent);
		}

	}
	/**
	 * Uses the getFirstSession slot. It is sent after both success and failure.
	 */
	private void notifyCreated(SessionGroup args) {

		// Send the created event.
		if (args.getFirstSession() != null) {
			EventHolder createdEvent = new EventHolder();
			createdEvent.handle((Link) this);
			createdEvent.setState(args.getState());
			args.getFirstSession().invoke(createdEvent);
		}

	}
	/**
	 * Uses the getSecondSession slot, the one create replaces with its error adapter.
	 */
	private void notifyCreateFailed(SessionGroup args, Exception error) {

		// Send the create-failed event.
		if (args.getSecondSession() != null) {
			ErrorEventHolder createFailedEvent = new ErrorEventHolder();
			createFailedEvent.handle((Link) this);
			createFailedEvent.setState(args.getState());
			createFailedEvent.setError(error);
			args.getSecondSession().invoke(createFailedEvent);
		}

	}
	/**
	 * Uses the getThirdSession slot, the one create replaces with its data adapter.
	 */
	private void notifyOfferAnswer(SessionGroup args, OfferAnswer offerAnswer) {

		// Send the offer answer.
		if (args.getThirdSession() != null) {
			DataEventHolder offerAnswerEvent = new DataEventHolder();
			offerAnswerEvent.handle((Link) this);
			offerAnswerEvent.setState(args.getState());
			offerAnswerEvent.setData(offerAnswer);
			args.getThirdSession().invoke(offerAnswerEvent);
		}

	}
	private boolean downNotified = false;
	/**
	 * Runs at most once per instance: downNotified is set under downLock and never cleared.
	 */
	void notifyLinkDown(Exception error, String details, boolean wasUp, boolean wasAccepted) {

		synchronized (downLock) {
			if (downNotified) {
				return;
			}
			downNotified = true;
		}
		// Clears opened and connected so the send methods stop at once. linkUp is left as it was.
		synchronized (stateLock) {
			opened = false;
			connected = false;
		}
		Outcome linkDownEvent = new Outcome();
		linkDownEvent.handle((Link) this);
		linkDownEvent.setContext(this.getConference());
		linkDownEvent.setError(error);
		linkDownEvent.setLabel(details);
		linkDownEvent.setValid(wasUp);
		linkDownEvent.setPending(wasAccepted);
		linkDownEvent.setState(super.getState());
		{
			int audioStreamCount = 0;
			int videoStreamCount = 0;
			int textStreamCount = 0;
			int applicationStreamCount = 0;
			int messageStreamCount = 0;
			int streamIndex = 0;
			MediaStream[] streams = super.getStreams();
			MediaStream linkStream;
			// Each stream gets its position within its own media kind plus its overall position.
			// For example, [Audio, Video, Audio] gives (0,0), (0,1) and (1,2). A stream of any
			// other kind gets group index 0 and adds to no count.
			for (MediaStream __linkStream : streams) { linkStream = __linkStream;
				MediaKind streamMediaKind = linkStream.getUsage();
				int streamGroupIndex = 0;
				if (streamMediaKind == MediaKind.Audio) {
					streamGroupIndex = audioStreamCount++;
				}
				else if (streamMediaKind == MediaKind.Video) {
					streamGroupIndex = videoStreamCount++;
				}
				else if (streamMediaKind == MediaKind.Text) {
					streamGroupIndex = textStreamCount++;
				}
				else if (streamMediaKind == MediaKind.Application) {
					streamGroupIndex = applicationStreamCount++;
				}
				else if (streamMediaKind == MediaKind.Message) {
					streamGroupIndex = messageStreamCount++;
				}
				linkStream.fireLinkDown(linkDownEvent, streamGroupIndex, streamIndex);
				streamIndex++;
			}
		}
		// The link-wide handler runs after every stream's fireLinkDown has returned.
		Callback2 handler = onDown;
		if (handler != null) {
			try {
				handler.invoke(linkDownEvent);
			}
			catch (Exception ex0) {
				if (!notifyUnhandledException(ex0)) {
					ExceptionReporter.report(ex0, "Link -> OnDown");
				}
			}
		}

	}
	private boolean initNotified = false;
	/**
	 * Runs at most once per instance, guarded by initLock, and marks the link opened before any
	 * handler runs.
	 */
	void notifyLinkInit(boolean valid) {

		synchronized (initLock) {
			if (initNotified) {
				return;
			}
			initNotified = true;
		}
		synchronized (stateLock) {
			opened = true;
		}
		Flag initEvent = new Flag();
		initEvent.handle((Link) this);
		initEvent.setContext(this.getConference());
		initEvent.setEnabled(valid);
		initEvent.setState(super.getState());
		{
			int audioStreamCount = 0;
			int videoStreamCount = 0;
			int textStreamCount = 0;
			int applicationStreamCount = 0;
			int messageStreamCount = 0;
			int streamIndex = 0;
			MediaStream[] streams = super.getStreams();
			MediaStream linkStream;
			// Uses the same per-kind numbering as notifyLinkDown, over the configured streams from
			// the base configuration.
			for (MediaStream __linkStream : streams) { linkStream = __linkStream;
				MediaKind streamMediaKind = linkStream.getUsage();
				int streamGroupIndex = 0;
				if (streamMediaKind == MediaKind.Audio) {
					streamGroupIndex = audioStreamCount++;
				}
				else if (streamMediaKind == MediaKind.Video) {
					streamGroupIndex = videoStreamCount++;
				}
				else if (streamMediaKind == MediaKind.Text) {
					streamGroupIndex = textStreamCount++;
				}
				else if (streamMediaKind == MediaKind.Application) {
					streamGroupIndex = applicationStreamCount++;
				}
				else if (streamMediaKind == MediaKind.Message) {
					streamGroupIndex = messageStreamCount++;
				}
				linkStream.fireLinkInit(initEvent, streamGroupIndex, streamIndex);
				streamIndex++;
			}
		}
		Callback2 handler = onInit;
		if (handler != null) {
			try {
				handler.invoke(initEvent);
			}
			catch (Exception ex0) {
				if (!notifyUnhandledException(ex0)) {
					ExceptionReporter.report(ex0, "Link -> OnInit");
				}
			}
		}

	}
	void onOfferAnswerReceived(OfferAnswer offerAnswer) {

		receivedOfferAnswer = offerAnswer;
		// Plain substring checks on the SDP text for the srflx and relay candidate type tokens.
		// They can only turn relayFlag on.
		boolean stunFlag = StringUtils.indexOf(offerAnswer.getSdpMessage(), "typ srflx") > -1;
		boolean turnFlag = StringUtils.indexOf(offerAnswer.getSdpMessage(), "typ relay") > -1;
		relayFlag = relayFlag || stunFlag || turnFlag;

		ValueHolder offerAnswerEvent = new ValueHolder();
		offerAnswerEvent.handle((Link) this);
		offerAnswerEvent.setContext(this.getConference());
		offerAnswerEvent.setValue(offerAnswer);
		offerAnswerEvent.setState(super.getState());
		Callback2 handler = onOfferAnswer;
		if (handler != null) {
			try {
				// Logging sits inside the try, so it happens only when a handler is registered and
				// returns normally.
				handler.invoke(offerAnswerEvent);
				// Log the local offer/answer once the handler has run.
				if (Log2.isDebugEnabled()) {
					this.logOfferAnswer(offerAnswer, true);
				}
			}
			catch (Exception ex0) {
				if (!notifyUnhandledException(ex0)) {
					ExceptionReporter.report(ex0, "Link -> OnOfferAnswer");
				}
			}
		}

	}
	/**
	 * The stream index is passed through setCount; the event carries the whole packet batch.
	 */
	void notifyReceiveRtcp(RtcpPacket[] packets, MediaStream info, int streamIndex) {

		Batch args = new Batch();
		args.handle((Link) this);
		args.setContext(this.getConference());
		args.setItems(packets);
		args.setInfo(info);
		args.setCount(streamIndex);
		args.setState(super.getState());
		Callback2 handler = onReceiveRtcp;
		if (handler != null) {
			try {
				handler.invoke(args);
			}
			catch (Exception ex0) {
				if (!notifyUnhandledException(ex0)) {
					ExceptionReporter.report(ex0, "Link -> OnReceiveRTCP");
				}
			}
		}

	}
	/**
	 * Sent for a single RTP packet, with its stream, its index (through setSize) and the matched
	 * format.
	 */
	void notifyReceiveRtp(RtpDatagram packet, MediaStream info, int streamIndex, StreamFormat model) {

		Record receiveEvent = new Record();
		receiveEvent.handle((Link) this);
		receiveEvent.setContext(this.getConference());
		receiveEvent.setHead(packet);
		receiveEvent.setInfo(info);
		receiveEvent.setSize(streamIndex);
		receiveEvent.setDetail(model);
		receiveEvent.setState(super.getState());
		Callback2 handler = onReceiveRtp;
		if (handler != null) {
			try {
				handler.invoke(receiveEvent);
			}
			catch (Exception ex0) {
				if (!notifyUnhandledException(ex0)) {
					ExceptionReporter.report(ex0, "Link -> OnReceiveRTP");
				}
			}
		}

	}
	/**
	 * Note that setKind receives streamIndex and setCount receives streamGroupIndex, following the
	 * parameter order.
	 */
	void notifyReceiveSctp(RawPacket header, int streamIndex, MediaStream info, int streamGroupIndex) {

		SctpReceiveEvent receiveEvent = new SctpReceiveEvent();
		receiveEvent.handle((Link) this);
		receiveEvent.setContext(this.getConference());
		receiveEvent.setBody(header);
		receiveEvent.setKind(streamIndex);
		receiveEvent.setInfo(info);
		receiveEvent.setCount(streamGroupIndex);
		receiveEvent.setState(super.getState());
		Callback2 handler = onReceiveSctp;
		if (handler != null) {
			try {
				handler.invoke(receiveEvent);
			}
			catch (Exception ex0) {
				if (!notifyUnhandledException(ex0)) {
					ExceptionReporter.report(ex0, "Link -> OnReceiveSCTP");
				}
			}
		}

	}
	/**
	 * Returns false when no handler is registered. Otherwise it returns whatever the handlers left
	 * in the event's isFailed flag, even when a handler threw; that throw is reported separately.
	 */
	boolean notifyUnhandledException(Exception error) {

		boolean handled = false;
		Callback2 handler = onUnhandled;
		if (handler != null) {
			OperationResult eventObject = new OperationResult();
			eventObject.setError(error);
			try {
				// Send the exception to the user.
				handler.invoke(eventObject);
			}
			catch (Exception ex0) {
				ExceptionReporter.report(ex0, "Link -> OnUnhandledException");
			}
			// If the user has marked the exception as "handled", mark it so.
			handled = eventObject.isFailed();
		}
		return handled;

	}
	private boolean upNotifiedFlag = false;
	/**
	 * Runs at most once per instance, guarded by upLock. It moves the link from opened to
	 * connected and linkUp.
	 */
	void notifyLinkUp() {

		synchronized (upLock) {
			if (upNotifiedFlag) {
				return;
			}
			upNotifiedFlag = true;
		}
		synchronized (stateLock) {
			opened = false;
			connected = true;
			linkUp = true;
		}
		// Send the link-up event.
		InfoList linkUpEvent = new InfoList();
		linkUpEvent.handle((Link) this);
		linkUpEvent.setContext(this.getConference());
		// The event carries getStreams(), which is the negotiated streams when they are set. The
		// per-stream loop below walks the configured streams from the base configuration.
		linkUpEvent.setInfos(getStreams());
		linkUpEvent.setState(super.getState());
		upNotified = true;
		{
			int audioStreamCount = 0;
			int videoStreamCount = 0;
			int textStreamCount = 0;
			int applicationStreamCount = 0;
			int messageStreamCount = 0;
			int streamIndex = 0;
			MediaStream[] streams = super.getStreams();
			MediaStream linkStream;
			for (MediaStream __linkStream : streams) { linkStream = __linkStream;
				MediaKind streamMediaKind = linkStream.getUsage();
				int streamGroupIndex = 0;
				if (streamMediaKind == MediaKind.Audio) {
					streamGroupIndex = audioStreamCount++;
				}
				else if (streamMediaKind == MediaKind.Video) {
					streamGroupIndex = videoStreamCount++;
				}
				else if (streamMediaKind == MediaKind.Text) {
					streamGroupIndex = textStreamCount++;
				}
				else if (streamMediaKind == MediaKind.Application) {
					streamGroupIndex = applicationStreamCount++;
				}
				else if (streamMediaKind == MediaKind.Message) {
					streamGroupIndex = messageStreamCount++;
				}
				linkStream.fireLinkUp(linkUpEvent, streamGroupIndex, streamIndex);
				streamIndex++;
			}
		}
		Callback2 handler = onUp;
		if (handler != null) {
			try {
				handler.invoke(linkUpEvent);
			}
			catch (Exception ex0) {
				if (!notifyUnhandledException(ex0)) {
					ExceptionReporter.report(ex0, "Link -> OnUp");
				}
			}
		}

	}
	/**
	 * Guards the phase flags, opened/connected/linkUp and pendingRemote. initLock, upLock and
	 * downLock each guard only their own once-only flag.
	 */
	private Object stateLock = new Object();
	private Callback2 onCandidate;
	private Callback2 onDown;
	private Callback2 onInit;
	private Callback2 onOfferAnswer;
	private Callback2 onReceiveRtcp;
	private Callback2 onReceiveRtp;
	private Callback2 onReceiveSctp;
	private Callback2 onUnhandled;
	private Callback2 onUp;
	/**
	 * Remote candidates that arrived before both create and accept finished. It is touched only
	 * under stateLock.
	 */
	private ArrayList<IceCandidate> pendingRemote = new ArrayList<IceCandidate>();
	private Conference conference;
	private Object initLock = new Object();
	private Object upLock = new Object();
	private Object downLock = new Object();

	/**
	 * Removes a handler from the link candidate event.
	 */
	public void removeOnLinkCandidate(Callback2 handler) {
		// Undoes addOnLinkCandidate through NodeUtils.split. The other removeOn* methods follow
		// the same pattern for their fields.
		onCandidate = (Callback2) NodeUtils.split(onCandidate, handler);
	}

	/**
	 * Removes a handler from the link down event.
	 */
	public void removeOnLinkDown(Callback2 handler) {
		onDown = (Callback2) NodeUtils.split(onDown, handler);
	}

	/**
	 * Removes a handler from the link init event.
	 */
	public void removeOnLinkInit(Callback2 handler) {
		onInit = (Callback2) NodeUtils.split(onInit, handler);
	}

	/**
	 * Removes a handler from the link offer/answer event.
	 */
	public void removeOnLinkOfferAnswer(Callback2 handler) {
		onOfferAnswer = (Callback2) NodeUtils.split(onOfferAnswer, handler);
	}

	/**
	 * Removes a handler from the link RTCP receive event.
	 */
	public void removeOnLinkReceiveRtcp(Callback2 handler) {
		onReceiveRtcp = (Callback2) NodeUtils.split(onReceiveRtcp, handler);
	}

	/**
	 * Removes a handler from the link RTP receive event.
	 */
	public void removeOnLinkReceiveRtp(Callback2 handler) {
		onReceiveRtp = (Callback2) NodeUtils.split(onReceiveRtp, handler);
	}

	/**
	 * Removes a handler from the link SCTP receive event.
	 */
	public void removeOnLinkReceiveSctp(Callback2 handler) {
		onReceiveSctp = (Callback2) NodeUtils.split(onReceiveSctp, handler);
	}

	/**
	 * Removes a handler from the unhandled exception event.
	 */
	public void removeOnUnhandledException(Callback2 handler) {
		onUnhandled = (Callback2) NodeUtils.split(onUnhandled, handler);
	}

	/**
	 * Removes a handler from the link up event.
	 */
	public void removeOnLinkUp(Callback2 handler) {
		onUp = (Callback2) NodeUtils.split(onUp, handler);
	}

	/**
	 * Adds the remote ICE candidate.
	 * @param candidate The remote ICE candidate.
	 */
	public void addCandidate(IceCandidate candidate) throws Exception {

		// A null candidate throws before anything is stored or logged.
		if (candidate == null) { throw new Exception("candidate cannot be null."); }

		// Cache all remote candidates as they arrive.
		this.storeEarlyCandidate(candidate);

		if (Log2.isDebugEnabled()) {
			this.logCandidate(candidate, false);
		}

		// For example, a candidate that arrives after create has finished but before accept has is
		// queued here and added later by completeAccept.
		synchronized (stateLock) {
			// Hold the candidate until both the create and accept phases have completed.
			if (!this.isCreateDone() || !this.isAcceptDone()) {
				// The candidate was not added to the link because the gathering phase has not completed.
				pendingRemote.add(candidate);
				return;
			}
		}

		// Add the remote candidate to the link now that both phases have completed.
		this.addRemoteCandidate(candidate);

	}
	/**
	 * Sends the RTCP packet.
	 * @param stream The stream to send on.
	 * @param packet The packet to send.
	 */
	public int sendPacket(MediaStream stream, RtcpPacket packet) throws Exception {
		// Wraps the single packet in a one-element array and returns whatever sendPackets returns.
		return this.sendPackets(stream, new RtcpPacket[]{ packet });
	}
	/**
	 * Sends the RTCP packets.
	 * @param stream The stream to send on.
	 * @param packets The packets to send.
	 */
	public int sendPackets(MediaStream stream, RtcpPacket[] packets) throws Exception {

		// Returns -1 when the link is not connected or the stream is null. The null-packets check
		// applies only while connected.
		int linkStreamIndex;
		int sentDataSize = -1;
		if (this.isConnected()) {
			if (packets == null) { throw new Exception("Packets cannot be null."); }
			if (stream != null) {
				linkStreamIndex = 0;
				MediaStream[] streams = super.getStreams();
				MediaStream s;
				// The index is the position of the first equal stream in the configured list. For
				// example, sending on B with configured streams [A, B] gives index 1.
				for (MediaStream __s : streams) { s = __s;
					// Look up the stream.
					if ((s == null ? s == stream : s.equals(stream))) {
						break;
					}
					linkStreamIndex++;
				}
				sentDataSize = this.sendPacketsInternal(packets, linkStreamIndex);
			}
		}
		return sentDataSize;

	}
	/**
	 * Sends the RTP packet.
	 * @param stream The stream to send on.
	 * @param model The format of the packet.
	 * @param packet The packet to send.
	 */
	public int sendData(MediaStream stream, StreamFormat model, RtpDatagram packet) throws Exception {

		// Returns -1 without checking the packet when the link is not connected.
		int linkStreamIndex;
		if (!this.isConnected()) {
			return -1;
		}
		if (packet == null) { throw new Exception("Packet cannot be null."); }

		// Look up the stream.
		if (stream != null) {
			linkStreamIndex = 0;
			MediaStream[] streams = super.getStreams();
			MediaStream s;
			for (MediaStream __s : streams) { s = __s;
				if ((s == null ? s == stream : s.equals(stream))) {
					break;
				}
				linkStreamIndex++;
			}
			// The index comes from the configured list but is applied to getStreams(), which may
			// be the negotiated array. The bounds check keeps the access inside that array.
			MediaStream[] linkStreams = this.getStreams();
			if (linkStreams != null && linkStreamIndex < ByteArrays.getLength(linkStreams)) {
				MediaStream linkStream = linkStreams[linkStreamIndex];
				if (linkStream != null && model != null) {
					// If the stream has no matching format, or model is null, no packet is sent
					// and the method returns -1.
					StreamFormat mediaModel = model.findMatchingFormat(linkStream.getFormats());
					if (mediaModel != null) {
						int payloadNumber = mediaModel.getPayloadType();

						// The payload type must fit RTP's 7-bit field and avoid 72-76. For
						// example, 96 passes, while 74 and 128 throw.
						if (payloadNumber > 127) {
							throw new Exception("Payload types greater than 127 are not allowed.");
						}
						if (payloadNumber < 0) {
							throw new Exception("Payload types less than 0 are not allowed.");
						}
						if (payloadNumber >= 72 && payloadNumber <= 76) {
							throw new Exception("Payload types 72-76 are reserved for RTCP conflict avoidance.");
						}

						// Send the data.
						return this.sendPacketInternal(packet, payloadNumber, linkStreamIndex);
					}
				}
			}
		}
		return -1;

	}
	/**
	 * Sends an SCTP payload over the link.
	 * @param args The SCTP send arguments.
	 */
	public void sendSctp(SctpSendArgs args) {

		// Every failure in this block, including a link that is not connected, goes to
		// args.notifyFailure; nothing is thrown to the caller.
		try {
			if (!this.isConnected()) {
				throw new Exception("Link is not open.");
			}
			if (args.getMessage() == null) {
				throw new Exception("Message cannot be null.");
			}
			if (args.getStream() == null) {
				throw new Exception("Stream cannot be null.");
			}

			// Look up the stream index.
			int linkStreamIndex = 0;
			MediaStream[] streams = super.getStreams();
			MediaStream linkStream;
			for (MediaStream __linkStream : streams) { linkStream = __linkStream;
				if ((linkStream == null ? linkStream == args.getStream() : linkStream.equals(args.getStream()))) {
					break;
				}
				linkStreamIndex++;
			}

			// Check the SCTP payload type.
			if (args.getMessage().getTimestamp() > 4294967295L) {
				throw new Exception(StringUtils.format("Payload types greater than {0} are not allowed.", (Object) LongFormatter.format(Long.valueOf(4294967295L))));
			}
			if (args.getMessage().getTimestamp() < 0) {
				throw new Exception("Payload types less than 0 are not allowed.");
			}

			// Replace the callback with another version.
			SctpSendArgs argsCallback = new SctpSendArgs(null, args.getIdentifier(), args.getMessage());
			// The wrapper copies only the identifier and the message; its success and completion
			// callbacks are link-owned objects. The caller's args are then stored under the key
			// that forwardSctp and forwardSctpNoData read back.
			argsCallback.setOnSuccess(new ResultCallback(this, this));
			argsCallback.setOnComplete(new EventRelay(this, this));
			// Stuff it in a wrapper.
			argsCallback.setDynamicValue("fm.icelink.baselink.sendSCTPArgs", args);
			// Now use that object in the protocol.
			this.sendSctpInternal(argsCallback, linkStreamIndex);

		}
		catch (Exception ex0) {
			// The caller is told through its own failure callback, with this link's conference and
			// the exception.
			args.notifyFailure(this.getConference(), (Link) this, ex0);
		}

	}
	/**
	 * Sets the containing Conference instance.
	 */
	void setConference(Conference value) {
		// Package-private, so the conference is attached from inside this package.
		this.conference = value;
	}
	/**
	 * Sets a custom tag for this instance.
	 */
	public void setTag(String value) {
		this.tag = value;
	}
	/**
	 * A custom object that can be associated with this instance by the user.
	 */
	public void setUserData(Object value) {
		this.userData = value;
	}
	/**
	 * The link type-specific close implementation.
	 */
	abstract void closeInternal(SessionDescription args, Callback2 ex);
	/**
	 * The link type-specific create implementation.
	 */
	abstract void createInternal(SessionGroup args, boolean offer, Callback2 callback, Callback2 ex);
	/**
	 * The link type-specific accept implementation.
	 */
	abstract void acceptInternal(OfferMessage args, VoidDelegate callback, Callback2 ex);
	/**
	 * The implementation-specific send payloads method.
	 */
	abstract int sendPacketsInternal(RtcpPacket[] packets, int linkStreamIndex);
	/**
	 * The implementation-specific send payload method.
	 */
	abstract int sendPacketInternal(RtpDatagram packet, int payloadNumber, int linkStreamIndex);
	/**
	 * The link type-specific send SCTP method.
	 */
	abstract void sendSctpInternal(SctpSendArgs args, int linkStreamIndex);
	/**
	 * The link type-specific candidate handling implementation.
	 */
	abstract void addRemoteCandidate(IceCandidate candidate) throws Exception;
}
