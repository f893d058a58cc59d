package app.transport;

import app.network.Callback2;
import app.network.SynchronizedMapHolder;

/**
 * One outgoing request with its target address and result callbacks. Attempts start at 0 and the
 * timeout at 0. The peer and all four callbacks stay null until set. The brokers and channels
 * call onSending before sending (a RequestSendingEvent that can refuse it), onSuccess with the
 * response (TurnEvent), onFailure on a failure (TurnResponse) and onComplete when the request is done
 * (RequestCompleteEvent).
 */
class TurnRequest extends SynchronizedMapHolder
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
  public int getTimeout()
  {
    return this.timeout;
  }
  private int timeout;
  public Callback2 getOnSuccess()
  {
    return this.onSuccess;
  }
  private Callback2 onSuccess;
  public Callback2 getOnSending()
  {
    return this.onSending;
  }
  private Callback2 onSending;
  public Callback2 getOnComplete()
  {
    return this.onComplete;
  }
  private Callback2 onComplete;
  public Callback2 getOnFailure()
  {
    return this.onFailure;
  }
  private Callback2 onFailure;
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
  /**
   * Rejects a null request or address with an Exception. The public setters can still replace
   * either value later without this check.
   */
  public TurnRequest(StunMessage request, TransportAddress address) throws Exception
  {
    if (request == null)
    {
      throw new Exception("request cannot be null.");
    }
    if (address == null)
    {
      throw new Exception("address cannot be null.");
    }
    setRequest(request);
    setAddress(address);
    // Callers that need a timeout set it after construction. RelayCandidate uses 7.
    setTimeout(0);
  }
  public void setAddress(TransportAddress v)
  {
    this.address = v;
  }
  public void setAttempts(int v)
  {
    this.attempts = v;
  }
  public void setTimeout(int v)
  {
    this.timeout = v;
  }
  public void setOnSuccess(Callback2 v)
  {
    this.onSuccess = v;
  }
  public void setOnSending(Callback2 v)
  {
    this.onSending = v;
  }
  public void setOnComplete(Callback2 v)
  {
    this.onComplete = v;
  }
  public void setOnFailure(Callback2 v)
  {
    this.onFailure = v;
  }
  public void setRequest(StunMessage v)
  {
    this.request = v;
  }
  public void setPeer(TransportAddress v)
  {
    this.peer = v;
  }
}
