/*
 * Fills a HashMap from a SessionDescriptionMessage through SessionJsonCodec.fillCandidateMap; the
 * Object overload casts first, and any codec exception is swallowed without a trace.
 */
package app.transport;

import app.network.MapWriter;
import java.util.HashMap;

final class SessionHandleMapWriter extends MapWriter {
	@Override
	public void write(Object value_, HashMap map_) {
		write((SessionDescriptionMessage) value_, map_);
	}

	public void write(SessionDescriptionMessage value_, HashMap map_) {
		try {SessionJsonCodec.fillCandidateMap(value_, map_);}
		catch(Exception err) {}
	}
}
