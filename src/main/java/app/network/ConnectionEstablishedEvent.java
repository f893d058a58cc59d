package app.network;

public class ConnectionEstablishedEvent {

}
