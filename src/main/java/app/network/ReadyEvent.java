package app.network;

public class ReadyEvent {

}
