/*
 * Abstract holder of one integer, which is 0 until setValue runs; only subclasses can construct
 * it.
 */
package app.transport;

abstract class TurnRequestBase {
  private int value;

  public int getValue() {
    return this.value;
  }

  protected TurnRequestBase() {
  }

  public void setValue(int v) {
    this.value = v;
  }
}
