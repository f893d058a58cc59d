package app.network;

/** Base of the socket event arguments. */
public class SocketEvent extends PropertyBag {
}
