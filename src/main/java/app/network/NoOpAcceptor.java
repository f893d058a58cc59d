/*
 * Acceptor whose accept method ignores all of its arguments and does nothing.
 */
package app.network;

public class NoOpAcceptor {
    public void accept(Object sender, String input, String value) {

    }
}
