package app.transport;

/** The outcome an SCTP association reports for a delivered message; it carries nothing yet. */
public class MessageResult {
}
