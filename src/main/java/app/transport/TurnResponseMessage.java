/*
 * An outgoing response paired with its destination address, a peer address and optional
 * completion, failure and success callbacks. The constructor rejects a null response or address
 * with a plain Exception, but the public setters accept any value afterwards. The callbacks and
 * the peer stay null until set.
 */
package app.transport;

import app.network.Callback2;
import app.network.SynchronizedMapHolder;

class TurnResponseMessage extends SynchronizedMapHolder
{
  public TransportAddress getAddress()
  {
    return this.address;
  }
  private TransportAddress address;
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
  public Callback2 getOnSuccess()
  {
    return this.onSuccess;
  }
  private Callback2 onSuccess;
  public StunMessage getResponse()
  {
    return this.response;
  }
  private StunMessage response;
  public TransportAddress getPeer()
  {
    return this.peer;
  }
  /**
   * Kept apart from address and never set by the constructor.
   */
  private TransportAddress peer;
  public TurnResponseMessage(StunMessage response, TransportAddress address) throws Exception
  {
    if (response == null)
    {
      throw new Exception("response cannot be null.");
    }
    if (address == null)
    {
      throw new Exception("address cannot be null.");
    }
    setResponse(response);
    setAddress(address);
  }
  public void setAddress(TransportAddress v)
  {
    this.address = v;
  }
  public void setOnComplete(Callback2 v)
  {
    this.onComplete = v;
  }
  public void setOnFailure(Callback2 v)
  {
    this.onFailure = v;
  }
  public void setOnSuccess(Callback2 v)
  {
    this.onSuccess = v;
  }
  public void setResponse(StunMessage v)
  {
    this.response = v;
  }
  public void setPeer(TransportAddress v)
  {
    this.peer = v;
  }
}
