/*
 * Holds candidate pairs in an insertion-ordered list together with a check-list state. Every read
 * or write of the list happens inside synchronized(lock), so a pair added on one thread is visible
 * to searches on another. getPairs hands out an array copy, which lets toString walk the pairs
 * without holding the lock. The state field is read and written without the lock.
 */
package app.transport;

import app.network.StringUtils;
import app.network.TextUtil;
import java.util.ArrayList;
import java.util.Iterator;

class CandidatePairList {

    // region Variables
    private ArrayList pairs;
    /**
     * Null until setState is first called.
     */
    private CheckListState state;
    private Object lock;
    // endregion
    // region Methods
    public void addPair(CandidatePair pair) {
        synchronized (lock) {
            pairs.add(pair);
        }
    }
    /**
     * Returns the instance already stored in the list that equals the argument, not the argument
     * itself, so a caller can update the stored pair; returns null when nothing matches.
     */
    public CandidatePair findPair(CandidatePair pair) {
        synchronized (lock) {
            for (Object item : pairs) {
                CandidatePair myPair = (CandidatePair) item;
                if (!(myPair.equals(pair))) continue;
                return myPair;
            }
            return null;
        }
    }
    /**
     * Returns the first local candidate, in insertion order, whose address and port both match. A
     * stored null address matches only a null ip, and a non-null one is compared with equals.
     */
    public Candidate findLocalCandidate(String ip, int port) {
        synchronized (lock) {
            Iterator iterator = pairs.iterator();
            while (iterator.hasNext()) {
                CandidatePair pair = (CandidatePair) iterator.next();
                String ip1 = pair.getLocal().getIPAddress();
                if ((ip1 == null ? ip1 != ip : !ip1.equals(ip)) || pair.getLocal().getPort() != port) continue;
                return pair.getLocal();
            }
            return null;
        }
    }
    /**
     * Same search over the remote side of each pair, with the same null handling; several pairs
     * may share a remote candidate, and the first one found is returned.
     */
    public Candidate findRemoteCandidate(String ip, int port) {
        synchronized (lock) {
            Iterator iterator = pairs.iterator();
            while (iterator.hasNext()) {
                CandidatePair pair = (CandidatePair) iterator.next();
                String ip1 = pair.getRemote().getIPAddress();
                if ((ip1 == null ? ip1 != ip : !ip1.equals(ip)) || pair.getRemote().getPort() != port) continue;
                return pair.getRemote();
            }
            return null;
        }
    }
    public CandidatePair[] getPairs() {
        synchronized (lock) {
            return (CandidatePair[]) pairs.toArray(new CandidatePair[0]);
        }
    }
    public CheckListState getState() {
        return state;
    }
    public void setState(CheckListState state) {
        this.state = state;
    }
    @Override
    public String toString() {
        StringBuilder str = new StringBuilder();
        CandidatePair [] pairslist = getPairs();
        for (CandidatePair pair: pairslist
             ) {
            TextUtil.append(str, StringUtils.concat(pair.toString(), "\n"));

        }
        return StringUtils.trimEnd(str.toString(),new char[] { });
    }
    // endregion
    // region Constructors
    public CandidatePairList() {
        this.pairs = new ArrayList();
        this.lock = new Object();
    }
    // endregion
}
