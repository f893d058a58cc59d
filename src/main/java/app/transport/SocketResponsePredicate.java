/*
 * Wraps checkActivityEw on the target MediaTransport as a one-argument function over a
 * TurnResponseMessage.
 */
package app.transport;

import app.network.FunctionDelegate;

class SocketResponsePredicate extends FunctionDelegate {
  final MediaTransport owner;
  final MediaTransport target;
  SocketResponsePredicate(MediaTransport owner, MediaTransport target) {
    super();
    this.owner = owner;
    this.target = target;
  }
  @Override
  public Object apply(Object args) {
    return check((TurnResponseMessage)args);
  }
  public Boolean check(TurnResponseMessage args) {
    // Starts at false, so when checkActivityEw throws, the Exception is swallowed and false is
    // returned.
    Boolean result = false;

    try {
      result = target.checkActivityEw(args);
    }
    catch (Exception exc) {
    }

    return result;
  }
}
