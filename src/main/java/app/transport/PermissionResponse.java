package app.transport;

import app.network.SynchronizedMapHolder;

/**
 * TransportAddress, request and peer for a permission result. All three stay null until their
 * package-private setters run.
 */
class PermissionResponse extends SynchronizedMapHolder {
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

  public PermissionResponse() {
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
