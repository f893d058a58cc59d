/*
 * A mutable holder for one string, which is null until setValue runs.
 */
package app.transport;

class StringValue {
  private String value;

  public String getValue() {
    return this.value;
  }

  public StringValue() {
  }

  public void setValue(String v) {
    this.value = v;
  }
}
