package app.transport;

/**
 * Carries a Setting target, a label and an optional context. The two-argument constructor leaves
 * the context null.
 */
public class CallbackRequest {
  private Setting target;

  public Setting getTarget() {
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

  public CallbackRequest(Setting target,String label) {
    this(target,label,null);
  }

  public CallbackRequest(Setting target,String label,Object context) {
    this.setTarget(target);
    this.setLabel(label);
    this.setContext(context);
  }

  public void setTarget(Setting value) {
    this.target = value;
  }

  public void setLabel(String value) {
    this.label = value;
  }

  public void setContext(Object value) {
    this.context = value;
  }
}
