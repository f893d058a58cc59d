/*
 * Finds this host's public address and port by sending a STUN Binding request to the configured
 * server from one UDP socket per local address. start binds the sockets, arms a LinkTimeout for
 * each and sends; the send-complete callback leads to onSent, which receives the reply and passes
 * it to onResponse or onReceiveFailure, while send failures and timeouts reach onSendFailure and
 * onTimeout. Each of these outcomes passes through tryFinish, which works on pendingCount and
 * finished under lock before anything goes to the callbacks in the IceServer settings.
 */
package app.transport;

import java.util.ArrayList;

import app.network.ByteArrays;
import app.network.Callback2;
import app.network.Holder;
import app.network.Integers;
import app.network.ListUtils;
import app.network.Log2;
import app.network.BooleanBox;
import app.network.ClosedEvent;
import app.network.FailureBase;
import app.network.LinkTimeout;
import app.network.MessageReceivedEvent;
import app.network.OutgoingDatagram;
import app.network.UdpSocket;
import app.network.ReceiverSession;
import app.network.RequestFailedEvent;
import app.network.ResponseEndedEvent;

class PublicIpDetector
{
	/**
	 * Server host, port, timeout and the two result callbacks; set by the constructor, which
	 * rejects null.
	 */
	private IceServer settings = null;
	/**
	 * Checks still outstanding: set to the number of bound sockets in start and lowered by every
	 * tryFinish call.
	 */
	private int pendingCount = 0;
	private Object lock = new Object();
	private boolean finished = false;

	public void start()
	{
		try
		{
			String[] localAddresses = NetworkUtil.getLocalAddresses(settings.isIpv6());

			// No addresses, or no socket bound at all, ends the whole run: the outer catch reports
			// the error directly, without going through tryFinish.
			if (ByteArrays.length(localAddresses) == 0)
				throw new Exception("Could not retrieve local device IP addresses.");

			ArrayList sockets = new ArrayList();

			for (String localAddress : localAddresses)
			{
				UdpSocket socket = new UdpSocket(settings.isIpv6());
				boolean bound = false;

				// Try each port from 1024 upwards until one binds without the flag being set.
				for (int i = 1024; i < 65536; i++)
					try
					{
						BooleanBox inheritable = new BooleanBox(false);

						socket.bind(localAddress, i, inheritable);

						if (!inheritable.getValue())
						{
							bound = true;

							break;
						}
					}
					catch (Exception ex)
					{
					}

				// A socket for which no port bound is dropped; the other addresses still get their
				// own sockets.
				if (bound)
					sockets.add(socket);
			}

			if (ListUtils.size(sockets) == 0)
				throw new Exception("Could not bind any local sockets.");

			// Set before any request is sent, so callbacks from the first sockets count down from
			// the full total.
			this.pendingCount = ListUtils.size(sockets);

			for (UdpSocket socket : (ArrayList<UdpSocket>) sockets)
			{
				// The timeout is given the socket, which onTimeout later casts back to UdpSocket
				// for its log line.
				LinkTimeout timeout = new LinkTimeout(new RequestTimeoutListener(this, this), socket);

				timeout.start(this.settings.getTimeout());

				Log2.logError("Sending request to {0}:{1} from {2}:{3}...", new String[] { this.settings.getHost(), Integers.toText(Integer.valueOf(this.settings.getPort())), socket.getLocalAddress(), Integers.toText(Integer.valueOf(socket.getLocalPort())) });

				try
				{
					BindingRequest request = new BindingRequest();
					OutgoingDatagram datagram = new OutgoingDatagram(request.getTransactionId(), this.settings.getHost(), this.settings.getPort(), timeout);

					datagram.setFailureListener(new SendFailureListener(this, this));
					datagram.setCompleteListener(new SendCompleteListener(this, this));

					socket.send(datagram);
				}
				catch (Exception ex)
				{
					// A send that throws counts as a failure here only once its timeout has
					// expired; before that nothing is counted, and the check stays pending until
					// another callback such as onTimeout counts it.
					if (timeout.isExpired() && tryFinish(false))
						reportError(ex);
				}
			}
		}
		catch (Exception ex)
		{
			reportError(ex);
		}
	}

	void onReceiveFailure(FailureBase argument)
	{
		LinkTimeout timeout = (LinkTimeout)argument.getTimeout();
		UdpSocket socket = argument.getSocket();

		Log2.logError("Could not receive response from {0}:{1} via {2}:{3}. {4}", new String[] { this.settings.getHost(), Integers.toText(Integer.valueOf(this.settings.getPort())), socket.getLocalAddress(), Integers.toText(Integer.valueOf(socket.getLocalPort())), argument.getError().getMessage() });

		// As with send failures, a receive failure is counted only after the timeout has expired.
		if (timeout.isExpired() && tryFinish(false))
			reportError(argument.getError());
	}

