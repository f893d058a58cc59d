package app.transport;

/**
 * Carries an OfferAnswer target, a label and an optional context. The two-argument constructor leaves
 * the context null.
 */
public class CallbackRequest {
  private OfferAnswer target;

  public OfferAnswer getTarget() {
    return this.target;
  }
  private String label;

  public String getLabel() {
    return this.label;
  }
  private Object context;

  public Object getContext() {
    return this.context;
  }

  public CallbackRequest(OfferAnswer target,String label) {
    this(target,label,null);
  }

  public CallbackRequest(OfferAnswer target,String label,Object context) {
    this.setTarget(target);
    this.setLabel(label);
    this.setContext(context);
  }

  public void setTarget(OfferAnswer value) {
    this.target = value;
  }

  public void setLabel(String value) {
    this.label = value;
  }

  public void setContext(Object value) {
    this.context = value;
  }
}
