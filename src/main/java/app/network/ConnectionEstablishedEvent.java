package app.network;

public class ConnectionEstablishedEvent extends SocketEvent {

}
