/*
 * Groups what handling a response needs: a candidate, a media format, a media session, an RTP
 * datagram and a transport address. All five start null, and the public setters store each
 * reference as given, in any order.
 */
package app.transport;

class ResponseContext {
  private Candidate connection;
  private MediaFormat listener;
  private MediaSession destination;
  private RtpDatagram request;
  private TransportAddress address;

  public Candidate getConnection() {
    return this.connection;
  }

  public MediaFormat getListener() {
    return this.listener;
  }

  public MediaSession getDestination() {
    return this.destination;
  }

  public RtpDatagram getRequest() {
    return this.request;
  }

  public TransportAddress getAddress() {
    return this.address;
  }

  public ResponseContext() {
  }

  public void setConnection(Candidate v) {
    this.connection = v;
  }

  public void setListener(MediaFormat v) {
    this.listener = v;
  }

  public void setDestination(MediaSession v) {
    this.destination = v;
  }

  public void setRequest(RtpDatagram v) {
    this.request = v;
  }

  public void setAddress(TransportAddress v) {
    this.address = v;
  }
}
