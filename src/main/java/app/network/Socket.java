package app.network;

public class Socket {
}
