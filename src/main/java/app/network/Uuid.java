/*
 * Wraps java.util.UUID, parsing it from text on construction and offering its text form, its
 * 16-byte form and a comparison.
 */
package app.network;

import java.nio.ByteBuffer;
import java.util.UUID;

public class Uuid extends Object {
	
public static final Uuid EMPTY = new Uuid("00000000-0000-0000-0000-000000000000");

public UUID uuid;

// 
// Constructor
// 

public Uuid(String uuid) {
	super();
	// UUID.fromString throws IllegalArgumentException on malformed text.
	this.uuid = UUID.fromString(uuid);
	}

// 
// UUID Operations
// 

@Override
public String toString() {
	return uuid.toString();
	}

/**
 * ByteBuffer writes big-endian, so the most significant 64 bits fill bytes 0 to 7 and the least
 * significant fill bytes 8 to 15.
 */
public byte[] toBytes() {
	ByteBuffer bb = ByteBuffer.wrap(new byte[16]);
	bb.putLong(uuid.getMostSignificantBits());
	bb.putLong(uuid.getLeastSignificantBits());
	return bb.array();
	}

public static String toText(Uuid uuid) {
	return uuid.toString();
	}

public static Uuid random() {
	return new Uuid(UUID.randomUUID().toString());
	}

//
// Overrides Object
//

@Override
public boolean equals(Object object) {
	if (this == object)
		return true;
	if (!(object instanceof Uuid))
		return false;
	Uuid that = (Uuid) object;
	// Two Uuids are equal when their canonical strings match, which agrees with hashCode taken
	// from the wrapped UUID.
	return that.toString().equals(this.toString());
	}

@Override
public int hashCode() {
	return uuid.hashCode();
	}

// Compares the argument against this instance (reverse of natural order).
public int compareTo(Uuid uuid) {
	return uuid.uuid.compareTo(this.uuid);
	}
}
