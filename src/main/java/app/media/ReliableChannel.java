/*
 * Describes a data channel by label, ordering flag, service name and a random session id, and
 * converts it to and from text through MediaParamCodec. Incoming messages pass through dispatch to
 * the receive callback; an exception there is first offered to the unhandled-exception handler,
 * and goes to the exception reporter only when handleException returns false.
 */
package app.media;

import app.network.Callback2;
import app.network.ExceptionReporter;
import app.network.NodeUtils;
import app.network.Uuid;
import app.transport.OperationResult;

public class ReliableChannel
{
	private String sessionId;
	private String label;
	private boolean ordered;
	private Callback2 onReceive;
	private Callback2 onUnhandled;
	private String serviceName;

	/**
	 * The new handler is combined with any already set through NodeUtils.merge;
	 * removeUnhandledHandler takes one back out with NodeUtils.split.
	 */
	public void addUnhandledHandler(Callback2 handler) {
		this.onUnhandled = (Callback2)NodeUtils.merge(this.onUnhandled, handler);
	}

	public static ReliableChannel parse(String value) {
		return MediaParamCodec.parseDataChannel(value);
	}

	public static ReliableChannel[] parseAll(String value) {
		return MediaParamCodec.parseDataChannels(value);
	}

	String getSessionId() {
		return sessionId;
	}

	public String getLabel() {
		return label;
	}

	public Callback2 getOnReceive() {
		return onReceive;
	}

	public String getServiceName() {
		return serviceName;
	}

	public boolean isOrdered() {
		return ordered;
	}

	/**
	 * Does nothing when no receive callback is set, so messages are then dropped without notice.
	 */
	void dispatch(DataMessage message) {
		Callback2 func = this.getOnReceive();

		if (func != null) {
			try {
				func.invoke(message);
			} catch (Exception e) {
				if (!this.handleException(e)) {
					ExceptionReporter.report(e, "ReliableDataChannel -> OnReceive");
				}
			}
		}
	}

	/**
	 * Wraps the exception in an OperationResult and hands it to the handler; with no handler it
	 * returns false, so dispatch reports the original error. A failure inside the handler is
	 * reported on its own and the result's failed state is still returned.
	 */
	private boolean handleException(Exception e) {
		Callback2 handler = this.onUnhandled;
		boolean result = false;

		if (handler != null) {
			OperationResult r = new OperationResult();
			r.setError(e);

			try {
				handler.invoke(r);
			} catch (Exception e2) {
				ExceptionReporter.report(e2, "ReliableDataChannel -> OnUnhandledException");
			}

			result = r.isFailed();
		}

		return result;
	}

	/**
	 * Every new channel gets a fresh random UUID string as its session id; the description
	 * argument becomes the service name.
	 */
	public ReliableChannel(boolean ordered, String label, String description) {
		super();
		this.setOrdered(ordered);
		this.setLabel(label);
		this.setServiceName(description);
		this.setSessionId(Uuid.random().toString());
	}

	public void removeUnhandledHandler(Callback2 handler) {
		this.onUnhandled = (Callback2)NodeUtils.split(this.onUnhandled, handler);
	}

	void setSessionId(String value) {
		this.sessionId = value;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setOnReceive(Callback2 value) {
		this.onReceive = value;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public void setOrdered(boolean ordered) {
		this.ordered = ordered;
	}

	public String toText() {
		return ReliableChannel.serialize(this);
	}

	public static String serialize(ReliableChannel channel) {
		return MediaParamCodec.encodeDataChannel(channel);
	}

	public static String serializeAll(ReliableChannel[] channels) {
		return MediaParamCodec.encodeDataChannels(channels);
	}
}
