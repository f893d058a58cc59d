/*
 * Holds a key, a string value and an enabled flag, and the setters for these three mark the
 * inherited modified state; parsing and JSON encoding are handed to MessageCodec. Every
 * constructor turns strict mode on before setting the value, so a constructed property rejects any
 * non-null value that JsonUtils does not accept as JSON. equals and hashCode both use key, value
 * and enabled, so strictness plays no part in equality.
 */
package app.messaging;

import app.network.CastUtil;
import app.network.JsonUtils;
import app.network.SynchronizedMapHolder;
import java.util.Objects;

public class Property extends SynchronizedMapHolder {
	public Property copy() throws Exception {
		return new Property(this.getKey(), this.getValue(), this.isEnabled());
	}

	@Override
	public boolean equals(Object o) {
		// Null or any non-Property object comes back as null here, so equals returns false.
		Property i = (Property) CastUtil.castOrNull(o, Property.class);
		if (i == null) {
			return false;
		}
		return Objects.equals(this.getKey(), i.getKey()) && Objects.equals(this.getValue(), i.getValue())
				&& this.isEnabled() == i.isEnabled();
	}

	public static Property parseProperty(String content) {
		return MessageCodec.parseProperty(content);
	}

	public static Property[] parseAll(String content) {
		return MessageCodec.parseProperties(content);
	}

	private String key;
	private boolean enabled;
	private String value;

	private boolean strict;

	public String getKey() {
		return key;
	}

	public boolean isEnabled() {
		return enabled;
	}

	boolean isStrict() {
		return strict;
	}

	public String getValue() {
		return value;
	}

	@Override
	public int hashCode() {
		// A null key or value is skipped rather than hashed, which keeps the hash consistent with
		// the Objects.equals checks in equals.
		int hash = 17;
		if (this.getKey() != null) {
			hash = 23 * hash + this.getKey().hashCode();
		}

		if (this.getValue() != null) {
			hash = 23 * hash + this.getValue().hashCode();
		}

		hash = 23 * hash + new Boolean(this.isEnabled()).hashCode();
		return hash;
	}

	public Property(String key, String value, boolean enabled) throws Exception {
		// Strict has to be set before setValue runs, otherwise the JSON check below would be
		// skipped for the initial value.
		this.setStrict(true);
		this.setKey(key);
		this.setValue(value);
		this.setEnabled(enabled);
	}

	public Property(String key, String value) throws Exception {
		this(key, value, false);
	}

	public Property(String key) throws Exception {
		this(key, null);
	}

	public void setKey(String key) throws Exception {
		if (key == null) {
			throw new Exception("key cannot be null.");
		}
		this.key = key;
		super.setModified(true);
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		super.setModified(true);
	}

	void setStrict(boolean strict) {
		this.strict = strict;
	}

	public void setValue(String value) throws Exception {
		// A null value always passes, even in strict mode; with strict off, any string is stored
		// unchecked.
		if (this.isStrict() && (value != null) && !JsonUtils.isValidJson(value)) {
			throw new Exception("value is not valid JSON.");
		}
		this.value = value;
		super.setModified(true);
	}

	public String toJson() {
		return encode(this);
	}

	public static String encode(Property i) {
		return MessageCodec.serializeProperty(i);
	}

	public static String encodeAll(Property[] p) {
		return MessageCodec.serializeProperties(p);
	}

	@Override
	public String toString() {
		return toJson();
	}

}