	void onResponse(MessageReceivedEvent message)
	{
		LinkTimeout timeout = (LinkTimeout)message.getTimeout();
		UdpSocket socket = message.getSocket();

		Log2.logError("Received response from {0}:{1} via {2}:{3}.", new String[] { message.getRemoteAddress(), Integers.toText(Integer.valueOf(message.getRemotePort())), socket.getLocalAddress(), Integers.toText(Integer.valueOf(socket.getLocalPort())) });

		try
		{
			StunMessage response = StunMessage.parse(message.getData());

			if (response == null)
				throw new Exception("Could not parse server response.");

			String address = null;
			int port;

			// XorMappedAddress is preferred, MappedAddressAttribute is the fallback, and a reply
			// with neither counts as a failure.
			XorMappedAddress xorAttribute = response.getXorMappedAddress();

			if (xorAttribute != null)
			{
				address = xorAttribute.getAddress();
				port = xorAttribute.getPort();
			}
			else
			{
				MappedAddressAttribute mappedAttribute = response.getMappedAddressAttribute();

				if (mappedAttribute == null)
					throw new Exception("Server response did not contain public IP address.");

				address = mappedAttribute.getAddress();
				port = mappedAttribute.getPort();
			}

			// A reply arriving after the timeout has expired is neither reported nor counted down.
			if (!timeout.isExpired() && tryFinish(true))
				reportPublicAddress(address, port);
		}
		catch (Exception ex)
		{
			if (timeout.isExpired() && tryFinish(false))
				reportError(ex);
		}
	}

	void onSendFailure(RequestFailedEvent argument)
	{
		LinkTimeout timeout = (LinkTimeout)argument.getTimeout();
		UdpSocket socket = argument.getSocket();

		Log2.logError("Could not send request to {0}:{1} from {2}:{3}. {4}", new String[] { this.settings.getHost(), Integers.toText(Integer.valueOf(this.settings.getPort())), socket.getLocalAddress(), Integers.toText(Integer.valueOf(socket.getLocalPort())), argument.getError().getMessage() });

		if (timeout.isExpired() && tryFinish(false))
			reportError(argument.getError());
	}

	void onSent(ResponseEndedEvent message)
	{
		UdpSocket socket = message.getSocket();

		Log2.logError("Sent request to {0}:{1} from {2}:{3}.", new String[] { this.settings.getHost(), Integers.toText(Integer.valueOf(this.settings.getPort())), socket.getLocalAddress(), Integers.toText(Integer.valueOf(socket.getLocalPort())) });
		Log2.logError("Receiving response from {0}:{1} via {2}:{3}...", new String[] { this.settings.getHost(), Integers.toText(Integer.valueOf(this.settings.getPort())), socket.getLocalAddress(), Integers.toText(Integer.valueOf(socket.getLocalPort())) });

		// The receiver takes the timeout carried by the send event.
		ReceiverSession receiver = new ReceiverSession(message.getTimeout());
		receiver.setFailureListener(new ReceiveFailureListener(this, this));
		receiver.setResponseListener(new ResponseListener(this, this));

		Holder responseHolder = new Holder(null);
		Holder failureHolder = new Holder(null);
		Holder closedHolder = new Holder(null);

		// When receive returns true, the outcome in the holders is dispatched right below, with a
		// failure taking precedence over a response.
		boolean isSuccess = message.getSocket().receive(receiver, responseHolder, failureHolder, closedHolder);

		MessageReceivedEvent responseMessage = (MessageReceivedEvent)responseHolder.getValue();

		FailureBase receiveError = (FailureBase)failureHolder.getValue();

		ClosedEvent closedMessage = (ClosedEvent)closedHolder.getValue();

		if (isSuccess)
			if (receiveError != null)
				onReceiveFailure(receiveError);
			else
				onResponse(responseMessage);
	}

	/**
	 * Reached through RequestTimeoutListener; unlike the other failure paths it counts down
	 * without checking isExpired.
	 */
	void onTimeout(Object argument)
	{
		UdpSocket socket = (UdpSocket)argument;

		Log2.logError("Check to {0}:{1} from {2}:{3} timed out.", new String[] { this.settings.getHost(), Integers.toText(Integer.valueOf(this.settings.getPort())), socket.getLocalAddress(), Integers.toText(Integer.valueOf(socket.getLocalPort())) });

		if (tryFinish(false))
			reportError(new Exception("Check timed out."));
	}

	private void reportError(Exception ex)
	{
		// The error callback is whatever settings.getLocalAddress returns; with none set, the
		// error is dropped.
		Callback2 errorHandler = this.settings.getLocalAddress();

		if (errorHandler != null)
		{
			// The server's host, port and timeout fill the message, code and attempts fields, next
			// to the copyMap result and the error.
			ExceptionResult args = new ExceptionResult();
			args.setMessage(this.settings.getHost());
			args.setCode(this.settings.getPort());
			args.setAttempts(this.settings.getTimeout());
			args.setMap(this.settings.copyMap());
			args.setError(ex);

			errorHandler.invoke(args);
		}
	}

	private void reportPublicAddress(String address, int port)
	{
		// The success callback comes from settings.getRemoteAddress and receives the server
		// details plus the found address as label and port as count.
		Callback2 successHandler = this.settings.getRemoteAddress();

		if (successHandler != null)
		{
			ResponseInfo args = new ResponseInfo();
			args.setText(this.settings.getHost());
			args.setOffset(this.settings.getPort());
			args.setLength(this.settings.getTimeout());
			args.setMap(this.settings.copyMap());
			args.setLabel(address);
			args.setCount(port);

			successHandler.invoke(args);
		}
	}

	public PublicIpDetector(IceServer StunServer) throws Exception
	{
		if (StunServer == null)
			throw new Exception("checkArgs cannot be null.");

		this.settings = StunServer;
	}

	// Counts down the pending checks; only the first success, or the last failure, gets reported.
	private boolean tryFinish(boolean success)
	{
		// Example with two sockets: a first failure takes pendingCount from 2 to 1 and returns
		// false, and the second takes it to 0 and returns true. A success returns true unless
		// finished is already set.
		synchronized (this.lock)
		{
			this.pendingCount--;

			if (!this.finished)
				if (success)
				{
					this.finished = true;

					return true;
				}
				else
					return this.pendingCount <= 0;

			return false;
		}
	}
}
