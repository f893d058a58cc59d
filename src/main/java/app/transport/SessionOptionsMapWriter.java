package app.transport;

import app.network.MapWriter;
import java.util.HashMap;

final class SessionOptionsMapWriter extends MapWriter {
	@Override
	public void write(Object value_, HashMap map_) {
		// Non-OfferMessage values throw ClassCastException here; codec errors below are rethrown unchecked.
		write((OfferMessage) value_, map_);
	}

	public void write(OfferMessage value_, HashMap map_) {
		try {SessionJsonCodec.fillDescriptionMap(value_, map_);}
		catch(Exception err) {throw new IllegalStateException("Failed to fill options map", err);}
	}
}
