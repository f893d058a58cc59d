package app.network;

public class DataSentEvent extends SocketEvent {

}
