package app.network;

public class ReceiveReadyEvent extends SocketEvent {

}
