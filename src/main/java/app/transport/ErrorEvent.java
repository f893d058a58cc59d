/*
 * Carries an exception beside the inherited map; the error stays null until the package-private
 * setter runs.
 */
package app.transport;

import app.network.SynchronizedMapHolder;

class ErrorEvent extends SynchronizedMapHolder
{
  public Exception getError()
  {
    return this.error;
  }
  private Exception error;
  public ErrorEvent()
  {
  }
  void setError(Exception v)
  {
    this.error = v;
  }
}
