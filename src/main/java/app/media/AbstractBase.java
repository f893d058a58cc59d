/*
 * Abstract base that adds only a protected no-argument constructor to SynchronizedMapHolder.
 */
package app.media;

import app.network.SynchronizedMapHolder;

public abstract class AbstractBase extends SynchronizedMapHolder{
  protected AbstractBase() {}
}
