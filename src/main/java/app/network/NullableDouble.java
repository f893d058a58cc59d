/*
 * Holds a primitive double with a presence flag, so an empty holder is distinguishable from 0.0.
 * The Double constructor leaves it empty on null and setValue marks it present. getValueOrZero and
 * toString report 0.0 when it is empty.
 */
package app.network;

public class NullableDouble {

  public static NullableDouble empty()
  {
    return new NullableDouble(null);
  }
  boolean present;
  double value;

  public NullableDouble()
  {
  }

  public NullableDouble(double value)
  {
    this.present = true;
    this.value = value;
  }
  public NullableDouble(Double value)
  {
    if (value != null)
    {
      this.present = true;
      this.value = value;
    }
  }

  public boolean isPresent()
  {
    return hasValue();
  }
  public boolean hasValue()
  {
    return this.present;
  }
  public double getValue()
  {
    return this.value;
  }
  public void setValue(double value)
  {
    this.present = true;
    this.value = value;
  }
  public double getValueOrZero()
  {
    return this.present ? value : 0.0;
  }

  @Override
  public String toString()
  {
    return new Double(getValueOrZero()).toString();
  }
}
