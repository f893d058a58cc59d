/*
 * String attribute that encodes its text through StringCodec for the content bytes, reports a
 * fixed tag through readTag, and is rebuilt from content bytes by the static setContent factory.
 */
package app.transport;

import app.network.BooleanBox;
import app.network.ByteArrays;
import app.network.ByteCounter;
import app.network.StringCodec;

class StringAttribute extends PayloadBase {
  private String text;

  public StringAttribute() {
  }

  public StringAttribute(String value) {
    this.setText(value);
  }

  @Override
  public byte[] encodeContent() {
    byte[] bytes = StringCodec.create().encode(this.getText());
    return bytes;
  }

  @Override
  public void readTag(ByteCounter typeCode,ByteCounter typeCodeSize,BooleanBox isConstructed,BooleanBox isIndefinite) {
    // Reports tag 30, a tag size of 0, primitive form and definite length, whatever text is held.
    typeCode.setValue(30);
    typeCodeSize.setValue(0);
    isConstructed.setValue(false);
    isIndefinite.setValue(false);
  }

  public String getText() {
    return this.text;
  }

  public static StringAttribute setContent(byte[] content) {
    StringAttribute value = new StringAttribute();
    // Decodes the whole array from offset 0 to its full length.
    String decoded = StringCodec.create().decodeRange(content,0,ByteArrays.length(content));
    value.setText(decoded);
    return value;
  }

  public void setText(String value) {
    this.text = value;
  }
}
