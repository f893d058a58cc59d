/*
 * Wraps checkActivityEr on the target MediaTransport as a one-argument function over a
 * TurnRequest.
 */
package app.transport;

import app.network.FunctionDelegate;

class SocketRequestPredicate extends FunctionDelegate {
  final MediaTransport owner;
  final MediaTransport target;
  SocketRequestPredicate(MediaTransport owner, MediaTransport target) {
    super();
    this.owner = owner;
    this.target = target;
  }
  @Override
  public Object apply(Object args) {
    return check((TurnRequest)args);
  }
  public Boolean check(TurnRequest args) {
    // Starts at false, so a throwing checkActivityEr yields false instead of an Exception.
    Boolean result = false;

    try {
      result = target.checkActivityEr(args);
    }
    catch (Exception exc) {
    }
  
    return result;
  }
}
