package app.network;

public class SendCompleteEvent {

}
