package app.transport;

/**
 * Adds address, request and peer to TargetHolder. All three stay null until their package-private
 * setters run.
 */
class ChannelBindRequest extends TargetHolder {
  private Endpoint2 address;
  private Observer request;
  private Endpoint2 peer;

  public Endpoint2 getAddress() {
    return this.address;
  }

  public Observer getRequest() {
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

  void setRequest(Observer v) {
    this.request = v;
  }

  void setPeer(Endpoint2 v) {
    this.peer = v;
  }
}
