/*
 * Groups the inputs for a request: a candidate, a media session, an array of RTCP packets and a
 * transport address. All four start null, and the public setters store each reference as given, in
 * any order.
 */
package app.transport;

class RequestContext {
  private Candidate connection;
  private MediaSession destination;
  private RtcpPacket[] candidates;
  private TransportAddress address;

  public Candidate getConnection() {
    return this.connection;
  }

  public MediaSession getDestination() {
    return this.destination;
  }

  public RtcpPacket[] getCandidates() {
    return this.candidates;
  }

  public TransportAddress getAddress() {
    return this.address;
  }

  public RequestContext() {
  }

  public void setConnection(Candidate v) {
    this.connection = v;
  }

  public void setDestination(MediaSession v) {
    this.destination = v;
  }

  public void setCandidates(RtcpPacket[] v) {
    this.candidates = v;
  }

  public void setAddress(TransportAddress v) {
    this.address = v;
  }
}
