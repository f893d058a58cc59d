/*
 * Maps a family byte to a concrete attribute: forFamily returns an IPv4AddressFamily for family 1
 * and null for any other value.
 */
package app.transport;

public abstract class AddressFamilyAttribute extends AddressAttributeBase {
  public static AddressFamilyAttribute forFamily(byte family) {
    AddressFamilyAttribute value = null;

    switch (family) {
      case 1: {
        value = new IPv4AddressFamily();
        break;
      }
      default:
      {
        value = null;
        break;
      }
    }

    return value;
  }

  public AddressFamilyAttribute(byte family) {
    super(family);
  }
}
