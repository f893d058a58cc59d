/*
 * Source description packet holding ChannelEntry items; writeBody sets the count header and
 * concatenates each entry's bytes, and parseBody turns a non-empty body into an empty addresses
 * array.
 */
package app.transport;

import app.network.ByteArrays;
import app.network.ByteBuffer2;
import java.util.ArrayList;

public class RtcpSourceDescription extends RtcpPacket {
  private ChannelEntry[] addresses;

  @Override
  protected void parseBody() {
    byte numAddresses = super.getCount();
    // An empty body leaves addresses unchanged, which stays null on a fresh instance.
    if (0 < ByteArrays.length(super.getRawBody())) {
      ArrayList<ChannelEntry> channelAddresses = new ArrayList<ChannelEntry>();

      // Entries are not decoded, so the list stays empty.
      for (int i = 0; i < numAddresses; i++) {
      }

      this.setAddresses(channelAddresses.toArray(new ChannelEntry[0]));
    }
  }

  public ChannelEntry[] getAddresses() {
    return this.addresses;
  }

  @Override
  protected void writeBody() {
    // The count is set from the array length only when addresses is non-null; a null element in
    // the array makes the toBytes call below throw.
    if (this.getAddresses() != null)
      super.setCount((byte)ByteArrays.length(this.getAddresses()));

    ByteBuffer2 buffer = new ByteBuffer2();

    if (this.getAddresses() != null) {
      for (ChannelEntry address : this.getAddresses()) {
        buffer.write(address.toBytes());
      }
    }

    super.setRawBody(buffer.toByteArray());
  }

  public void setAddresses(ChannelEntry[] value) {
    this.addresses = value;
  }
}
