package app.transport;

/**
 * Type code 3. writeBody always writes empty content, and the payload field does not take part in
 * it.
 */
public class PermissionAttribute extends TurnAttribute {
  private PermissionPayload payload;

  @Override
  protected void validate() {
  }

  public static byte getTypeCode() {
    byte typeCode = 0x3;
    return typeCode;
  }

  public PermissionPayload getPayload() {
    return this.payload;
  }

  public PermissionAttribute() {
    super(PermissionAttribute.getTypeCode());
  }

  @Override
  protected void writeBody() {
    byte[] bytes = new byte[0];
    super.setContent(bytes);
  }

  public void setPayload(PermissionPayload payload) {
    this.payload = payload;
  }
}
