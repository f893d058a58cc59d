package app.transport;

import java.util.Arrays;

import app.network.Callback2;
import app.network.CastUtil;
import app.network.ByteArrays;
import app.network.ExceptionReporter;
import app.network.Holder;
import app.network.Integers;
import app.network.LinkResults;
import app.network.LinkTimeout;
import app.network.Log2;
import app.network.MapUtil;
import app.network.NodeUtils;
import app.network.CompositeHandler;
import app.network.StringUtils;
import app.network.SynchronizedRandom;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A Conference, which extends LinkConfig, is simply a LinkConfig which has been
 * enhanced to support managing and using no links (only the configuration) or to
 * support managing and using multiple links (i.e. a mesh conference).
 */
public class Conference
extends LinkConfig {
	
	static {
		Conference.peerIdKey = "fm.icelink.conference.peerId";
		Conference.peerStateKey = "fm.icelink.conference.peerState";
		Conference.callbackKey = "fm.icelink.conference.callback";
		Conference.stateKey = "fm.icelink.conference.state";
	}
	
	static String peerIdKey;
	static String peerStateKey;
	private static String callbackKey;
	private static String stateKey;
	
	/**
	 * The trickle callback is null on the answer path and an AnswerListener when answering a link
	 * binding.
	 */
	private void bindLinkResponse(Link handle, OfferAnswer myOffer, Callback2 onTrickleCandidate)
	throws Exception {
		OfferMessage om = new OfferMessage(myOffer);
		om.setTrickleCandidates(onTrickleCandidate);
		
		Callback2 remoteCandidates = new PeerLeftListener(this, this);
		om.setRemoteCandidates(remoteCandidates);

		handle.accept(om);
	}

	public void addOnLinkCandidate(Callback2 value) {
		onLinkCandidate = (Callback2)NodeUtils.merge(onLinkCandidate, value);
	}
	private Callback2 onLinkCandidate;

	public void addOnLinkDown(Callback2 value) {
		onLinkDown = (Callback2)NodeUtils.merge(onLinkDown, value);
	}
	private Callback2 onLinkDown;

	public void addOnLinkInit(Callback2 value) {
		onLinkInit = (Callback2)NodeUtils.merge(onLinkInit, value);
	}
	private Callback2 onLinkInit;

	public void addOnLinkOfferAnswer(Callback2 value) {
		onLinkOfferAnswer = (Callback2)NodeUtils.merge(onLinkOfferAnswer, value);
	}
	private Callback2 onLinkOfferAnswer;

	public void addOnLinkReceiveRtcp(Callback2 value) {
		onLinkReceiveRtcp = (Callback2)NodeUtils.merge(onLinkReceiveRtcp, value);
	}
	private Callback2 onLinkReceiveRtcp;

	public void addOnLinkReceiveRtp(Callback2 value) {
		onLinkReceiveRtp = (Callback2)NodeUtils.merge(onLinkReceiveRtp, value);
	}
	private Callback2 onLinkReceiveRtp;

	void addOnLinkReceiveSctp(Callback2 value) {
		onLinkReceiveSctp = (Callback2)NodeUtils.merge(onLinkReceiveSctp, value);
	}
	private Callback2 onLinkReceiveSctp;

	public void addOnLinkUp(Callback2 value) {
		onLinkUp = (Callback2)NodeUtils.merge(onLinkUp, value);
	}
	private Callback2 onLinkUp;

	public void addOnUnhandledException(Callback2 value) {
		onUnhandledException = (Callback2)NodeUtils.merge(onUnhandledException, value);
	}
	private Callback2 onUnhandledException;

	/**
	 * Registers the peer's timeout under its peer id. A second call for the same peer replaces the
	 * earlier entry.
	 */
	private LinkTimeout handle(Link link) {
		LinkTimeout handle = new LinkTimeout(new RawEventForwarder(this, this), link);
		synchronized (timeoutsLock) {
			MapUtil.asMap(timeouts).put(link.getPeerId(), handle);
		}
		return handle;
	}
	private HashMap links = new HashMap();
	private Object linksLock = new Object();

	private HashMap pendingCandidates = new HashMap();
	private Object pendingLock = new Object();

	private int timeout;

	private HashMap timeouts = new HashMap();
	private Object timeoutsLock = new Object();

	private void bindLinkHandlers(Link link) {
		link.addOnLinkCandidate(stateHandler);
		link.addOnLinkUp(candidateHandler);
		link.addOnLinkReceiveRtp(rtpHandler);
		link.addOnLinkReceiveSctp(sctpHandler);
		link.addOnLinkReceiveRtcp(rtcpHandler);
		link.addOnLinkDown(offerHandler);
	}
	private Callback2 stateHandler;
	private Callback2 candidateHandler;
	private Callback2 offerHandler;
	private Callback2 rtpHandler;
	private Callback2 rtcpHandler;
	private Callback2 sctpHandler;

	private void bindSignalProvider() {
		ProbeOperation p = getSignalProvider();
		if (p != null) {
			p.addDataListener(initHandler);
			p.addErrorListener(upHandler);
		}
	}
	private Callback2 upHandler;
	private Callback2 initHandler;

	private void createLinkWith(String peerId, Object peerState, CompositeHandler callback, Object state)
	throws Exception {
		Link link;
		synchronized (linksLock) {
			if (links.containsKey(peerId)) {
				// Any existing link for this peer is ended before the replacement is built.
				// linksLock is already held here and closeLink takes it again. That works only
				// because Java monitors are reentrant.
				terminateLink(
					peerId,
					new Exception("Peer is reconnecting."),
					"Peer is reconnecting.",
					false,
					false,
					false,
					false,
					false,
					true
				);
			}

			// A maxLinks of zero or less means no cap. For example, with maxLinks 2 and two links
			// already present, no link is created.
			if (getMaxLinks() > 0 && MapUtil.size(links) >= getMaxLinks()) {
				link = null;
			}
			else {
				link = new Link();

				if (peerId != null) {
					link.put(Conference.peerIdKey, peerId);
				}

				if (peerState != null) {
					link.put(Conference.peerStateKey, peerState);
				}

				link.put(Conference.callbackKey, callback);

				if (state != null) {
					link.put(Conference.stateKey, state);
				}

				String[] earlyServers = null;
				String[] relayServers = null;
				String[] stunServers = null;
				String[] turnServers = null;

				// All four lists take the length of the early-server list. A missing or short
				// relay, STUN or TURN list is padded with "" so entry i of each array belongs
				// together. For example, 3 early servers and 1 STUN server give STUN entries [s,
				// "", ""].
				if (super.getEarlyServers() != null) {
					earlyServers = new String[ByteArrays.length(super.getEarlyServers())];
					relayServers = new String[ByteArrays.length(super.getEarlyServers())];
					stunServers  = new String[ByteArrays.length(super.getEarlyServers())];
					turnServers  = new String[ByteArrays.length(super.getEarlyServers())];

					for (int i = 0; i < ByteArrays.length(earlyServers); i++) {
						earlyServers[i] = super.getEarlyServers()[i];
						relayServers[i] = super.getRelayServers() == null || i >= ByteArrays.length(super.getRelayServers()) ? "" : super.getRelayServers()[i];
						stunServers[i]  = super.getStunServers() == null || i >= ByteArrays.length(super.getStunServers()) ? "" : super.getStunServers()[i];
						turnServers[i]  = super.getTurnServers() == null || i >= ByteArrays.length(super.getTurnServers()) ? "" : super.getTurnServers()[i];
					}

					// Shuffles from the last index down to 1, Fisher–Yates style. The same swap
					// (i, j) is applied to all four arrays, so the aligned entries stay together.
					if (isRandomized() && ByteArrays.length(earlyServers) > 1) {
						for (int i = ByteArrays.length(earlyServers) - 1; i > 0; i--) {
							int j = SynchronizedRandom.nextIntBound(i + 1);

							String t = earlyServers[i];
							earlyServers[i] = earlyServers[j];
							earlyServers[j] = t;

							t = relayServers[i];
							relayServers[i] = relayServers[j];
							relayServers[j] = t;

							t = stunServers[i];
							stunServers[i] = stunServers[j];
							stunServers[j] = t;

							t = turnServers[i];
							turnServers[i] = turnServers[j];
							turnServers[j] = t;
						}
					}
				}
				
				link.initialize(
					stunServers,
					turnServers,
					earlyServers,
					relayServers,
					super.getStreams(),
					new ClientEventForwarder(this, this)
				);
			}
		}
		// Runs only when the cap refused a new link, so the callback receives a null link.
		if (link == null) {
			callback.handle(link, state);
		}
	}

	/**
	 * Create a Conference.
	 * 
	 * @param stunAndTurnAddress
	 *        The STUN and TURN server address to use.
	 * @param stunAndTurnPort
	 *        The STUN and TURN server port to use.
	 * @param mediaStream
	 *        MediaStream to use from the current device.
	 * @exception Exception
	 *         Exception.
	 */
	public Conference(String stunAndTurnAddress, int stunAndTurnPort, MediaStream mediaStream)
	throws Exception {
		// TransportAddress and port are joined as "{0}:{1}". For example, "a" and 3478 give "a:3478".
		this(
			new String[] {
				StringUtils.format("{0}:{1}", stunAndTurnAddress, Integers.toString(stunAndTurnPort))
			},
			new MediaStream[] { mediaStream}
		);
	}

	/**
	 * Create a Conference.
	 * 
	 * @param stunAndTurnServers
	 *        The STUN and TURN servers to use.
	 * @param mediaStreams
	 *        MediaStream to use from the current device.
	 * @exception Exception
	 *         Exception.
	 */
	public Conference(String[] stunAndTurnServers, MediaStream[] mediaStreams)
	throws Exception {
		super.setEarlyServers(stunAndTurnServers);
		
		// order streams by media type
		ArrayList streamList = new ArrayList();
		// Streams are ordered audio first, then video, then every other kind, including null
		// kinds, in a second pass. The input order within each group is kept. For example, [video,
		// data, audio] becomes [audio, video, data].
		for (MediaKind mt : new MediaKind[] { MediaKind.Audio, MediaKind.Video }) {
			for (MediaStream s : mediaStreams) {
				MediaKind mediaKind = s.getUsage();
				// mt is never null, so a stream with a null kind never matches here. It is
				// appended by the second loop instead.
				if ((mediaKind == null ? mediaKind == mt : mediaKind.equals(mt))) {
					streamList.add(s);
				}
			}
		}
		for (MediaStream s : mediaStreams) {
			MediaKind mediaKind = s.getUsage();
			MediaKind mediaKind0 = s.getUsage();
			if ((mediaKind == null ? mediaKind != MediaKind.Audio : !mediaKind.equals(MediaKind.Audio)) && (mediaKind0 == null ? mediaKind0 != MediaKind.Video : !mediaKind0.equals(MediaKind.Video))) {
				streamList.add(s);
			}
		}
		MediaStream[] mediaStreamArr = (MediaStream[])streamList.toArray(new MediaStream[0]); // reorder
		super.setStreams(mediaStreamArr);
		
		// Default connection timeout. A negative value disables it.
		setTimeout(30000);

		// The handlers are created once and kept in fields. The unbind methods must pass these
		// same instances to the remove calls.
		stateHandler = new ErrorEventForwarder(this,this);
		candidateHandler = new ServerEventForwarder(this,this);
		offerHandler = new StatusEventForwarder(this,this);
		rtpHandler = new RtpPacketEventForwarder(this,this);
		rtcpHandler = new RtcpPacketEventForwarder(this,this);
		sctpHandler = new ClientStatusEventForwarder(this,this);
		upHandler = new OfferListener(this,this);
		initHandler = new ForwardAnswerReceivedHandler(this,this);
	}

	/**
	 * Create a Conference.
	 * 
	 * @param stunAndTurnServers
	 *        The STUN and TURN servers to use.
	 * @param mediaStream
	 *        MediaStream to use from the current device.
	 * @exception Exception
	 *         Exception.
	 */
	public Conference(String[] stunAndTurnServers, MediaStream mediaStream)
	throws Exception {
		this(stunAndTurnServers, new MediaStream[] { mediaStream});
	}

	/**
	 * Create a Conference.
	 * 
	 * @param mediaStream
	 *        MediaStream to use from the current device.
	 * @exception Exception
	 *         Exception.
	 */
	public Conference(MediaStream mediaStream)
	throws Exception {
		// With no servers configured, the early-server list is empty, so onLinkTimeout never adds
		// the server-reachability hint.
		this(new String[] { }, new MediaStream[] { mediaStream});
	}

	/**
	 * Create a Conference.
	 * 
	 * @param stunAndTurnAddress
	 *        The STUN and TURN server address to use.
	 * @param mediaStream
	 *        MediaStream to use from the current device.
	 * @exception Exception
	 *         Exception.
	 */
	public Conference(String stunAndTurnAddress, MediaStream mediaStream)
	throws Exception {
		this(new String[] { stunAndTurnAddress}, new MediaStream[] { mediaStream});
	}

	/**
	 * Create a Conference.
	 * 
	 * @param stunAndTurnAddress
	 *        The STUN and TURN server address to use.
	 * @param mediaStreams
	 *        MediaStream to use from the current device.
	 * @exception Exception
	 *         Exception.
	 */
	public Conference(String stunAndTurnAddress, MediaStream[] mediaStreams)
	throws Exception {
		this(new String[] { stunAndTurnAddress}, mediaStreams);
	}

	/**
	 * Create a Conference.
	 * 
	 * @param mediaStreams
	 *        MediaStream to use from the current device.
	 * @exception Exception
	 *         Exception.
	 */
	public Conference(MediaStream[] mediaStreams)
	throws Exception {
		this(new String[] { }, mediaStreams);
	}

	/**
	 * Create a Conference.
	 * 
	 * @param stunAndTurnAddress
	 *        The STUN and TURN server address to use.
	 * @param stunAndTurnPort
	 *        The STUN and TURN server port to use.
	 * @param mediaStreams
	 *        MediaStream to use from the current device.
	 * @exception Exception
	 *         Exception.
	 */
	public Conference(String stunAndTurnAddress, int stunAndTurnPort, MediaStream[] mediaStreams)
	throws Exception {
		this(
			new String[] {
				StringUtils.format("{0}:{1}", stunAndTurnAddress, Integers.toString(stunAndTurnPort))
			},
			mediaStreams
		);
	}

	private void initLink(Link link, boolean enabled)
	throws Exception {
		LinkTimeout h = handle(link);

		// A negative value is only logged here. It is still passed to the timeout below.
		if (getTimeout() < 0) {
			Log2.logDebug("Conference timeout disabled. Link will not time out.");
		}

		h.setTimeout(getTimeout());
		SessionGroup group = new SessionGroup();
		group.setThirdSession(new ForwardOfferAnswerCreatedHandler(this, this));
		group.setSecondSession(new ForwardPeerRemovedHandler(this, this));
		// Accepting an offer sets the group asynchronously; connecting sets it synchronously. The
		// same flag is reported to OnLinkInit.
		if (enabled) {
			link.createAnswer(group);
		}
		else {
			link.createOffer(group);
		}

		Flag flag = new Flag();
		flag.handle(link);
		flag.setEnabled(enabled);
		raiseLinkInit(flag);
	}

	private void connectLink(Link link) throws Exception {
		initLink(link, false);
	}

	private void acceptLink(Link link) throws Exception {
		initLink(link, true);
	}

	private void unbindLinkHandlers(Link link) {
		link.removeOnLinkCandidate(stateHandler);
		link.removeOnLinkUp(candidateHandler);
		link.removeOnLinkReceiveRtp(rtpHandler);
		link.removeOnLinkReceiveSctp(sctpHandler);
		link.removeOnLinkReceiveRtcp(rtcpHandler);
		link.removeOnLinkDown(offerHandler);
	}

	private void unbindSignalProvider() {
		ProbeOperation p = getSignalProvider();
		if (p != null) {
			p.removeDataListener(initHandler);
			p.removeErrorListener(upHandler);
		}
	}

	/**
	 * The peer's timeout entry is removed first in every case. When the caller is not retryable
	 * and the timeout is no longer active, the method returns true without calling closeLink.
	 */
	private boolean terminateLink(String peerId, Exception error, String description, boolean retryable, boolean valid, boolean finished, boolean mediaFinished, boolean forced, boolean suppressUnlinkException)
	throws Exception {
		boolean unlinked;
		LinkTimeout h = getLinkTimeout(peerId);
		if (h != null) {
			removeTimeout(peerId);
			if (!retryable && !h.isActive()) {
				unlinked = true;
			}
			else {
				unlinked = closeLink(peerId, error, description, retryable, valid, finished, mediaFinished, forced, suppressUnlinkException);
			}
		}
		else {
			unlinked = closeLink(peerId, error, description, retryable, valid, finished, mediaFinished, forced, suppressUnlinkException);
		}
		return unlinked;
	}

	/**
	 * Null when no link is registered for the peer id.
	 */
	public Link getLink(String peerId) {
		synchronized (linksLock) {
			Link result = null;
			Holder h = new Holder(result);
			boolean found = MapUtil.getInto(links, peerId, h);
			result = (Link)h.getValue();
			if (!found) {
				result = null;
			}
			return result;
		}
	}

	/**
	 * Returns a copy made under the lock. Callers can iterate it while links change.
	 */
	public Link[] getLinks() {
		ArrayList list = new ArrayList();
		synchronized (linksLock) {
			for (Object y : MapUtil.values(links)) {
				Link i = (Link)y;
				list.add(i);
			}
		}
		return (Link[])list.toArray(new Link[0]);
	}

	public int getMaxLinks() {
		return maxLinks;
	}
	private int maxLinks;

	public String[] getLinkIds() {
		ArrayList ids = new ArrayList();
		Link[] ls = getLinks();
		for (Link x : ls) {
			ids.add(x.getPeerId());
		}
		return (String[])ids.toArray(new String[0]);
	}

	public Object getLinkData(String key) {
		Link i;
		i = getLink(key);
		return i == null ? null : i.getData();
	}

	public HashMap getLinkDataMap() {
		HashMap result = new HashMap();
		for (Link x : getLinks()) {
			MapUtil.asMap(result).put(x.getPeerId(), x.getData());
		}
		return result;
	}

	public boolean isRandomized() {
		return randomized;
	}
	private boolean randomized;

	/**
	 * Access the Signal Provider.
	 * 
	 * @return The Signal Provider.
	 */
	public ProbeOperation getSignalProvider() {
		return signalProvider;
	}
	private ProbeOperation signalProvider;

	/**
	 * Access the connection timeout.
	 * 
	 * @return The connection timeout.
	 */
	public int getTimeout() {
		return timeout;
	}

	private LinkTimeout getLinkTimeout(String peerId) {
		synchronized (timeoutsLock) {
			LinkTimeout result = null;
			Holder h = new Holder(result);
			boolean found = MapUtil.getInto(timeouts, peerId, h);
			result = (LinkTimeout)h.getValue();
			if (!found) {
				result = null;
			}
			return result;
		}
	}

	/**
	 * Determines if the Conference has a link with the given peer.
	 * 
	 * @param target
	 *        The remote peer ID.
	 * @return <code>true</code> if the Conference has a link with the given
	 *         peer ID.
	 */
	public boolean hasLink(String target) {
		return getLink(target) != null;
	}

	/**
	 * Initiate a call to another peer.
	 * 
	 * @param peerId
	 *        Remote peer ID.
	 * @exception Exception
	 *         Exception.
	 */
	public void createLink(String peerId)
	throws Exception {
		createLinkWithData(peerId, null);
	}

	/**
	 * Create a peer-to-peer link with remote peer.
	 * 
	 * @param peerId
	 *        Remote peer ID.
	 * @param state
	 *        State to attach to the peer to peer link.
	 * @exception Exception
	 *         Exception.
	 */
	public void createLinkWithData(String peerId, Object state)
	throws Exception {
		// The caller's state fills the peerState slot, and onLinkEstablished later applies it with
		// link.setState.
		createLinkWith(peerId, state, new ForwardAnswerLinkHandler(this, this), null);
	}

	void answerLink(Link link, Object offerIn) throws Exception {
		// A link this side created makes the offer.
		if (link != null) {
			connectLink(link);
		}
	}

	void onPeerLeft(ErrorMessage e) throws Exception {
		// A departing peer ends the link as not retryable.
		terminateLink(e.getDescription().getPeerId(), e.getError(), null, false, false, false, false, false, false);
	}

	void onPeerRemoved(ErrorEventHolder e) throws Exception {
		terminateLink(e.getEvent().getPeerId(), e.getError(), null, false, false, false, false, false, false);
	}

	void onOfferAnswerCreated(DataEventHolder offerAnswer) {
		try {
			raiseLinkOfferAnswer(offerAnswer.getEvent(), offerAnswer.getData());
		}
		catch (Exception ex) {
			Log2.logFatal("Could not raise created offer/answer.", ex);
		}
	}

	void onLinkEstablished(Link link) throws Exception {
		String peerId = (String)CastUtil.castOrNull(link.get(Conference.peerIdKey), String.class);
		Object peerState = link.get(Conference.peerStateKey);
		CompositeHandler callback = (CompositeHandler)link.get(Conference.callbackKey);
		// Removed so the creation callback is reachable through the link only once.
		link.remove(Conference.callbackKey);
		Object state = link.get(Conference.stateKey);

		link.put(Conference.peerIdKey, peerId);
		link.setState(peerState);
		link.setConference(this);
		link.copyFrom(this);
		bindLinkHandlers(link);
		
		synchronized (linksLock) {
			// Registered before pending candidates are replayed and before the callback runs. Both
			// depend on getLink returning this link.
			MapUtil.asMap(links).put(link.getPeerId(), link);
		}

		ArrayList ls = null;

		synchronized (pendingLock) {
			Holder h = new Holder(ls);
			boolean result = MapUtil.getInto(pendingCandidates, link.getPeerId(), h);
			ls = (ArrayList)h.getValue();
			if (!result) {
				ls = null;
			}
		}

		// hand over candidates that arrived before the link existed
		if (ls != null) {
			for (Object q : ls) {
				IceCandidate ic = (IceCandidate)q;
				addCandidate(ic, link.getPeerId());
			}
			synchronized (pendingLock) {
				MapUtil.remove(pendingCandidates, link.getPeerId());
			}
		}

		callback.handle(link, state);
	}

	private boolean closeLink(String peerId, Exception error, String description, boolean retryable, boolean valid, boolean finished, boolean mediaFinished, boolean forced, boolean suppressUnlinkException)
	throws Exception {
		Link link = getLink(peerId);
		boolean result;
		if (link == null) {
			result = false;
		}
		else {
			synchronized (linksLock) {
				// Taken out of links before the handlers are unbound and before the down event is
				// raised. Listeners therefore already see the peer as gone.
				MapUtil.remove(links, peerId);
			}

			unbindLinkHandlers(link);

			// When the caller does not mark the close as valid, the description text replaces the
			// link's session description.
			if (!valid) {
				link.close(new SessionDescription(description));
			}

			Outcome outcome = new Outcome();
			outcome.handle(link);
			outcome.setError(error);
			outcome.setLabel(description);
			outcome.setRetryable(retryable);
			outcome.setFinished(finished);
			outcome.setValid(mediaFinished);
			outcome.setPending(forced);
			outcome.setClosed(suppressUnlinkException);
			
			raiseLinkDownEvent(outcome);

			result = true;
		}
		return result;
	}

	void raiseLinkCandidate(Channel channel) {
		try {
			raiseLinkCandidateEvent(channel);
		}
		catch (Exception ex) {
			Log2.logFatal("Could not raise link candidate.", ex);
		}
	}

	/**
	 * Passes valid as true, so closeLink keeps the link's existing session description.
	 */
	void onLinkDownReceived(Outcome outcome) throws Exception {
		terminateLink(
			outcome.getState().getPeerId(),
			outcome.getError(),
			outcome.getLabel2(),
			false,
			true,
			outcome.isFinished(),
			outcome.isValid(),
			outcome.isPending(),
			outcome.isClosed()
		);
	}

	void onRtcpReceived(Batch packets) {
		try {
			raiseRtcpReceived(packets);
		}
		catch (Exception ex) {
			Log2.logFatal("Could not raise link-received RTCP packets.", ex);
		}
	}

	void onRtpReceived(Record packet) {
		try {
			raiseRtpReceived(packet);
		}
		catch (Exception ex) {
			Log2.logFatal("Could not raise link-received RTP packets.", ex);
		}
	}

	void onSctpReceived(SctpReceiveEvent packet) {
		try {
			raiseSctpReceived(packet);
		}
		catch (Exception ex) {
			Log2.logFatal("Could not raise link-received SCTP packets.", ex);
		}
	}

	/**
	 * Link-up is raised only while the peer's timeout entry exists and is active. An inactive
	 * entry stops the link instead. With no entry at all, nothing happens.
	 */
	void onLinkUpReceived(InfoList info) throws Exception {
		LinkTimeout h = getLinkTimeout(info.getState().getPeerId());
		if (h != null) {
			removeTimeout(info.getState().getPeerId());
			if (h.isActive()) {
				raiseLinkUp(info);
			}
			else {
				info.getState().close();
			}
		}
	}

	void onAnswerReceived(HandleRequest h)
	throws Exception {
		addCandidate(h.getHandle(), h.getLabel());
	}

	void onOfferReceived(CallbackRequest h)
	throws Exception {
		handleOfferAnswer(h.getTarget(), h.getLabel(), h.getContext());
	}

	private void raiseLinkCandidateEvent(Channel channel) {
		if (getSignalProvider() != null) {
			try {
				CandidateRequest candidateRequest = new CandidateRequest();
				candidateRequest.setConfig(channel.getConfig());
				candidateRequest.setPeerId(channel.getState().getPeerId());
				candidateRequest.setData(channel.getState().getData());
				getSignalProvider().process(candidateRequest);
			}
			catch (Exception ex) {
				boolean raised = raiseUnhandledException(ex);
				if (!raised) {
					ExceptionReporter.report(ex, "SignalProvider -> SendOfferAnswer");
				}
			}
		}

		channel.setContext(this);
		channel.setMap(super.copyMap());

		// The field is copied to a local before the null check. A concurrent remove can then not
		// null it between the check and the invoke. Every raise method below follows this pattern.
		Callback2 onLinkCandidate = this.onLinkCandidate;
		if (onLinkCandidate != null) {
			try {
				onLinkCandidate.invoke(channel);
			}
			catch (Exception ex) {
				boolean raised = raiseUnhandledException(ex);
				if (!raised) {
					ExceptionReporter.report(ex, "Conference -> OnLinkCandidate");
				}
			}
		}
	}

	private void raiseLinkDownEvent(Outcome outcome) {
		outcome.setContext(this);
		outcome.setMap(super.copyMap());

		Callback2 onLinkDown = this.onLinkDown;
		if (onLinkDown != null) {
			try {
				onLinkDown.invoke(outcome);
			}
			catch (Exception ex) {
				boolean raised = raiseUnhandledException(ex);
				if (!raised) {
					ExceptionReporter.report(ex, "Conference -> OnLinkDown");
				}
			}
		}
	}

	private void raiseLinkInit(Flag flag) {
		flag.setContext(this);
		flag.setMap(super.copyMap());

		Callback2 onLinkInit = this.onLinkInit;
		if (onLinkInit != null) {
			try {
				onLinkInit.invoke(flag);
			}
			catch (Exception ex) {
				boolean raised = raiseUnhandledException(ex);
				if (!raised) {
					ExceptionReporter.report(ex, "Conference -> OnLinkInit");
				}
			}
		}
	}

	private void raiseLinkOfferAnswer(Link link, OfferAnswer offerAnswer) {
		if (getSignalProvider() != null) {
			try {
				OfferAnswerRequest offerAnswerRequest = new OfferAnswerRequest();
				offerAnswerRequest.setOfferAnswer(offerAnswer);
				offerAnswerRequest.setPeerId(link.getPeerId());
				offerAnswerRequest.setData(link.getData());
				getSignalProvider().process(offerAnswerRequest);
			}
			catch (Exception ex) {
				boolean raised = raiseUnhandledException(ex);
				if (!raised) {
					ExceptionReporter.report(ex, "SignalProvider -> SendOfferAnswer");
				}
			}
		}

		Callback2 onLinkOfferAnswer = this.onLinkOfferAnswer;
		if (onLinkOfferAnswer != null) {
			try {
				ValueHolder h = new ValueHolder();
				h.setContext(this);
				h.handle(link);
				h.setValue(offerAnswer);
				h.setMap(super.copyMap());
				onLinkOfferAnswer.invoke(h);
			}
			catch (Exception ex) {
				boolean raised = raiseUnhandledException(ex);
				if (!raised) {
					ExceptionReporter.report(ex, "Conference -> OnLinkOfferAnswer");
				}
			}
		}
	}

	private void raiseRtcpReceived(Batch rtcpPackets) {
		rtcpPackets.setContext(this);
		rtcpPackets.setMap(super.copyMap());

		Callback2 onLinkReceiveRtcp = this.onLinkReceiveRtcp;
		if (onLinkReceiveRtcp != null) {
			try {
				onLinkReceiveRtcp.invoke(rtcpPackets);
			}
			catch (Exception ex) {
				boolean raised = raiseUnhandledException(ex);
				if (!raised) {
					ExceptionReporter.report(ex, "Conference -> OnLinkReceiveRTCP");
				}
			}
		}
	}

	private void raiseRtpReceived(Record rtpPacket) {
		rtpPacket.setContext(this);
		rtpPacket.setMap(super.copyMap());

		Callback2 onLinkReceiveRtp = this.onLinkReceiveRtp;
		if (onLinkReceiveRtp != null) {
			try {
				onLinkReceiveRtp.invoke(rtpPacket);
			}
			catch (Exception ex) {
				boolean raised = raiseUnhandledException(ex);
				if (!raised) {
					ExceptionReporter.report(ex, "Conference -> OnLinkReceiveRTP");
				}
			}
		}
	}

	private void raiseSctpReceived(SctpReceiveEvent packet) {
		packet.setContext(this);
		packet.setMap(super.copyMap());

		Callback2 onLinkReceiveSctp = this.onLinkReceiveSctp;
		if (onLinkReceiveSctp != null) {
			try {
				onLinkReceiveSctp.invoke(packet);
			}
			catch (Exception ex) {
				boolean raised = raiseUnhandledException(ex);
				if (!raised) {
					ExceptionReporter.report(ex, "Conference -> OnLinkReceiveSCTP");
				}
			}
		}
	}

	private void raiseLinkUp(InfoList iceServerInfos) {
		iceServerInfos.setContext(this);
		iceServerInfos.setMap(super.copyMap());

		Callback2 onLinkUp = this.onLinkUp;
		if (onLinkUp != null) {
			try {
				onLinkUp.invoke(iceServerInfos);
			}
			catch (Exception ex) {
				boolean raised = raiseUnhandledException(ex);
				if (!raised) {
					ExceptionReporter.report(ex, "Conference -> OnLinkUp");
				}
			}
		}
	}

	/**
	 * Returns false when no handler is registered. Otherwise it returns error.isFailed() as left
	 * by the handler. Callers report the exception themselves only when this returns false. An
	 * exception from the handler is reported here and never propagates.
	 */
	private boolean raiseUnhandledException(Exception ex) {
		boolean result = false;
		Callback2 onUnhandledException = this.onUnhandledException;
		if (onUnhandledException != null) {
			OperationResult error = new OperationResult();
			error.setError(ex);

			try {
				onUnhandledException.invoke(error);
			}
			catch (Exception ex2) {
				ExceptionReporter.report(ex2, "Conference -> OnUnhandledException");
			}
			
			result = error.isFailed();
		}

		return result;
	}

	/**
	 * Add an ICE candidate received from a remote peer to the specified link.
	 * 
	 * @param candidate
	 *        The remote ICE candidate to add.
	 * @param target
	 *        The remote peer ID.
	 * @exception Exception
	 *         Exception.
	 */
	public void addCandidate(IceCandidate candidate, String target)
	throws Exception {
		// Candidates for a peer with no link yet are cached per peer id. The list is created on
		// first use. onLinkEstablished replays and discards it.
		Link link = getLink(target);
		if (link == null) {
			synchronized (pendingLock) {
				ArrayList ls = null;
				Holder h = new Holder(ls);
				boolean value = MapUtil.getInto(pendingCandidates, target, h);
				ls = (ArrayList)h.getValue();
				if (!value) {
					ls = new ArrayList();
					MapUtil.asMap(pendingCandidates).put(target, ls);
				}
				ls.add(candidate);
			}

			Log2.logWarn("Candidate cached for future link that does not yet exist.");
		}
		else {
			link.addCandidate(candidate);
		}
	}

	/**
	 * Handle an offer/answer from the remote peer.
	 * 
	 * @param offerAnswer
	 *        The offer/answer to handle. If enabled is <code>true</code> then
	 *        this is an offer and the local system must return an answer. If
	 *        enabled is <code>false</code> then this is an answer and the local
	 *        system must process offer/answer with the link.
	 * @param target
	 *        The remote peer ID.
	 * @param state
	 *        Peer state attached to the link created for an offer.
	 * @exception Exception
	 *         Exception.
	 */
	public void handleOfferAnswer(OfferAnswer offerAnswer, String target, Object state)
	throws Exception {
		Link link = getLink(target);

		// An enabled offer/answer is an offer; otherwise it is an answer.
		if (offerAnswer.isOffer()) { // offer
			// Our own offer to this peer is still pending, so it is dropped. A new link is then
			// built from the peer's offer.
			if (link != null && link.isCreateInProgress()) {
				terminateLink(
					target,
					new Exception("Peer is offering new link."),
					null,
					false,
					false,
					false,
					false,
					false,
					true
				);
			}
			else if (link != null) {
				// Glare rule for two crossing offers. If the remote offer carries no time value,
				// or our offer is not newer than it (compareTo <= 0), we drop our link and answer.
				// If our offer is newer, we return below and wait for the peer to answer ours.
				if (offerAnswer.getTieBreaker() == null || link.getUniqueId().compareTo(offerAnswer.getTieBreaker()) <= 0) {
					terminateLink(target, new Exception("Multiple offers detected. Switching to answering role."), null, false, false, true, false, false, false);    
				}
				else {
					// localTime > remoteTime: ignore other party's offer and wait for remote party to answer our offer
					return;
				}
			}

			// For an incoming offer, the offer itself becomes the creation state.
			createLinkWith(target, state, new ForwardAcceptLinkHandler(this, this), offerAnswer);
		}
		else { // answer
			// An answer with no matching link is logged and dropped.
			if (link != null) {
				bindLinkResponse(link, offerAnswer, null);
			}
			else {
				Log2.logFine("Answer received, but no link exists!");
			}
		}
	}

	/**
	 * Handle an offer/answer from the remote peer.
	 * 
	 * @param offerAnswer
	 *        The offer/answer to handle.
	 * @param target
	 *        The remote peer ID.
	 * @exception Exception
	 *         Exception.
	 */
	public void handleOfferAnswerNoData(OfferAnswer offerAnswer, String target)
	throws Exception {
		handleOfferAnswer(offerAnswer, target, null);
	}

	void onConnectRequested(IceMessage e) throws Exception {
		// Once the peer's offer is accepted, this side answers it.
		acceptLink(e.getDescription());
	}

	void answerLinkBinding(Link link, Object offerIn) throws Exception {
		if (link != null) {
			bindLinkResponse(link, ((OfferAnswer)offerIn), new ForwardConnectRequestedHandler(this, this));
		}
	}

	public void removeOnLinkCandidate(Callback2 value) {
		onLinkCandidate = (Callback2)NodeUtils.split(onLinkCandidate, value);
	}

	public void removeOnLinkDown(Callback2 value) {
		onLinkDown = (Callback2)NodeUtils.split(onLinkDown, value);
	}

	public void removeOnLinkInit(Callback2 value) {
		onLinkInit = (Callback2)NodeUtils.split(onLinkInit, value);
	}

	public void removeOnLinkOfferAnswer(Callback2 value) {
		onLinkOfferAnswer = (Callback2)NodeUtils.split(onLinkOfferAnswer, value);
	}

	public void removeOnLinkReceiveRtcp(Callback2 value) {
		onLinkReceiveRtcp = (Callback2)NodeUtils.split(onLinkReceiveRtcp, value);
	}

	public void removeOnLinkReceiveRtp(Callback2 value) {
		onLinkReceiveRtp = (Callback2)NodeUtils.split(onLinkReceiveRtp, value);
	}

	void removeOnLinkReceiveSctp(Callback2 value) {
		onLinkReceiveSctp = (Callback2)NodeUtils.split(onLinkReceiveSctp, value);
	}

	public void removeOnLinkUp(Callback2 value) {
		onLinkUp = (Callback2)NodeUtils.split(onLinkUp, value);
	}

	public void removeOnUnhandledException(Callback2 value) {
		onUnhandledException = (Callback2)NodeUtils.split(onUnhandledException, value);
	}

	private boolean removeTimeout(String link) {
		synchronized (timeoutsLock) {
			return MapUtil.remove(timeouts, link);
		}
	}

	/**
	 * Sends RTCP packets to all established links on the specified stream.
	 * 
	 * @param streamId
	 *        Specifies which MediaStream to send packets over.
	 * @param packet
	 *        The packet to send.
	 * @return A map of peer IDs and RTCP packet send results.
	 * @exception Exception
	 *         Exception.
	 */
	public LinkResults sendPacketToLinks(MediaStream streamId, RtcpPacket packet)
	throws Exception {
		return sendPacketsToLinks(streamId, new RtcpPacket[] { packet });
	}

	/**
	 * Sends an RTCP packet to an established link on the specified stream.
	 * 
	 * @param streamId
	 *        Specifies which MediaStream to send packets over.
	 * @param packet
	 *        The packet to send.
	 * @param target
	 *        The remote peer ID.
	 * @return The link's send result, or -1 if the link does not exist.
	 * @exception Exception
	 *         Exception.
	 */
	public int sendPacketToLink(MediaStream streamId, RtcpPacket packet, String target)
	throws Exception {
		return sendPacketsToLink(streamId, new RtcpPacket[] { packet }, target);
	}

	/**
	 * Sends RTCP packets to an established link on the specified stream.
	 * 
	 * @param streamId
	 *        Specifies which MediaStream to send packets over.
	 * @param packets
	 *        The packets to send.
	 * @param target
	 *        The remote peer ID.
	 * @return The link's send result, or -1 if the link does not exist.
	 * @exception Exception
	 *         Exception.
	 */
	public int sendPacketsToLink(MediaStream streamId, RtcpPacket[] packets, String target)
	throws Exception {
		// Stays -1 when no link exists for the target.
		int bytes = -1;
		Link link = getLink(target);
		if (link != null) {
			bytes = link.sendPackets(streamId, packets);
		}
		return bytes;
	}

	/**
	 * Sends RTCP packets to all established links on the specified stream.
	 * 
	 * @param streamId
	 *        Specifies which MediaStream to send packets over.
	 * @param packets
	 *        The packets to send.
	 * @return A map of peer IDs and RTCP packet send results.
	 * @exception Exception
	 *         Exception.
	 */
	public LinkResults sendPacketsToLinks(MediaStream streamId, RtcpPacket[] packets)
	throws Exception {
		Link[] links = getLinks();
		LinkResults results = new LinkResults();

		for (Link link : links) {
			// Results are keyed by peer id over a snapshot of the links. A link added during the
			// loop is not sent to.
			MapUtil.asMap(results).put(link.getPeerId(), link.sendPackets(streamId, packets));
		}

		return results;
	}

	/**
	 * Sends data to an established link on the specified channel label.
	 * 
	 * @param channelId
	 *        Specifies which MediaStream to send data over.
	 * @param channelLabel
	 *        Specifies which channel (within the MediaStream) to send data over.
	 * @param data
	 *        The data to send.
	 * @param target
	 *        The remote peer ID.
	 * @return The link's send result, or -1 if the link does not exist.
	 * @exception Exception
	 *         Exception.
	 */
	public int sendDataToLink(MediaStream channelId, StreamFormat channelLabel, RtpDatagram data, String target)
	throws Exception {
		int bytes = -1;
		Link link = getLink(target);
		if (link != null) {
			bytes = link.sendData(channelId, channelLabel, data);
		}
		return bytes;
	}

	/**
	 * Sends data to all established links on the specified channel label.
	 * 
	 * @param channelId
	 *        Specifies which MediaStream to send data over.
	 * @param channelLabel
	 *        Specifies which channel (within the MediaStream) to send data over.
	 * @param data
	 *        The data to send.
	 * @return A map of peer IDs and data send results.
	 * @exception Exception
	 *         Exception.
	 */
	public LinkResults sendDataToLinks(MediaStream channelId, StreamFormat channelLabel, RtpDatagram data)
	throws Exception {
		Link[] links = getLinks();
		LinkResults results = new LinkResults();

		for (Link link : links) {
			MapUtil.asMap(results).put(link.getPeerId(), link.sendData(channelId, channelLabel, data));
		}

		return results;
	}

	/**
	 * Send a message to the specified link.
	 * 
	 * @param data
	 *        The message to send.
	 * @param target
	 *        The remote peer ID.
	 * @return <code>true</code> if the link exists and the message was passed to it.
	 */
	public boolean sendMessageToLink(SctpSendArgs data, String target) {
		Link link = getLink(target);
		if (link != null) {
			link.sendSctp(data);
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Send a message to all links.
	 * 
	 * @param data
	 *        The message to send.
	 */
	public void sendMessageToLinks(SctpSendArgs data) {
		Link[] links = getLinks();
		for (Link x : links) {
			x.sendSctp(data);
		}
	}

	public void setMaxLinks(int value) {
		maxLinks = value;
	}

	public void setRandomized(boolean value) {
		randomized = value;
	}

	public void setSignalProvider(ProbeOperation value) {
		// Detaches from the previous provider before replacing it, so the old provider stops
		// delivering offers to this conference. A null provider is skipped by both bind and
		// unbind.
		unbindSignalProvider();
		signalProvider = value;
		bindSignalProvider();
	}

	/**
	 * Set the connection timeout.
	 * 
	 * @param value
	 *        The connection timeout. A negative value disables the timeout.
	 */
	public void setTimeout(int value) {
		timeout = value;
	}

	/**
	 * The reason text is extended by what failed. The unreachable-server hint is added only when
	 * early servers are configured. The link is ended as retryable.
	 */
	void onLinkTimeout(Object source)
	throws Exception {
		Link link = (Link)source;
		String description = "Link timed out before a connection could be made.";
		if (!link.isAcceptStarted()) {
			Log2.logFine("The peer could not be reached through signalling. Check your signalling server and client-side events.");
			description = StringUtils.format("{0} The peer could not be reached. Check your signalling server and client-side events.", description);
		}
		else if (!Arrays.asList(link.getCandidateTypes()).contains(CandidateType.Public) && super.getEarlyServers() != null && ByteArrays.length(super.getEarlyServers()) > 0) {
			Log2.logFine("The server could not be reached during link establishment. Check your server IP address/port settings.");
			description = StringUtils.format("{0} The server could not be reached. Check your server IP address/port settings.", description);
		}
		terminateLink(
			link.getPeerId(),
			new Exception(description),
			null,
			true,
			false,
			false,
			false,
			false,
			false
		);
	}

	/**
	 * Unlink from the specified peer.
	 * 
	 * @param target
	 *        The remote peer ID to unlink.
	 * @param exception_
	 *        Optional exception text.
	 * @return <code>true</code> if the Link was removed.
	 */
	public boolean unlinkWithReason(String target, String exception_)
	throws Exception {
		// For example, a reason of "bye" gives "Unlink invoked. (bye)". A null or empty reason
		// leaves the text unchanged.
		String description = "Unlink invoked.";
		if (!StringUtils.isEmpty(exception_)) {
			description = StringUtils.concat(description, " (", exception_, ")");
		}
		return terminateLink(
			target,
			new Exception(description),
			exception_,
			false,
			false,
			false,
			false,
			false,
			false
		);
	}

	/**
	 * Unlink from the specified peer.
	 * 
	 * @param target
	 *        The remote peer ID to unlink.
	 * @return <code>true</code> if the Link was removed.
	 */
	public boolean unlink(String target)
	throws Exception {
		return unlinkWithReason(target, null);
	}

	/**
	 * Unlink from all peers.
	 * 
	 * @param exception_
	 *        Optional exception text.
	 */
	public void unlinkAllWithReason(String exception_)
	throws Exception {
		// Peer ids are copied under the lock, and the unlinks run after the lock is released. Each
		// unlink removes an entry from links, which would otherwise disturb the iteration.
		String[] linkIds = null;
		ArrayList ls = new ArrayList();
		synchronized (linksLock) {
			for (Object x : MapUtil.keySet(links)) {
				String i = (String)x;
				ls.add(i);
			}
		}
		linkIds = (String[])ls.toArray(new String[0]);
		for (String x : linkIds) {
			unlinkWithReason(x, exception_);
		}
	}

	/**
	 * Unlink from all peers.
	 */
	public void unlinkAll()
	throws Exception {
		unlinkAllWithReason((String)null);
	}
}
