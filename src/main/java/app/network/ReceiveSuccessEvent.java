package app.network;

public class ReceiveSuccessEvent {

}
