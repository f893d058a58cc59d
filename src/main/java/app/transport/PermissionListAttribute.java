package app.transport;

/**
 * Type code 2. writeBody always writes empty content, whatever permissions holds.
 */
public class PermissionListAttribute extends TurnAttribute {
  private PermissionEntry[] permissions;

  @Override
  protected void validate() {
  }

  public static byte getTypeCode() {
    byte typeCode = 0x2;
    return typeCode;
  }

  public PermissionEntry[] getPermissions() {
    return this.permissions;
  }

  public PermissionListAttribute() {
    super(PermissionListAttribute.getTypeCode());
  }

  @Override
  protected void writeBody() {
    byte[] bytes = new byte[0];
    super.setContent(bytes);
  }

  public void setPermissions(PermissionEntry[] value) {
    this.permissions = value;
  }
}
