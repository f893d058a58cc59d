package app.transport;

/**
 * Adds address, request and peer to TargetHolder. All three stay null until their package-private
 * setters run.
 */
class ChannelBindRequest extends TargetHolder {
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

  public ChannelBindRequest() {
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
