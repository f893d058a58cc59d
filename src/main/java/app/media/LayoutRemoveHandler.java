/*
 * Passes both callback arguments unchanged to the target's removeRemoteControlsLocked; handle
 * itself never throws, so its caller gets no sign that a removal failed.
 */
package app.media;

import app.network.CompositeHandler;

/**
 * Forwards remove events to the target manager through removeRemoteControlsLocked. Exceptions are discarded.
 */
class LayoutRemoveHandler extends CompositeHandler
{
  final BaseLayoutManager owner;
  final BaseLayoutManager target;

  LayoutRemoveHandler(BaseLayoutManager paramBaseLayoutManager1, BaseLayoutManager paramBaseLayoutManager2)
  {
    this.owner = paramBaseLayoutManager1;
    this.target = paramBaseLayoutManager2;
  }
  @Override
  public void handle(Object paramObject1, Object paramObject2) {
    try {
      this.target.removeRemoteControlsLocked(paramObject1, paramObject2);
    } catch (Exception localException) {
    }
  }
}
