/*
 * Holds a char with a presence flag, so an absent value is distinct from any character. The
 * Character constructor leaves the instance empty on null, and getValueOrNul and toString then
 * yield the char with code zero.
 */
package app.network;

public class NullableChar {

  public static NullableChar empty()
  {
    return new NullableChar(null);
  }
  boolean present;
  char value;

  public NullableChar()
  {
  }

  public NullableChar(char value)
  {
    this.present = true;
    this.value = value;
  }
  public NullableChar(Character value)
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
  public char getValue()
  {
    return this.value;
  }
  public void setValue(char value)
  {
    this.value = value;
  }
  public char getValueOrNul()
  {
    return this.present ? value : (char)0;
  }

  @Override
  public String toString()
  {
    return Character.toString(getValueOrNul());
  }
}
