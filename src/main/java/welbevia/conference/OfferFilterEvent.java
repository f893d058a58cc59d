package welbevia.conference;

import app.messaging.Resource;

/**
 * Passed to OfferFilter.accept: the remote client and whether it is joining or sending an offer.
 */
public class OfferFilterEvent extends Resource {
    public DataPair state;
    public boolean joining;
}
