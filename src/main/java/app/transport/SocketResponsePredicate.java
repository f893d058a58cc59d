package app.transport;

import app.network.FunctionDelegate;

class SocketResponsePredicate extends FunctionDelegate {
  final MediaSession2 owner;
  final MediaSession2 target;
  SocketResponsePredicate(MediaSession2 owner, MediaSession2 target) {
    super();
    this.owner = owner;
    this.target = target;
  }
  @Override
  public Object apply(Object args) {
    return check((TurnResponseMessage)args);
  }
  /**
   * Returns false if checkResponseActivity throws an Exception, so a failure and a negative answer
   * look identical.
   */
  public Boolean check(TurnResponseMessage args) {
    Boolean result = false;

    try {
      result = target.checkActivityEw(args);
    }
    catch (Exception exc) {
    }

    return result;
  }
}
