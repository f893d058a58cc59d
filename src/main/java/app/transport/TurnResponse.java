/*
 * Describes a failed request to its onFailure callback; RelayCandidate reads the attempts, the
 * error and map entries carried over from the request. Code and attempts default to 0 and
 * succeeded to false, and the setters are package-private.
 */
package app.transport;

import app.network.SynchronizedMapHolder;

class TurnResponse extends SynchronizedMapHolder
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
  /**
   * RelayCandidate's failure handlers stop retrying once this reaches 3.
   */
  private int attempts;
  public Exception getError()
  {
    return this.error;
  }
  /**
   * Failure handlers branch on this error's type and call getMessage on it without a null check,
   * so a failure response needs it set.
   */
  private Exception error;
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
  public boolean isSucceeded()
  {
    return this.succeeded;
  }
  private boolean succeeded;
  public TransportAddress getPeer()
  {
    return this.peer;
  }
  private TransportAddress peer;
  public TurnResponse()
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
  void setError(Exception v)
  {
    this.error = v;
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
  void setSucceeded(boolean v)
  {
    this.succeeded = v;
  }
  void setPeer(TransportAddress v)
  {
    this.peer = v;
  }
}
