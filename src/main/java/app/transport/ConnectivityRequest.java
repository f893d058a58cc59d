/*
 * Carries a candidate pair and a media session beside the inherited map. Both stay null until the
 * package-private setters run.
 */
package app.transport;

import app.network.SynchronizedMapHolder;

class ConnectivityRequest extends SynchronizedMapHolder
{
  public CandidatePair getPair()
  {
    return this.pair;
  }
  private CandidatePair pair;
  public MediaSession getSession()
  {
    return this.session;
  }
  private MediaSession session;
  public ConnectivityRequest()
  {
  }
  void setPair(CandidatePair v)
  {
    this.pair = v;
  }
  void setSession(MediaSession v)
  {
    this.session = v;
  }
}
