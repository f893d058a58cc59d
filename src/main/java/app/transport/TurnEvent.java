package app.transport;

import app.network.SynchronizedMapHolder;

/**
 * Event handed to the success path. RelayCandidate logs getDiscarded only when it is above zero,
 * and reads the lifetime from getResponse. Peer and peerAddress are separate fields, and both stay
 * null until set.
 */
class TurnEvent extends SynchronizedMapHolder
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
  public int getDiscarded()
  {
    return this.discarded;
  }
  private int discarded;
  public int getCount()
  {
    return this.count;
  }
  private int count;
  public TurnRequestBase getValue()
  {
    return this.value;
  }
  private TurnRequestBase value;
  public TransportAddress getPeer()
  {
    return this.peer;
  }
  private TransportAddress peer;
  public StunMessage getRequest()
  {
    return this.request;
  }
  private StunMessage request;
  public StunMessage getResponse()
  {
    return this.response;
  }
  private StunMessage response;
  public TransportAddress getPeerAddress()
  {
    return this.peerAddress;
  }
  private TransportAddress peerAddress;
  public TurnEvent()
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
  void setDiscarded(int v)
  {
    this.discarded = v;
  }
  void setCount(int v)
  {
    this.count = v;
  }
  void setValue(TurnRequestBase v)
  {
    this.value = v;
  }
  void setPeer(TransportAddress v)
  {
    this.peer = v;
  }
  void setRequest(StunMessage v)
  {
    this.request = v;
  }
  void setResponse(StunMessage v)
  {
    this.response = v;
  }
  void setPeerAddress(TransportAddress v)
  {
    this.peerAddress = v;
  }
}
