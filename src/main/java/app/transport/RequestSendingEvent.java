package app.transport;

import app.network.SynchronizedMapHolder;

/**
 * Handed to a request's onSending callback before it is sent; setCancel(true) stops the send.
 * cancel is false and attempts is 0 by default. Only setCancel is public; the other setters are
 * package-private.
 */
class RequestSendingEvent extends SynchronizedMapHolder
{
  public TransportAddress getAddress()
  {
    return this.address;
  }
  private TransportAddress address;
  public int getAttempts()
  {
    return this.attempts;
  }
  private int attempts;
  public boolean isCancel()
  {
    return this.cancel;
  }
  private boolean cancel;
  public TurnRequestBase getValue()
  {
    return this.value;
  }
  private TurnRequestBase value;
  public StunMessage getRequest()
  {
    return this.request;
  }
  private StunMessage request;
  public TransportAddress getPeer()
  {
    return this.peer;
  }
  private TransportAddress peer;
  public RequestSendingEvent()
  {
  }
  void setAddress(TransportAddress v)
  {
    this.address = v;
  }
  void setAttempts(int v)
  {
    this.attempts = v;
  }
  public void setCancel(boolean v)
  {
    this.cancel = v;
  }
  void setValue(TurnRequestBase v)
  {
    this.value = v;
  }
  void setRequest(StunMessage v)
  {
    this.request = v;
  }
  void setPeer(TransportAddress v)
  {
    this.peer = v;
  }
}
