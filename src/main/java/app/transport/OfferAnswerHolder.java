/*
 * Wraps a required OfferAnswer along with three optional Callback2 observers, named create, set
 * and failure. The constructor rejects null; the observers start null and are assigned only
 * through their public setters.
 */
package app.transport;

import app.network.Callback2;
import app.network.SynchronizedMapHolder;

class OfferAnswerHolder extends SynchronizedMapHolder {
    private OfferAnswer description;
    public OfferAnswer getDescription() {
        return description;
    }

    private Callback2 createObserver;
    public Callback2 getCreateObserver() {
        return createObserver;
    }

    private Callback2 setObserver;
    public Callback2 getSetObserver() {
        return setObserver;
    }

    private Callback2 failureObserver;
    public Callback2 getFailureObserver() {
        return failureObserver;
    }
  
    public OfferAnswerHolder (OfferAnswer offerAnswer) {
      try {
        // A null offerAnswer throws a checked Exception, and the catch passes it through rethrow
        // so it leaves the constructor without being declared.
        if (offerAnswer == null)
          throw new Exception("offerAnswer cannot be null.");
        setDescription(offerAnswer);
      } catch (Throwable thrown) {
        throw rethrow(thrown);
      }
    }
  
    /**
     * No null check here, so the non-null rule holds only for the value given at construction.
     */
    public void setDescription(OfferAnswer description) {
        this.description = description;
    }
    public void setCreateObserver(Callback2 observer) {
        this.createObserver = observer;
    }
    public void setSetObserver(Callback2 observer) {
        this.setObserver = observer;
    }
    public void setFailureObserver(Callback2 observer) {
        this.failureObserver = observer;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original Throwable is thrown unchanged; the
        // return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
