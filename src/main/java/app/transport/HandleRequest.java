/*
 * Pairs an IceCandidate handle with a label, both set through the constructor and replaceable
 * through the public setters, with no null checks on either.
 */
package app.transport;

public class HandleRequest {
  private IceCandidate handle;

  public IceCandidate getHandle() {
    return this.handle;
  }
  private String label;

  public String getLabel() {
    return this.label;
  }

  public HandleRequest(IceCandidate handle,String label) {
    this.setHandle(handle);
    this.setLabel(label);
  }

  public void setHandle(IceCandidate value) {
    this.handle = value;
  }

  public void setLabel(String value) {
    this.label = value;
  }
}
