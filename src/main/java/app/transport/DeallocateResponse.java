package app.transport;

import app.network.SynchronizedMapHolder;

/**
 * Result of a deallocate. Code and attempts default to 0, and the other fields stay null until
 * their package-private setters run.
 */
class DeallocateResponse extends SynchronizedMapHolder
{
  public Endpoint2 getAddress()
  {
    return this.address;
  }
  private Endpoint2 address;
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
  public Observer getRequest()
  {
    return this.request;
  }
  private Observer request;
  public Endpoint2 getPeer()
  {
    return this.peer;
  }
  private Endpoint2 peer;
  public DeallocateResponse()
  {
  }
  void setAddress(Endpoint2 v)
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
  void setRequest(Observer v)
  {
    this.request = v;
  }
  void setPeer(Endpoint2 v)
  {
    this.peer = v;
  }
}
