/*
 * Sends and receives STUN messages over a UdpSocket or, when that is null, a VirtualUdpSocket,
 * tracking outstanding requests in a map keyed by the Base64 transaction ID. start launches a
 * daemon thread that loops on receiveOnce, and received datagrams reach onMessageReceived through
 * handler objects. There, data indications are unwrapped, non-STUN bytes go to the send filter,
 * unmatched binding requests go to the receive filter, and responses are matched to pending
 * requests. sendRequest gives each attempt a retry timer whose delay doubles per attempt, and
 * onRetryTimer resends until the attempt limit. Request outcomes fire onFailure or onSuccess
 * followed by onComplete, while responses are sent once and reported through socket callbacks.
 */
package app.transport;

import app.network.Base64;
import app.network.BooleanBox;
import app.network.ByteArrays;
import app.network.Callback2;
import app.network.ClosedEvent;
import app.network.FailureBase;
import app.network.Holder;
import app.network.Integers;
import app.network.LinkTimeout;
import app.network.Log2;
import app.network.MapUtil;
import app.network.MathUtil;
import app.network.MessageReceivedEvent;
import app.network.OutgoingDatagram;
import app.network.UdpSocket;
import app.network.ReceiverSession;
import app.network.RequestFailedEvent;
import app.network.ResponseEndedEvent;
import app.network.FunctionDelegate;
import app.network.SendFilter;
import app.network.StringUtils;
import app.network.TripleFunctionDelegate;
import java.util.HashMap;
import java.util.Set;

/**
 * UDP-based transport implementation for message broker.
 *
 */
class UdpMessageBroker extends TurnRequestBase
{
    /** The local preference of the candidate this sender belongs to (ICE priority). */
    private int localPreference;
    int getLocalPreference() { return localPreference; }
    void setLocalPreference(int value) { localPreference = value; }

	/**
	 * Handles received data that is not a STUN message.
	 * 
	 */
	private SendFilter sendFilter;

	SendFilter getSendFilter()
	{
		return sendFilter;
	}
	
	/**
	 * Handles received STUN requests that match no pending transaction.
	 * 
	 */
	private SendFilter receiveFilter;

	SendFilter getReceiveFilter()
	{
		return receiveFilter;
	}

	/**
	 *  Get a bool indicating whether sending raw data is allowed.
	 * 
	 */
	private TripleFunctionDelegate primaryEndpoint;

	TripleFunctionDelegate getPrimaryEndpoint()
	{
		return primaryEndpoint;
	}

	/**
	 *  Get a bool indicating whether sending a request is allowed.
	 * 
	 */
	private FunctionDelegate secondaryEndpoint;
	
	FunctionDelegate getSecondaryEndpoint()
	{
		return secondaryEndpoint;
	}

	/**
	 * Get a bool indicating whether sending of responses are allowed.
	 * 
	 */
	private FunctionDelegate tertiaryEndpoint;
	
	FunctionDelegate getTertiaryEndpoint()
	{
		return tertiaryEndpoint;
	}

	/**
	 * Protocol metadata.
	 * 
	 */
	private ProtocolType metadata;
	
	ProtocolType getMetadata()
	{
		return metadata;
	}

	/**
	 * Get the UDP socket.
	 * 
	 */
	private UdpSocket udpSocket;
	
	public UdpSocket getUdpSocket()
	{
		return udpSocket;
	}
	
	/**
	 * Get the socket used when there is no UDP socket.
	 * 
	 */
	private VirtualUdpSocket tcpSocket;
	
	public VirtualUdpSocket getTcpSocket()
	{
		return tcpSocket;
	}

	/**
	 * Delay unit for retries: an attempt waits 2^min(attempts, 16) times this many milliseconds.
	 */
	private static int baseRetryMillis = 100;

	/**
	 * Map key under which each request stores its current LinkTimeout, so the receive, failure and
	 * send paths can take it back out and stop it.
	 */
	private String timerKey = "fm.icelink.iceUdpMessageBroker.timer";

