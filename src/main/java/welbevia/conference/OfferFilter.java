package welbevia.conference;

/**
 * Decides whether a link is created for a remote join (joining true) or an answer for an incoming
 * offer (joining false). Set on ConferenceRequest; with none, every offer is allowed.
 */
public interface OfferFilter {
    boolean accept(OfferFilterEvent event) throws Exception;
}
