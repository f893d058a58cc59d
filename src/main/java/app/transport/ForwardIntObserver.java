/*
 * Adapts a three-argument delegate to queueHeaderWrapper on the target IceAgent and unboxes the
 * component number to an int.
 */
package app.transport;

import app.network.TripleSinkDelegate;

class ForwardIntObserver extends TripleSinkDelegate {
  final IceAgent owner;
  final IceAgent target;
  ForwardIntObserver(IceAgent owner, IceAgent target) {
    super();
    this.owner = owner;
    this.target = target;
  }
  @Override
  public void invoke(Object packet, Object component, Object state) {
    forward((RawPacket)packet, (Integer)component, (MediaSession)state);
  }
  public void forward(RawPacket packet, Integer component, MediaSession state) {

    try {
      // A null component makes intValue throw NullPointerException inside the try, so it is
      // dropped silently along with queueHeaderWrapper failures.
      target.queueHeaderWrapper(packet, component.intValue(), state);
    }
    catch (Exception exc) {
    }
  }
}
