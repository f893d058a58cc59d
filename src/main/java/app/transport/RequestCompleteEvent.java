package app.transport;

import app.network.SynchronizedMapHolder;

/**
 * Handed to a request's onComplete callback after every outcome. Code and attempts default to 0,
 * and the other fields stay null until their package-private setters run.
 */
class RequestCompleteEvent extends SynchronizedMapHolder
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
  public int getCode()
  {
    return this.code;
  }
  private int code;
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
  public RequestCompleteEvent()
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
  void setCode(int v)
  {
    this.code = v;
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
