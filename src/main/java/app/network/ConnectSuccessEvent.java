package app.network;

public class ConnectSuccessEvent {

}
