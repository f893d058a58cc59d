/*
 * Runs ICE negotiation over a set of media sessions. create and accept each run once, in either
 * order. The first of them raises the started event. The second builds or reconciles streams from
 * the remote SDP and leads to onIceSucceeded, which starts connectivity checks. Local candidates
 * gathered in startDtls are either kept for the outgoing SDP (controlling) or emitted one at a
 * time (controlled); remote candidates come from the SDP or from addCandidate. checkIceCompletion
 * watches each transport's check list, DTLS and SCTP state; on success it moves iceState to
 * Completing and replays media and failure events queued earlier. iceState is guarded by stateLock
 * and gates the send methods and the event queues.
 */
package app.transport;

import app.network.Callback2;
import app.network.CompositeHandler;
import app.network.ByteArrays;
import app.network.ByteArrays2;
import app.network.Integers;
import app.network.Invocation;
import app.network.ListUtils;
import app.network.Log2;
import app.network.LinkTimeout;
import app.network.NodeUtils;
import app.network.StringUtils;
import app.network.SynchronizedMapHolder;
import app.network.SynchronizedRandom;

import java.util.ArrayList;

/**
 * The map returned by SynchronizedMapHolder's copyMap is attached to each event raised through the
 * seven listener fields. Events answering create, accept or disconnect carry their own parameter
 * object's map instead.
 */
class IceAgent extends SynchronizedMapHolder
{
	/**
	 * Timer armed by sendLocalDescriptionWith, with the local offer as its state; it runs for
	 * checkTimeout.
	 */
	private LinkTimeout connectivityCheck = null;
	/**
	 * Candidates held on the controlling side until handleRemoteAnswer takes a snapshot of them;
	 * guarded by remoteCandidateLock.
	 */
	private ArrayList<Candidate> pendingRemoteCandidates = new ArrayList<Candidate>();
	private Object remoteCandidateLock = new Object();
	/**
	 * Active streams in SDP media-section order. The list is empty until create fills it from
	 * initialStreams or from mergeStreams. Positions in it are the stream indices used by
	 * candidates and by the send methods.
	 */
	private ArrayList<MediaSession> streams = new ArrayList<MediaSession>();
	/**
	 * Guards iceState and the create, accept and disconnect parameters. It is also held while
	 * checkIceCompletion replays queued events.
	 */
	private Object stateLock = new Object();
	/**
	 * Set once by onIceSucceeded under answerLock. deferCandidate reads it first without the lock,
	 * then checks it again inside.
	 */
	private boolean remoteAnswerApplied = false;
	private Object answerLock = new Object();
	/**
	 * Candidates deferred on the controlled side until the remote answer has been applied.
	 */
	private ArrayList<PayloadHolder> queuedCheckRequests = new ArrayList<PayloadHolder>();
	/**
	 * Raw packets with payload types, held before Completing and raised later on the
	 * onRelayFailure listener.
	 */
	private ArrayList<ErrorContext> queuedRtpSends = new ArrayList<ErrorContext>();
	/**
	 * RTP datagrams with their formats, held before Completing and raised later on the
	 * onIncomingStream listener.
	 */
	private ArrayList<ResponseContext> queuedSctpSends = new ArrayList<ResponseContext>();
	/**
	 * RTCP packets, held before Completing and raised later on the onCandidatesGathered listener.
	 */
	private ArrayList<RequestContext> queuedRtcpSends = new ArrayList<RequestContext>();
	/**
	 * Failure messages, held before Completing and turned into disconnects when replayed.
	 */
	private ArrayList<StringValue> queuedRelayOps = new ArrayList<StringValue>();
	/**
	 * Streams that still have to report disconnect completion. disconnect sets it, and
	 * onConnectionComplete counts it down under pendingStreamLock.
	 */
	private int pendingStreamCount = 0;
	private Object pendingStreamLock = new Object();

	private TransportAddress[] servers;
	
	private MediaSession[] initialStreams;

	/**
	 * Passed as they are to each unpaused stream's gatherCandidates; never null after
	 * construction.
	 */
	private String[] stunServerUrls; 
	private String[] turnServerUrls; 
	private String[] relayServerUrls; 
	private Certificate turnCredentials;
	/**
	 * Decides how candidates are delivered and which path create takes to send. It is separate
	 * from role, which goes to the streams and the checker.
	 */
	private boolean isControlling;
	private int checkTimeout;

	private IceRole role;
	private boolean iceLite;
	private boolean rtcpMux;
	private boolean dtlsEnabled;
	private long tiebreaker;
	private Ipv4Address[] turnServers;

	private String cname;
	private String localPassword;
	private String localUsername;
	/**
	 * Moves through Inactive, Running, Failed, Completing and Completed. Only Completing and
	 * Completed let media out and stop the event queuing.
	 */
	private CheckState iceState;
	private ConnectivityChecker agentChecker;

	/**
	 * Non-null once accept has run; its observers receive the accept outcome.
	 */
	private OfferAnswerHolder acceptParams;
	/**
	 * Non-null once create has run; its observers receive the local description and the create
	 * outcome.
	 */
	private ListenerSet createParams;
	/**
	 * Non-null while a disconnect is in progress; a second disconnect is refused until
	 * onConnectionComplete clears it.
	 */
	private NamedObserverHolder disconnectParams;

	/**
	 * Parsed from the SDP given to accept; read later by create, onIceSucceeded and
	 * addRemoteCandidates.
	 */
	private SdpDescription remoteDescription;

	/**
	 * Receives the collected candidates and the description when handleRemoteAnswer runs.
	 */
	private CompositeHandler remoteSink; 

	/**
	 * Each listener field holds the combined delegate built by the matching set and remove
	 * methods; it is null while nothing is registered.
	 */
	private Callback2 onCandidateSelected;
	private Callback2 onFailure;
	private Callback2 onStarted;
	private Callback2 onCandidatesGathered;
	private Callback2 onIncomingStream;
	private Callback2 onRelayFailure;
	private Callback2 onCompleted;

	/**
	 * Stores the configuration and fresh local ICE credentials, then configures and wires each
	 * initial stream. Each setter calls refreshAllStreams. The first two setters run before
	 * initialStreams is assigned, so refreshStreamsFor has to accept a null array. A null servers
	 * array becomes empty. A null URL array becomes a one-element array holding StringUtils.EMPTY.
	 */
	public IceAgent(IceRole role, TransportAddress[] servers, MediaSession[] streams, 
			String[] stunUrls, String[] turnUrls, String[] relayUrls,
			Certificate turnCredentials, boolean isControlling, int timeout, 
			Ipv4Address[] turnServers, boolean iceLite, boolean rtcpMux, boolean dtls)
	{   
		this.setRole(role);
		this.setServers((servers == null) ? new TransportAddress[0] : servers);
		this.initialStreams = streams;
		stunServerUrls = (stunUrls == null) ? new String[] { StringUtils.EMPTY } : stunUrls;
		turnServerUrls = (turnUrls == null) ? new String[] { StringUtils.EMPTY } : turnUrls;
		relayServerUrls = (relayUrls == null) ? new String[] { StringUtils.EMPTY } : relayUrls;
		this.turnCredentials = turnCredentials;
		this.isControlling = isControlling;
		this.checkTimeout = timeout;
		this.setTurnServers(turnServers);
		setIceLite(iceLite);
		setRtcpMux(rtcpMux);
		setDtlsEnabled(dtls);
		setCname(UfragField.generateUfrag());
		setLocalUsername(UfragField.generateUfrag());
		// An ICE password has at least 22 characters (RFC 8445), as PasswordField checks.
		setLocalPassword(PasswordField.generatePassword());
		// Eight random bytes, read as a 64-bit value from offset 0, give the tiebreaker that
		// configureStream hands to each stream.
		byte[] id = new byte[8];
		SynchronizedRandom.nextBytes(id);
		setTiebreaker(ByteArrays2.toInt64(id, 0));

		// Initial streams get the agent settings and callbacks first. Streams built later in
		// mergeStreams go through the same sequence.
		for (MediaSession stream : initialStreams)
		{
			configureStream(stream);
			wireStreamCallbacks(stream);

			// All DTLS streams share one certificate. It is created on first need and extended
			// when it is still valid but about to expire.
			if (stream.isDtlsEnabled())
			{
				if (this.turnCredentials == null)
				{
					this.turnCredentials = Certificate.createDefault();
				}
				else
				{
					if (this.turnCredentials.isExpiringSoon() && this.turnCredentials.isValid())
					{
						this.turnCredentials.extend();
					}
				}

				stream.setStatistics(this.turnCredentials);
			}

			// configureSecurity runs for every initial stream with that stream's own DTLS flag,
			// whether or not a certificate was attached.
			stream.configureSecurity(stream.isDtlsEnabled());
		}

		// Inactive is the only state from which onIceSucceeded proceeds, and the state in which
		// disconnect refuses to run.
		iceState = CheckState.Inactive;
		
		// The checker receives the role as it is at construction time. SessionSupplier and
		// IceCompletionCheck are both bound back to this agent.
		agentChecker = new ConnectivityChecker(
				getRole(),
				new SessionSupplier(this, this),
				new IceCompletionCheck(this, this));
	}

