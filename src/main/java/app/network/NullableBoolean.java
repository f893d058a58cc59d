/*
 * Wraps a primitive boolean with a presence flag, so a missing value can be told apart from false.
 * The static factories and the Boolean constructor build empty or filled instances, and
 * getValueOrFalse and toString read an empty instance as false.
 */
package app.network;

public class NullableBoolean {

  public static NullableBoolean empty()
  {
    return new NullableBoolean(null);
  }
  public static NullableBoolean ofTrue()
  {
    return new NullableBoolean(true);
  }
  public static NullableBoolean ofFalse()
  {
    return new NullableBoolean(false);
  }

  boolean present;
  boolean value;

  public NullableBoolean()
  {
  }

  public NullableBoolean(boolean value)
  {
    this.present = true;
    this.value = value;
  }
  public NullableBoolean(Boolean value)
  {
    // A null Boolean leaves both fields at their defaults, which gives an empty instance.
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
  public boolean getValue()
  {
    return this.value;
  }
  public void setValue(boolean value)
  {
    this.value = value;
  }
  public boolean getValueOrFalse()
  {
    return this.present ? value : false;
  }

  @Override
  public String toString()
  {
    return getValueOrFalse() ? "True" : "False";
  }
}
