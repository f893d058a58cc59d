package app.network;

/** A send that completed successfully: the same state, tag, sender and data as SendCompleteEvent. */
public class SendSuccessEvent extends SendCompleteEvent {
}
