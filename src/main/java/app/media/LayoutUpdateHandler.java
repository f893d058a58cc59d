/*
 * Forwards each event's two arguments unchanged to target.removeRemoteControlLocked; any exception
 * is caught and dropped.
 */
package app.media;

import app.network.CompositeHandler;

class LayoutUpdateHandler extends CompositeHandler
{
  final BaseLayoutManager owner;
  final BaseLayoutManager target;

  LayoutUpdateHandler(BaseLayoutManager paramBaseLayoutManager1, BaseLayoutManager paramBaseLayoutManager2)
  {
    this.owner = paramBaseLayoutManager1;
    this.target = paramBaseLayoutManager2;
  }

  @Override
  public void handle(Object paramObject1, Object paramObject2) { try { this.target.removeRemoteControlLocked(paramObject1, paramObject2); }
    catch (Exception localException) {
    }
  }
}
