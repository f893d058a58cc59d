package app.media;

import app.network.Callback2;
import app.transport.SctpReceiveEvent;

/**
 * Passes SCTP frame callbacks to handleFrame. The cast assumes every argument is an SctpReceiveEvent, and
 * exceptions are swallowed.
 */
class ReliableOpenListener extends Callback2 {
  final ReliableChannelHandler owner;
  final ReliableChannelHandler target;

  ReliableOpenListener(ReliableChannelHandler owner, ReliableChannelHandler target) {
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
