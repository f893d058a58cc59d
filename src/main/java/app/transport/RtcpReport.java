package app.transport;

/**
 * Base for attributes that carry an expiry and a RelayEntry list. parseBody fills both, or callers
 * set them before writeBody.
 */
public abstract class RtcpReport extends RtcpPacket {
  private RelayEntry[] entries;
  public RelayEntry[] getEntries() {
    return this.entries;
  }
  private long expiry;

  public long getExpiry() {
    return this.expiry;
  }

  protected RtcpReport() {
  }

  public void setEntries(RelayEntry[] value) {
    this.entries = value;
  }

  public void setExpiry(long value) {
    this.expiry = value;
  }
}
