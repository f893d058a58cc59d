package app.network;

public class ReceiveFailureArgs {

}
