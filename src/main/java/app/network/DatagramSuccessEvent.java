package app.network;

public class DatagramSuccessEvent {

}
