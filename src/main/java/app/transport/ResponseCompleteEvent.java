/*
 * Completion data for a response: the transport address, the request message and the peer, on top
 * of what TargetHolder holds. All three stay null until their package-private setters run.
 */
package app.transport;

class ResponseCompleteEvent extends TargetHolder {
  private TransportAddress address;
  private StunMessage request;
  private TransportAddress peer;

  public TransportAddress getAddress() {
    return this.address;
  }

  public StunMessage getRequest() {
    return this.request;
  }

  public TransportAddress getPeer() {
    return this.peer;
  }

  public ResponseCompleteEvent() {
  }

  void setAddress(TransportAddress v) {
    this.address = v;
  }

  void setRequest(StunMessage v) {
    this.request = v;
  }

  void setPeer(TransportAddress v) {
    this.peer = v;
  }
}
