/*
 * A TrackState carrying a message, a code, an arbitrary data object and a LocalMediaStream
 * payload; values are readable anywhere but set only within this package, and CaptureRunner reads
 * the payload.
 */
package app.media;

public class Result extends TrackState
{
	private String message;
	private LocalMediaStream payload;
	private Object data;
	private String code;
	
	public String getMessage() { return message; }
	public LocalMediaStream getPayload() { return payload; }
	public Object getData() { return data; }
	public String getCode() { return code; }
	void setMessage(String message) { this.message = message; }
	void setPayload(LocalMediaStream payload) { this.payload = payload; }
	void setData(Object data) { this.data = data; }
	void setCode(String code) { this.code = code; }
}
