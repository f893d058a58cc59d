package app.transport;

/**
 * Base for attributes that carry an ssrc and a RelayEntry list. parseBody fills both, or callers
 * set them before writeBody.
 */
public abstract class RtcpReport extends RtcpPacket {
  private RelayEntry[] entries;
  public RelayEntry[] getEntries() {
    return this.entries;
  }
  private long ssrc;

  public long getSsrc() {
    return this.ssrc;
  }

  protected RtcpReport() {
  }

  public void setEntries(RelayEntry[] value) {
    this.entries = value;
  }

  public void setSsrc(long value) {
    this.ssrc = value;
  }
}
