package app.transport;

import app.network.SynchronizedMapHolder;

/**
 * Address, request and peer for a permission result. All three stay null until their
 * package-private setters run.
 */
class PermissionResponse extends SynchronizedMapHolder {
  private Endpoint2 address;
  private StunMessage2 request;
  private Endpoint2 peer;

  public Endpoint2 getAddress() {
    return this.address;
  }

  public StunMessage2 getRequest() {
    return this.request;
  }

  public Endpoint2 getPeer() {
    return this.peer;
  }

  public PermissionResponse() {
  }

  void setAddress(Endpoint2 v) {
    this.address = v;
  }

  void setRequest(StunMessage2 v) {
    this.request = v;
  }

  void setPeer(Endpoint2 v) {
    this.peer = v;
  }
}
