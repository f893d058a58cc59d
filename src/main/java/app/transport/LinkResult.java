package app.transport;

// Indicates the result of a match.
public abstract class LinkResult {
    // Initializes this instance.
    protected LinkResult() {
    }

    // Gets a value indicating whether match was successful.
    // Returns: True if the match was successful, or false otherwise.
    public abstract boolean isSuccess();

    // Gets a value indicating whether match failed.
    // Returns: True if the match failed, or false otherwise.
    public abstract boolean isFailure();
}
