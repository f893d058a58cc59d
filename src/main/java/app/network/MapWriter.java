package app.network;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Two-argument multicast delegate that JsonUtils.writeObject hands a value and an empty map to;
 * write fills the map with key to serialized JSON text.
 */
public class MapWriter extends Delegates {

    @Override
    public Delegates newInstance() {
        return new MapWriter();
    }

    @Override
    public Delegates self() {
        return this;
    }

    public void write(Object source, HashMap map) {
        for (MapWriter delegate : (ArrayList<MapWriter>) this.getDelegates()) {
            delegate.write(source, map);
        }
    }
}
