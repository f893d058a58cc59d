package app.transport;

/** The transport a TURN allocation or connection runs over. */
public enum TransportProtocol {
	Udp,
	Tcp
}
