/*
 * Wraps a ReliableChannelHandler as a Callback2 so it can be registered for SCTP receive events.
 * Both fields refer to the handler, and handleFrame ignores frames whose count differs from its
 * link id.
 */
package app.media;

import app.network.Callback2;
import app.transport.SctpReceiveEvent;

/**
 * Forwards each SctpReceiveEvent callback to handleFrame and swallows any exception thrown there.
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
    onFrame((SctpReceiveEvent)param0);
  }
  
  public void onFrame(SctpReceiveEvent frame) {
    try {
      target.handleFrame(frame);
    } catch (Exception ex) {
    }
  }
}
