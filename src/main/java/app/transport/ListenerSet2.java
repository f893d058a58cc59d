/*
 * Holds three callbacks, for completion, failure and success, beside the inherited map. Each stays
 * null until its public setter runs, so code that invokes one must check for null first.
 */
package app.transport;

import app.network.Callback2;
import app.network.SynchronizedMapHolder;

class ListenerSet2 extends SynchronizedMapHolder {
  private Callback2 onComplete;
  private Callback2 onFailure;
  private Callback2 onSuccess;

  public Callback2 getOnComplete() {
    return this.onComplete;
  }

  public Callback2 getOnFailure() {
    return this.onFailure;
  }

  public Callback2 getOnSuccess() {
    return this.onSuccess;
  }

  public ListenerSet2() {
  }

  public void setOnComplete(Callback2 v) {
    this.onComplete = v;
  }

  public void setOnFailure(Callback2 v) {
    this.onFailure = v;
  }

  public void setOnSuccess(Callback2 v) {
    this.onSuccess = v;
  }
}
