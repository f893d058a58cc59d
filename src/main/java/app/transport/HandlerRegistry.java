/*
 * Keeps a lock-guarded list of candidate pairs and reports whether any of them is nominated.
 */
package app.transport;

import java.util.ArrayList;

class HandlerRegistry
{
    /**
     * Every access to this list is guarded by lock.
     */
    private ArrayList handlers = new ArrayList();
    private Object lock = new Object();

    public void addHandler(CandidatePair handler) {
        synchronized(lock)
        {
            handlers.add(handler);
        }
    }

    /**
     * Returns a copy of the list, so callers can iterate it without holding the lock.
     */
    public CandidatePair[] getHandlers(){
        synchronized (lock){
            return (CandidatePair[])handlers.toArray(new CandidatePair[0]);
        }
    }

    public boolean removeHandler(CandidatePair handler) {
        synchronized(lock)
        {
            return handlers.remove(handler);
        }
    }

    /**
     * Works on a snapshot, so pairs added or removed during the scan are not seen; an empty
     * registry gives false.
     */
    public boolean hasActiveHandler()  {
        CandidatePair[] activeHandlers = getHandlers();
        boolean hasActive = false;

        for (CandidatePair activeHandler : activeHandlers) {
            if (activeHandler.isNominated()) {
                hasActive = true;
                break;
            }
        }

        return hasActive;
    }

    public HandlerRegistry()
    {

    }
}
