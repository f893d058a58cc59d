/*
 * Holds an IceCandidate configuration; open builds a Channel from JSON and describe or describeOf
 * turns one back into JSON, both through SessionJsonCodec.
 */
package app.transport;

public class Channel extends ContextHolder {

	private IceCandidate config;

	public static Channel open(String socketPoolJson) {
		return SessionJsonCodec.parseCandidateWrapper(socketPoolJson);
	}
	
	public IceCandidate getConfig() {
		return config;
	}
	
	void setConfig(IceCandidate  pp) {
		this.config = pp;
	}

	public String describe() {
		return describeOf(this);
	}
	
	/**
	 * Serialize a channel.
	 * @param socketPool channel to serialize.
	 * @return serialized channel.
	 */
	public static String describeOf(Channel socketPool) {		
		return SessionJsonCodec.serializeCandidateWrapper(socketPool);
	}
	
}
