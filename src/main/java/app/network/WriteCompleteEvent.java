package app.network;

public class WriteCompleteEvent {

}
