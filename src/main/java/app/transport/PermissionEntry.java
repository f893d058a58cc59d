/*
 * Serializes a non-null entry as the bytes of a freshly created ByteBuffer2 with nothing written,
 * a null one as zero-length; parse returns null.
 */
package app.transport;

import app.network.ByteBuffer2;

public class PermissionEntry {
  public static byte[] serialize(PermissionEntry permissionEntry) {
    return (permissionEntry == null) ? new byte[0] : new ByteBuffer2().toByteArray();
  }

  public byte[] toBytes() {
    byte[] bytes = PermissionEntry.serialize(this);
    return bytes;
  }

  public static PermissionEntry parse(byte[] bytes) {
    // Entries are not decoded.
    return null;
  }
}
