package app.transport;

import app.network.SynchronizedMapHolder;

/**
 * TransportAddress, request and peer for a response that was sent. All three stay null until their
 * package-private setters run.
 */
class ResponseSuccessEvent extends SynchronizedMapHolder {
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

  public ResponseSuccessEvent() {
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
