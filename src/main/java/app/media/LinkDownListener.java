/*
 * Adapts Callback2 to DataChannelLink.onLinkDown: invoke casts its argument to StreamOffsetEvent
 * and forwards it to target. Any exception is dropped, so failures show up only in the link's own
 * logging.
 */
package app.media;

import app.network.Callback2;
import app.transport.StreamOffsetEvent;

class LinkDownListener extends Callback2 {

  final DataChannelLink owner;
  final DataChannelLink target;

  LinkDownListener(DataChannelLink owner, DataChannelLink target) {
    this.owner = owner;
    this.target = target;
  }

  @Override
  public void invoke(Object param0) {
    onLinkDown((StreamOffsetEvent)param0);
  }

  public void onLinkDown(StreamOffsetEvent linkDownArgs) {
    try {
      target.onLinkDown(linkDownArgs);
    } catch (Exception ex) {
    }
  }
}
