/*
 * Builds a DataPair from a context holder's label and its value cast to HashMap.
 */
package welbevia.conference;

import app.transport.ContextHolder;

import java.util.HashMap;

public abstract class DataPairFactory {
    public static DataPair create(ContextHolder holder) {
        return new DataPair(holder.getLabel(), (HashMap) holder.getValue());
    }
}
