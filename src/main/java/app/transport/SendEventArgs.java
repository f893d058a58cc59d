package app.transport;

public class SendEventArgs {

  /**
   * Returns a new TransportAddress on every call, or null when there is no session.
   */
  public TransportAddress getAddress() {
    //Return the address.
    return (this.session == null) ? null : new TransportAddress(this.session.getIp(),this.session.getPort());
  }

  private StunMessage connection;
  private BaseAllocation session;
  /**
   * connection must be non-null. Returns null when the message has no Data attribute.
   */
  public byte[] getPayloadBytes() {

    //Return the data attribute if it exists.
    DataAttribute dataAttribute = this.connection.getDataAttribute();
    return (dataAttribute == null) ? null : dataAttribute.getData();
  }

  public TransportAddress getPeerAddress() {
    //Return the address.
    return (this.session == null) ? null : new TransportAddress(this.session.getRemoteAddress().getIPAddress(),this.session.getRemoteAddress().getPort());
  }

  SendEventArgs(StunMessage connection,BaseAllocation session) {
    this.connection = connection;
    this.session = session;
  }

  /**
   * Every call adds another DataAttribute to the connection message.
   */
  public void send(byte[] payload) {
    //Create the Data attribute with a provided payload buffer.

    this.connection.addAttribute(new DataAttribute(payload));
  }
}
