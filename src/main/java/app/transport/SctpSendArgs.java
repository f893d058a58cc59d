package app.transport;

import java.util.HashMap;

import app.network.Callback2;

/**
 * A request to send one SCTP user message on a link's stream. The message's data, flag (unordered)
 * and timestamp (payload protocol identifier) are sent; the callbacks hear the outcome.
 */
public class SctpSendArgs {

	private MediaStream stream;
	private String identifier;
	private RawPacket message;
	private int streamId;
	private Callback2 onSuccess;
	private Callback2 onFailure;
	private Callback2 onComplete;
	private final HashMap<String, Object> dynamicValues = new HashMap<String, Object>();

	public SctpSendArgs(MediaStream stream, String identifier, RawPacket message) {
		this.stream = stream;
		this.identifier = identifier;
		this.message = message;
	}

	public MediaStream getStream() { return stream; }
	public String getIdentifier() { return identifier; }
	public RawPacket getMessage() { return message; }
	public int getStreamId() { return streamId; }
	public void setStreamId(int streamId) { this.streamId = streamId; }
	public void setOnSuccess(Callback2 onSuccess) { this.onSuccess = onSuccess; }
	public void setOnFailure(Callback2 onFailure) { this.onFailure = onFailure; }
	public void setOnComplete(Callback2 onComplete) { this.onComplete = onComplete; }
	public Object getDynamicValue(String key) { return dynamicValues.get(key); }
	public void setDynamicValue(String key, Object value) { dynamicValues.put(key, value); }

	/** The association delivered the message: success, then completion. */
	public void complete(MessageResult result, MessageDetails details) {
		if (onSuccess != null) onSuccess.invoke(new SctpSendSuccessArgs(this, result));
		if (onComplete != null) onComplete.invoke(new SctpSendCompleteArgs(this));
	}

	/** The association could not deliver the message: failure, then completion. */
	public void fail(Object result, Object details, Exception exception) {
		if (onFailure != null) onFailure.invoke(exception);
		if (onComplete != null) onComplete.invoke(new SctpSendCompleteArgs(this));
	}

	void notifySuccess(Conference conference, Link link, MessageResult result) {
		if (onSuccess != null) onSuccess.invoke(new SctpSendSuccessArgs(this, result));
		if (onComplete != null) onComplete.invoke(new SctpSendCompleteArgs(this));
	}

	void notifyFailure(Conference conference, Link link, Exception exception) {
		fail(null, null, exception);
	}

	void notifyComplete(Conference conference, Link link) {
		if (onComplete != null) onComplete.invoke(new SctpSendCompleteArgs(this));
	}
}
