/*
 * Reports a failed response with its transport address, the exception, the request message and the
 * peer, plus the inherited map. All four stay null until the package-private setters run, so only
 * code in this package can fill them.
 */
package app.transport;

import app.network.SynchronizedMapHolder;

class ResponseFailureEvent extends SynchronizedMapHolder {
  private TransportAddress address;
  private Exception error;
  private StunMessage request;
  private TransportAddress peer;

  public TransportAddress getAddress() {
    return this.address;
  }

  public Exception getError() {
    return this.error;
  }

  public StunMessage getRequest() {
    return this.request;
  }

  public TransportAddress getPeer() {
    return this.peer;
  }

  public ResponseFailureEvent() {
  }

  void setAddress(TransportAddress v) {
    this.address = v;
  }

  void setError(Exception v) {
    this.error = v;
  }

  void setRequest(StunMessage v) {
    this.request = v;
  }

  void setPeer(TransportAddress v) {
    this.peer = v;
  }
}