	/**
	 * Records the remote description once; a second call throws to the caller through sneakyThrow.
	 * If create has already run, the parsed streams are reconciled with the local ones, their
	 * candidates are added, and onIceSucceeded starts the checks. Otherwise only the started event
	 * fires and create does that work later. If that step fails, the set observer and then the
	 * create observer are told, and the method returns without the connected event.
	 */
	public void accept(OfferAnswerHolder answer)
	{
		try
		{
			boolean created;
			// Checking the other operation's parameters and setting this one's under the same lock
			// means exactly one of create and accept sees the other as already done.
			synchronized (stateLock)
			{
				if (acceptParams != null)
				{
					throw new Exception("Accept has already been invoked.");
				}

				acceptParams = answer;
				// This parse runs inside the lock after acceptParams is set. A parse error reaches
				// the outer catch and is rethrown to the caller rather than sent to the observers.
				remoteDescription = SdpDescription.parse(acceptParams.getDescription().getSdpMessage());
				created = createParams != null;
			}

			try
			{
				if (created)
				{
					applyAnswerStreams(MediaSession.createAllFromSdp(remoteDescription.getMedia(), remoteDescription, getServers()));
					addRemoteCandidates(remoteDescription);
				}
				else
				{
					notifyStarted();
				}
			}
			catch (Exception e)
			{
				reportException(e);
				notifyAcceptResult();
				return;
			}

			// Both success callbacks fire before onIceSucceeded begins the checks.
			notifyConnectedEvent();
			notifyAcceptResult();

			if (created)
			{
				onIceSucceeded();
			}
		}
		catch (Throwable throwable)
		{
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * Passes each candidate attribute of every media section to the stream at the same index. A
	 * false return from addSdpCandidate is ignored.
	 */
	private void addRemoteCandidates(SdpDescription description)
	{
		for (int i = 0; i < ByteArrays.length(description.getMedia()); ++i)
		{
			for (SdpAttribute attribute : description.getMedia()[i].getAttributes())
			{
				if (attribute instanceof SdpCandidate)
				{
					addSdpCandidate(i, (SdpCandidate)attribute);
				}
			}
		}
	}

	/**
	 * NodeUtils.merge combines listeners, so repeated calls add listeners rather than replacing
	 * earlier ones; the same holds for the other set methods.
	 */
	public void setCandidateSelectedListener(Callback2 candidateAddressInfoListener)
	{
		onCandidateSelected = (Callback2)NodeUtils.merge(onCandidateSelected, candidateAddressInfoListener);
	}

	public void setFailureListener(Callback2 failureListener)
	{
		onFailure = (Callback2)NodeUtils.merge(onFailure, failureListener);
	}

	public void setStartedListener(Callback2 startedListener)
	{
		onStarted = (Callback2)NodeUtils.merge(onStarted, startedListener);
	}

	public void setCandidatesGatheredListener(Callback2 gatheredListener)
	{
		onCandidatesGathered = (Callback2)NodeUtils.merge(onCandidatesGathered, gatheredListener);
	}

	public void setIncomingStreamListener(Callback2 incomingStreamListener)
	{
		onIncomingStream = (Callback2)NodeUtils.merge(onIncomingStream, incomingStreamListener);
	}

	public void setRelayFailureListener(Callback2 relayFailureListener)
	{
		onRelayFailure = (Callback2)NodeUtils.merge(onRelayFailure, relayFailureListener);
	}

	public void setCompletedListener(Callback2 completedListener)
	{
		onCompleted = (Callback2)NodeUtils.merge(onCompleted, completedListener);
	}

	/**
	 * Accepts a trickled candidate only when it carries a stream index below the current stream
	 * count. The line is parsed as an SDP attribute, and the cast throws if it is not a candidate.
	 * Example: with two streams, index 2 returns false without parsing the line.
	 */
	public boolean addCandidate(IceCandidate message) throws Exception
	{
		return message.getAttributes().hasValue() && message.getAttributes().getValue() < ListUtils.size(streams)
				? addSdpCandidate(message.getAttributes().getValue(), (SdpCandidate)SdpAttribute.parse(message.getLine()))
				: false;
	}

	// Concludes ICE processing once no check list, DTLS handshake or SCTP association is still running.
	void checkIceCompletion()
	{
		// A transport whose check list is still Running blocks completion unless its stream set
		// already has an active handler.
		for (MediaSession stream : streams)
		{
			for (MediaTransport transport : stream.getTransports())
			{
				if (transport.getIceAgent().getState() == CheckListState.Running)
				{
					if (!transport.getStreamSet().hasActiveHandler())
					{
						return;
					}
				}
			}
		}

		// DTLS is waited for only on rtcpMux streams; a handshake still running makes this call
		// return early.
		for (MediaSession stream : streams)
		{
			if (stream.isRtcpMux())
			{
				for (MediaTransport transport : stream.getTransports())
				{
					if (transport.getDtlsState() == RunState.Running)
					{
						return;
					}
				}
			}
		}

		// SCTP streams hold back completion while their association is still Running.
		for (MediaSession stream : streams)
		{
			if (stream.getMediaType() == ProtocolType.Sctp)
			{
				for (MediaTransport transport : stream.getTransports())
				{
					if (transport.getSctpState() == AllocationState.Running)
					{
						return;
					}
				}
			}
		}

		// Failures are judged in the order ICE, DTLS, SCTP, each with its own message. Only the
		// first kind found is reported, and iceState is left at Failed.
		synchronized (stateLock)
		{
			for (MediaSession stream : streams)
			{
				for (MediaTransport transport : stream.getTransports())
				{
					if (transport.getIceAgent().getState() == CheckListState.Failed)
					{
						iceState = CheckState.Failed;
					}
				}
			}

			if (iceState == CheckState.Failed)
			{
				reportFailure("One or more media streams failed to initialize.", false, false);
			}
			else
			{
				for (MediaSession stream : streams)
				{
					if (stream.isRtcpMux())
					{
						for (MediaTransport transport : stream.getTransports())
						{
							if (transport.getDtlsState() == RunState.Failed)
							{
								iceState = CheckState.Failed;
							}
						}
					}
				}

				if (iceState == CheckState.Failed)
				{
					reportFailure("One or more media streams failed to complete DTLS handshake.", false, false);
				}
				else
				{
					for (MediaSession stream : streams)
					{
						if (stream.getMediaType() == ProtocolType.Sctp)
						{
							for (MediaTransport transport : stream.getTransports())
							{
								if (transport.getSctpState() == AllocationState.Failed)
								{
									iceState = CheckState.Failed;
								}
							}
						}
					}

					if (iceState == CheckState.Failed)
					{
						reportFailure("One or more media streams failed to complete SCTP initialization.", false, false);
					}
					else
					{
						// Completion runs once; later calls find Completing or Completed here and
						// do nothing.
						if (iceState != CheckState.Completing && iceState != CheckState.Completed)
						{
							Log2.logWarn("Concluding ICE processing...");

							try
							{
								// iceState becomes Completing before the replay. The queue methods
								// read it under stateLock, which is held here, so events arriving
								// during the replay wait and are then delivered directly, after
								// the queued ones.
								iceState = CheckState.Completing;
								sendConcludedEvent();

								// RTP datagrams go out first, then RTCP packets, then raw packets.
								// Queued failure messages become disconnects last.
								for (ResponseContext attempt : queuedSctpSends)
								{
									notifyFormat(attempt.getRequest(), attempt.getConnection(), attempt.getAddress(), attempt.getListener(), attempt.getDestination());
								}

								queuedSctpSends.clear();

								for (RequestContext attempt : queuedRtcpSends)
								{
									notifySendRtcp(attempt.getCandidates(), attempt.getConnection(), attempt.getAddress(), attempt.getDestination());
								}

								queuedRtcpSends.clear();

								for (ErrorContext attempt : queuedRtpSends)
								{
									notifyHeader(attempt.getResponse(), attempt.getCode(), attempt.getDestination());
								}

								queuedRtpSends.clear();

								for (StringValue attempt : queuedRelayOps)
								{
									reportStreamFailure(attempt.getValue());
								}

								queuedRelayOps.clear();
							}
							catch (Exception e)
							{
								Log2.logError("Could not conclude ICE processing.", e);
							}
							finally
							{
								// The finally block arms a 500 ms timer even when the replay
								// throws.
								Log2.logWarn("Setting timeout for final processing...");
								LinkTimeout finalCheckTimeout = new LinkTimeout(new ConcludeIceHandler(this, this), null);
								finalCheckTimeout.start(500);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Builds the local SDP once. If accept has already run, the remote streams are merged with
	 * initialStreams and this description answers them. Otherwise initialStreams are used as they
	 * are and the started event fires. Controlling agents go through sendLocalDescriptionWith,
	 * which gathers candidates and leaves delivery to a timer. Other agents send the description
	 * at once.
	 */
	public void create(ListenerSet listener)
	{
		try
		{
			boolean accepted;
			synchronized (stateLock)
			{
				if (createParams != null)
				{
					throw new Exception("Create has already been invoked.");
				}

				createParams = listener;
				accepted = acceptParams != null;
			}

			SdpDescription offer;

			try
			{
				if (accepted)
				{
					ListUtils.addAll(streams, mergeStreams(MediaSession.createAllFromSdp(remoteDescription.getMedia(), remoteDescription, getServers())));
					addRemoteCandidates(remoteDescription);
				}
				else
				{
					notifyStarted();
					ListUtils.addAll(streams, initialStreams);
				}

				// Each stream adds one media section in list order, so section positions match the
				// stream indices used by candidates and by the send methods.
				offer = new SdpDescription(new Origin("127.0.0.1"), "IceLink");

				for (MediaSession stream : streams)
				{
					offer.addMedia(stream.buildSdp());
				}
			}
			catch (Exception e)
			{
				// Failures go to the create failure observer and then to the completion observer;
				// no description is sent.
				reportCreateError(e);
				notifyCreateResult();
				return;
			}

			if (isControlling)
			{
				sendLocalDescriptionWith(new ForwardTwoArgObserver(this, this), offer);
			}
			else
			{
				sendLocalDescription(offer);
			}
		}
		catch (Throwable throwable)
		{
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * Stops the checks and asks each stream to disconnect. pendingStreamCount records how many
	 * completions onConnectionComplete must count down. iceState returns to Inactive at once, so
	 * the send methods stop before the streams finish.
	 */
	public void disconnect(NamedObserverHolder listener)
	{
		try
		{
			synchronized (stateLock)
			{
				if (disconnectParams != null)
				{
					throw new Exception("Disconnect operation is currently running.");
				}

				disconnectParams = listener;

				// disconnectParams is set before this check, so the catch below must clear it when
				// the agent turns out to be inactive.
				if (iceState == CheckState.Inactive)
				{
					throw new Exception("Agent is inactive.");
				}

				agentChecker.stop();
				pendingStreamCount = ListUtils.size(streams);

				for (MediaSession stream : streams)
				{					
					stream.disconnect(listener.getName(), new Invocation(new DisconnectCompleteHandler(this, this), listener.getName()));
				}

				iceState = CheckState.Inactive;
			}
		}
		catch (Exception e)
		{
			// A refused disconnect still restarts ICE on the streams and raises the failure event
			// before its listener hears the exception.
			reportFailure(listener.getName(), false, false);
			notifyDisconnectResult(listener, e);
			// The field is cleared only if this call set it, so a refused second call leaves the
			// running operation in place.
			if (disconnectParams == listener)
			{
				disconnectParams = null;
			}
		}
	}

	/**
	 * Counts down stream completions under its own lock. The call that brings the count to zero
	 * raises the failure event with the disconnect name, notifies the stored listener with no
	 * exception, and clears it. Example: three streams give three calls, and only the third gets
	 * past the check.
	 */
	void onConnectionComplete(Object userState)
	{
		synchronized (pendingStreamLock)
		{
			pendingStreamCount--;
			if (pendingStreamCount > 0)
			{
				return;
			}
		}

		reportFailure((String)userState, false, false);

		notifyDisconnectResult(disconnectParams, null);
		disconnectParams = null;
	}

	/**
	 * Starts connectivity checks once: the first caller moves iceState from Inactive to Running,
	 * and later callers return. Non-controlling agents gather candidates here; controlling agents
	 * already started gathering in sendLocalDescriptionWith.
	 */
	private void onIceSucceeded()
	{
		synchronized (stateLock)
		{
			if (iceState != CheckState.Inactive)
			{
				return;
			}

			iceState = CheckState.Running;
		}

		if (!isControlling)
		{
			startDtls();
		}

		try
		{
			// Session-level ufrag and password go to every stream; a later attribute of the same
			// kind overwrites an earlier one.
			for (SdpAttribute attribute : remoteDescription.getAttributes())
			{
				if (attribute instanceof UfragField)
				{
					UfragField ufrag = (UfragField)attribute;

					for (MediaSession stream : streams)
					{
						stream.setRemoteUsername(ufrag.getUfrag());
					}
				}
				else if (attribute instanceof PasswordField)
				{
					PasswordField password = (PasswordField)attribute;

					for (MediaSession stream : streams)
					{
						stream.setRemotePassword(password.getPassword());
					}
				}
			}

			// Streams rebuilt from the remote media, each with its index, let
			// applyRemoteDescription pair local and remote streams by position. A count mismatch
			// aborts and is reported as an ICE failure.
			ArrayList<MediaSession> answerStreams = new ArrayList<MediaSession>();

			int i = 0;

			for (MediaSection mediaSection : remoteDescription.getMedia())
			{
				MediaSession answerStream = MediaSession.createFromSdp(
						mediaSection,
						remoteDescription,
						getServers(),
						i++);

				answerStreams.add(answerStream);
			}

			if (ListUtils.size(streams) != ListUtils.size(answerStreams))
			{
				throw new Exception("Remote answer had an incompatible number of stream descriptions.");
			}

			for (int index = 0; index < ListUtils.size(streams); ++index)
			{
				MediaSession local = streams.get(index);
				MediaSession remote = answerStreams.get(index);
				local.applyRemoteDescription(remote);
			}

			// Every check list is set to Running before the checker starts; findWaitingCheck only
			// scans Running lists.
			for (MediaSession stream : streams)
			{
				for (MediaTransport transport : stream.getTransports())
				{
					transport.getIceAgent().setState(CheckListState.Running);
				}
			}

			agentChecker.start();
			// The flag is set and the queue flushed under answerLock. deferCandidate therefore
			// either queues a candidate before the flush or sends it directly after, and none
			// falls between the two.
			synchronized (answerLock)
			{
				remoteAnswerApplied = true;

				for (PayloadHolder queuedCheckRequest : queuedCheckRequests)
				{
					queueOrSendCandidate(queuedCheckRequest.getPayload());
				}

				queuedCheckRequests.clear();
			}
		}
		catch (Exception e)
		{
			// Any failure in this block is reported once as an ICE failure, and iceState stays
			// Running.
			reportFailure(StringUtils.concat("ICE processing failed. ", e.getMessage()), false, false);
		}
	}

	/**
	 * Acts only while iceState is Completing, the state checkIceCompletion sets. It marks the
	 * state Completed, stops the checker and fixes each transport on its active pair.
	 */
	void concludeIce(Object userState) throws Exception 
	{
		synchronized (stateLock)
		{
			if (iceState != CheckState.Completing)
			{
				return;
			}

			Log2.logWarn("Stopping threads...");
			iceState = CheckState.Completed;
			agentChecker.stop();

			Log2.logWarn("Locking active candidate pairs...");

			// Each check list is marked Completed, and its active pair is locked and then started.
			for (MediaSession stream : streams)
			{
				for (MediaTransport transport : stream.getTransports())
				{
					transport.getIceAgent().setState(CheckListState.Completed);
					transport.lockActivePair();
					transport.getActivePair().start();
				}
			}

			// Release every relay allocation except the one used by the active pair.
			for (MediaSession stream : streams)
			{
				for (MediaTransport transport : stream.getTransports())
				{
					for (TurnCandidate turnCandidate : transport.getSctpStreams())
					{
						// The TURN candidate is compared with the active pair's local candidate
						// using equals. Those that differ have deallocate called with a null
						// Invocation.
						if (!((turnCandidate == null) ? 
								turnCandidate == transport.getActivePair().getLocal() : 
									turnCandidate.equals(transport.getActivePair().getLocal())))
						{
							turnCandidate.deallocate((Invocation)null);
						}
					}
				}
			}
		}
	}

	/**
	 * Wraps the SDP text in an OfferAnswer for the success observer, then calls the completion
	 * observer. If accept has already run, the checks start at once.
	 */
	private void sendLocalDescription(SdpDescription descriptor)
	{
		OfferAnswer answer = new OfferAnswer();
		answer.setSdpMessage(descriptor.toString());
		notifyDescription(answer);
		notifyCreateResult();

		if (acceptParams != null)
		{
			onIceSucceeded();
		}
	}

	/**
	 * Finds local addresses and has each unpaused stream gather candidates from them and from the
	 * STUN, TURN and relay URLs. Without configured TURN servers, NetworkUtil lists interface
	 * addresses in the family of the first server's host, or IPv4 when there are no servers. With
	 * TURN servers, each configured address becomes a NamedRecord. Exceptions are only logged.
	 */
	private void startDtls()
	{
		try
		{
			NamedRecord[] discovered;

			if (getTurnServers() == null)
			{
				discovered = NetworkUtil.listInterfaceAddresses(
						(ByteArrays.length(getServers()) == 0) ? IpVersion.IPv4 : NetworkUtil.getFamily(getServers()[0].getHost()));

				for (NamedRecord localAddress : discovered)
				{
					for (TransportAddress serverAddress : getServers())
					{
						String label = localAddress.getLabel();
						// The fatal log fires when matches accepts the server host and the address
						// label differs from that host; a null label counts as different from any
						// non-null host.
						if (localAddress.matches(serverAddress.getHost()) &&
								(label == null ? label != serverAddress.getHost() : !label.equals(serverAddress.getHost())))
						{
							Log2.logFatal("Local address {0} and server address {1} appear to be on the same local network. STUN (and TURN) servers should reside on public networks separate from peer networks.", new String[] { localAddress.getLabel(), serverAddress.getHost() });
						}
					}
				}
			}
			else
			{
				discovered = new NamedRecord[ByteArrays.length(getTurnServers())];

				for (int i = 0; i < ByteArrays.length(getTurnServers()); i++)
				{
					discovered[i] = new NamedRecord(getTurnServers()[i].formatAddress(), "255.255.255.0", 1000000000L);
				}
			}

			// The address list is only formatted when debug logging is on, so nothing is built
			// otherwise.
			if (Log2.isDebugEnabled())
			{
				for (NamedRecord localAddress : discovered)
				{
					Log2.logDebug("Discovered local address {0}.", new String[] { localAddress.toString() });
				}
			}

			for (MediaSession stream : streams)
			{
				// Paused streams gather nothing; this includes the streams mergeStreams creates
				// for unmatched remote media.
				if (!stream.isPaused())
				{        		
					stream.gatherCandidates(discovered, stunServerUrls, turnServerUrls, relayServerUrls);
				}
			}
		}
		catch (Exception e)
		{
			Log2.logFatal("Could not discover candidates.", e);
		}
	}

	/**
	 * Controlling path. Stores the sink for the later answer and arms connectivityCheck with the
	 * offer as its state for checkTimeout. It then gathers candidates, which queueOrSendCandidate
	 * collects while the timer runs.
	 */
	private void sendLocalDescriptionWith(CompositeHandler remoteSink, SdpDescription offer)
	{
		this.remoteSink = remoteSink;
		connectivityCheck = new LinkTimeout(new ForwardRemoteAnswerObserver(this, this), offer);
		connectivityCheck.start(checkTimeout);
		startDtls();
	}

	/**
	 * Expects the state to be an SdpDescription. The pending list is copied under
	 * remoteCandidateLock, so the sink gets a fixed array while gathering may still add more
	 * candidates.
	 */
	void handleRemoteAnswer(Object userState)
	{
		SdpDescription answer = (SdpDescription)userState;
		Candidate[] collected;

		synchronized (remoteCandidateLock)
		{
			collected = pendingRemoteCandidates.toArray(new Candidate[0]);                
		}

		remoteSink.handle(collected, answer);
	}

	/**
	 * Adds the given candidates to the description and rewrites each section's address from them
	 * before sending it. A candidate's index picks its media section. In each section the last
	 * component-1 and the last component-2 candidate win, and without a component-2 candidate the
	 * component-1 one is used in its place. Example: a single component-1 candidate on port 5000
	 * sets the media port and the RTCP attribute port to 5000, with its connection address as the
	 * host.
	 */
	void applyRemoteCandidates(Candidate[] candidates, SdpDescription answer) throws Exception
	{
		for (Candidate candidate : candidates)
		{
			answer.getMedia()[candidate.getIndex()].addAttribute(candidate.getInfo());
		}

		for (MediaSection section : answer.getMedia())
		{
			SdpCandidate rtpCandidate = null;
			SdpCandidate rtcpCandidate = null;

			for (SdpAttribute attribute : section.getAttributes())
			{
				if (attribute instanceof SdpCandidate)
				{
					SdpCandidate candidate = (SdpCandidate)attribute;

					if (candidate.getComponent() == 1)
					{
						rtpCandidate = candidate;
					}
					else if (candidate.getComponent() == 2)
					{
						rtcpCandidate = candidate;
					}
				}
			}

			if (rtpCandidate != null && rtcpCandidate == null)
			{
				rtcpCandidate = rtpCandidate;
			}

			if (rtpCandidate != null)
			{
				if (section.getMedia() != null)
				{
					section.getMedia().setPort(rtpCandidate.getPort());
				}

				if (section.getConnection() != null)
				{
					section.getConnection().setHost(rtpCandidate.getConnectionAddress());
				}
			}

			if (rtcpCandidate != null)
			{
				for (SdpAttribute attribute : section.getAttributes())
				{
					if (attribute instanceof RtcpAttribute)
					{
						((RtcpAttribute)attribute).initialize(rtcpCandidate.getPort(), rtcpCandidate.getConnectionAddress());
					}
				}
			}
		}

		sendLocalDescription(answer);
	}

	public String getCname()
	{
		return cname;
	}

	public String getLocalPassword()
	{
		return localPassword;
	}

	public String getLocalUsername()
	{
		return localUsername;
	}

	/**
	 * Returns a new array each call, so later changes to the list do not show in it.
	 */
	public MediaSession[] getStreams()
	{
		return streams.toArray(new MediaSession[0]);
	}

	public IceRole getRole()
	{
		return role;
	}

	public TransportAddress[] getServers()
	{
		return servers;
	}

	public boolean isIceLite()
	{
		return iceLite;
	}

	public boolean isRtcpMux()
	{
		return rtcpMux;
	}

	public boolean isDtlsEnabled()
	{
		return dtlsEnabled;
	}

	public long getTiebreaker()
	{
		return tiebreaker;
	}

	public Ipv4Address[] getTurnServers()
	{
		return turnServers;
	}

	/**
	 * Returns the first Waiting pair, scanning streams, then transports, then pairs in order and
	 * skipping check lists that are not Running. Returns null when no pair is waiting.
	 */
	CandidatePair findWaitingCheck()
	{
		for (MediaSession stream : streams)
		{
			for (MediaTransport transport : stream.getTransports())
			{
				if (transport.getIceAgent().getState() == CheckListState.Running)
				{
					for (CandidatePair pair : transport.getIceAgent().getPairs())
					{
						if (pair.getState() == CandidatePairState.Waiting)
						{
							return pair;
						}
					}
				}
			}
		}

		return null;
	}

	/**
	 * Returns the remote host of the first active pair that has a server or TURN candidate at
	 * either end; null when no transport uses one.
	 */
	private String findRelayedRemoteHost()
	{
		for (MediaSession stream : streams)
		{
			for (MediaTransport transport : stream.getTransports())
			{
				CandidatePair activePair = transport.getActivePair();

				Candidate localCandidate = activePair.getLocal();
				Candidate remoteCandidate = activePair.getRemote();

				if (localCandidate instanceof ServerCandidate ||
						localCandidate instanceof TurnCandidate ||
						localCandidate instanceof TurnCandidate ||
						remoteCandidate instanceof ServerCandidate ||
						remoteCandidate instanceof TurnCandidate ||
						remoteCandidate instanceof TurnCandidate)
				{
					return remoteCandidate.getHost();
				}
			}
		}

		return null;
	}

	/**
	 * Adds one remote candidate to the stream at index. The transport must be udp in any letter
	 * case, and a null transport is rejected. Components are 1-based: with two transports,
	 * component 2 goes to transports[1], while component 3 returns false and logs at debug level.
	 */
	private boolean addSdpCandidate(int index, SdpCandidate iceCandidate)
	{
		MediaSession stream = streams.get(index);
		String transportName = StringUtils.toLowerCase(iceCandidate.getTransport());
		boolean result;

		if (transportName == null ? transportName == "udp" : transportName.equals("udp"))
		{
			if (iceCandidate.getComponent() > ByteArrays.length(stream.getTransports()))
			{
				if (Log2.isDebugEnabled())
				{
					Log2.logDebug("Could not add SDP candidate '{0}' for {1} stream. Component with index {2} does not exist.", new String[] { iceCandidate.toString(), stream.getLocalAddress(), Integers.toText(iceCandidate.getComponent()) });
				}

				result = false;
			}
			else
			{
				MediaTransport component = stream.getTransports()[iceCandidate.getComponent() - 1];
				component.addRemoteStream(Candidate.create(iceCandidate, component), getRole());
				result = true;
			}
		}
		else
		{
			if (Log2.isDebugEnabled())
			{
				Log2.logDebug("Could not add SDP candidate '{0}' for {1} stream. Non-UDP candidates are not supported.", new String[] { iceCandidate.toString(), stream.getLocalAddress() });
			}

			result = false;
		}

		return result;
	}

	/**
	 * Reconciles the streams already offered with the remote answer, by position, after checking
	 * that the counts match. Each local stream takes the answer's pause state and fingerprint, and
	 * drops the crypto suites and media formats the answer lacks. When its crypto mode is Default,
	 * it becomes passive unless the answer's mode is Passive.
	 */
	private void applyAnswerStreams(MediaSession[] streams) throws Exception
	{
		if (ListUtils.size(this.streams) != ByteArrays.length(streams))
		{
			throw new Exception("Answer contained an unexpected number of media streams.");
		}

		for (int i = 0; i < ByteArrays.length(streams); ++i)
		{
			MediaSession answerStream = streams[i];
			MediaSession inputStream = this.streams.get(i);
			inputStream.setPaused(answerStream.isPaused());
			inputStream.setRemoteFingerprintAttribute(answerStream.getFingerprintAttribute());

			// Suites compare with equals, and a null suite matches only a null suite in the
			// answer.
			for (SrtpProfile inputSuite : inputStream.getCryptoSuites())
			{
				boolean hasSuite = false;

				for (SrtpProfile answerSuite : answerStream.getCryptoSuites())
				{
					if ((inputSuite == null) ? 
							inputSuite == answerSuite : inputSuite.equals(answerSuite))
					{
						hasSuite = true;
						break;
					}
				}

				if (!hasSuite)
				{
					inputStream.removeCrypto(inputSuite);
				}
			}

			for (MediaFormat inputFormat : inputStream.getMediaFormats())
			{
				boolean hasFormat = false;

				for (MediaFormat answerFormat : answerStream.getMediaFormats())
				{
					String encodingName = inputFormat.getEncodingName();
					String parameters = inputFormat.getParameters();
					// Formats match on encoding name, clock rate, parameters and payload type.
					if ((encodingName == null ? encodingName == answerFormat.getEncodingName() : encodingName.equals(answerFormat.getEncodingName())) &&
							inputFormat.getClockRate() == answerFormat.getClockRate() &&
							(parameters == null ? parameters == answerFormat.getParameters() : parameters.equals(answerFormat.getParameters())) &&
							inputFormat.getPayloadType() == answerFormat.getPayloadType())
					{
						hasFormat = true;
						break;
					}
				}

				if (!hasFormat)
				{
					inputStream.removeMediaFormat(inputFormat);
				}
			}

			// Only a Default crypto mode is changed here; an explicitly set mode stays as
			// configured.
			ConnectionRole inputMode = inputStream.getCryptoMode();

			if ((inputMode == null) ? 
					inputMode == ConnectionRole.Default : inputMode.equals(ConnectionRole.Default))
			{
				ConnectionRole answerMode = answerStream.getCryptoMode();
				
				if ((answerMode == null) ? 
						answerMode == ConnectionRole.Passive : answerMode.equals(ConnectionRole.Passive))
				{
					inputStream.setPassive(false);
				}
				else
				{
					inputStream.setPassive(true);
				}
			}
		}
	}

	/**
	 * Controlling agents keep each candidate for the outgoing description. Other agents emit it at
	 * once, as a candidate message, to the listener added with setCandidateSelectedListener.
	 */
	void queueOrSendCandidate(Candidate candidate) throws Exception
	{
		if (isControlling)
		{
			synchronized (remoteCandidateLock)
			{
				pendingRemoteCandidates.add(candidate);
			}
		}
		else
		{
			notifyCandidateGathered(candidate.toCandidateMessage());
		}
	}

	/**
	 * Turns a dead-stream signal into a disconnect through startDtlsWrapper.
	 */
	final void deadStreamDetected()
	{
		startDtlsWrapper();
	}

	/**
	 * This method and checkCompletion are plain package entry points to checkIceCompletion.
	 */
	final void checkActivityWrapper()
	{
		checkIceCompletion();
	}

	private void forwardCandidate(Candidate candidate) throws Exception
	{
		deferCandidate(candidate);
	}

	/**
	 * Builds answer streams from the remote offer. Each remote stream is matched with the first
	 * initial stream that has the same local address and media type and an acceptable overlap; the
	 * result keeps the local settings with only the common formats and suites. A remote stream
	 * with no acceptable match becomes a paused, Inactive copy of itself, so the number and order
	 * of sections still follow the offer.
	 */
	private MediaSession[] mergeStreams(MediaSession[] candidates) throws Exception
	{    	
		ArrayList<MediaSession> mergedStreams = new ArrayList<MediaSession>();

		for (MediaSession candidate : candidates)
		{
			boolean dtls = false;
			MediaSession mergedStream = null;

			for (MediaSession stream : initialStreams)
			{
				String streamName = stream.getLocalAddress();
				ProtocolType mediaType = stream.getMediaType();
				if ((streamName == null ? streamName == candidate.getLocalAddress() : streamName.equals(candidate.getLocalAddress())) &&
						(mediaType == null ? mediaType == candidate.getMediaType() : mediaType.equals(candidate.getMediaType())))
				{
					// DTLS and single transport are used only when both sides enable them.
					dtls = (stream.isDtlsEnabled() && candidate.isDtlsEnabled());
					boolean singleTransport = (stream.isSingleTransport() && candidate.isSingleTransport());

					// Without remote crypto suites and without DTLS this initial stream is passed
					// over, and the search goes on.
					if (ByteArrays.length(candidate.getCryptoSuites()) > 0 || dtls)
					{
						ArrayList<MediaFormat> formats = new ArrayList<MediaFormat>();

						// Common formats keep the remote order and are the remote objects; payload
						// type is not compared here, unlike in applyAnswerStreams.
						for (MediaFormat candidateFormat : candidate.getMediaFormats())
						{
							for (MediaFormat streamFormat : stream.getMediaFormats())
							{
								String encodingName = streamFormat.getEncodingName();
								String parameters = streamFormat.getParameters();
								if ((encodingName == null ? encodingName == candidateFormat.getEncodingName() : encodingName.equals(candidateFormat.getEncodingName())) &&
										streamFormat.getClockRate() == candidateFormat.getClockRate() &&
										(parameters == null ? parameters == candidateFormat.getParameters() : parameters.equals(candidateFormat.getParameters())))
								{
									formats.add(candidateFormat);
									break;
								}
							}
						}

						ArrayList<SrtpProfile> suites = new ArrayList<SrtpProfile>();

						for (SrtpProfile candidateSuite : candidate.getCryptoSuites())
						{
							for (SrtpProfile streamSuite : stream.getCryptoSuites())
							{
								if ((candidateSuite == null) ? 
										candidateSuite == streamSuite : candidateSuite.equals(streamSuite))
								{
									suites.add(candidateSuite);
									break;
								}
							}
						}

						// Media streams need a common format and, without DTLS, a common suite.
						// SCTP streams need equal remote addresses and DTLS.
						boolean acceptable = true;
						ProtocolType streamType = stream.getMediaType();
						if ((streamType == null) ?
								streamType != ProtocolType.Sctp : !streamType.equals(ProtocolType.Sctp))
						{
							if (ListUtils.size(formats) == 0)
							{
								acceptable = false;
							}

							if (!dtls && ListUtils.size(suites) == 0)
							{
								acceptable = false;
							}
						}
						else
						{
							String remoteAddress = stream.getRemoteAddress();
							if (remoteAddress == null ? remoteAddress != candidate.getRemoteAddress() : !remoteAddress.equals(candidate.getRemoteAddress()))
							{
								acceptable = false;
							}

							if (!dtls)
							{
								acceptable = false;
							}
						}

						if (acceptable)
						{
							// With DTLS no suite is offered; otherwise only the first common suite
							// is kept.
							SrtpProfile[] merged = dtls ? new SrtpProfile[0] : new SrtpProfile[] { suites.get(0) };
							SendMode direction = stream.getDirection();

							// A local SendReceive stream takes the opposite of a one-way remote:
							// remote ReceiveOnly gives SendOnly and remote SendOnly gives
							// ReceiveOnly. Other directions stay as configured.
							if ((direction == null) ?
									direction == SendMode.SendReceive : direction.equals(SendMode.SendReceive))
							{
								SendMode remoteDirection = candidate.getDirection();
								if ((remoteDirection == null) ?
										remoteDirection == SendMode.ReceiveOnly : remoteDirection.equals(SendMode.ReceiveOnly))
								{
									direction = SendMode.SendOnly;
								}
								else if ((remoteDirection == null) ?
										remoteDirection == SendMode.SendOnly : remoteDirection.equals(SendMode.SendOnly))
								{
									direction = SendMode.ReceiveOnly;
								}
							}

							// A Default crypto mode takes the opposite of the remote: remote
							// Active gives Passive, and any other remote mode gives Active.
							ConnectionRole cryptoMode = stream.getCryptoMode();

							if ((cryptoMode == null) ?
									cryptoMode == ConnectionRole.Default : cryptoMode.equals(ConnectionRole.Default))
							{
								ConnectionRole remoteMode = candidate.getCryptoMode();
								if ((remoteMode == null) ?
										remoteMode == ConnectionRole.Active : remoteMode.equals(ConnectionRole.Active))
								{
									cryptoMode = ConnectionRole.Passive;
								}
								else
								{
									cryptoMode = ConnectionRole.Active;
								}
							}

							mergedStream = new MediaSession(
									getServers(),
									formats.toArray(new MediaFormat[0]),
									stream.getLocalAddress(),
									stream.getMediaType(),
									stream.getProfile(),
									direction,
									merged,
									cryptoMode,
									dtls,
									singleTransport,
									stream.getRemoteAddress(),
									stream.getMaxPacketSize(),
									stream.getRemotePort(),
									stream.getSessionId(),
									candidate.getBitrate());

							// Port range, local port, secure flag and a new list of the crypto
							// attributes are taken from the local stream.
							mergedStream.minPort = stream.minPort;
							mergedStream.maxPort = stream.maxPort;
							mergedStream.localPort = stream.localPort;
							mergedStream.setSecure(stream.isSecure());
							mergedStream.setCryptoAttributes(new java.util.ArrayList(java.util.Arrays.asList(stream.getCryptoAttributes())));

							if (dtls)
							{
								mergedStream.setRemoteFingerprintAttribute(candidate.getFingerprintAttribute());
							}

							// The first acceptable match wins; a match that is not acceptable
							// leaves the search running.
							break;
						}
					}
				}
			}

			if (mergedStream == null)
			{
				mergedStream = new MediaSession(
						getServers(),
						candidate.getMediaFormats(),
						candidate.getLocalAddress(),
						candidate.getMediaType(),
						candidate.getProfile(),
						SendMode.Inactive,
						candidate.getCryptoSuites(),
						candidate.getCryptoMode(),
						candidate.isDtlsEnabled(),
						candidate.isSingleTransport(),
						candidate.getRemoteAddress(),
						candidate.getMaxPacketSize(),
						candidate.getRemotePort(),
						candidate.getSessionId(),
						candidate.getBitrate());

				mergedStream.setPaused(true);
			}

			configureStream(mergedStream);
			wireStreamCallbacks(mergedStream);

			if (mergedStream.isDtlsEnabled())
			{
				if (turnCredentials == null)
				{
					turnCredentials = Certificate.createDefault();
				}
				else
				{
					if (turnCredentials.isExpiringSoon() && turnCredentials.isValid())
					{
						turnCredentials.extend();
					}
				}

				mergedStream.setStatistics(turnCredentials);
			}

			// dtls holds the flag from the last initial stream matched by address and type, or
			// false when none matched.
			mergedStream.configureSecurity(dtls);

			// Each crypto attribute copied from the local stream takes the port of the remote
			// stream's attribute with the same suite.
			if (candidate.getCryptoAttributes() != null && mergedStream.getCryptoAttributes() != null)
			{
				for (MediaCrypto localAttribute : candidate.getCryptoAttributes())
				{
					for (MediaCrypto remoteAttribute : mergedStream.getCryptoAttributes())
					{
						String suite = localAttribute.getSuite();
						if (suite == null ? suite == remoteAttribute.getSuite() : suite.equals(remoteAttribute.getSuite()))
						{
							remoteAttribute.setPort(localAttribute.getPort());
						}
					}
				}
			}

			mergedStreams.add(mergedStream);
		}

		return mergedStreams.toArray(new MediaSession[0]);
	}

	/**
	 * This method, forwardCandidate and handleStunRequest pass their arguments straight through to
	 * queueFailure, deferCandidate and onRemoteCandidateMessage.
	 */
	private void notifyRemoteDescription(String message)
	{
		queueFailure(message);
	}

	/**
	 * Turns a failure message into a disconnect named by that message, with its observer bound to
	 * this agent.
	 */
	private void reportStreamFailure(String message)
	{        
		NamedObserverHolder disconnectListener = new NamedObserverHolder(message);
		disconnectListener.setObserver(new ForwardEventObserver(this, this));
		disconnect(disconnectListener);
	}

	/**
	 * A clean disconnect raises the failure event with active and ready both false. A disconnect
	 * that failed was already reported by disconnect's own catch.
	 */
	void handleFailure(ExceptionNameResult args)
	{
		if (args.getException() == null)
		{
			reportFailure(args.getName(), false, false);
		}
	}

	/**
	 * These three private overloads drop null payloads before raising their events.
	 */
	private void notifySendRtcp(RtcpPacket[] packets, Candidate localCandidate, TransportAddress remoteCandidate, MediaSession destinationStream)
	{
		if (packets != null)
		{
			notifyExtensions(destinationStream, packets);
		}
	}

	private void notifyFormat(RtpDatagram packet, Candidate localCandidate, TransportAddress remoteCandidate, MediaFormat mediaFormat, MediaSession destinationStream)
	{
		if (packet != null)
		{
			notifyFormat(destinationStream, mediaFormat, packet);
		}
	}

	private void notifyHeader(RawPacket packet, int payloadType, MediaSession destinationStream)
	{
		if (packet != null)
		{
			notifyHeader(destinationStream, packet, payloadType);
		}
	}

	/**
	 * Package entry points that forward unchanged to the relay-failure handling and to the queue
	 * methods.
	 */
	final void onRelayFailureDetectedWrapper()
	{
		onRelayFailureDetected();
	}

	final void queueExtensionsWrapper(RtcpPacket[] packets, Candidate localCandidate, TransportAddress remoteCandidate, MediaSession destinationStream)
	{
		queueExtensions(packets, localCandidate, remoteCandidate, destinationStream);
	}

	final void queueFormatWrapper(RtpDatagram packet, Candidate localCandidate, TransportAddress remoteCandidate, MediaFormat mediaFormat, MediaSession destinationStream)
	{
		queueFormat(packet, localCandidate, remoteCandidate, mediaFormat, destinationStream);
	}

	final void checkCompletion()
	{
		checkIceCompletion();
	}

	final void queueHeaderWrapper(RawPacket packet, int payloadType, MediaSession destinationStream)
	{
		queueHeader(packet, payloadType, destinationStream);
	}

	private void handleStunRequest(AbstractAllocateMessage request, Candidate localCandidate, TransportAddress remoteCandidate) throws Exception
	{
		onRemoteCandidateMessage(request, localCandidate, remoteCandidate);
	}

	/**
	 * Success path of accept: the observer from getCreateObserver receives the accepted
	 * description and a copy of the accept map.
	 */
	private void notifyAcceptResult()
	{
		if (acceptParams.getCreateObserver() != null)
		{
			DescriptionResult result = new DescriptionResult();
			result.setDescription(acceptParams.getDescription());
			result.setMap(acceptParams.copyMap());
			acceptParams.getCreateObserver().invoke(result);
		}
	}

	/**
	 * Accept failures go, with the exception, to the observer from getSetObserver.
	 */
	private void reportException(Exception exc)
	{
		if (acceptParams.getSetObserver() != null)
		{
			AcceptFailureResult result = new AcceptFailureResult();
			result.setDescription(acceptParams.getDescription());
			result.setMap(acceptParams.copyMap());
			result.setException(exc);
			acceptParams.getSetObserver().invoke(result);
		}
	}

	/**
	 * Reports accept success with a snapshot of the current streams to the observer from
	 * getFailureObserver.
	 */
	private void notifyConnectedEvent()
	{
		if (acceptParams.getFailureObserver() != null)
		{
			DescriptionArrayResult result = new DescriptionArrayResult();
			result.setDescription(acceptParams.getDescription());
			result.setMap(acceptParams.copyMap());
			result.setDescriptions(streams.toArray(new MediaSession[0]));
			acceptParams.getFailureObserver().invoke(result);
		}
	}

	private void notifyCandidateGathered(IceCandidate args)
	{
		// The field is read once into a local so that a concurrent remove cannot set it to null
		// between the check and the invoke; the other event methods follow the same pattern.
		Callback2 temp = onCandidateSelected;
		
		if (temp != null)
		{
			MessageHolder eventArgs = new MessageHolder();
			eventArgs.setMessage(args);
			eventArgs.setMap(super.copyMap());
			temp.invoke(eventArgs);
		}
	}

	/**
	 * Completion of create goes to the OnComplete observer, which fires on both success and
	 * failure.
	 */
	private void notifyCreateResult()
	{
		if (createParams.getOnComplete() != null)
		{
			AttributeSet result = new AttributeSet();
			result.setMap(createParams.copyMap());
			createParams.getOnComplete().invoke(result);
		}
	}

	/**
	 * Failures during create reach the OnFailure observer along with the exception.
	 */
	private void reportCreateError(Exception exception)
	{
		if (createParams.getOnFailure() != null)
		{
			ErrorResponse result = new ErrorResponse();
			result.setMap(createParams.copyMap());
			result.setError(exception);
			createParams.getOnFailure().invoke(result);
		}
	}

	/**
	 * The built description reaches the OnSuccess observer.
	 */
	private void notifyDescription(OfferAnswer answer)
	{
		if (createParams.getOnSuccess() != null)
		{
			ArrayDescriptionResult result = new ArrayDescriptionResult();
			result.setMap(createParams.copyMap());
			result.setDescription(answer);
			createParams.getOnSuccess().invoke(result);
		}
	}

	/**
	 * Disconnects under a fixed dead-stream name; the outcome goes to a handler bound to this
	 * agent.
	 */
	void startDtlsWrapper()
	{
		NamedObserverHolder disconnectListener = new NamedObserverHolder("Dead stream detected.");
		disconnectListener.setObserver(new ForwardNodeAddedHandler(this, this));
		disconnect(disconnectListener);
	}

	/**
	 * Like handleFailure, except that a clean disconnect is reported with active set to true.
	 */
	void handleRemoteFailure(ExceptionNameResult args)
	{
		if (args.getException() == null)
		{
			reportFailure(args.getName(), true, false);
		}
	}

	/**
	 * Tolerates a null operation or a null observer, and then notifies no one.
	 */
	private void notifyDisconnectResult(NamedObserverHolder operation, Exception exception)
	{
		if (operation != null && operation.getObserver() != null)
		{
			ExceptionNameResult result = new ExceptionNameResult();
			result.setMap(operation.copyMap());
			result.setName(operation.getName());
			result.setException(exception);
			operation.getObserver().invoke(result);
		}
	}
	
	/**
	 * Restarts ICE on every stream before the failure listener sees the message. active and
	 * convertWhenActive are passed through as the event's active and ready flags.
	 */
	private void reportFailure(String message, boolean active, boolean convertWhenActive)
	{
		for (MediaSession stream : streams)
		{
			stream.restartIce();
		}

		Callback2 handler = onFailure;

		if (handler != null)
		{
			StatusInfo statusInfo = new StatusInfo();
			statusInfo.setName(message);
			statusInfo.setMap(super.copyMap());
			statusInfo.setActive(active);
			statusInfo.setReady(convertWhenActive);
			handler.invoke(statusInfo);
		}
	}

	private void notifyStarted()
	{
		Callback2 handler = onStarted;

		if (handler != null)
		{
			RoleHolder eventArgs = new RoleHolder();
			eventArgs.setRole(getRole());
			eventArgs.setMap(super.copyMap());
			handler.invoke(eventArgs);
		}
	}

	/**
	 * Controlled agents hold candidates until onIceSucceeded applies the remote answer. The
	 * unlocked read is a fast path, and the second check under answerLock closes the race with the
	 * flush.
	 */
	void deferCandidate(Candidate candidate) throws Exception
	{
		if (!remoteAnswerApplied && !isControlling)
		{
			synchronized (answerLock)
			{
				if (!remoteAnswerApplied)
				{
					PayloadHolder holder = new PayloadHolder();
					holder.setPayload(candidate);
					queuedCheckRequests.add(holder);
					return;
				}
			}
		}

		queueOrSendCandidate(candidate);
	}

	/**
	 * Before Completing, failure messages are queued and later replayed as disconnects by
	 * checkIceCompletion. After that, they disconnect at once, outside stateLock.
	 */
	void queueFailure(String message)
	{
		synchronized (stateLock)
		{
			if (iceState != CheckState.Completing && iceState != CheckState.Completed)
			{
				StringValue ctx = new StringValue();
				ctx.setValue(message);
				queuedRelayOps.add(ctx);
				return;
			}
		}

		reportStreamFailure(message);
	}

	/**
	 * RTCP packets are queued before Completing and delivered at once afterwards; delivery happens
	 * outside the lock.
	 */
	void queueExtensions(RtcpPacket[] packet, Candidate localCandidate, TransportAddress remoteCandidate, MediaSession destinationStream)
	{
		synchronized (stateLock)
		{
			if (iceState != CheckState.Completing && iceState != CheckState.Completed)
			{
				RequestContext ctx = new RequestContext();
				ctx.setCandidates(packet);
				ctx.setConnection(localCandidate);
				ctx.setAddress(remoteCandidate);
				ctx.setDestination(destinationStream);
				queuedRtcpSends.add(ctx);
				return;
			}
		}

		notifySendRtcp(packet, localCandidate, remoteCandidate, destinationStream);
	}

	/**
	 * RTP datagrams with their formats follow the same gating as the other queue methods.
	 */
	void queueFormat(RtpDatagram packet, Candidate localCandidate, TransportAddress remoteCandidate, MediaFormat mediaFormat, MediaSession destinationStream)
	{
		synchronized (stateLock)
		{
			if (iceState != CheckState.Completing && iceState != CheckState.Completed)
			{
				ResponseContext ctx = new ResponseContext();
				ctx.setRequest(packet);
				ctx.setConnection(localCandidate);
				ctx.setAddress(remoteCandidate);
				ctx.setDestination(destinationStream);
				ctx.setListener(mediaFormat);
				queuedSctpSends.add(ctx);
				return;
			}
		}

		notifyFormat(packet, localCandidate, remoteCandidate, mediaFormat, destinationStream);
	}

	/**
	 * Raw packets with payload types follow the same gating, and are delivered outside the lock
	 * once complete.
	 */
	void queueHeader(RawPacket packet, int payloadType, MediaSession destinationStream)
	{
		synchronized (stateLock)
		{
			if (iceState != CheckState.Completing && iceState != CheckState.Completed)
			{
				ErrorContext ctx = new ErrorContext();
				ctx.setResponse(packet);
				ctx.setCode(payloadType);
				ctx.setDestination(destinationStream);
				queuedRtpSends.add(ctx);
				return;
			}
		}

		notifyHeader(packet, payloadType, destinationStream);
	}

	/**
	 * Raises the RTCP event for a stream. The value from getBitrate serves as the component id,
	 * and also as the count of earlier streams scanned to find the stream's position.
	 */
	private void notifyExtensions(MediaSession destinationStream, RtcpPacket[] packets)
	{
		int componentIndex = destinationStream.getBitrate();

		int localPort = destinationStream.getBitrate();
		MediaSession[] streams = getStreams();
		// Example: getBitrate gives 2, streams 0 and 1 have local addresses a and b, and the
		// destination has b. Only stream 0 differs, so the position is 1.
		int remotePort = localPort;

		// Position of the stream among the preceding streams of the same name.
		for (int i = 0; i < localPort; ++i)
		{
			String streamName = streams[i].getLocalAddress();
			if ((streamName == null ? streamName != destinationStream.getLocalAddress() : !streamName.equals(destinationStream.getLocalAddress())))
			{
				remotePort--;
			}
		}

		Callback2 temp = onCandidatesGathered;
		
		if (temp != null)
		{
			CandidateAttributes eventArgs = new CandidateAttributes();
			eventArgs.setCandidate(destinationStream);
			eventArgs.setAttributes(packets);
			eventArgs.setLength(remotePort);
			eventArgs.setComponentId(componentIndex);	            
			eventArgs.setMap(super.copyMap());
			temp.invoke(eventArgs);
		}
	}

	/**
	 * Uses the same position arithmetic and raises the incoming-stream event with the format and
	 * the datagram; the value from getBitrate is also passed as the priority.
	 */
	private void notifyFormat(MediaSession destinationStream, MediaFormat mediaFormat, RtpDatagram packet)
	{
		int componentIndex = destinationStream.getBitrate();
		int localPort = destinationStream.getBitrate();
		MediaSession[] streams = getStreams();
		int remotePort = localPort;

		for (int i = 0; i < localPort; ++i)
		{
			String streamName = streams[i].getLocalAddress();
			if ((streamName == null ? streamName != destinationStream.getLocalAddress() : !streamName.equals(destinationStream.getLocalAddress())))
			{
				remotePort--;
			}
		}

		Callback2 temp = onIncomingStream;
		
		if (temp != null)
		{
			CandidateAddressInfo eventArgs = new CandidateAddressInfo();
			eventArgs.setAddress(destinationStream);
			eventArgs.setKind(mediaFormat);
			eventArgs.setSourceAddress(packet);
			eventArgs.setPort(remotePort);
			eventArgs.setPriority(componentIndex);
			eventArgs.setMap(super.copyMap());
			temp.invoke(eventArgs);
		}
	}

	/**
	 * Uses the same arithmetic for raw packets, raised on the onRelayFailure listener with the
	 * payload type as the priority.
	 */
	private void notifyHeader(MediaSession destinationStream, RawPacket packet, int payloadType)
	{
		int componentIndex = destinationStream.getBitrate();
		int localPort = destinationStream.getBitrate();
		MediaSession[] streams = getStreams();
		int remotePort = localPort;

		for (int i = 0; i < localPort; ++i)
		{
			String streamName = streams[i].getLocalAddress();
			if ((streamName == null ? streamName != destinationStream.getLocalAddress() : !streamName.equals(destinationStream.getLocalAddress())))
			{
				remotePort--;
			}
		}

		Callback2 temp = onRelayFailure;
		
		if (temp != null)
		{
			CandidateRelatedInfo eventArgs = new CandidateRelatedInfo();
			eventArgs.setAddress(destinationStream);
			eventArgs.setRelatedAddress(packet);
			eventArgs.setPriority(payloadType);
			eventArgs.setPort(remotePort);
			eventArgs.setComponentId(componentIndex);
			eventArgs.setMap(super.copyMap());
			temp.invoke(eventArgs);
		}
	}

	/**
	 * Disconnects under a fixed relay-failure name; the outcome goes to a handler bound to this
	 * agent.
	 */
	void onRelayFailureDetected()
	{
		NamedObserverHolder disconnectListener = new NamedObserverHolder("Relay failure detected.");	        
		disconnectListener.setObserver(new ForwardNodeRemovedHandler(this, this));	        
		disconnect(disconnectListener);
	}

	/**
	 * A clean disconnect is reported with ready true and active false.
	 */
	void handleRelayFailure(ExceptionNameResult args)
	{
		if (args.getException() == null)
		{
			reportFailure(args.getName(), false, true);
		}
	}

	/**
	 * Restarts ICE on each stream, then gives the completed listener the role and a snapshot of
	 * the streams.
	 */
	private void sendConcludedEvent()
	{    	
		for (MediaSession stream : streams)
		{
			stream.restartIce();
		}

		Callback2 handler = onCompleted;
		
		if (handler != null)
		{
			CandidateSet eventArgs = new CandidateSet();

			eventArgs.setRole(getRole());
			eventArgs.setCandidates(getStreams());
			eventArgs.setMap(super.copyMap());
			handler.invoke(eventArgs);
		}
	}

	/**
	 * split removes a listener added earlier by the matching set method; the other remove methods
	 * work the same way.
	 */
	public void removeCandidateSelectedListener(Callback2 candidateAddressInfoListener)
	{
		onCandidateSelected = (Callback2)NodeUtils.split(onCandidateSelected, candidateAddressInfoListener);
	}

	public void removeFailureListener(Callback2 failureListener)
	{
		onFailure = (Callback2)NodeUtils.split(onFailure, failureListener);
	}

	public void removeStartedListener(Callback2 startedListener)
	{
		onStarted = (Callback2)NodeUtils.split(onStarted, startedListener);
	}

	public void removeCandidatesGatheredListener(Callback2 gatheredListener)
	{
		onCandidatesGathered = (Callback2)NodeUtils.split(onCandidatesGathered, gatheredListener);
	}

	public void removeIncomingStreamListener(Callback2 incomingStreamListener)
	{
		onIncomingStream = (Callback2)NodeUtils.split(onIncomingStream, incomingStreamListener);
	}

	public void removeRelayFailureListener(Callback2 relayFailureListener)
	{
		onRelayFailure = (Callback2)NodeUtils.split(onRelayFailure, relayFailureListener);
	}

	public void removeCompletedListener(Callback2 completedListener)
	{
		onCompleted = (Callback2)NodeUtils.split(onCompleted, completedListener);
	}

	/**
	 * Returns -1 until ICE is Completing or Completed. It also returns -1 when the send throws,
	 * after the agent disconnects with the error text. A paused stream throws through sneakyThrow,
	 * and an index outside the stream count throws as well.
	 */
	public int sendRtcpPackets(RtcpPacket[] packets, int streamIndex)
	{
		try
		{
			int result = -1;

			synchronized (stateLock)
			{
				if (iceState != CheckState.Completing && iceState != CheckState.Completed)
				{
					return result;
				}
			}

			// The index refers to the stream list as it is at the moment of this call.
			MediaSession stream = getStreams()[streamIndex];

			if (stream != null)
			{
				if (stream.isPaused())
				{
					throw new Exception("Cannot send. Media stream is unsupported by peer.");
				}

				try
				{
					result = stream.sendRtcp(packets);
				}
				catch (Exception e)
				{
					disconnect(new NamedObserverHolder(StringUtils.format("Could not send RTCP. {0}", e.getMessage())));
				}
			}

			return result;
		}
		catch (Throwable throwable)
		{
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * Same gating and failure handling as sendRtcpPackets; the payload type is written into the
	 * packet before it is sent.
	 */
	public int sendRtp(RtpDatagram packet, byte payloadType, int streamIndex)
	{
		try
		{
			int result = -1;

			synchronized (stateLock)
			{
				if (iceState != CheckState.Completing && iceState != CheckState.Completed)
				{
					return result;
				}
			}

			MediaSession stream = getStreams()[streamIndex];

			if (stream != null)
			{
				if (stream.isPaused())
				{
					throw new Exception("Cannot send. Media stream is unsupported by peer.");
				}

				packet.setPayloadType(payloadType);

				try
				{
					result = stream.sendRtp(packet);
				}
				catch (Exception e)
				{
					disconnect(new NamedObserverHolder(StringUtils.format("Could not send RTP. {0}", e.getMessage())));
				}
			}

			return result;
		}
		catch (Throwable throwable)
		{
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * Unlike the RTP and RTCP methods, this throws when not ready, and a failed send disconnects
	 * and then rethrows the original exception.
	 */
	public void sendSctpPacket(SctpSendArgs packet, int streamIndex)
	{
		try
		{
			synchronized (stateLock)
			{
				if (iceState != CheckState.Completing && iceState != CheckState.Completed)
				{
					throw new Exception("Media stream is not ready.");
				}
			}

			MediaSession stream = getStreams()[streamIndex];

			if (stream.isPaused())
			{
				throw new Exception("Media stream is unsupported by peer.");
			}

			try
			{
				stream.sendMessage(packet);
				return;
			}
			catch (Exception e)
			{
				disconnect(new NamedObserverHolder(StringUtils.format("Could not send SCTP. {0}", e.getMessage())));
				throw e;
			}
		}
		catch (Throwable throwable)
		{
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * Each of these setters pushes all agent settings to every stream again through
	 * refreshAllStreams.
	 */
	private void setCname(String value)
	{
		cname = value;
		refreshAllStreams();
	}

	private void setLocalPassword(String value)
	{
		localPassword = value;
		refreshAllStreams();
	}

	private void setLocalUsername(String value)
	{
		localUsername = value;
		refreshAllStreams();
	}

	/**
	 * Binds every stream callback to this agent before attachTransports runs, so the transports
	 * attach with the handlers already in place.
	 */
	private void wireStreamCallbacks(MediaSession stream)
	{
		stream.setConnectHandler(new ReleaseTask(this, this));
		stream.setCandidateHandler(new ResumeTask(this, this));
		stream.setReceiveQueue(new ForwardThreeArgObserver(this, this));
		stream.setSessionHandler(new ForwardFiveArgObserver(this, this));
		stream.setRtcpHandler(new ForwardArrayObserver(this, this));
		stream.setSendQueue(new ForwardIntObserver(this, this));
		stream.setSentHandler(new ForwardSessionObserver(this, this));
		stream.setReceivedHandler(new ForwardStringObserver(this, this));
		stream.setDisconnectHandler(new StartTask(this, this));
		stream.setStateHandler(new StopTask(this, this));
		stream.attachTransports();
	}

	private void setRole(IceRole value)
	{
		role = value;
		refreshAllStreams();
	}

	private void setServers(TransportAddress[] value)
	{
		servers = value;
	}

	private void setIceLite(boolean value)
	{
		iceLite = value;
		refreshAllStreams();
	}
	
	private void setRtcpMux(boolean value)
	{
		rtcpMux = value;
		refreshAllStreams();
	}

	private void setDtlsEnabled(boolean value)
	{
		dtlsEnabled = value;
		refreshAllStreams();
	}

	private void setTiebreaker(long value)
	{
		tiebreaker = value;
		refreshAllStreams();
	}

	private void setTurnServers(Ipv4Address[] value)
	{
		turnServers = value;
		refreshAllStreams();
	}

	/**
	 * Handles an incoming check. The component is found from the local candidate's stream index
	 * and 1-based component id. When the sender's address matches no known remote candidate, a
	 * peer-reflexive candidate is created with the priority carried in the message.
	 */
	void onRemoteCandidateMessage(StunMessage msg, Candidate localCandidate, TransportAddress remoteCandidate) throws Exception
	{
		MediaTransport component = getStreams()[localCandidate.getIndex()].getTransports()[localCandidate.getComponentId() - 1];
		Candidate matchingRemoteCandidate = component.getIceAgent().findRemoteCandidate(remoteCandidate.getHost(), remoteCandidate.getPort());

		if (matchingRemoteCandidate == null)
		{
			DerivedCandidate peerReflexive = new DerivedCandidate(remoteCandidate.getHost(), remoteCandidate.getPort(), component.getSessionIndex(), component.getStreamName(), component.getMaxStreams(), (AbstractStream)localCandidate);
			matchingRemoteCandidate = peerReflexive;
			peerReflexive.setPriority(msg.getPriority().getValue());

			if (Log2.isDebugEnabled())
			{
				Log2.logDebug("Learned new remote peer reflexive candidate {0} for {1} stream.", new String[] { peerReflexive.toString(), component.getStreamName() });
			}
		}

		// A matching pair already in the list is reused; otherwise the new pair is added as
		// Waiting, so findWaitingCheck can return it.
		CandidatePair pair = new CandidatePair(localCandidate, matchingRemoteCandidate);
		pair.computePriority(getRole());
		CandidatePair existingPair = component.getIceAgent().findPair(pair);

		if (existingPair == null)
		{
			pair.setState(CandidatePairState.Waiting);
			component.getIceAgent().addPair(pair);
			existingPair = pair;
		}

		// On the controlled side with a use-candidate attribute, a pair that has not yet succeeded
		// is only marked valid. For a succeeded pair, the reverse pair is nominated, its local
		// candidate's STUN transaction is invoked, and completion is checked again.
		if (getRole() == IceRole.Controlled && msg.getUseCandidateAttribute() != null)
		{
			if (existingPair.getState() != CandidatePairState.Succeeded)
			{
				existingPair.setValid(true);
			}
			else
			{
				existingPair.getReverse().setNominated(true);
				existingPair.getReverse().getLocal().getStunTransaction().invoke();
				checkIceCompletion();
			}
		}
	}

	/**
	 * The null guard covers the constructor, where setters run before initialStreams is assigned.
	 */
	private void refreshStreamsFor(MediaSession[] streams)
	{
		if (streams != null)
		{
			for (MediaSession stream : streams)
			{
				configureStream(stream);
			}
		}
	}

	/**
	 * Pushes the role, flags, credentials, tiebreaker and TURN addresses to the stream, with the
	 * rtcpMux flag going to setBandwidthLimited, then calls updateTransports.
	 */
	private void configureStream(MediaSession stream)
	{
		stream.setIceRole(getRole());
		stream.setBandwidthLimited(isRtcpMux());
		stream.setDtlsEnabled(isDtlsEnabled());
		stream.setCname(getCname());
		stream.setLocalUsername(getLocalUsername());
		stream.setLocalPassword(getLocalPassword());
		stream.setTieBreaker(getTiebreaker());
		stream.setVirtualAdapters(getTurnServers());
		stream.updateTransports();
	}

	/**
	 * Covers both the active list and initialStreams. These overlap once create adds
	 * initialStreams unchanged, so such streams are configured twice.
	 */
	private void refreshAllStreams()
	{
		refreshStreamsFor(getStreams());
		refreshStreamsFor(initialStreams);
	}

	// Rethrows checked exceptions from methods that do not declare them.
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// The cast to T is erased and checks nothing at run time, so the throwable leaves as it
		// is. The method never returns; callers write throw sneakyThrow(...) only so the compiler
		// sees that branch end.
		throw (T)thrown;
	}
}
