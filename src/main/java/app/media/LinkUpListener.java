/*
 * Adapts Callback2 to DataChannelLink.onLinkUp: invoke casts its argument to StreamPairEvent and
 * forwards it to target. Any exception from the link is dropped here.
 */
package app.media;

import app.network.Callback2;
import app.transport.StreamPairEvent;

class LinkUpListener extends Callback2 {

  final DataChannelLink owner;
  final DataChannelLink target;

  LinkUpListener(DataChannelLink owner, DataChannelLink target) {
    this.owner = owner;
    this.target = target;
  }

  @Override
  public void invoke(Object param0) {
    onLinkUp((StreamPairEvent)param0);
  }
  
  public void onLinkUp(StreamPairEvent linkUpArgs) {
    try {
      target.onLinkUp(linkUpArgs);
    } catch (Exception ex) {
    }
  }
}
