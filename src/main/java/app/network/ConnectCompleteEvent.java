package app.network;

public class ConnectCompleteEvent {

}
