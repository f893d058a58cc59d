package app.network;

/**
 * The quote character a JSON scan is inside of, if any.
 */
public enum QuoteType {
    None,
    Single,
    Double
}
