package app.network;

/** Creates the connection for a server URL. */
public abstract class ConnectionFactory {

    public static Connection createConnection(String url) {
        return new Connection(url);
    }
}