	/**
	 * Requests awaiting a response, keyed by the Base64 transaction ID; every access synchronizes
	 * on pendingLock because the receive thread and callers of sendRequest both use it.
	 */
	private HashMap pendingRequests;

	private Object pendingLock;

	/**
	 * Derives the same Base64 key used in sendRequest; an absent key leaves the map unchanged.
	 */
	private void removePendingRequest(StunMessage message)
	{
		String transactionId = Base64.encode(message.getTransactionId());

		synchronized (pendingLock)
		{
			if (pendingRequests.containsKey(transactionId))
			{
				MapUtil.remove(pendingRequests, transactionId);
			}
		}
	}

	/** Runs the receive loop on its own thread until the socket closes. */
	void start()
	{
		// The thread body is shutdownPending, which first loops on receiveOnce and only afterwards
		// drains pending requests; as a daemon thread it does not keep the JVM alive.
		Thread thread = new Thread(new Runnable() { public void run() { shutdownPending(); } }, "UdpMessageBroker");
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Receives until receiveOnce returns false or the socket closes. Pending requests are dropped
	 * only if the socket is closed at that point: each has every map entry removed, including its
	 * timer entry, and then the map is cleared. If the loop ended with the socket still open, as
	 * after starting an asynchronous tcpSocket receive, the pending map is kept.
	 */
	private void shutdownPending()
	{
		// receive
		while (!isClosed() && receiveOnce())
		{
		}

		// pending
		if (isClosed())
		{
			synchronized (pendingLock)
			{
				for (String transactionId:(Set<String>)MapUtil.keySet(pendingRequests))
				{
					TurnRequest request = (TurnRequest)MapUtil.asMap(pendingRequests).get(transactionId);
					for (String address:(Set<String>)MapUtil.keySet(request.copyMap()))
					{
						request.remove(address);
					}
				}
				pendingRequests.clear();
			}
		}
	}

	/**
	 * True once whichever socket is set reports closed; the receive loop, the three send methods
	 * and shutdownPending all rely on this check.
	 */
	public boolean isClosed()
	{
		return (getUdpSocket() != null && getUdpSocket().isClosed()) ||
			(getTcpSocket() != null && getTcpSocket().isClosed());
	}

	/**
	 * Create a new UDP-based transport.
	 * 
	 */
	public UdpMessageBroker(UdpSocket udpSocket, VirtualUdpSocket tcpSocket, ProtocolType metadata) throws Exception {
		this.pendingRequests = new HashMap();
		this.pendingLock = new Object();
		this.closed = false;
		this.closeLock = new Object();
		this.receiverSession = null;

		// At least one socket is required; when both are given, the UDP socket is used for every
		// send, receive and close.
		if (udpSocket == null && tcpSocket == null)
		{
			throw new Exception("socket cannot be null.");
		}
		setMetadata(metadata);
		setUdpSocket(udpSocket);
		setTcpSocket(tcpSocket);

		// These three handlers are built once here and reused: receiveOnce installs them in the
		// receiver session and also invokes two of them directly.
		this.messageHandler = new MessageReceivedHandler(this, this);
		this.idleHandler = new IdleHandler(this, this);
		this.closedHandler = new ClosedHandler(this, this);
	}

	/**
	 * Returns true only after a UDP receive that delivered data or a failure, which keeps the loop
	 * in shutdownPending running. It returns false when the socket's receive returns false, right
	 * after starting an asynchronous tcpSocket receive, or after an exception, which also closes
	 * the socket.
	 */
	private boolean receiveOnce()
	{
		try
		{
			// The session is created on the first call and kept, so every later receive shares the
			// same handlers.
			if (this.receiverSession == null)
			{
				ReceiverSession session = new ReceiverSession(null);
				session.setDataHandler(this.messageHandler);
				session.setRefreshHandler(this.idleHandler);
				session.setReleaseHandler(this.closedHandler);
				this.receiverSession = session;
			}

			if (getUdpSocket() != null)
			{
				Holder dataHolder = new Holder(null);
				Holder failureHolder = new Holder(null);
				Holder closedHolder = new Holder(null);

				// The socket fills the three holders; a false result ends the receive loop without
				// dispatching anything.
				boolean result = getUdpSocket().receive(this.receiverSession, dataHolder, failureHolder, closedHolder);
				MessageReceivedEvent data = (MessageReceivedEvent)dataHolder.getValue();
				FailureBase failure = (FailureBase)failureHolder.getValue();
				ClosedEvent closed = (ClosedEvent)closedHolder.getValue();

				if (!result)
				{
					return false;
				}

				if (data != null)
				{
					this.messageHandler.invoke(data);
				}
				else
				{
					// Without data, the failure value, which stays null if the socket left that
					// holder unset, goes to idleHandler, whose onIdle does nothing.
					this.idleHandler.invoke(failure);
				}

				return true;
			}
			else
			{
				// receiveAsync is given the session carrying the handlers, and returning false
				// makes the loop thread exit after this one call.
				getTcpSocket().receiveAsync(this.receiverSession);
				return false;
			}
		}
		catch (Exception ex)
		{
			if (Log2.isDebugEnabled())
			{
				Log2.logWarn(StringUtils.format("Could not receive on socket. {0}", ex.getMessage()));
			}
			// Any receive exception closes the active socket, so the isClosed check that follows
			// in shutdownPending can drain pending requests.
			if (getUdpSocket() != null)
			{
				getUdpSocket().close();
			}
			else
			{
				getTcpSocket().close();
			}
			return false;
		}
	}

	private ReceiverSession receiverSession;

	private Callback2 messageHandler;

	/**
	 * Delegates to shutdownPending; when the socket is already closed, only its draining step
	 * runs.
	 */
	void onClosed(ClosedEvent e)
	{
		this.shutdownPending();
	}

	private Callback2 idleHandler;

	void onIdle(FailureBase failure)
	{
	}

	private Callback2 closedHandler;

	void onMessageReceived(MessageReceivedEvent e)
	{
		// unwrap
		byte[] buffer = e.getData();
		TransportAddress sourceAddress = new TransportAddress(e.getHost(), e.getPort());
		Holder bufferHolder = new Holder(buffer);
		Holder sourceAddressHolder = new Holder(sourceAddress);
		BooleanBox isSecureHolder = new BooleanBox(false);
		// parseIncoming may swap buffer and source for the payload and peer address of a data
		// indication and mark it secure, so the locals are refreshed from the holders.
		StunMessage message = parseIncoming(buffer, sourceAddress, bufferHolder, sourceAddressHolder, isSecureHolder);
		buffer = (byte[])bufferHolder.getValue();
		sourceAddress = (TransportAddress)sourceAddressHolder.getValue();
		boolean isSecure = isSecureHolder.getValue();

		// filter
		if (message == null)
		{
			// When no STUN message was parsed, the bytes and source from parseIncoming go to the
			// send filter together with the event count.
			getSendFilter().process(buffer, sourceAddress, isSecure, e.getCount());
		}
		else
		{
			// lookup request
			String transactionId = Base64.encode(message.getTransactionId());
			// Responses are matched to requests by transaction ID alone; pendingLock is held only
			// for the map read, not while the request is completed.
			TurnRequest request = null;
			synchronized (pendingLock)
			{
				Holder holder = new Holder(null);
				if (MapUtil.getInto(pendingRequests, transactionId, holder))
				{
					request = (TurnRequest)holder.getValue();
				}
			}

			// An unmatched message is forwarded only when it is a BindingRequest; any other
			// unmatched message is dropped.
			if (request == null)
			{
				if (message instanceof BindingRequest)
				{
					getReceiveFilter().process(message, sourceAddress, isSecure, e.getCount());
				}
			}
			else
			{
				// check timeout
				LinkTimeout timer = (LinkTimeout)request.get(timerKey);
				// The timer is taken off the request and stopped, so no retry follows. A response that
				// arrives after the timer is inactive completes nothing and fires no events.
				request.remove(timerKey);
				// The same stop() check gates onRequestFailed and the send-error path in
				// sendRequest, and completion happens only when it returns true.
				if (timer.stop())
				{
					// complete
					completeRequest(request, message, sourceAddress, e.getCount());

					// fire event
					fireSentEvent(request);
				}
			}
		}
	}

	/**
	 * Unwrap data indications if necessary.
	 * 
	 */
	private StunMessage parseIncoming(byte[] buffer, TransportAddress sourceAddress, Holder bufferHolder, Holder sourceAddressHolder, BooleanBox isSecureHolder)
	{
		// parse
		StunMessage message = null;
		try
		{
			// Any parse or attribute error jumps to the catch, and the holders are then reset to
			// the original buffer and source as non-secure.
			message = StunMessage.parse(buffer);
			if (message instanceof DataIndication)
			{
				DataAttribute dataAttribute = message.getDataAttribute();
				XorPeerAddress peerAttribute = message.getXorPeerAddress();
				bufferHolder.setValue(dataAttribute.getData());
				sourceAddressHolder.setValue(new TransportAddress(peerAttribute.getAddress(), peerAttribute.getPort()));
				isSecureHolder.setValue(true);
				// The payload is parsed again and that result is returned, with the holders
				// already pointing at the payload and peer address.
				return StunMessage.parse((byte[])bufferHolder.getValue());
			}
		}
		catch (java.lang.Exception ex)
		{
		}

		// fill holders
		bufferHolder.setValue(buffer);
		sourceAddressHolder.setValue(sourceAddress);
		isSecureHolder.setValue(false);
		// For a datagram that is not an indication, this is the parsed message or null, with the
		// holders carrying the unchanged inputs.
		return message;
	}

	/**
	 * Wrap data in an indication if a peer address is given.
	 * 
	 */
	private void wrapOutgoing(byte[] buffer, TransportAddress address, TransportAddress peerAddress, Holder bufferHolder, Holder addressHolder) throws Exception
	{
		// With a peer address, the datagram is sent to peerAddress. The original address travels
		// inside the indication as a XorPeerAddress, next to the payload.
		if (peerAddress != null)
		{
			SendIndication indication = new SendIndication();
			// The XOR peer address is computed with the indication's own transaction ID, so it has
			// to be built from the same indication that carries it.
			indication.addAttribute(new XorPeerAddress(address.getHost(), address.getPort(), indication.getTransactionId()));
			indication.addAttribute(new DataAttribute(buffer));
			bufferHolder.setValue(indication.encode());
			addressHolder.setValue(peerAddress);
		}
		else
		{
			bufferHolder.setValue(buffer);
			addressHolder.setValue(address);
		}
	}

	/**
	 * Returns false if the onSending callback cancels. sendRequest then stops without firing any
	 * failure or completion events.
	 */
	private boolean fireSendingEvent(TurnRequest request)
	{
		if (request.getOnSending() != null)
		{
			RequestSendingEvent e = new RequestSendingEvent();
			e.setValue(this);
			e.setPeer(request.getPeer());
			e.setAddress(request.getAddress());
			e.setAttempts(request.getAttempts());
			e.setMap(request.copyMap());
			// This event fires on every attempt, including resends from onRetryTimer, so a handler
			// can cancel a retry as well as the first send.
			e.setCancel(false);

			// fire
			request.getOnSending().invoke(e);

			// check if cancelled
			if (e.isCancel())
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Fired after every terminal outcome of a request: completion, send failure, stop or timeout.
	 * It goes through onComplete even when the request succeeded.
	 */
	private void fireSentEvent(TurnRequest request)
	{
		// check callback
		if (request.getOnComplete() != null)
		{
			RequestCompleteEvent e = new RequestCompleteEvent();
			e.setValue(this);
			e.setPeer(request.getPeer());
			e.setAddress(request.getAddress());
			e.setAttempts(request.getAttempts());
			// The code field carries the request's timeout value, which onRetryTimer treats as the
			// maximum attempt count.
			e.setCode(request.getTimeout());
			e.setMap(request.copyMap());

			// fire
			request.getOnComplete().invoke(e);
		}
	}

	/**
	 * Removes the pending entry before notifying, so a later message with this transaction ID
	 * finds no request. The stopped argument lands in the event's succeeded field; sendRequest
	 * passes true only when the secondary endpoint refuses the send.
	 */
	private void fireFailedEvent(TurnRequest request, Exception exception, boolean stopped)
	{
		// remove pending transaction
		removePendingRequest(request.getRequest());

		// check callback
		if (request.getOnFailure() != null)
		{
			TurnResponse e = new TurnResponse();
			e.setValue(this);
			e.setRequest(request.getRequest());
			e.setPeer(request.getPeer());
			e.setAddress(request.getAddress());
			e.setAttempts(request.getAttempts());
			e.setCode(request.getTimeout());
			e.setMap(request.copyMap());
			e.setError(exception);
			e.setSucceeded(stopped);

			// fire
			request.getOnFailure().invoke(e);
		}
	}

	/**
	 * A response that fails validateResponse goes to fireFailedEvent, which also removes the
	 * pending entry; an accepted one removes it here and fires onSuccess with the response, its
	 * source and the datagram count.
	 */
	private void completeRequest(TurnRequest request, StunMessage message, TransportAddress source, int count)
	{
		// validate
		Exception ex = validateResponse(request, message, source);
		if (ex == null)
		{
			// remove pending transaction
			removePendingRequest(request.getRequest());

			// success
			if (request.getOnSuccess() != null)
			{
				TurnEvent e = new TurnEvent();
				e.setValue(this);
				e.setRequest(request.getRequest());
				e.setPeer(request.getPeer());
				e.setAddress(request.getAddress());
				e.setAttempts(request.getAttempts());
				e.setDiscarded(request.getTimeout());
				e.setPeerAddress(request.getPeer());
				e.setMap(request.copyMap());
				e.setResponse(message);
				// This second setPeerAddress call overwrites the earlier one, so the event carries
				// the source the response actually came from.
				e.setPeerAddress(source);
				e.setCount(count);
				request.getOnSuccess().invoke(e);
			}
		}
		else
		{
			fireFailedEvent(request, ex, false);
		}
	}

	private void fireResponseSentEvent(TurnResponseMessage response)
	{
		// check callback
		if (response.getOnComplete() != null)
		{
			ResponseCompleteEvent e = new ResponseCompleteEvent();
			e.setRequest(response.getResponse());
			e.setAddress(response.getAddress());
			e.setPeer(response.getPeer());

			// fire
			response.getOnComplete().invoke(e);
		}
	}

	private void fireResponseErrorEvent(TurnResponseMessage response, Exception exception)
	{
		// check callback
		if (response.getOnFailure() != null)
		{
			ResponseFailureEvent e = new ResponseFailureEvent();
			e.setRequest(response.getResponse());
			e.setAddress(response.getAddress());
			e.setPeer(response.getPeer());
			e.setError(exception);

			// fire
			response.getOnFailure().invoke(e);
		}
	}

	private void fireResponseEndEvent(TurnResponseMessage response)
	{
		// check callback
		if (response.getOnSuccess() != null)
		{
			ResponseSuccessEvent e = new ResponseSuccessEvent();
			e.setRequest(response.getResponse());
			e.setAddress(response.getAddress());
			e.setPeer(response.getPeer());

			// fire
			response.getOnSuccess().invoke(e);
		}
	}

	/**
	 * Sends raw bytes once, with no pending entry, timer or events. It returns the socket's sendTo
	 * result, or -1 when primaryEndpoint refuses, when the socket is closed, or when the send
	 * throws, in which case the socket is also closed.
	 */
	public int sendDatagram(byte[] data, TransportAddress address, TransportAddress peerAddress) throws Exception
	{
		// validate
		if (data == null)
		{
			throw new Exception("buffer cannot be null.");
		}
		if (address == null)
		{
			throw new Exception("address cannot be null.");
		}

		// send
		if ((boolean)getPrimaryEndpoint().apply(data, address, peerAddress))
		{
			if (isClosed())
			{
				return -1;
			}

			try
			{
				Holder dataHolder = new Holder(data);
				Holder addressHolder = new Holder(address);
				wrapOutgoing(data, address, peerAddress, dataHolder, addressHolder);
				data = (byte[])dataHolder.getValue();
				address = (TransportAddress)addressHolder.getValue();
				return (getUdpSocket() != null) ? getUdpSocket().sendTo(data, address.getHost(), address.getPort()) : getTcpSocket().sendTo(data, address.getHost(), address.getPort());
			}
			catch (Exception ex)
			{
				if (Log2.isDebugEnabled())
				{
					Log2.logError("Could not send on socket.", ex);
				}
				if (getUdpSocket() != null)
				{
					getUdpSocket().close();
				}
				else
				{
					getTcpSocket().close();
				}
				return -1;
			}
		}
		else
		{
			return -1;
		}
	}

	/**
	 * Send a request with retries.
	 * 
	 */
	public void sendRequest(TurnRequest request) throws Exception
	{
		// validate
		if (request == null)
		{
			throw new Exception("sendRequestArgs cannot be null.");
		}

		// notify
		if (!fireSendingEvent(request))
		{
			return;
		}

		// check secondary endpoint
		if ((boolean)getSecondaryEndpoint().apply(request))
		{
			// calculate timeout interval
			int power = MathUtil.min(request.getAttempts(), 16);
			// The request is the timer's state, handed back to onRetryTimer through
			// RetryTimerHandler when the timer fires.
			LinkTimeout timer = new LinkTimeout(new RetryTimerHandler(this, this), request);
			// The exponent is capped at 16: attempts 0 gives 2^0 * 100 = 100 ms, attempts 3 gives
			// 800 ms, and attempts 16 or more give 2^16 * 100 = 6,553,600 ms.
			timer.setTimeout((int)MathUtil.pow(2.0, power) * UdpMessageBroker.baseRetryMillis);
			request.put(this.timerKey, timer);

			// send
			try
			{
				if (isClosed())
				{
					throw new Exception("Socket closed.");
				}

				// save pending transaction
				String transactionId = Base64.encode(request.getRequest().getTransactionId());
				// The request is registered before the datagram leaves, so a fast response can
				// already find it; retries reuse the same transaction ID and overwrite the entry.
				synchronized (pendingLock)
				{
					MapUtil.asMap(pendingRequests).put(transactionId, request);
				}

				// wrap
				byte[] buffer = request.getRequest().encode();
				TransportAddress address = request.getAddress();
				Holder bufferHolder = new Holder(buffer);
				Holder addressHolder = new Holder(address);
				wrapOutgoing(buffer, address, request.getPeer(), bufferHolder, addressHolder);
				buffer = (byte[])bufferHolder.getValue();
				address = (TransportAddress)addressHolder.getValue();

				// send
				if (getUdpSocket() != null)
				{
					// The two socket kinds get different failure handler classes, but both route
					// to onRequestFailed.
					OutgoingDatagram datagram = new OutgoingDatagram(
						buffer,
						address.getHost(),
						address.getPort(),
						request);
					datagram.setFailureHandler(new RequestFailedHandler(this, this));
					getUdpSocket().send(datagram);
				}
				else
				{
					OutgoingDatagram datagram = new OutgoingDatagram(
						buffer,
						address.getHost(),
						address.getPort(),
						request);
					datagram.setFailureHandler(new SendRequestFailedHandler(this, this));
					getTcpSocket().sendAsync(datagram);
				}
			}
			catch (Exception ex)
			{
				// Failure is reported only when stop() returns true, the same check used by the
				// receive and socket-failure paths.
				if (timer.stop())
				{
					fireFailedEvent(request,
						new Exception(StringUtils.format("Could not send request. {0}", ex.getMessage()), ex), false);
					fireSentEvent(request);
				}
			}
		}
		else
		{
			// A refusal by secondaryEndpoint ends the request at once, without a timer or pending
			// entry, and passes true as stopped.
			fireFailedEvent(request,
				new Exception("Request stopped before sending."), true);
			fireSentEvent(request);
		}
	}

	/**
	 * Socket-level send failure for a request: the timer is taken off the request, and only if
	 * stopping it returns true are failure and completion reported.
	 */
	void onRequestFailed(RequestFailedEvent e)
	{
		TurnRequest request = (TurnRequest)e.getRequest();
		LinkTimeout timer = (LinkTimeout)request.get(timerKey);
		request.remove(timerKey);

		// check timeout
		if (timer.stop())
		{
			Exception ex = e.getException();
			if (isClosed())
			{
				// When the socket has closed, this exception becomes the reported cause instead of
				// the socket's own exception.
				ex = new Exception("Socket closed.");
			}

			fireFailedEvent(request,
				new Exception(StringUtils.format("Could not send request. {0}", ex.getMessage()), ex), false);

			fireSentEvent(request);
		}
	}

	/**
	 * A timeout of zero or less allows unlimited retries. Otherwise, for timeout 3 and attempts
	 * starting at 0, firings at attempts 0, 1 and 2 raise the count and resend, and the firing at
	 * attempts 3 sets it to 4 and reports the timeout.
	 */
	void onRetryTimer(Object state) throws Exception
	{
		TurnRequest request = (TurnRequest)state;

		// track failed attempts
		int attempts = request.getAttempts() + 1;
		if (request.getTimeout() <= 0 || request.getAttempts() < request.getTimeout())
		{
			request.setAttempts(attempts);
			sendRequest(request);
		}
		else
		{
			request.setAttempts(attempts);
			fireFailedEvent(request,
				new Exception("Request timed out."), false);
			fireSentEvent(request);
		}
	}

	/**
	 * Send a response.
	 * 
	 */
	public void sendResponse(TurnResponseMessage response) throws Exception
	{
		// validate
		if (response == null)
		{
			throw new Exception("sendResponseArgs cannot be null.");
		}

		// check tertiary endpoint
		if ((boolean)getTertiaryEndpoint().apply(response))
		{
			// send
			try
			{
				// Responses are sent once, with no timer or pending entry; when tertiaryEndpoint
				// refuses, this block is skipped and no event fires.
				if (isClosed())
				{
					throw new Exception("Socket closed.");
				}

				// wrap
				byte[] buffer = response.getResponse().encode();
				TransportAddress address = response.getAddress();
				Holder bufferHolder = new Holder(buffer);
				Holder addressHolder = new Holder(address);
				wrapOutgoing(buffer, address, response.getPeer(), bufferHolder, addressHolder);
				buffer = (byte[])bufferHolder.getValue();
				address = (TransportAddress)addressHolder.getValue();

				// send
				if (getUdpSocket() != null)
				{
					OutgoingDatagram datagram = new OutgoingDatagram(
						buffer,
						address.getHost(),
						address.getPort(),
						response);
					// Completion and failure arrive later through the socket callbacks, which lead
					// to onResponseEnded and onResponseFailed for both socket kinds.
					datagram.setEndedHandler(new ResponseEndedHandler(this, this));
					datagram.setFailureHandler(new ResponseSendFailedHandler(this, this));
					getUdpSocket().send(datagram);
				}
				else
				{
					OutgoingDatagram datagram = new OutgoingDatagram(
						buffer,
						address.getHost(),
						address.getPort(),
						response);
					datagram.setEndedHandler(new ResponseEndedRelayHandler(this, this));
					datagram.setFailureHandler(new ResponseFailedHandler(this, this));
					getTcpSocket().sendAsync(datagram);
				}
			}
			catch (Exception ex)
			{
				// A failure before the datagram is handed over is reported at once: onFailure
				// first, then onComplete.
				fireResponseErrorEvent(response,
					new Exception(StringUtils.format("Could not send response. {0}", ex.getMessage()), ex));

				fireResponseSentEvent(response);
			}
		}
	}

	/**
	 * Fires onFailure then onComplete; when the socket has closed, the reported cause becomes a
	 * socket-closed exception instead of the socket's own one.
	 */
	void onResponseFailed(RequestFailedEvent e)
	{
		TurnResponseMessage response = (TurnResponseMessage)e.getRequest();
		Exception ex = e.getException();
		if (isClosed())
		{
			ex = new Exception("Socket closed.");
		}

		// fire
		fireResponseErrorEvent(response,
			new Exception(StringUtils.format("Could not end sending response. {0}", ex.getMessage()), ex));
		fireResponseSentEvent(response);
	}

	/**
	 * Fires onSuccess then onComplete for a response whose send the socket reports as ended.
	 */
	void onResponseEnded(ResponseEndedEvent e)
	{
		TurnResponseMessage response = (TurnResponseMessage)e.getResponse();

		// fire
		fireResponseEndEvent(response);
		fireResponseSentEvent(response);
	}

	// setters

	void setSendFilter(SendFilter value)
	{
		sendFilter = value;
	}

	void setReceiveFilter(SendFilter value)
	{
		receiveFilter = value;
	}

	void setPrimaryEndpoint(TripleFunctionDelegate value)
	{
		primaryEndpoint = value;
	}

	void setSecondaryEndpoint(FunctionDelegate value)
	{
		secondaryEndpoint = value;
	}

	void setTertiaryEndpoint(FunctionDelegate value)
	{
		tertiaryEndpoint = value;
	}

	private void setMetadata(ProtocolType value)
	{
		metadata = value;
	}

	private void setUdpSocket(UdpSocket value)
	{
		udpSocket = value;
	}

	private void setTcpSocket(VirtualUdpSocket value)
	{
		tcpSocket = value;
	}

	private boolean closed;

	private Object closeLock;

	public void close()
	{
		synchronized (closeLock)
		{
			// The flag is checked and set under closeLock, so concurrent or repeated calls close
			// the socket and drain pending requests only once.
			if (closed) return;
			closed = true;
		}
		if (getUdpSocket() != null)
		{
			getUdpSocket().close();
		}
		else
		{
			getTcpSocket().close();
		}
		// Runs after the socket is closed, so shutdownPending can skip its receive loop and go
		// straight to draining once isClosed reports true.
		shutdownPending();
	}

	/**
	 * Returns null for an accepted response, otherwise the exception to report. A BindingRequest
	 * accepts only a BindingResponse; other request types accept any message type.
	 */
	private Exception validateResponse(TurnRequest request, StunMessage message, TransportAddress source)
	{
		// check response type
		if (!(request.getRequest() instanceof BindingRequest) || message instanceof BindingResponse)
		{
			// confirm transaction IDs match
			for (int i = 0; i < ByteArrays.length(request.getRequest().getTransactionId()); i++)
			{
				// Any differing byte in the transaction ID rejects the response.
				if (request.getRequest().getTransactionId()[i] != message.getTransactionId()[i])
				{
					return new TransactionIdMismatchException("Response transaction ID does not match request transaction ID." );
				}
			}

			MessageClass messageClass = message.getMessageType();
			// An error-class response maps to the exception for its error code; if
			// StunErrorBase.create returns null, an UnknownErrorCodeException carrying the code is
			// used.
			if (messageClass == null ? MessageClass.ErrorResponse == null : messageClass.equals(MessageClass.ErrorResponse))
			{
				// get error code
				ErrorCodeAttribute error = message.getErrorCode();
				if (error == null)
				{
					return new MissingErrorCodeException("Error response received, but no error code was supplied." );
				}

				// parse exception from error code
				Exception stunError = StunErrorBase.create(error.getCode(), message);

				// create generic error if no error
				if (stunError == null)
				{
					stunError = new UnknownErrorCodeException(
						StringUtils.format("Server responded with an unknown error code ({0}).",
						Integers.format(error.getCode())),
						error.getCode());
				}

				return stunError;
			}

			// Any non-error message of an accepted type counts as success.
			return null;
		}
		return new InvalidResponseTypeException("Response type is invalid.");
	}
}
