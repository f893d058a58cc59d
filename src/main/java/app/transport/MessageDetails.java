package app.transport;

/** Details an SCTP association reports for a delivered message; it carries nothing yet. */
public class MessageDetails {
}
