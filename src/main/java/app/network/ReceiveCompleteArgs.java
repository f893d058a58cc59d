package app.network;

public class ReceiveCompleteArgs {

}
