/*
 * Both callback arguments pass unchanged to the target manager, and handle never lets an exception
 * out, so its caller never learns that an add failed.
 */
package app.media;

import app.network.CompositeHandler;

/**
 * Forwards add events to the target manager through addRemoteControlLocked. Exceptions are discarded.
 */
class LayoutAddHandler extends CompositeHandler
{
  final BaseLayoutManager owner;
  final BaseLayoutManager target;

  LayoutAddHandler(BaseLayoutManager paramBaseLayoutManager1, BaseLayoutManager paramBaseLayoutManager2)
  {
    this.owner = paramBaseLayoutManager1;
    this.target = paramBaseLayoutManager2;
  }
  @Override
  public void handle(Object paramObject1, Object paramObject2) {
    try {
      this.target.addRemoteControlLocked(paramObject1, paramObject2);
    } catch (Exception localException) {
    }
  }
}
