package app.network;

public class SendSuccessEvent {

}
