package app.transport;

import app.network.SynchronizedMapHolder;

/**
 * Result of a refresh. refreshed is false and attempts is 0 by default. Only setRefreshed is
 * public; the other setters are package-private.
 */
class RefreshResponse extends SynchronizedMapHolder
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
  public boolean isRefreshed()
  {
    return this.refreshed;
  }
  private boolean refreshed;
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
  public RefreshResponse()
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
  public void setRefreshed(boolean v)
  {
    this.refreshed = v;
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
