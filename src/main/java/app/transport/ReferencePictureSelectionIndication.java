/*
 * RTCP feedback packet with type code 3 whose validate checks nothing and whose writeBody sets
 * zero-length content, so the PermissionPayload held here never reaches the written bytes.
 */
package app.transport;

public class ReferencePictureSelectionIndication extends RtcpFeedbackPacket {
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

  public ReferencePictureSelectionIndication() {
    super(ReferencePictureSelectionIndication.getTypeCode());
  }

  @Override
  protected void writeBody() {
    // Content is set to an empty array on every write, whatever payload is held.
    byte[] bytes = new byte[0];
    super.setContent(bytes);
  }

  public void setPayload(PermissionPayload payload) {
    this.payload = payload;
  }
}
