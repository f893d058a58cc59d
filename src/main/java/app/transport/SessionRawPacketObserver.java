package app.transport;

import app.network.CompositeHandler;
import app.network.Log2;

class SessionRawPacketObserver extends CompositeHandler {
  final MediaSession owner;
  final MediaSession target;
  SessionRawPacketObserver(MediaSession owner, MediaSession target) {
    super();
    this.owner = owner;
    this.target = target;
  }
  @Override
  public void handle(Object instance, Object component) {
    forward((RawPacket)instance, (Integer)component);
  }
  public void forward(RawPacket instance, Integer component) {

    // A null component throws NullPointerException from intValue inside the try. It is then
    // logged and dropped, like enqueueHeader failures.
    try {
      target.enqueueHeader(instance, component.intValue());
    }
    catch (Exception exc) {
      Log2.logWarn("Failed to enqueue packet header", exc);
    }
  }
}
