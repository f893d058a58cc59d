package app.network;

public class ReceiveReadyEvent {

}
