/*
 * Holds an error, a Link result and a details string, converted to and from text by
 * SessionJsonCodec. Setters are package-private, so only app.transport code fills them in.
 */
package app.transport;

import app.network.SynchronizedMapHolder;

public class ParseResult extends SynchronizedMapHolder {

    /**
     * The error, if any.
     */
    private Exception error;

    private Link result;

    private String details;

    public static ParseResult parse(String string) {
        return SessionJsonCodec.parseReasonAndErrorHolder(string);
    }

    public Exception getError() {
        return this.error;
    }

    public Link getResult() {
        return this.result;
    }

    public String getDetails() {
        return this.details;
    }

    void setError(Exception error) {
        this.error = error;
    }

    /**
     * Stores only the Link; the error and details are set through their own setters.
     */
    void handle(Link result) {
        this.result = result;
    }

    void setDetails(String details) {
        this.details = details;
    }

    public String toText() {
        return format(this);
    }

    public static String format(ParseResult parseResult) {
        return SessionJsonCodec.serializeReasonAndErrorHolder(parseResult);
    }
}
