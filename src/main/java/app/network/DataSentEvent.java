package app.network;

public class DataSentEvent {

}
