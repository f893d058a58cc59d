/*
 * Wraps a map of Property entries together with network Options, handing parsing and serializing
 * to MessageCodec. getValue looks a key up through MapUtil.getInto into a Holder and returns that
 * property's value, or null when the map is null or the key is absent.
 */
package app.messaging;

import app.network.Holder;
import app.network.MapUtil;
import app.network.Options;
import app.network.TrackedModel;
import java.util.HashMap;

public class PublishingClient extends TrackedModel {

	private HashMap map;
	private Options options = new Options();

	public PublishingClient() {
		this.setMap(new HashMap());
	}

	public PublishingClient(Options options, HashMap map) {
		this.setOptions(options);
		this.setMap(map);
	}

	public static PublishingClient parse(String content) {
		return MessageCodec.parsePublishingClient(content);
	}

	public HashMap getMap() {
		return map;
	}

	public String getValue(String key) {
		String value;
		if (this.getMap() == null) {
			value = null;
		} else {
			Holder prop = new Holder(null);
			boolean got = MapUtil.getInto(this.getMap(), key, prop);
			// The cast runs before the found flag is checked, so whatever the holder holds must be
			// a Property or null.
			Property property = (Property) prop.getValue();
			value = (!got) ? null : property.getValue();
		}
		return value;
	}

	public Options getOptions() {
		return options;
	}

	public void setMap(HashMap map) {
		this.map = map;
	}

	public void setOptions(Options options) {
		this.options = options;
	}

	public String serialize() {
		return encode(this);
	}

	public static String encode(PublishingClient g) {
		return MessageCodec.serializePublishingClient(g);
	}

}
