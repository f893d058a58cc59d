package app.transport;

/**
 * Adds address, request and peer to TargetHolder. All three stay null until their package-private
 * setters run.
 */
class ResponseSentEvent extends TargetHolder {
  private TransportAddress address;
  private Observer request;
  private TransportAddress peer;

  public TransportAddress getAddress() {
    return this.address;
  }

  public Observer getRequest() {
    return this.request;
  }

  public TransportAddress getPeer() {
    return this.peer;
  }

  public ResponseSentEvent() {
  }

  void setAddress(TransportAddress v) {
    this.address = v;
  }

  void setRequest(Observer v) {
    this.request = v;
  }

  void setPeer(TransportAddress v) {
    this.peer = v;
  }
}
