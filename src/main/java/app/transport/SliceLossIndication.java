/*
 * Holds a permissions array that only its getter and setter touch; nothing in encoding reads it.
 */
package app.transport;

/**
 * Type code 2. writeBody always writes empty content, whatever permissions holds.
 */
public class SliceLossIndication extends RtcpFeedbackPacket {
  private PermissionEntry[] permissions;

  /**
   * No checks are made, so a null or empty permissions array is accepted.
   */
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

  public SliceLossIndication() {
    super(SliceLossIndication.getTypeCode());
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
