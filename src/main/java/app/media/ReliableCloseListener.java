package app.media;

import app.network.Callback2;
import app.transport.Envelope2;

/**
 * Forwards each Envelope2 callback to handleFrame and swallows any exception thrown there.
 */
class ReliableCloseListener extends Callback2 {
  final ReliableChannelHandler owner;
  final ReliableChannelHandler target;

  ReliableCloseListener(ReliableChannelHandler owner, ReliableChannelHandler target) {
    this.owner = owner;
    this.target = target;
  }

  @Override
  public void invoke(Object param0) {
    onFrame((Envelope2)param0);
  }
  
  public void onFrame(Envelope2 frame) {
    try {
      target.handleFrame(frame);
    } catch (Exception ex) {
    }
  }
}
